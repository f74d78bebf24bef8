package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

/**
 * Privileged action returning the license's bytes stored in its preferences node under
 * getPrefName(), passing null as the default.
 */
final class ReadLicenseAction implements PrivilegedAction {

	private final AbstractLicense license;

	ReadLicenseAction(AbstractLicense license) {
		this.license = license;
	}

	@Override
	public final Object run() {
		return license.node.getByteArraySilent(license.getPrefName(), null);
	}
}
