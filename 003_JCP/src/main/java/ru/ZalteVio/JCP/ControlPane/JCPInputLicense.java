/*
 * Connects the license-input dialog to the License type: getLicense builds one from the entered
 * user name, organization and ID, newLicense builds one from given strings, and main shows the
 * dialog stand-alone and then exits.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.Frame;

import ru.ZalteVio.JCP.tools.AbstractLicense;
import ru.ZalteVio.JCP.tools.License;

public class JCPInputLicense extends InputLicense {
	
	public JCPInputLicense() {
		super();
	}
	
	public JCPInputLicense(Frame owner) {
		super(owner);
	}

	public AbstractLicense getLicense() {
		return new License(getUserName(), getOrgName(), getID());
	}

	protected AbstractLicense newLicense(String userName, String orgName, String key) {
		return new License(userName, orgName, key);
	}

    public static void main(String[] args) {
        InputLicense frame = new JCPInputLicense(null);
        frame.pack();
        frame.setVisible(true);
        System.exit(0);
    }
  
}
