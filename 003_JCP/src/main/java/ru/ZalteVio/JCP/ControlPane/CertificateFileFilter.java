/*
 * Limits a file chooser to certificate files by extension. Directories always pass so the user can
 * still browse, while plain files pass only if their extension is in the list, compared without
 * regard to case. The chain variant also admits p7b, and the description shown in the chooser
 * comes from a locale resource bundle.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileFilter;

final class CertificateFileFilter extends FileFilter {
    private String[] extensions;
    private String description;

    /**
     * isChain selects both the extension list and the resource key used for the description.
     */
    CertificateFileFilter(boolean isChain){
        if (isChain) {
            extensions = new String[] { "cer", "crt", "p7b" };

            description = bundle.getString("certificates.chain.files");
        } else {
            extensions = new String[] { "cer", "crt" };
            description = bundle.getString("certificates.files");
        }
    }

    private static final String bundleName =
        "ru.ZalteVio.JCP.pref.resources.panelres";

    /**
     * Loaded once when the class is initialized, before any constructor runs, so a missing bundle
     * makes class initialization fail.
     */
    private static final ResourceBundle bundle =
        ResourceBundle.getBundle(bundleName, Locale.getDefault());
    
	public final boolean accept(File f) {
		int counter = 0;
		boolean accepted = true;
		if (!f.isDirectory()) {

			// A null extension means the name has no usable dot, so the file is rejected. A blank
			// name yields an empty string, which matches no entry, so it is rejected too.
			if (getExtension(f) != null) {
				for (int i = 0; i < extensions.length; i++)
					if (extensions[i].equalsIgnoreCase(getExtension(f)))
						counter++;

				if (counter == 0)
					accepted = false;
			}

			else
				accepted = false;
		}

		return accepted;
	}

	protected static String getExtension(final File f) { // Get file
														 // extension

		String result = null;
		String file = f.getName();

		if ("".equalsIgnoreCase(file.trim()))
			result = file.trim();

		else {
			final int i = file.lastIndexOf(".");

			// i > 0 excludes names that start with the dot, and the upper bound excludes a
			// trailing dot. For example, "Root.CER" gives "cer", while ".cer" and "root." give
			// null.
			if (i > 0 && i < file.length() - 1)
				result = file.substring(i + 1).toLowerCase();
		}

		return result;
	}

	public final String getDescription() {
		return description;
	}
}
