/*
 * Obtains a replacement license through a modal input dialog whose title says the current license
 * has expired, with the user and organization fields prefilled from the current License.
 */
package ru.ZalteVio.JCP.tools;

import java.io.IOException;

import ru.ZalteVio.JCP.ControlPane.InputLicense;
import ru.ZalteVio.JCP.ControlPane.LicenseInputDialog;
import ru.ZalteVio.JCP.pref.ConfigurationException;

public final class LicenseRenewer extends LicenseLoader {

    protected final AbstractLicense getNewLicense() throws Exception {
        InputLicense dlg = new LicenseInputDialog();
        dlg.setTitle("Нынешняя лицензия истекла. Введите новую");
        try {
            final License current = new License();

            String name = current.getUserName();
            // An empty stored user name falls back to License.getDefaultUserName().
            if (name.length() == 0)
                name = License.getDefaultUserName();
            dlg.setUserName(name);
            dlg.setOrgName(current.getCompanyName());
            // Because the dialog is modal, setVisible blocks until it closes, so isOk and
            // getLicense see the user's final choice.
            dlg.setModal(true);
            dlg.pack();
            dlg.setVisible(true);
            // A cancelled dialog ends the renewal with ConfigurationException.
            if (!dlg.isOk())
                throw new ConfigurationException(
                        "Cannot complete installation of the new license");
            return (License) dlg.getLicense();
        } catch (IOException ex) {
            // The original IOException's message and cause are not carried into the new exception.
            throw new IOException("Cannot read current license");
        }
    }
}
