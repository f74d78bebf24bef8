/*
 * Privileged action returning the system property for key, or null when it is unset.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

final class GetPropertyAction implements PrivilegedAction {

	private final String key;

	GetPropertyAction(String key) {
		this.key = key;
	}

	@Override
	public final Object run() {
		return System.getProperty(key);
	}
}
