/*
 * Modal dialog that asks for a new password twice or lets the user choose not to set one.
 * askPassword resets the fields and the stored password, shows the dialog, and after it is hidden
 * returns a copy of the stored password if the set option was chosen and confirmed, or null
 * otherwise. isCancelled tells a cancel or close apart from choosing no password.
 * PasswordDialogListener drives the dialog through the static helpers: confirmAndHide checks that
 * both entries match and keeps the dialog open on a mismatch, and cancelDialog wipes the stored
 * password. The stored array is always cleared with Array.clear before it is replaced.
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

import ru.ZalteVio.JCP.tools.Array;

public final class NewPasswordDialog extends JCPDialog {

	private JPanel contentPanel;
	private JButton okButton;
	private JButton cancelButton;
	private JPasswordField passwordField;
	private JPasswordField confirmField;
	private JLabel messageLabel;
	private JRadioButton notSetRadio;
	private JRadioButton setRadio;

	/**
	 * True after a matching confirm or after confirming with no password. False after a mismatch,
	 * a cancel, Escape or a close.
	 */
	private boolean confirmed = false;
	private PasswordDialogListener listener = new PasswordDialogListener(this);
	private JLabel firstTimeLabel;
	private JLabel secondTimeLabel;

	/**
	 * Assigned only through setPassword. It is null when no password is held, and it holds the
	 * array the dialog owns and wipes.
	 */
	private char[] password = null;
	/**
	 * Set only by cancelDialog and reset at the start of askPassword, so it shows whether the last
	 * showing ended by Cancel, Escape or closing the window.
	 */
	private boolean cancelled = false;

	public NewPasswordDialog(Frame frame) {

		super("InputNewPassword", frame,
			resources.getString("newpassword.input.title"));

		contentPanel = new JPanel();
		contentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(9, 9, 9,
			9), -1, -1));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0),
			-1, -1));
		contentPanel
			.add(panel1, new GridConstraints(1, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_BOTH,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_CAN_SHRINK,
			null, null, null, 0, false));
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0),
			-1, -1, true, false));
		panel1.add(panel2, new GridConstraints(0, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_BOTH,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
		okButton = new JButton();
		setButtonText(okButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("ok"));
		panel2.add(okButton, new GridConstraints(0, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_HORIZONTAL,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		cancelButton = new JButton();
		setButtonText(cancelButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("cancel"));
		panel2.add(cancelButton, new GridConstraints(0, 1, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_HORIZONTAL,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		// Rows from top to bottom: the message in row 0, the radio panel in row 1, the entry panel
		// in row 2 and a spacer in row 3. Components are placed by row index, not by the order
		// they are added.
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0),
			-1, -1));
		contentPanel
			.add(panel3, new GridConstraints(0, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_BOTH,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			null, null, null, 0, false));
		messageLabel = new JLabel();
		messageLabel.setText("text");
		panel3.add(messageLabel, new GridConstraints(0, 0, 1, 1,
			GridConstraints.ANCHOR_WEST,
			GridConstraints.FILL_NONE,
			GridConstraints.SIZEPOLICY_FIXED,
			GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		final JPanel panel4 = new JPanel();
		// Rows: first label, password field, second label, confirmation field.
		panel4.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0),
			-1, -1));
		panel3.add(panel4, new GridConstraints(2, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_BOTH,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		confirmField = new JPasswordField();
		confirmField.setEditable(true);
		confirmField.setEnabled(true);
		panel4.add(confirmField, new GridConstraints(3, 0, 1, 1,
			GridConstraints.ANCHOR_WEST,
			GridConstraints.FILL_HORIZONTAL,
			GridConstraints.SIZEPOLICY_WANT_GROW,
			GridConstraints.SIZEPOLICY_FIXED,
			null, new Dimension(150, -1), null, 0, false));
		passwordField = new JPasswordField();
		passwordField.setEditable(true);
		passwordField.setEnabled(true);
		panel4.add(passwordField, new GridConstraints(1, 0, 1, 1,
			GridConstraints.ANCHOR_WEST,
			GridConstraints.FILL_HORIZONTAL,
			GridConstraints.SIZEPOLICY_WANT_GROW,
			GridConstraints.SIZEPOLICY_FIXED,
			null, new Dimension(150, -1), null, 0, false));
		firstTimeLabel = new JLabel();
		setLabelText(firstTimeLabel, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("IP.firsttime"));
		panel4.add(firstTimeLabel, new GridConstraints(0, 0, 1, 1,
			GridConstraints.ANCHOR_WEST,
			GridConstraints.FILL_NONE,
			GridConstraints.SIZEPOLICY_FIXED,
			GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		secondTimeLabel = new JLabel();
		setLabelText(secondTimeLabel, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("IP.secondtime"));
		panel4.add(secondTimeLabel, new GridConstraints(2, 0, 1, 1,
			GridConstraints.ANCHOR_WEST,
			GridConstraints.FILL_NONE,
			GridConstraints.SIZEPOLICY_FIXED,
			GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		final JPanel panel5 = new JPanel();
		// The "don't set" radio sits in row 0 above the "set" radio in row 1.
		panel5.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0),
			-1, -1));
		panel3.add(panel5, new GridConstraints(1, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_BOTH,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		setRadio = new JRadioButton();
		setButtonText(setRadio, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("IP.setpass"));
		panel5.add(setRadio, new GridConstraints(1, 0, 1, 1,
			GridConstraints.ANCHOR_WEST,
			GridConstraints.FILL_NONE,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		notSetRadio = new JRadioButton();
		notSetRadio.setSelected(false);
		setButtonText(notSetRadio, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("IP.dontsetpass"));
		panel5.add(notSetRadio, new GridConstraints(0, 0, 1, 1,
			GridConstraints.ANCHOR_WEST,
			GridConstraints.FILL_NONE,
			GridConstraints.SIZEPOLICY_CAN_SHRINK
			| GridConstraints.SIZEPOLICY_CAN_GROW,
			GridConstraints.SIZEPOLICY_FIXED,
			null, null, null, 0, false));
		final Spacer spacer1 = new Spacer();
		panel3.add(spacer1, new GridConstraints(3, 0, 1, 1,
			GridConstraints.ANCHOR_CENTER,
			GridConstraints.FILL_VERTICAL,
			1, GridConstraints.SIZEPOLICY_WANT_GROW,
			null, null, null, 0, false));

		cancelled = false;

		setContentPane(contentPanel);
		setModal(true);
		getRootPane().setDefaultButton(okButton);

		// actions
		okButton.addActionListener(listener);
		cancelButton.addActionListener(listener);

		// The close box only triggers the window listener, which cancels the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		addWindowListener(new PasswordDialogListener(this));

		// Escape anywhere within the content panel cancels the dialog.
		contentPanel.registerKeyboardAction(new PasswordDialogListener(this),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// The group makes the two radios mutually exclusive, and their action events enable or
		// disable the entry fields through the listener.
		ButtonGroup bg = new ButtonGroup();
		bg.add(notSetRadio);
		bg.add(setRadio);
		notSetRadio.addActionListener(listener);
		setRadio.addActionListener(listener);
	}

	public final void finalize() throws Throwable {

		// Wipes any password still held before the listeners are detached.
		clearPassword();

		okButton.removeActionListener(listener);
		cancelButton.removeActionListener(listener);
		notSetRadio.removeActionListener(listener);
		setRadio.removeActionListener(listener);

		super.finalize();
	}

	/**
	 * Overwrites the array in place; askPassword hands out a copy, so callers keep theirs.
	 */
	private void clearPassword() {
		if (password != null) {
			Array.clear(password);
		}
	}

	/**
	 * The old array is wiped before being replaced.
	 */
	private void setPassword(char[] newPass) {
		// Passing null just wipes and drops the current password, which is how askPassword and
		// cancelDialog use it.
		clearPassword();
		password = newPass;
	}

	private void setFieldsEnabled(boolean enabled) {
		passwordField.setEnabled(enabled);
		confirmField.setEnabled(enabled);
		secondTimeLabel.setEnabled(enabled);
		firstTimeLabel.setEnabled(enabled);
	}

	/**
	 * Returns a password copy only if the set option is selected and the last hide was a matching
	 * confirm. If "don't set" was confirmed, it returns null with isCancelled false; after a
	 * cancel or close, it returns null with isCancelled true.
	 */
	public final char[] askPassword(String mes, boolean allowNull) {

		char[] result = null;

		cancelled = false;

		messageLabel.setText(mes);
		// Drops any password left from an earlier showing, because the dialog is reused.
		setPassword(null);
		pack();

		passwordField.setText(null);
		confirmField.setText(null);

		// Every showing starts with "set" selected and the fields enabled, whatever the previous
		// state was. setSelected fires no action event, so the fields are enabled directly.
		notSetRadio.setSelected(false);
		setRadio.setSelected(true);

		setFieldsEnabled(true);

		// The dialog is modal, so this blocks until confirmAndHide or cancelDialog hides it.
		setVisible(true);

		if (setRadio.isSelected()) {
			if (confirmed) {
				result = (char[]) password.clone();
			}
		}

		return result;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Uses the same '&' parsing as setButtonText but sets the label's displayed mnemonic. For
	 * example, "&Password" shows "Password" with 'P' at index 0.
	 */
	private static void setLabelText(JLabel label, String text) {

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

		label.setText(buf.toString());

		if (found) {
			label.setDisplayedMnemonic(key);
			label.setDisplayedMnemonicIndex(index);
		}
	}

	/**
	 * "&&" gives a literal '&', a trailing '&' is dropped, and only the first marker becomes the
	 * mnemonic. For example, "Do&n't" shows "Don't" with 'n' at index 2.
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

	static JRadioButton getNotSetRadio(NewPasswordDialog dialog) {
		return dialog.notSetRadio;
	}

	/**
	 * Lets the listener reach the private instance method of the same name.
	 */
	static void setFieldsEnabled(NewPasswordDialog dialog, boolean hasParol) {
		dialog.setFieldsEnabled(hasParol);
	}

	static JRadioButton getSetRadio(NewPasswordDialog dialog) {
		return dialog.setRadio;
	}

	static JButton getOkButton(NewPasswordDialog dialog) {
		return dialog.okButton;
	}

	/**
	 * With "set" selected, both entries must match, and two empty fields count as a match.
	 */
	static void confirmAndHide(NewPasswordDialog dialog) {
		if (dialog.setRadio.isSelected()) {
			char[] pass1 = dialog.passwordField.getPassword();
			char[] pass2 = dialog.confirmField.getPassword();
			boolean same = false;
			if (pass1 == null) {
				same = (pass2 == null);
			} else if (pass2 != null && pass1.length == pass2.length) {
				same = true;
				// Every character is checked, with no early exit. "abc" against "abd" clears same
				// at i = 2, while "abc" against "ab" skips the loop because the lengths differ.
				for (int i = 0; i < pass1.length; i++) {
					if (pass1[i] != pass2[i]) {
						same = false;
					}
				}
			}

			if (same) {
				// The stored value is a fresh array read from the field again, not pass1.
				dialog.setPassword(dialog.passwordField.getPassword());
				dialog.confirmed = true;
			} else {
				// On a mismatch an error message is shown and the dialog stays visible so the user
				// can retry.
				JOptionPane.showMessageDialog(
					dialog, resources.getString(
					"INP.password.are.not.same"),
				resources.getString("INP.error.parol.input"),
					JOptionPane.ERROR_MESSAGE);
				dialog.confirmed = false;
			}
		} else {
			// Choosing not to set a password wipes any held password and counts as a confirm.
			dialog.setPassword(null);
			dialog.confirmed = true;
		}
		// The dialog is hidden only on success, which releases askPassword's blocked setVisible
		// call.
		if (dialog.confirmed) {
			dialog.setVisible(false);
		}
	}

	static JButton getCancelButton(NewPasswordDialog dialog) {
		return dialog.cancelButton;
	}

	/**
	 * Marks the dialog as cancelled and wipes the stored password before hiding, so askPassword
	 * returns null.
	 */
	static void cancelDialog(NewPasswordDialog dialog) {
		dialog.confirmed = false;
		dialog.cancelled = true;
		dialog.setPassword(null);
		dialog.setVisible(false);
	}

	static JPanel getContentPanel(NewPasswordDialog dialog) {
		return dialog.contentPanel;
	}
}
