/*
 * Shows a modal dialog for saving a certificate request. It displays a key alias, a distinguished
 * name and a key-auth text copied from static fields, lets the user choose DER or BASE64 coding,
 * and on Save picks a file and opens an output stream on it. The constructor builds the widgets in
 * setupUI, wires events in initObject, then groups the radio buttons and fills the fields, so the
 * statics must be set before a dialog is created. One listener class routes button clicks, Escape
 * and the window close box to onSave, onClose or onSend, and each of these ends by hiding the
 * dialog. The opened stream is left in static osDer or osBase; this class writes nothing to it and
 * never closes it.
 */
package ru.ZalteVio.JCP.ControlPane;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.pref.BundleChooser;

public class CertReq extends JCPDialog{
	/**
	 * Content pane built by setupUI; the Escape action is registered on it, so Escape events reach
	 * MyListener with page as their source.
	 */
	JPanel page;
	/**
	 * All three buttons share one listener, which tells them apart only by comparing the event
	 * source against these fields.
	 */
	JButton saveButton, closeButton, sendButton;
	private JRadioButton baseRadioButton, derRadioButton;
	private JTextField keyTextField, dnameTextField;
	private JLabel keyAuthLabel;
    private static final ResourceBundle resource =
        BundleChooser.getDefaultBundle("ru.ZalteVio.JCP.pref.resources.panelres");
	/**
	 * Kept in a field so that finalize can remove this same instance from the buttons.
	 */
	private MyListener insideListener = new MyListener(this);
	/**
	 * Static, so every instance shares them; the constructor copies them into the widgets once,
	 * and later changes do not update a dialog that is already built.
	 */
	protected static String alias, dname, keyAuth ;
	/**
	 * Only onSave assigns these; each save replaces the previous reference with a new
	 * FileOutputStream, chosen by which coding button is selected.
	 */
	protected static OutputStream osDer, osBase;
	
	/**
	 * Asks for one target file, confirms overwriting if it exists, then opens a stream for the
	 * selected coding; cancelling the chooser, answering No or closing the confirmation leaves
	 * both streams untouched, and the dialog hides in every case, including after an error
	 * message.
	 */
	final void onSave() {		
		try {
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setMultiSelectionEnabled(false);
			int r = fc.showSaveDialog(CertReq.this.page);			
			if (r == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				// u becomes YES_OPTION only when the user confirms overwriting, and only then is
				// the existing file deleted before it is recreated.
				int u = JOptionPane.NO_OPTION;
				boolean canWrite = true;
				if (f.exists()) {
					int i = JOptionPane.showConfirmDialog(CertReq.this,
						new String[] { FILE_MESSAGE_1, FILE_MESSAGE_2},
						FILE_MESSAGE, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, IconsChooser.WARN_LARGE_ICON);	
					switch (i) {
					case JOptionPane.NO_OPTION: canWrite = false; break;
					case JOptionPane.YES_OPTION: u = JOptionPane.YES_OPTION; canWrite = true; break;
					// Reached when the confirmation is closed without an answer (CLOSED_OPTION),
					// which is treated like No.
					default: canWrite = false; break;
					} 	
				}
					
				if (canWrite) {
					// The ButtonGroup built in the constructor keeps exactly one of the two
					// buttons selected, so only one of these branches runs.
					if (baseRadioButton.isSelected()) {
						if (u == JOptionPane.YES_OPTION) {
							f.delete();
						}
						// The boolean from createNewFile is not checked; FileOutputStream then
						// opens the file and truncates it if it still exists.
						f.createNewFile();				
						osBase = new FileOutputStream(f);				
					}
					if (derRadioButton.isSelected()) {					
						if (u == JOptionPane.YES_OPTION) {
							f.delete();
						}
						f.createNewFile();				
						osDer = new FileOutputStream(f);				
					}
				}
			}
		} catch (IOException e) {
			showSomeErrorMessage(ERROR_TITLE, new String[]{
				CANT_WRITE_CER_ERROR_MESSAGE, INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage()});			
		}	
		this.setVisible(false);
	}
	
	final void onClose(){
		this.setVisible(false);
	}
	
	final void onSend(){
				
		this.setVisible(false);
	}
	
