/*
 * Dispatches events for InputStringDialog through its static helpers. OK and Enter in the input
 * field confirm, while Cancel, the Escape binding on the content panel and closing the window
 * cancel.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class InputDialogListener extends WindowAdapter
	implements ActionListener {

	private final InputStringDialog dialog;

	InputDialogListener(InputStringDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(InputStringDialog.getOkButton(dialog))) {
			InputStringDialog.confirm(dialog);
		}
		else if (e.getSource().equals(InputStringDialog.getCancelButton(dialog))) {
			InputStringDialog.cancelDialog(dialog);
		}
		else if (e.getSource().equals(InputStringDialog.getContentPanel(dialog))) {
			// The Escape keystroke registered on the content panel arrives with the panel as its
			// source, so it is handled here as a cancel.
			InputStringDialog.cancelDialog(dialog);
		}
		else if (e.getSource().equals(InputStringDialog.getInputField(dialog))) {
			InputStringDialog.confirm(dialog);
		}
	}

	public final void windowClosing(WindowEvent e) {
		InputStringDialog.cancelDialog(dialog);
		super.windowClosing (e);
	}
}
