/*
 * Entry point that always runs the install action. It locates the jar through
 * ManifestLocationAction in a privileged block and passes the install map and jar list to
 * ShellInstaller; exceptions propagate.
 */
package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.util.prefs.BackingStoreException;

import ru.ZalteVio.Install.ArgumentException;
import ru.ZalteVio.Install.ShellInstaller;

public class ManifestInstall {

	private ManifestInstall() {
	}
	
	public static void main(String args[]) throws BackingStoreException, IOException, ArgumentException {
		URL loc = (URL) AccessController.doPrivileged(new ManifestLocationAction());
		ShellInstaller.makeAction(loc, Install.ALL_INSTALL, Install.ALL_JARS, new String[] { "-install" });
	}
}
