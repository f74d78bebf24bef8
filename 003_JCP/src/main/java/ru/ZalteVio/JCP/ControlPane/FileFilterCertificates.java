/*
 * Filters a file chooser to show directories and files whose extension, ignoring case, is cer or
 * crt, plus p7b when built for certificate chains; the description shown in the chooser comes from
 * the resource bundle.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileFilter;

import ru.ZalteVio.JCP.pref.BundleChooser;

class FileFilterCertificates extends FileFilter {
    private static final ResourceBundle resource =
        BundleChooser.getDefaultBundle("ru.ZalteVio.JCP.pref.resources.panelres");
    private String[] extent;
    private String descr;

    FileFilterCertificates(boolean isChain) {
        if (isChain) {
            extent = new String[]{ "cer", "crt", "p7b" };
            descr = resource.getString("certificates.chain.files");
        } else {
            extent = new String[]{ "cer", "crt" };
            descr = resource.getString("certificates.files");
        }
    }

    /**
     * Directories are always accepted so the user can still browse; files are accepted only when
     * an extension exists and matches a listed one.
     */
    public boolean accept(File f) {
        boolean res = true;
        int c = 0;
        if (!f.isDirectory()) {
            if (getFileExtension(f) != null) {
                for (int i = 0; i < extent.length; i++) {
                    if (extent[i].equalsIgnoreCase(getFileExtension(f)))
                        c++;
                }
                if (c == 0)
                    res = false;
            } else
                res = false;
        }
        return res;
    }

    /**
     * Returns the lowercased text after the last dot, or null when the dot is first or last;
     * "ca.CER" gives "cer", while ".cer" and "ca." give null; a blank name returns its trimmed
     * form, which matches no listed extension.
     */
    protected static String getFileExtension(File f) {
        String name = f.getName();
        //A file name should not be an empty string or the name of a hidden file
        if ("".equalsIgnoreCase(name.trim())){
        	return name.trim();
        }    	
        String ext = null;
        int i = name.lastIndexOf(".");
        if (i > 0 && i < name.length() - 1) {
            ext = name.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    public String getDescription() {
        return descr;
    }
}
