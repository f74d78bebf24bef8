/*
 * Read-only table model listing the extensions of the first certificate held by a CertListDialog.
 * MainCerReader supplies the OIDs of the critical and non-critical extensions. Each OID becomes
 * one row, critical ones first: the first cell holds the extension name and the critical flag, and
 * the second holds the extension's value.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import ru.ZalteVio.JCP.tools.CertReader.Extension;
import ru.ZalteVio.JCP.tools.CertReader.MainCerReader;

final class ExtensionTableModel extends AbstractTableModel {

	private String[] columnNames = {
		JCPDialog.resources.getString("Field.Title"),
		JCPDialog.resources.getString("Value.Title")
	};

	private TableCellValue[][] cells;

	ExtensionTableModel(CertListDialog dialog) {

		// Requires getCertificates to return at least one certificate, and only index 0 is read.
		MainCerReader reader = new MainCerReader(
			CertListDialog.getCertificates(dialog)[0]);

		Collection c1 = reader.getRealizedCritical();
		Collection c2 = reader.getRealizedNonCritical();

		// Rows are sized exactly to both collections. For example, 2 critical and 3 non-critical
		// extensions give 5 rows, and ind ends at 5.
		cells = new TableCellValue[c1.size() + c2.size()][2];

		int ind = 0;

		for (Iterator it = c1.iterator(); it.hasNext();) {
			// The raw collections are taken to hold OID strings, and any other element would fail
			// this cast.
			String oid = (String)it.next();
			Extension ext = reader.getExtension(oid);
			cells[ind][0] = new TableCellValue(dialog,
				ext.getName(), true);
			cells[ind][1] = new TableCellValue(dialog,
				ext.getRowValue(), ext.getColumnValue());
			ind++;
		}

		for (Iterator it = c2.iterator(); it.hasNext();) {
			String oid = (String)it.next();
			Extension ext = reader.getExtension(oid);
			cells[ind][0] = new TableCellValue(dialog,
				ext.getName(), false);
			cells[ind][1] = new TableCellValue(dialog,
				ext.getRowValue(), ext.getColumnValue());
			ind++;
		}
	}

	public final int getColumnCount() {
		return columnNames.length;
	}

	public final int getRowCount() {
		return cells.length;
	}

	public final String getColumnName(int col) {
		return columnNames[col];
	}

	public final Object getValueAt(int row, int col) {
		return cells[row][col];
	}

	public final Class getColumnClass(int c) {
		// Column 0 reports TableCellValue so that a renderer registered for that class can be
		// used, while column 1 falls back to Object.
		return ((c == 0)? TableCellValue.class : Object.class);
	}

	public final boolean isCellEditable(int row, int col) {
		return false;
	}
}
