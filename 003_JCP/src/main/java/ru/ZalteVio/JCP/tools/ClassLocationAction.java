/*
 * Privileged action returning the code-source location URL of the given class's protection domain.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

final class ClassLocationAction implements PrivilegedAction {

	private final Class clazz;

	ClassLocationAction(Class clazz) {
		this.clazz = clazz;
	}

	@Override
	public final Object run() {
		return clazz.getProtectionDomain().getCodeSource().getLocation();
	}
}
