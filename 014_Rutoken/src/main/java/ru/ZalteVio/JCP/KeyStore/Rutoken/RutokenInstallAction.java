/*
 * Privileged action returning the URL of install.res, looked up through the class loader of
 * Install.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

class RutokenInstallAction implements java.security.PrivilegedAction {

	RutokenInstallAction() { }

	public Object run() {
		java.lang.ClassLoader loader =
			ru.ZalteVio.JCP.KeyStore.Rutoken.Install.class.getClassLoader();
		java.net.URL url;
		// Null means the bootstrap loader, so the system resource lookup is used instead.
		if (loader == null) {
			url = ClassLoader.getSystemResource(
				"ru/ZalteVio/JCP/KeyStore/Rutoken/install.res");
		} else {
			url = loader.getResource(
				"ru/ZalteVio/JCP/KeyStore/Rutoken/install.res");
		}
		return url;
	}
}
