/*
 * Reads one main-section manifest attribute from the JAR holding the given class, as a privileged
 * action, falling back to the supplied default.
 */
package ru.ZalteVio.JCP;

import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import ru.ZalteVio.JCP.tools.JarChecker;

final class ManifestAttributeAction implements PrivilegedAction {
	private final String defValue;
	private final Class jcpClass;
	private final String attrName;

	ManifestAttributeAction(String defValue, Class jcpClass, String attrName) {
		super();
		this.defValue = defValue;
		this.jcpClass = jcpClass;
		this.attrName = attrName;
	}

	public Object run() {
		String attrValue = defValue;
		JarFile jar = null;
		try {
			jar = JarChecker.getJAR(jcpClass);
			Manifest mf;
			if ((mf = jar.getManifest()) != null) {
				String val = (String) mf.getMainAttributes().getValue(attrName);
				if (val != null)
					attrValue = val;
			}
		} catch (Exception e) {
		} finally {
			try {
				if (jar != null)
					jar.close();
			} catch (IOException e) {
			}
		}
		return attrValue;
	}
}
