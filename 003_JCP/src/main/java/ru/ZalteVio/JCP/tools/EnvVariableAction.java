/*
 * Privileged action reading one environment variable; an unset variable or any Throwable from
 * System.getenv yields null.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

final class EnvVariableAction implements PrivilegedAction {

	private final String name;

	EnvVariableAction(String name) {
		this.name = name;
	}

	@Override
	public final Object run() {
		String value = null;
		try {
			value = System.getenv(name);
		} catch (Throwable t) {
		}
		return value;
	}
}
