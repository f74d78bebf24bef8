/*
 * Privileged action returning LocalMutex.getDefault().
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

final class LocalMutexAction implements PrivilegedAction {

	LocalMutexAction() {
	}

	@Override
	public final Object run() {
		return LocalMutex.getDefault();
	}
}