	/**
	 * Must run after setupUI, because it uses page and the buttons built there. Enter triggers
	 * Save through the default button, and the window close box and Escape are routed to onClose,
	 * which hides the dialog instead of disposing it.
	 */
	private void initObject(){
		this.setContentPane(page);
		this.setModal(true);
		this.getRootPane().setDefaultButton(saveButton);
		saveButton.addActionListener(insideListener);
		closeButton.addActionListener(insideListener);
		sendButton.addActionListener(insideListener);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new MyListener(this));
		page.registerKeyboardAction(new MyListener(this),KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	/**
	 * Order matters: widgets are created first, events wired next, and only then are fields filled
	 * from the statics and DER made the default coding.
	 */
	public CertReq(Frame owner) {
		super("CertReq", owner, resource.getString("req.title"));
		setupUI();
		initObject();
	    ButtonGroup bg = new ButtonGroup();
	    bg.add(derRadioButton);
	    bg.add(baseRadioButton);
	    derRadioButton.setSelected(true);
	    dnameTextField.setText(dname);
	    keyTextField.setText(alias);
	    keyAuthLabel.setText(keyAuth);
	}	

	/**
	 * Stand-alone launcher with no owner frame; show on a modal dialog blocks until it is hidden,
	 * after which the process exits.
	 */
	public static void main(String[] args) {
		CertReq frame = new CertReq(null);
		frame.pack();
		frame.show();
		System.exit(0);
	}	
	
    /**
     * Resolved once at class load; resource is declared above these fields, so static
     * initialization in textual order has it ready.
     */
    private static final String ERROR_TITLE =
        resource.getString("error.title");
    private static final String CANT_WRITE_CER_ERROR_MESSAGE =
        resource.getString("cant.write.certificate.error");
    private static final String INPUT_OUTPUT_ERROR_MESSAGE =
        resource.getString("input.output.error");
    private static final String FILE_MESSAGE =
        resource.getString("file.message");
    private static final String FILE_MESSAGE_1 =
        resource.getString("file.already.exist.message.1");
    private static final String FILE_MESSAGE_2 =
        resource.getString("file.already.exist.message.2");
    
    private void showSomeErrorMessage(String title, String[] messages) {
        JOptionPane.showMessageDialog(this, messages, title, JOptionPane.ERROR_MESSAGE, IconsChooser.ERROR_LARGE_ICON);
    }

	/**
	 * Lays out a 4 by 2 grid inside page: row 0 holds key alias and distinguished name, row 1
	 * holds key-auth text and the coding buttons, row 2 a vertical spacer, and row 3 a button bar
	 * spanning both columns with Save, Send and Close in columns 0, 1 and 2.
	 */
	private void setupUI() {
		page = new JPanel();
		page.setLayout(new GridLayoutManager(1, 1, new Insets(9, 9, 9, 9), -1,
			-1));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0),
				-1, -1));
		page.add(
			panel1,
			new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_BOTH, 3, 3, null, null, null, 0, false));
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new GridLayoutManager(1, 1, new Insets(3, 3, 3, 3), -1,
				-1));
		panel1.add(panel2, new GridConstraints(1, 0, 1, 1,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3,
				null, new Dimension(222, 56), null, 0, false));
		panel2.setBorder(BorderFactory.createTitledBorder(ResourceBundle
				.getBundle("ru/ZalteVio/JCP/pref/resources/panelres")
				.getString("key.cert.type")));
		keyAuthLabel = new JLabel();
		keyAuthLabel.setEnabled(true);
		keyAuthLabel.setText("");
		panel2.add(keyAuthLabel, new GridConstraints(0, 0, 1, 1,
				GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_NONE,
				GridConstraints.SIZEPOLICY_FIXED,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new GridLayoutManager(2, 1, new Insets(3, 3, 3, 3), -1,
				-1));
		panel1.add(panel3, new GridConstraints(1, 1, 1, 1,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3,
				null, null, null, 0, false));
		panel3.setBorder(BorderFactory.createTitledBorder(ResourceBundle
				.getBundle("ru/ZalteVio/JCP/pref/resources/panelres")
				.getString("req.coding")));
		derRadioButton = new JRadioButton();
		derRadioButton.setText("DER");
		panel3.add(derRadioButton,
				new GridConstraints(0, 0, 1, 1,
						GridConstraints.ANCHOR_WEST,
						GridConstraints.FILL_NONE, 3,
						GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
		baseRadioButton = new JRadioButton();
		baseRadioButton.setText("BASE64");
		panel3.add(baseRadioButton,
				new GridConstraints(1, 0, 1, 1,
						GridConstraints.ANCHOR_WEST,
						GridConstraints.FILL_NONE, 3,
						GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
		final JPanel panel4 = new JPanel();
		panel4.setLayout(new GridLayoutManager(1, 1, new Insets(3, 3, 3, 3), -1,
				-1));
		panel1.add(panel4, new GridConstraints(0, 1, 1, 1,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3,
				null, null, null, 0, false));
		panel4.setBorder(BorderFactory.createTitledBorder(ResourceBundle
				.getBundle("ru/ZalteVio/JCP/pref/resources/panelres")
				.getString("key.dname")));
		dnameTextField = new JTextField();
		dnameTextField.setEditable(false);
		dnameTextField.setText("");
		panel4.add(dnameTextField, new GridConstraints(0, 0, 1, 1,
				GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_HORIZONTAL,
				GridConstraints.SIZEPOLICY_WANT_GROW,
				GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(225, 20), null, 0, false));
		final JPanel panel5 = new JPanel();
		panel5.setLayout(new GridLayoutManager(1, 1, new Insets(3, 3, 3, 3), -1,
				-1));
		panel1.add(panel5, new GridConstraints(0, 0, 1, 1,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3,
				null, new Dimension(222, 46), null, 0, false));
		panel5.setBorder(BorderFactory.createTitledBorder(ResourceBundle
				.getBundle("ru/ZalteVio/JCP/pref/resources/panelres")
				.getString("key.key")));
		keyTextField = new JTextField();
		keyTextField.setEditable(false);
		keyTextField.setEnabled(true);
		keyTextField.setText("");
		panel5.add(keyTextField, new GridConstraints(0, 0, 1, 1,
				GridConstraints.ANCHOR_WEST,
				GridConstraints.FILL_HORIZONTAL,
				GridConstraints.SIZEPOLICY_WANT_GROW,
				GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
		final JPanel panel6 = new JPanel();
		panel6.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1,
				-1));
		panel1.add(panel6, new GridConstraints(3, 0, 1, 2,
				GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3,
				null, null, null, 0, false));
		saveButton = new JButton();
		loadButtonText(saveButton, ResourceBundle.getBundle(
				"ru/ZalteVio/JCP/pref/resources/panelres").getString("save"));
		panel6.add(saveButton, new GridConstraints(0, 0, 1, 1,
				GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_HORIZONTAL, 3,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
		closeButton = new JButton();
		loadButtonText(closeButton, ResourceBundle.getBundle(
				"ru/ZalteVio/JCP/pref/resources/panelres").getString("cancel"));
		panel6.add(closeButton, new GridConstraints(0, 2, 1, 1,
				GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_HORIZONTAL, 3,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
		sendButton = new JButton();
		// Created disabled, and nothing in this class enables it.
		sendButton.setEnabled(false);
		loadButtonText(sendButton, ResourceBundle.getBundle(
				"ru/ZalteVio/JCP/pref/resources/panelres").getString(
				"req.send"));
		panel6.add(sendButton, new GridConstraints(0, 1, 1, 1,
				GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_HORIZONTAL, 3,
				GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
		final Spacer spacer1 = new Spacer();
		panel1.add(spacer1, new GridConstraints(2, 1, 1, 1,
				GridConstraints.ANCHOR_CENTER,
				GridConstraints.FILL_VERTICAL,
				GridConstraints.SIZEPOLICY_CAN_SHRINK,
				GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
	}
	
    // Removes '&' markers from the text; the first marked character becomes the mnemonic.
    private void loadButtonText(AbstractButton button, String text) {
        StringBuffer buffer = new StringBuffer();
        boolean hasMnemonic = false;
        char mnemonic = 0;
        int mnemonicIndex = -1;
        // A doubled '&' yields one literal '&' and a trailing '&' is dropped; for example "Save
        // &As" becomes "Save As" with mnemonic 'A' at index 5, the buffer length when 'A' is
        // reached.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!hasMnemonic && text.charAt(i) != '&') {
                    hasMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = buffer.length();
                }
            }
            buffer.append(text.charAt(i));
        }
        button.setText(buffer.toString());
        if (hasMnemonic) {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
    public JComponent $$$getRootComponent$$$() {
		return page;
	}
    
	/**
	 * Detaches the shared listener from the three buttons before the standard finalization.
	 */
	public void finalize() throws Throwable {
		saveButton.removeActionListener(insideListener);
		closeButton.removeActionListener(insideListener);	
		sendButton.removeActionListener(insideListener);	
		super.finalize();
		
	}

	/**
	 * One class serves as action listener for the buttons and Escape and as window listener for
	 * the close box; the dialog creates three separate instances, each pointing back at the same
	 * owner.
	 */
	private static class MyListener extends WindowAdapter implements ActionListener {
		final CertReq owner;

		MyListener(CertReq owner) {
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent e) {
			if(e.getSource().equals(owner.sendButton)) {
				owner.onSend();
			} else if(e.getSource().equals(owner.saveButton)) {
				System.out.println(e.getActionCommand());

				owner.onSave();
			} else if(e.getSource().equals(owner.closeButton)) {
				owner.onClose();
			} else if(e.getSource().equals(owner.page)) {
				owner.onClose();
			}
		}
		/**
		 * Hides the dialog; the WindowAdapter method called afterwards does nothing.
		 */
		public void windowClosing(WindowEvent e) {
			owner.onClose();
			super.windowClosing(e);
		}

	}
}
