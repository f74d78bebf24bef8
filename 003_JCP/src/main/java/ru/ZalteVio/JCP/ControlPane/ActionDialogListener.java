/*
 * Routes events from a dialog managed by StoreManager to that class's static helpers. The two
 * radio buttons turn a target field off or on, the confirm button confirms, and the cancel button,
 * the close button and window closing all cancel. One instance serves as both an action listener
 * and a window listener.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ActionDialogListener extends WindowAdapter
	implements ActionListener {

	private final StoreManager dialog;

	ActionDialogListener(StoreManager dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// Each source is compared with equals against the components returned by StoreManager's
		// getters, and a source that matches none of the five is ignored.
		if (e.getSource().equals(StoreManager.getDisableRadio(dialog))) {
			StoreManager.getTargetField(dialog).setEnabled(false);
		}
		else if (e.getSource().equals(StoreManager.getEnableRadio(dialog))) {
			StoreManager.getTargetField(dialog).setEnabled(true);
			// Focus moves to the field only when it is enabled, so the user can start typing at
			// once.
			StoreManager.getTargetField(dialog).grabFocus();
		}
		else if (e.getSource().equals(StoreManager.getConfirmButton(dialog))) {
			StoreManager.confirm(dialog);
		}
		else if(e.getSource().equals(StoreManager.getCancelButton(dialog))) {
			StoreManager.cancelDialog(dialog);
		}
		else if (e.getSource().equals(StoreManager.getCloseButton(dialog))) {
			StoreManager.cancelDialog(dialog);
		}
	}

	public final void windowClosing(WindowEvent e) {
		// Closing the window goes through the same cancel path as the cancel and close buttons.
		StoreManager.cancelDialog(dialog);
		super.windowClosing (e);
	}
}
