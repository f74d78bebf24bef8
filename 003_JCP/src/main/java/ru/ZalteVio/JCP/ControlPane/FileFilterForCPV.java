/*
 * Provides the file-chooser filter for digest repository files, which shows folders and files
 * whose extension is "cpv" in any letter case. It also supplies withCpvExtension, which the
 * settings page uses to turn a typed or chosen path into a repository file name.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class FileFilterForCPV extends FileFilter {

    @Override
    public boolean accept(File f) {
        boolean result = true;
        // Directories always pass, so the user can still move through folders in the chooser.
        if (!f.isDirectory()) {
            String extension = getExtension(f);
            if (extension == null) {
                result = false;
            } else if (extension.equalsIgnoreCase("")) {
                result = false;
            } else result = extension.equalsIgnoreCase("cpv");
        }
        return result;
    }


    @Override
    public String getDescription() {
        return PageVerify.getPanelBundle().getString("FilterCPVerifyName");
    }


    /**
     * Returns the lower-cased text after the last dot. A blank name is returned trimmed, as "". A
     * name with a leading dot only, such as ".cpv", or a trailing dot, such as "a.", gives null.
     */
    static private String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        if (s.trim().equalsIgnoreCase("")) return s.trim();
        int i = s.lastIndexOf('.');
        if ((i > 0) && (i < s.length() - 1)) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }


    /**
     * Appends ".cpv" only when the name has no extension and is not a directory, so "store"
     * becomes "store.cpv" but "store.txt" stays unchanged. The result is always an absolute path.
     */
    public static File withCpvExtension(File f) {
        File result;
        if (getExtension(f) == null) {
            if (f.isDirectory()) {
                result = new File(f.getAbsolutePath());
            } else {
                result = new File(f.getAbsolutePath() + '.' + "cpv");
            }
        } else {
            result = new File(f.getAbsolutePath());
        }
        return result;
    }

    FileFilterForCPV() {
    }

}
