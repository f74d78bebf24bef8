/*
 * Privileged action that loads the named class, finds its JAR with JarChecker.getJAR, and returns
 * the JAR's bare file name with the manifest Implementation-Version, or null if any step fails.
 */
package ru.ZalteVio.JCP.tools;

import java.io.File;
import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

final class ManifestInfoAction implements PrivilegedAction {

	private final String className;

	ManifestInfoAction(String className) {
		this.className = className;
	}

	@Override
	public final Object run() {
		String result[] = null;
		Manifest mf;
		JarFile jf = null;

		try {
			jf = JarChecker.getJAR(Class.forName(className));
			mf = jf.getManifest();
			// A JAR without a manifest gives null; a manifest without the attribute gives a
			// version of null in the array.
			if (mf != null) {
				String version = mf.getMainAttributes().getValue(
						Attributes.Name.IMPLEMENTATION_VERSION);
				String fileName = jf.getName();
				// Keeps only the part after the last separator: with '/' as the separator,
				// "lib/a.jar" becomes "a.jar".
				int sep = fileName.lastIndexOf(File.separatorChar);
				if (sep != -1)
					fileName = fileName.substring(sep + 1);
				result = new String[] { fileName, version };
			}
		} catch (NoClassDefFoundError e) {
		} catch (Exception e) {
		}

		// Runs after both success and failure, so the JarFile is closed whenever it was opened.
		try {
			if (jf != null)
				jf.close();
		} catch (IOException e) {
		}
		return result;
	}
}
