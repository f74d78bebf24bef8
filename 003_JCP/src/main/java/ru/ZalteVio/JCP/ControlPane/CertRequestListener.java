/*
 * Routes CertRequestDialog events to the dialog's static operations by comparing the event source
 * with its components: save stores the certificate, send only hides the dialog, and cancel, Escape
 * and closing the window all call dismissDialog. Closing first dismisses the dialog, then runs the
 * adapter's default windowClosing, which does nothing.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Обработчик кнопок, клавиши Escape (источник - панель диалога) и закрытия
 * окна диалога CertRequestDialog.
 */
final class CertRequestListener extends WindowAdapter
	implements ActionListener {

	private final CertRequestDialog dialog;

	CertRequestListener(CertRequestDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(CertRequestDialog.getSaveButton(dialog))) {
			CertRequestDialog.saveCertificate(dialog);
		}
		else if (e.getSource().equals(CertRequestDialog.getCancelButton(dialog))) {
			CertRequestDialog.dismissDialog(dialog);
		}
		else if (e.getSource().equals(CertRequestDialog.getSendButton(dialog))) {
			CertRequestDialog.hideDialog(dialog);
		}
		else if (e.getSource().equals(CertRequestDialog.getContentPanel(dialog))) {
			CertRequestDialog.dismissDialog(dialog);
		}
	}

	public final void windowClosing(WindowEvent e) {
		CertRequestDialog.dismissDialog(dialog);
		super.windowClosing(e);
	}
}
