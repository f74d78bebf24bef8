package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

/**
 * Privileged action removing the entry named by getInstDatePrefName() from the license's special
 * preferences node; it returns null.
 */
final class RemoveInstallDateAction implements PrivilegedAction {

	private final AbstractLicense license;

	RemoveInstallDateAction(AbstractLicense license) {
		this.license = license;
	}

	@Override
	public final Object run() {
		license.getSpecialNode().remove(license.getInstDatePrefName());
		return null;
	}
}
