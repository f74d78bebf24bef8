/*
 * Privileged action writing value under getInstDatePrefName() into the license's special
 * preferences node, the entry that RemoveInstallDateAction deletes; it returns null.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

final class StoreInstallDateAction implements PrivilegedAction {

	private final AbstractLicense license;
	private final String value;

	StoreInstallDateAction(AbstractLicense license, String value) {
		this.license = license;
		this.value = value;
	}

	@Override
	public final Object run() {
		license.getSpecialNode().put(license.getInstDatePrefName(), value);
		return null;
	}
}
