/*
 * Maps CertListDialog events to the dialog's static operations: the buttons by comparing the event
 * source, the chain tree by Enter and by double click. The three other buttons are checked before
 * the OK case. The tree actions run only while a lead selection path exists, so an empty selection
 * opens nothing.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Обработчик кнопок диалога CertListDialog (OK и Escape, экспорт,
 * сохранение цепочки, просмотр) и дерева цепочки (Enter и двойной щелчок
 * открывают выбранный сертификат).
 */
final class CertificateViewListener implements ActionListener, KeyListener, MouseListener {

	private final CertListDialog dialog;

	CertificateViewListener(CertListDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(CertListDialog.getExportButton(dialog))) {
			CertListDialog.runExport(dialog);
		}
		else if (source.equals(CertListDialog.getSaveChainButton(dialog))) {
			CertListDialog.saveChain(dialog);
		}
		else if (source.equals(CertListDialog.getCerViewButton(dialog))) {
			CertListDialog.openSelectedCertificate(dialog);
		}
		//кнопка OK или Escape (команда кнопки OK)
		else if (source.equals(CertListDialog.getOkButton(dialog)) ||
			CertListDialog.getOkButton(dialog).getActionCommand().equals(e.getActionCommand())) {
			// Besides the OK button itself, any event whose action command equals OK's closes the
			// dialog, which is how Escape arrives without OK as its source.
			CertListDialog.closeDialog(dialog);
		}
	}

	public final void keyReleased(KeyEvent e) {
		// Reacts on key release, and only when the tree is the source, so other components sharing
		// this listener ignore Enter.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource().equals(CertListDialog.getChainTree(dialog))
			&& CertListDialog.getChainTree(dialog).getLeadSelectionPath() != null)
			CertListDialog.openSelectedCertificate(dialog);
	}

	public final void mouseClicked(MouseEvent e) {
		// No source check is made here, so a double click on any component this listener is added
		// to opens the tree's current selection.
		if (e.getClickCount() == 2 && CertListDialog.getChainTree(dialog).getLeadSelectionPath() != null)
			CertListDialog.openSelectedCertificate(dialog);
	}

	public final void keyTyped(KeyEvent e) {}

	public final void keyPressed(KeyEvent e) {}

	public final void mousePressed(MouseEvent e) {}

	public final void mouseReleased(MouseEvent e) {}

	public final void mouseEntered(MouseEvent e) {}

	public final void mouseExited(MouseEvent e) {}
}
