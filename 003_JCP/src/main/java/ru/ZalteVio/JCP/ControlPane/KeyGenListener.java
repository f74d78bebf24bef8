/*
 * Routes KeyGen's events by their source: the generate button to onOK; the cancel button, the
 * Escape binding on page and window closing to onClose. The password checkbox enables or clears
 * the password field, and the key-use radio buttons lock or unlock the client/server role.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

 class KeyGenListener extends WindowAdapter
        implements ActionListener {
    final KeyGen keyGen;

    KeyGenListener(KeyGen ui) {
        keyGen = ui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(keyGen.passwordCheckBox)) {
            if (keyGen.passwordCheckBox.isSelected()) {
                keyGen.passwordField.setEnabled(true);
            } else {
                keyGen.passwordField.setEnabled(false);
                keyGen.passwordField.setText("");
            }
        } else if (e.getSource().equals(keyGen.GenButton)) {
            keyGen.onOK();
        } else if (e.getSource().equals(keyGen.CloseButton)) {
            keyGen.onClose();
        } else if (e.getSource().equals(keyGen.page)) {
            keyGen.onClose();
        } else if (e.getSource().equals(keyGen.signRadioButton)) {
            keyGen.clientRadioButton.setSelected(true);
            keyGen.clientRadioButton.setEnabled(false);
            keyGen.serverRadioButton.setEnabled(false);
        } else if (e.getSource().equals(keyGen.DHRadioButton)) {
            keyGen.clientRadioButton.setSelected(true);
            keyGen.clientRadioButton.setEnabled(true);
            keyGen.serverRadioButton.setEnabled(true);
        }
    }

    @Override
    public void windowClosing(WindowEvent e) {
        keyGen.onClose();
        super.windowClosing(e);
    }
}
