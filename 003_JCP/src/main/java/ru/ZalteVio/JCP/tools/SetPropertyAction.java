/*
 * Privileged action setting a system property; it returns the new value rather than the previous
 * one.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

final class SetPropertyAction implements PrivilegedAction {

	private final String key, value;

	SetPropertyAction(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public final Object run() {
		System.setProperty(key, value);
		return value;
	}
}
