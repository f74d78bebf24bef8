/*
 * Modal password dialog. askPassword resets the controls, shows the dialog and blocks until a
 * listener hides it. ActionDialogListener gets the radio, button, window and Escape events and
 * reaches the controls through the package-level static accessors. The static confirm and
 * cancelDialog record the outcome in confirmed before hiding the dialog, so askPassword can read
 * it once setVisible returns.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * Модальный диалог ввода пароля хранилища или контейнера: "без пароля"
 * или пароль в поле. askPassword возвращает null при отмене и при выборе
 * "без пароля".
 */
public final class StoreManager extends JCPDialog {

	private final JPanel contentPanel = new JPanel(new BorderLayout(6, 6));
	private final JLabel messageLabel = new JLabel();
	private final JRadioButton disableRadio = new JRadioButton(resources.getString("IP.dontsetpass"));
	private final JRadioButton enableRadio = new JRadioButton(resources.getString("IP.setpass"));
	private final JPasswordField targetField = new JPasswordField(20);
	private final JButton confirmButton = new JButton(resources.getString("ok"));
	private final JButton cancelButton = new JButton(resources.getString("cancel"));
	private final ActionDialogListener listener = new ActionDialogListener(this);
	/**
	 * Set only by confirm and cancelDialog, and read by askPassword after the modal dialog closes.
	 */
	private boolean confirmed = false;

	public StoreManager(Frame frame) {
		super("InputPassword", frame, resources.getString("password.input.title"));
		// One column of four rows: the message, the two radios and the field.
		JPanel fieldsPanel = new JPanel(new GridLayout(4, 1, 3, 3));
		fieldsPanel.add(messageLabel);
		fieldsPanel.add(disableRadio);
		fieldsPanel.add(enableRadio);
		fieldsPanel.add(targetField);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(confirmButton);
		buttonPanel.add(cancelButton);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(9, 9, 9, 9));
		contentPanel.add(fieldsPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		// The group makes the radios exclusive, so only one of "no password" and "set password" is
		// selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(disableRadio);
		group.add(enableRadio);
		setContentPane(contentPanel);
		setModal(true);
		// Enter in any control presses the OK button.
		getRootPane().setDefaultButton(confirmButton);
		disableRadio.addActionListener(listener);
		enableRadio.addActionListener(listener);
		confirmButton.addActionListener(listener);
		cancelButton.addActionListener(listener);
		// Closing the window does nothing by itself; the outcome is left to the window listener
		// added on the next line.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(listener);
		//Escape закрывает диалог
		contentPanel.registerKeyboardAction(listener,
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Показывает диалог.
	 * @param message сообщение
	 * @param allowEmpty разрешен ли выбор "без пароля"
	 * @return введенный пароль; null при отмене или выборе "без пароля"
	 */
	public final char[] askPassword(String message, boolean allowEmpty) {
		messageLabel.setText(message);
		targetField.setText("");
		// Each call starts with "set password" selected and the field enabled, whatever the
		// previous call left.
		enableRadio.setSelected(true);
		targetField.setEnabled(true);
		// If allowEmpty is false, the "no password" radio is shown but cannot be chosen.
		disableRadio.setEnabled(allowEmpty);
		// Reset, so a confirm from an earlier call on this reused dialog does not count.
		confirmed = false;
		pack();
		setLocationRelativeTo(getOwner());
		// Modal, so this call blocks until confirm or cancelDialog hides the dialog.
		setVisible(true);
		char[] result = null;
		// For example, choosing "no password" and pressing OK gives confirmed true but enableRadio
		// unselected, so the result is null, the same as cancel.
		if (confirmed && enableRadio.isSelected())
			result = targetField.getPassword();
		// getPassword returned a separate array, so clearing the field leaves no password in the
		// reused dialog.
		targetField.setText("");
		return result;
	}

	static JRadioButton getDisableRadio(StoreManager dialog) {
		return dialog.disableRadio;
	}

	static JRadioButton getEnableRadio(StoreManager dialog) {
		return dialog.enableRadio;
	}

	static JPasswordField getTargetField(StoreManager dialog) {
		return dialog.targetField;
	}

	static JButton getConfirmButton(StoreManager dialog) {
		return dialog.confirmButton;
	}

	static JButton getCancelButton(StoreManager dialog) {
		return dialog.cancelButton;
	}

	/** источник события Escape: панель диалога */
	static JComponent getCloseButton(StoreManager dialog) {
		return dialog.contentPanel;
	}

	static void confirm(StoreManager dialog) {
		dialog.confirmed = true;
		dialog.setVisible(false);
	}

	static void cancelDialog(StoreManager dialog) {
		dialog.confirmed = false;
		dialog.setVisible(false);
	}
}
