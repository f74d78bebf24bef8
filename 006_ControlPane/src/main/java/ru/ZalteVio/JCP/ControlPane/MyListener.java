/*
 * Handles the action events and the window-closing event of a KeyGen window through one listener
 * that reads and changes KeyGen's fields directly. actionPerformed matches the event source
 * against KeyGen's components and either forwards to keyGen.onOK or keyGen.onClose, or enables,
 * disables and selects related controls. Closing the window also goes to onClose.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MyListener extends WindowAdapter
    implements ActionListener
{

    final private KeyGen keyGen;

    MyListener(KeyGen keyGen) {
        super ();
        this.keyGen = keyGen;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Sources are matched in order, and a source that matches none of these fields is ignored.
        if (source.equals(keyGen.passwordCheckBox)) {
            if (keyGen.passwordCheckBox.isSelected()) {
                keyGen.passwordField.setEnabled(true);
            } else {
                keyGen.passwordField.setEnabled(false);
                // Unchecking also clears the text, so no typed password is left behind once the
                // field is disabled.
                keyGen.passwordField.setText("");
            }
        } else if (source.equals(keyGen.GenButton)) {
            keyGen.onOK();
        } else if (source.equals(keyGen.CloseButton)) {
            keyGen.onClose();
        } else if (source.equals(keyGen.page)) {
            keyGen.onClose();
        } else if (source.equals(keyGen.signRadioButton)) {
            // Choosing signing fixes the role to client and locks both role buttons, while
            // choosing DH selects client again but unlocks them.
            keyGen.clientRadioButton.setSelected(true);
            keyGen.clientRadioButton.setEnabled(false);
            keyGen.serverRadioButton.setEnabled(false);
        } else if (source.equals(keyGen.DHRadioButton)) {
            keyGen.clientRadioButton.setSelected(true);
            keyGen.clientRadioButton.setEnabled(true);
            keyGen.serverRadioButton.setEnabled(true);
        } else if (source.equals(keyGen.cbProviderList)) {
            // Indexes 3 and 4 refill the length list from RSA_KEY_SIZE or ECDSA_KEY_SIZE and
            // enable it. Index 5 empties and disables it, selects signing and disables DH. Any
            // other index empties and disables the list and keeps DH enabled.
            if (keyGen.cbProviderList.getSelectedIndex() == 3) {
                keyGen.keyLenField.removeAllItems();
                for (int i = 0; i < KeyGen.RSA_KEY_SIZE.length; i++)
                    keyGen.keyLenField.addItem(KeyGen.RSA_KEY_SIZE[i]);
                keyGen.keyLenField.setEnabled(true);
                keyGen.keyLength.setEnabled(true);
                keyGen.DHRadioButton.setEnabled(true);
            } else if (keyGen.cbProviderList.getSelectedIndex() == 4) {
                keyGen.keyLenField.removeAllItems();
                for (int i = 0; i < KeyGen.ECDSA_KEY_SIZE.length; i++)
                    keyGen.keyLenField.addItem(KeyGen.ECDSA_KEY_SIZE[i]);
                keyGen.keyLenField.setEnabled(true);
                keyGen.keyLength.setEnabled(true);
                keyGen.DHRadioButton.setEnabled(true);
            } else if (keyGen.cbProviderList.getSelectedIndex() == 5) {
                keyGen.keyLenField.removeAllItems();
                keyGen.keyLenField.setEnabled(false);
                keyGen.keyLength.setEnabled(false);
                keyGen.signRadioButton.setSelected(true);
                keyGen.DHRadioButton.setEnabled(false);
            } else {
                keyGen.keyLenField.removeAllItems();
                keyGen.keyLenField.setEnabled(false);
                keyGen.keyLength.setEnabled(false);
                keyGen.DHRadioButton.setEnabled(true);
            }
        }
    }

    public void windowClosing(WindowEvent e) {
        keyGen.onClose();
        super.windowClosing(e);
    }

}
