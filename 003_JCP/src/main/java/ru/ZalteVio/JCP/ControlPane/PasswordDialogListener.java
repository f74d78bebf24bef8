/*
 * Dispatches events for NewPasswordDialog through its static helpers. The two radio buttons
 * disable or enable the entry fields, OK runs confirmAndHide, and Cancel, the content panel's
 * Escape binding and closing the window all run cancelDialog.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PasswordDialogListener extends WindowAdapter
	implements ActionListener {

	private final NewPasswordDialog dialog;

	PasswordDialogListener(NewPasswordDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// Radio events arrive only when the user clicks; askPassword selects "set" in code and
		// enables the fields itself.
		if (e.getSource().equals(NewPasswordDialog.getNotSetRadio(dialog))) {
			NewPasswordDialog.setFieldsEnabled(dialog, false);
		}
		else if (e.getSource().equals(NewPasswordDialog.getSetRadio(dialog))) {
			NewPasswordDialog.setFieldsEnabled(dialog, true);
		}
		else if (e.getSource().equals(NewPasswordDialog.getOkButton(dialog))) {
			NewPasswordDialog.confirmAndHide(dialog);
		}
		else if(e.getSource().equals(NewPasswordDialog.getCancelButton(dialog))) {
			NewPasswordDialog.cancelDialog(dialog);
		}
		else if (e.getSource().equals(NewPasswordDialog.getContentPanel(dialog))) {
			NewPasswordDialog.cancelDialog(dialog);
		}
	}

	public final void windowClosing(WindowEvent e) {
		NewPasswordDialog.cancelDialog(dialog);
		super.windowClosing (e);
	}
}
