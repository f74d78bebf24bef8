/*
 * Privileged exception action that opens a connection to the URL and casts it to JarURLConnection;
 * a connection of any other type fails with ClassCastException.
 */
package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

final class JarConnectionAction implements PrivilegedExceptionAction {

	private final URL url;

	JarConnectionAction(URL url) throws IOException {
		this.url = url;
	}

	@Override
	public final Object run() throws Exception {
		return (JarURLConnection) url.openConnection();
	}
}
