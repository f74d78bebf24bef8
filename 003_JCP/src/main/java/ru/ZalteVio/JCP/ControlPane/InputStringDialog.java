/*
 * Modal prompt for a single line of text. The constructor builds the layout and wires
 * InputDialogListener instances to the buttons, the field, window closing and the Escape key.
 * askString then sets the message and the initial text, blocks in setVisible until confirm or
 * cancelDialog hides the dialog, and returns the field's text only if the dialog was confirmed.
 * The static accessors let the listener reach private fields and set the confirmed flag before the
 * dialog is hidden.
 */
package ru.ZalteVio.JCP.ControlPane;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public final class InputStringDialog extends JCPDialog {

	private JPanel contentPanel;
	private JButton okButton;
	private JButton cancelButton;
	private JLabel messageLabel;

	/**
	 * confirm and cancelDialog both write this flag, so after setVisible returns, askString reads
	 * how the last showing ended.
	 */
	private boolean confirmed = false;
	/**
	 * The buttons and the field share this one instance so that finalize can remove it. The window
	 * listener and the Escape action each get their own instance.
	 */
	private InputDialogListener listener = new InputDialogListener(this);
	private JTextField inputField;

	public InputStringDialog(Frame frame) {

		super("InputSomeString", frame,
			resources.getString("input.string.title"));

		contentPanel = new JPanel();
		// Two rows: the message and the input field sit in row 0 (panel3), and the button bar sits
		// in row 1 (panel1), where a growing spacer pushes the buttons to the right.
		contentPanel.setLayout(new GridLayoutManager(2, 1,
			new Insets(9, 9, 9, 9), -1, -1));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0),
			-1, -1));
		contentPanel
			.add(panel1, new GridConstraints(1, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_CAN_SHRINK,
			null, null, null, 0, false));
		final Spacer spacer1 = new Spacer();
		panel1.add(spacer1, new GridConstraints(0, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW,
			GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0),
			-1, -1, true, false));
		panel1.add(panel2, new GridConstraints(0, 1, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_BOTH,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
		okButton = new JButton();
		// Resource text may mark a mnemonic with '&', which setButtonText strips out and applies
		// to the button.
		setButtonText(okButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("ok"));
		panel2.add(okButton, new GridConstraints(0, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_HORIZONTAL,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		cancelButton = new JButton();
		setButtonText(cancelButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("cancel"));
		panel2.add(cancelButton, new GridConstraints(0, 1, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_HORIZONTAL,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new GridLayoutManager(3, 1, new Insets(6, 6, 6, 6),
			-1, -1));
		contentPanel
			.add(panel3, new GridConstraints(0, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			null, null, null, 0, false));
		messageLabel = new JLabel();
		messageLabel.setText("text");
		panel3.add(messageLabel, new GridConstraints(0, 0, 1, 1,
			GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
			GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		inputField = new JTextField();
		panel3.add(inputField, new GridConstraints(1, 0, 1, 1,
			GridConstraints.ANCHOR_WEST,
			GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW,
			GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
		final Spacer spacer2 = new Spacer();
		panel3.add(spacer2, new GridConstraints(2, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW,
			null, null, null, 0, false));

		setContentPane(contentPanel);
		setModal(true);
		// Enter activates OK wherever the focused component does not take the key itself.
		getRootPane().setDefaultButton(okButton);

		// actions
		okButton.addActionListener(listener);
		cancelButton.addActionListener(listener);
		// Enter in the field reaches the listener with the field as its source, which confirms the
		// dialog.
		inputField.addActionListener(listener);

		// The close box does nothing by itself; the window listener's cancelDialog hides the
		// dialog, so confirmed is false after a close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		addWindowListener(new InputDialogListener(this));

		// Escape cancels while focus is anywhere inside the content panel.
		contentPanel.registerKeyboardAction(new InputDialogListener(this),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public final String askString(String message, String title) {
		String result = null;

		messageLabel.setText(message);
		// pack runs after the message is set so that the dialog is sized to the new text.
		pack();

		inputField.setText(title);

		// The dialog is modal, so this call blocks until confirm or cancelDialog hides it.
		setVisible(true);

		if (confirmed) {
			// A confirmed empty field returns an empty string, while a cancel or close returns
			// null, so callers can tell the two apart.
			result = inputField.getText();
		}

		return result;
	}

	/**
	 * Strips '&' mnemonic markers. "O&K" shows "OK" with mnemonic 'K' at index 1, "&&" becomes a
	 * literal '&', a trailing '&' is dropped, and only the first marker sets the mnemonic.
	 */
	private static void setButtonText(AbstractButton button, String text) {

		StringBuffer buf = new StringBuffer();
		boolean found = false;
		char key = '\0';
		int index = -1;

		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '&') {
				i++;
				if (i == text.length()) break;
				if (!found) {
					if (text.charAt(i) != '&') {
						found = true;
						key = text.charAt(i);
						index = buf.length();
					}
				}
			}
			buf.append(text.charAt(i));
		}

		button.setText(buf.toString());

		if (found) {
			button.setMnemonic(key);
			button.setDisplayedMnemonicIndex(index);
		}
	}

	/**
	 * Only the shared listener is detached here; the window listener and the Escape action are
	 * separate instances.
	 */
	public final void finalize() throws Throwable {

		okButton.removeActionListener(listener);
		cancelButton.removeActionListener(listener);
		inputField.removeActionListener(listener);

		super.finalize();
	}

	static JButton getOkButton(InputStringDialog dialog) {
		return dialog.okButton;
	}

	/**
	 * The flag is set before hiding so that it is already in place when askString resumes after
	 * setVisible.
	 */
	static void confirm(InputStringDialog dialog) {
		dialog.confirmed = true;
		dialog.setVisible(false);
	}

	static JButton getCancelButton(InputStringDialog dialog) {
		return dialog.cancelButton;
	}

	static void cancelDialog(InputStringDialog dialog) {
		dialog.confirmed = false;
		dialog.setVisible(false);
	}

	static JPanel getContentPanel(InputStringDialog dialog) {
		return dialog.contentPanel;
	}

	static JTextField getInputField(InputStringDialog dialog) {
		return dialog.inputField;
	}

}
