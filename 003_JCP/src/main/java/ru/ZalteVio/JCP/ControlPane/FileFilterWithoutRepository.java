/*
 * Builds the file-chooser filter used when adding files to the digest list. It hides the page's
 * own repository file, so the store can't be entered as one of the files it checks.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class FileFilterWithoutRepository extends FileFilter {
    private final PageVerify verify;

    @Override
    public boolean accept(File f) {
        boolean result = true;
        if (!f.isDirectory()) {
            // With preference storage there is no repository file, so nothing is hidden. Otherwise
            // only the file whose absolute path equals the list's path is rejected.
            if (!PageVerify.isPrefRepository(this.verify)) {
                File currentRep = new File(PageVerify.getRepository(this.verify).getPath());
                if (currentRep.equals(f.getAbsoluteFile())) {
                    result = false;
                }
            }
        }
        return result;
    }


    @Override
    public String getDescription() {
        return PageVerify.getPanelBundle().getString("WithoutRepFile");
    }

    FileFilterWithoutRepository(PageVerify verify) {
        this.verify = verify;
    }
}
