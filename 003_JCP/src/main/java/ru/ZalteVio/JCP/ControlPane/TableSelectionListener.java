/*
 * Copies the column 1 value of the selected row in the dialog's properties table into its
 * properties text area.
 */
package ru.ZalteVio.JCP.ControlPane;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TableSelectionListener
                        implements ListSelectionListener
{
    private final CertListDialog dialog;

    TableSelectionListener(CertListDialog dialog) {
        this.dialog = dialog;
    }

    public final void valueChanged(ListSelectionEvent e) {
        //ignore extra messages
        if(e.getValueIsAdjusting()) return;
        // The listener must be registered on a ListSelectionModel, since the event source is cast
        // to one.
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        // When the selection is cleared, the text is left as it was.
        if(!lsm.isSelectionEmpty()) {
            // With several rows selected, the lowest index wins; the cell must hold a
            // TableCellValue.
            CertListDialog.getPropertiesText(dialog).setText(((TableCellValue)CertListDialog.getPropertiesTable(dialog).getModel().getValueAt(lsm.getMinSelectionIndex(),1)).getValue());
        }
    }

}
