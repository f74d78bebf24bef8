package ru.ZalteVio.JCP.params;

/**
 * Идентификатор объекта (OID) в точечной записи, например "1.2.643.2.2.35.1".
 */
public class OID {

	private final String value;

	public OID(String value) {
		// Kept as given: neither the dotted form nor null is checked.
		this.value = value;
	}

	/** @return точечная запись идентификатора */
	public String toString() {
		return value;
	}
}
