/*
 * Privileged exception action that creates a License and calls checkHashOnly on it, returning
 * null; exceptions from either step propagate.
 */
package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

final class LicenseCheckAction implements PrivilegedExceptionAction {

	LicenseCheckAction() throws LicenseException, IOException {
	}

	@Override
	public final Object run() throws Exception {
		new License().checkHashOnly();
		return null;
	}
}
