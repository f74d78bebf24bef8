package ru.ZalteVio.JCP.tools.CertReader;

import java.util.Vector;

/**
 * Разбор отличительного имени (например, "CN=Test, O=Org, C=RU") на
 * составляющие "тип=значение". Запятая в кавычках или после '\' не
 * разделяет составляющие.
 */
public final class SplitDirectName {

	private SplitDirectName() {
	}

	/** @return строки составляющих имени без начальных и конечных пробелов */
	public static Vector splitName(String name) {
		Vector parts = new Vector();
		StringBuilder part = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// The backslash and the character after it are kept and never split or toggle quoting;
			// a trailing lone backslash is kept as text.
			if (c == '\\' && i + 1 < name.length()) {
				part.append(c).append(name.charAt(++i));
				continue;
			}
			// The quote stays in the part; only its effect on splitting changes.
			if (c == '"')
				quoted = !quoted;
			// ';' separates parts just as ',' does; "CN=\"Doe, J\"; O=Org" gives "CN=\"Doe, J\""
			// and "O=Org".
			if ((c == ',' || c == ';') && !quoted) {
				add(parts, part);
				continue;
			}
			part.append(c);
		}
		// Empty parts are dropped, so "a,,b" gives two parts and an empty name gives an empty
		// Vector.
		add(parts, part);
		return parts;
	}

	private static void add(Vector parts, StringBuilder part) {
		String s = part.toString().trim();
		if (s.length() > 0)
			parts.add(s);
		part.setLength(0);
	}
}
