package ru.ZalteVio.JCP.ControlPane;

/**
 * Ячейка таблицы расширений сертификата: текст в ячейке и полное значение,
 * которое показывается под таблицей при выборе строки.
 */
final class TableCellValue {

	private final String text;
	private final String value;
	private final boolean critical;

	/** ячейка имени расширения */
	TableCellValue(CertListDialog dialog, String name, boolean critical) {
		// The name cell shows and selects the same text, and it alone can be critical.
		this.text = name;
		this.value = name;
		this.critical = critical;
	}

	/** ячейка значения: краткое (row) и полное (column) */
	TableCellValue(CertListDialog dialog, String row, String column) {
		this.text = row;
		this.value = column;
		// Value cells are never critical, so the renderer always gives them the OK icon.
		this.critical = false;
	}

	/** @return полное значение */
	final String getValue() {
		return value;
	}

	final boolean isCritical() {
		return critical;
	}

	/**
	 * The table displays this text; getValue() holds the full value shown under the table.
	 */
	public final String toString() {
		return text;
	}
}
