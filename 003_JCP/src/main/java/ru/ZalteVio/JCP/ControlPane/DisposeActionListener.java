/*
 * Action listener that disposes the given InputLicense dialog whenever the action it is registered
 * on fires.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeActionListener
                        implements ActionListener
{
    private final InputLicense dialog;

    DisposeActionListener(InputLicense dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }

}
