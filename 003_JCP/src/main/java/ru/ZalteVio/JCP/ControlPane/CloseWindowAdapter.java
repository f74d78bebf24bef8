/*
 * Window listener that disposes the given InputLicense dialog as soon as its window starts
 * closing.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseWindowAdapter
                        extends WindowAdapter
{
    private final InputLicense dialog;

    CloseWindowAdapter(InputLicense dialog) {
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent e) {
        dialog.dispose();
    }

}
