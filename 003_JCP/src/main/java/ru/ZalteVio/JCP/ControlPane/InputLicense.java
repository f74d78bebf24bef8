/*
 * Modal Swing dialog that collects a user name, an organization and a license key; subclasses
 * supply the license type through newLicense and getLicense. OK builds a license from the current
 * field texts and accepts it only if checkHashOnly throws no LicenseException. On success it sets
 * ok and disposes the dialog; a rejected key shows the error and leaves the fields for correction.
 * Cancel and window closing go to separate listeners, so ok stays false unless confirm succeeded.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.tools.AbstractLicense;
import ru.ZalteVio.JCP.tools.LicenseException;

/**
 * Модальный диалог ввода лицензии: пользователь, организация и ключ.
 * OK принимается только для ключа, который проходит проверку лицензии;
 * иначе показывается сообщение и диалог остается открытым.
 */
public abstract class InputLicense extends JDialog {

	/**
	 * Loaded once with the default locale when the class initializes; a missing bundle makes class
	 * initialization fail.
	 */
	private static final ResourceBundle resources =
		ResourceBundle.getBundle("ru.ZalteVio.JCP.pref.resources.panelres", Locale.getDefault());

	private final JTextField userField = new JTextField(30);
	private final JTextField orgField = new JTextField(30);
	private final JTextField idField = new JTextField(30);
	/**
	 * Set only in confirm after a successful check and never reset, so a reused dialog keeps
	 * reporting true.
	 */
	private boolean ok = false;

	public InputLicense() {
		// A null owner gives Swing's shared hidden owner frame as the parent.
		this(null);
	}

	public InputLicense(Frame owner) {
		super(owner, resources.getString("license.title"), true);
		// Six rows in one column, so each label sits directly above its field.
		JPanel fieldsPanel = new JPanel(new GridLayout(6, 1, 3, 3));
		fieldsPanel.add(new JLabel(resources.getString("license.user")));
		fieldsPanel.add(userField);
		fieldsPanel.add(new JLabel(resources.getString("license.org")));
		fieldsPanel.add(orgField);
		fieldsPanel.add(new JLabel(resources.getString("license.key")));
		fieldsPanel.add(idField);
		JButton okButton = new JButton(resources.getString("ok"));
		JButton cancelButton = new JButton(resources.getString("cancel"));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel contentPanel = new JPanel(new BorderLayout(6, 6));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(9, 9, 9, 9));
		contentPanel.add(fieldsPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
		// As the default button, OK also runs confirm when Enter is pressed in a field.
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		cancelButton.addActionListener(new DisposeActionListener(this));
		// The close button does nothing by itself; the window adapter added next handles it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseWindowAdapter(this));
	}

	//принимает лицензию, если ее ключ проходит проверку
	private void confirm() {
		try {
			// The dispose call is reached only when checkHashOnly returns, so a thrown
			// LicenseException skips both ok and dispose.
			newLicense(getUserName(), getOrgName(), getID()).checkHashOnly();
			ok = true;
			dispose();
		}
		catch (LicenseException e) {
			// The array message is shown as two stacked lines: the fixed text, then the
			// exception's own message.
			JOptionPane.showMessageDialog(this, new String[] {resources.getString("license.wrong"),
				e.getMessage()}, resources.getString("error.title"), JOptionPane.ERROR_MESSAGE,
				IconsChooser.ERROR_LARGE_ICON);
		}
	}

	public String getUserName() {
		return userField.getText();
	}

	public String getOrgName() {
		return orgField.getText();
	}

	public String getID() {
		return idField.getText();
	}

	public void setUserName(String name) {
		userField.setText(name);
	}

	public void setOrgName(String name) {
		orgField.setText(name);
	}

	/** @return true, если введена лицензия, ключ которой прошел проверку */
	public boolean isOk() {
		return ok;
	}

	/** @return лицензия из введенных значений */
	public abstract AbstractLicense getLicense();

	/**
	 * Called on each OK with the raw field texts, empty strings included; it must build the
	 * license that checkHashOnly validates.
	 */
	protected abstract AbstractLicense newLicense(String userName, String orgName, String id);
}
