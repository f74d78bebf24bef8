package ru.ZalteVio.JCP.tools.CertReader;

/**
 * Расширение сертификата в читаемом виде: имя, краткое значение (одной
 * строкой) и полное значение (по строке на элемент).
 */
public final class Extension {

	private final String name;
	private final String rowValue;
	private final String columnValue;

	/**
	 * Built only by MainCerReader; rowValue joins the items with ", " and columnValue with "\n".
	 */
	Extension(String name, String rowValue, String columnValue) {
		this.name = name;
		this.rowValue = rowValue;
		this.columnValue = columnValue;
	}

	public String getName() {
		return name;
	}

	public String getRowValue() {
		return rowValue;
	}

	public String getColumnValue() {
		return columnValue;
	}
}
