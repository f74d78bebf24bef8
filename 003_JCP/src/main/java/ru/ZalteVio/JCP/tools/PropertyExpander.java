/*
 * Replaces each ${name} in a string with the system property of that name, or ${/} with the file
 * separator, keeping the other text as is; an unclosed ${ or an unset property raises
 * ExpandException.
 */
package ru.ZalteVio.JCP.tools;

import java.io.File;

/**
 * Подставляет в строку системные свойства: ${имя} заменяется значением
 * свойства, ${/} - разделителем пути.
 */
public final class PropertyExpander {

	private PropertyExpander() {
	}

	public static String expand(String value) throws ExpandException {
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int start;
		while ((start = value.indexOf("${", from)) >= 0) {
			int end = value.indexOf('}', start);
			if (end < 0)
				throw new ExpandException("Unterminated ${ in " + value);
			String name = value.substring(start + 2, end);
			String property = name.equals("/") ? File.separator : System.getProperty(name);
			if (property == null)
				throw new ExpandException("Unknown property " + name + " in " + value);
			sb.append(value, from, start).append(property);
			// Scanning resumes after the closing brace, so "a${/}b" yields a, the separator, then
			// b.
			from = end + 1;
		}
		return sb.append(value.substring(from)).toString();
	}
}
