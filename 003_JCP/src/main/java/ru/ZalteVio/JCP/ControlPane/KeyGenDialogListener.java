/*
 * Dispatches KeyGenDialog events by comparing the source with the dialog's components. The
 * password check box enables or disables the password field, and the generate button confirms and
 * hides the dialog. The cancel button, Escape on the content panel and window closing all call
 * cancelDialog.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Обработчик кнопок, флажка пароля, клавиши Escape (источник - панель
 * диалога) и закрытия окна диалога KeyGenDialog.
 */
final class KeyGenDialogListener extends WindowAdapter
	implements ActionListener {

	private final KeyGenDialog dialog;

	KeyGenDialogListener(KeyGenDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(KeyGenDialog.getPasswordCheckBox(dialog))) {
			boolean selected = KeyGenDialog.getPasswordCheckBox(dialog).isSelected();
			KeyGenDialog.getPasswordField(dialog).setEnabled(selected);
			// Unchecking also clears the field, so a typed password is not kept while the field is
			// disabled.
			if (!selected)
				KeyGenDialog.getPasswordField(dialog).setText("");
		}
		else if (e.getSource().equals(KeyGenDialog.getGenerateButton(dialog))) {
			KeyGenDialog.confirmAndHide(dialog);
		}
		else if (e.getSource().equals(KeyGenDialog.getCancelButton(dialog))) {
			KeyGenDialog.cancelDialog(dialog);
		}
		else if (e.getSource().equals(KeyGenDialog.getContentPanel(dialog))) {
			KeyGenDialog.cancelDialog(dialog);
		}
	}

	public final void windowClosing(WindowEvent e) {
		KeyGenDialog.cancelDialog(dialog);
		// The dialog is cancelled first; the adapter's default windowClosing that follows does
		// nothing.
		super.windowClosing(e);
	}
}
