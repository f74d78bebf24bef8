/*
 * Draws a cell of the certificate extension table: the default renderer sets the text and colours,
 * then a TableCellValue cell gets an error icon if critical and an OK icon otherwise.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;

/**
 * Показывает имя расширения со значком: критическое или нет.
 */
final class PropertyCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Returns this one component, which is reused for every cell.
	 */
	public final Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof TableCellValue)
			setIcon(((TableCellValue) value).isCritical() ?
				IconsChooser.ERROR_ICON : IconsChooser.OK_ICON);
		return this;
	}
}
