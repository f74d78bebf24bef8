/*
 * Supplies the License type to InputLicense: getLicense builds one from the entered user name,
 * organisation and ID, and newLicense builds one from explicit values.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.Frame;

import ru.ZalteVio.JCP.tools.AbstractLicense;
import ru.ZalteVio.JCP.tools.License;

public final class LicenseInputDialog extends
	InputLicense {

	public LicenseInputDialog() {
		super();
	}

	public LicenseInputDialog(Frame f) {
		super(f);
	}

	public final AbstractLicense getLicense() {
		return new License(getUserName(), getOrgName(), getID());
	}

	protected final AbstractLicense newLicense(String name,
		String org, String id) {
		return new License(name, org, id);
	}
}
