/*
 * Shows a modal dialog that collects settings for a new key pair (alias, optional password,
 * distinguished name, signature or key-exchange use, client or server role, and a provider list
 * entry) and returns them as Properties. Either constructor first builds the widgets with setupUI,
 * then initObject wires the buttons, the Escape key and window closing to KeyGenListener and fills
 * the provider list. The second constructor also prefills and locks fields from existing
 * Properties. startGetFields shows the dialog and blocks until onOK or onClose hides it. Only when
 * onOK has set agree does it copy the inputs into the result and into static fields of CertReq and
 * PageKeys.
 */
package ru.ZalteVio.JCP.ControlPane;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.params.OID;
import ru.ZalteVio.JCP.params.ProviderSpec;
import ru.ZalteVio.JCP.pref.BundleChooser;

public class KeyGen extends JCPDialog {

    JPanel page;
    private JTextField AliasTextField; //генер
    JCheckBox passwordCheckBox;
    JButton GenButton; //генер
    JButton CloseButton; //генер
    JPasswordField passwordField;
    JRadioButton clientRadioButton;
    JRadioButton serverRadioButton;
    private JTextField dnameTextField;
    JRadioButton signRadioButton;
    JRadioButton DHRadioButton;
    private JComboBox cbProviderList;

    private static final ResourceBundle resource =
            BundleChooser.getDefaultBundle("ru.ZalteVio.JCP.pref.resources.panelres");
    /**
     * Shared by the password checkbox, both key-use radio buttons and both action buttons. The
     * window listener and the Escape binding each get a separate KeyGenListener instance.
     */
    private KeyGenListener insideListener = new KeyGenListener(this);
    private static final String ERROR_DOING_TITLE =
            resource.getString("error.doing.title");
    /**
     * Set to true only by onOK and to false by onClose; startGetFields reads it after the modal
     * dialog returns to decide whether to fill the result.
     */
    private boolean agree = false;
    public static KeyStore store;

    /**
     * Builds an empty form with no password, the client role and key-exchange use. setupUI must
     * run before initObject, because initObject registers listeners on the components setupUI
     * creates.
     */
    public KeyGen(Frame frame) {
        super("KeyGen", frame, resource.getString("key.create.title"));

        setupUI();
        initObject();

        passwordCheckBox.setSelected(false);
        passwordCheckBox.addActionListener(insideListener);
        ButtonGroup group = new ButtonGroup();
        group.add(clientRadioButton);
        group.add(serverRadioButton);
        clientRadioButton.setSelected(true);
        ButtonGroup group2 = new ButtonGroup();
        signRadioButton.addActionListener(insideListener);
        DHRadioButton.addActionListener(insideListener);
        group2.add(signRadioButton);
        group2.add(DHRadioButton);
        // JToggleButton.setSelected fires no ActionEvent, so KeyGenListener is not involved here;
        // the client and server buttons simply stay enabled, which matches what the listener does
        // for key exchange.
        DHRadioButton.setSelected(true);
    }

    /**
     * Reopens the form for an existing key described by the pass, Alias and algorithm entries of
     * prop. Alias, password, key use and provider list are locked, and the distinguished name
     * stays editable.
     */
    public KeyGen(Frame frame, Properties prop) {
        super("KeyGen", frame, resource.getString("key.create.title"));

        setupUI();
        initObject();

        String pass = prop.getProperty("pass");
        String alias = prop.getProperty("Alias");
        String algorithm = prop.getProperty("algorithm");
        // A missing or empty pass leaves the checkbox cleared; any other value is shown in the
        // field. In both cases the password controls are disabled.
        if (pass == null || pass.length() == 0) {
            passwordCheckBox.setSelected(false);
            passwordCheckBox.setEnabled(false);
            passwordField.setText("");
            passwordField.setEnabled(false);
        } else {
            passwordCheckBox.setSelected(true);
            passwordCheckBox.setEnabled(false);
            passwordField.setText(pass);
            passwordField.setEnabled(false);
        }
        AliasTextField.setEnabled(false);
        AliasTextField.setText(alias);
        signRadioButton.setEnabled(false);
        DHRadioButton.setEnabled(false);
        signRadioButton.addActionListener(insideListener);
        DHRadioButton.addActionListener(insideListener);

        // Each of the six accepted names, matched ignoring case, picks a key use and a list index:
        // a _2012_256 suffix gives index 1, _2012_512 gives index 2, the base name index 0, so
        // "GOST3410DH_2012_512" gives key exchange and index 2. Any other name selects no radio
        // button and leaves the list as initObject filled it. startGetFields applies the reverse
        // mapping.
        if (algorithm.equalsIgnoreCase("GOST3410EL") ||
                algorithm.equalsIgnoreCase("GOST3410_2012_256") ||
                algorithm.equalsIgnoreCase("GOST3410_2012_512")) {

            signRadioButton.setSelected(true);
            clientRadioButton.setSelected(true);
            // Because setSelected fires no action listener, the role locking that KeyGenListener
            // applies for signature use is repeated here.
            clientRadioButton.setEnabled(false);
            serverRadioButton.setEnabled(false);
            if (algorithm.equalsIgnoreCase("GOST3410_2012_256"))
                cbProviderList.setSelectedIndex(1);
            else if (algorithm.equalsIgnoreCase("GOST3410_2012_512"))
                cbProviderList.setSelectedIndex(2);
            else
                cbProviderList.setSelectedIndex(0);

        } else if (algorithm.equalsIgnoreCase("GOST3410DHEL") ||
                algorithm.equalsIgnoreCase("GOST3410DH_2012_256") ||
                algorithm.equalsIgnoreCase("GOST3410DH_2012_512")) {

            DHRadioButton.setSelected(true);
            clientRadioButton.setSelected(true);
            clientRadioButton.setEnabled(true);
            serverRadioButton.setEnabled(true);
            if (algorithm.equalsIgnoreCase("GOST3410DH_2012_256"))
                cbProviderList.setSelectedIndex(1);
            else if (algorithm.equalsIgnoreCase("GOST3410DH_2012_512"))
                cbProviderList.setSelectedIndex(2);
            else
                cbProviderList.setSelectedIndex(0);

        }

        cbProviderList.setEnabled(false);
        passwordCheckBox.addActionListener(insideListener);
        // The groups are formed after the selections above. When a selected button joins a group
        // that has no selection yet, ButtonGroup keeps it as the group's selection.
        ButtonGroup group = new ButtonGroup();
        group.add(clientRadioButton);
        group.add(serverRadioButton);
        ButtonGroup group2 = new ButtonGroup();
        group2.add(signRadioButton);
        group2.add(DHRadioButton);
    }



    /**
     * Shows the dialog and returns the collected settings. A non-null _pass is shown as a fixed
     * password with the checkbox ticked. With null the field is cleared and disabled, but the
     * checkbox stays usable and can re-enable the field through KeyGenListener. The result is
     * empty when the user cancels, presses Escape or closes the window.
     */
    public Properties startGetFields(char[] _pass) {
        Properties prop;
        if (_pass == null) {
            passwordCheckBox.setSelected(false);
            passwordField.setText("");
            passwordField.setEnabled(false);
        } else {
            passwordCheckBox.setSelected(true);
            passwordField.setText(new String(_pass));
            passwordField.setEnabled(false);
        }
        this.pack();
        // The dialog is modal (set in initObject), so this call returns only after onOK or onClose
        // has hidden it.
        this.setVisible(true);
        prop = new Properties();
        if (agree) {
            // Each accepted value goes both into prop and into a static field of CertReq or
            // PageKeys. The role is stored as the string "false" or "true" under isServer, and
            // CertReq.keyAuth gets the matching localized label.
            if (clientRadioButton.isSelected()) {
                prop.setProperty("isServer", "false");
                CertReq.keyAuth = resource.getString("key.client");
            } else {
                prop.setProperty("isServer", "true");
                CertReq.keyAuth = resource.getString("key.server");
            }

            // Text made only of spaces counts as present. An empty alias shows an error dialog,
            // and the method continues without an Alias entry and without touching CertReq.alias.
            if (!"".equalsIgnoreCase(AliasTextField.getText())) {
                prop.setProperty("Alias", AliasTextField.getText());
                CertReq.alias = AliasTextField.getText();
            } else
                showErrorMessage(ERROR_DOING_TITLE, new String[]{resource.getString("key.no.alias")});
            if (passwordCheckBox.isSelected()) {
                // getPassword returns a new array on each call, so PageKeys.mnemonicChars does not
                // share storage with the String stored above.
                prop.setProperty("pass", new String(passwordField.getPassword()));
                PageKeys.mnemonicChars = passwordField.getPassword();
            } else
                prop.setProperty("pass", "");
            // Same rule as for the alias: an empty name shows an error, and dname is then absent
            // from the result.
            if (!"".equalsIgnoreCase(dnameTextField.getText())) {
                prop.setProperty("dname", dnameTextField.getText());
                CertReq.dname = dnameTextField.getText();

            } else
                showErrorMessage(ERROR_DOING_TITLE, new String[]{resource.getString("key.no.dname")});
            // The list index picks the algorithm name: with key exchange selected and index 1 the
            // result is "GOST3410DH_2012_256". An index outside 0 to 2, including -1 for an empty
            // list, sets no algorithm entry.
            if (signRadioButton.isSelected()) {
                switch (cbProviderList.getSelectedIndex()){
                    case 0:
                        prop.setProperty("algorithm", "GOST3410EL");
                        break;
                    case 1:
                        prop.setProperty("algorithm", "GOST3410_2012_256");
                        break;
                    case 2:
                        prop.setProperty("algorithm", "GOST3410_2012_512");
                        break;
                }

            } else {
                switch (cbProviderList.getSelectedIndex()){
                    case 0:
                        prop.setProperty("algorithm", "GOST3410DHEL");
                        break;
                    case 1:
                        prop.setProperty("algorithm", "GOST3410DH_2012_256");
                        break;
                    case 2:
                        prop.setProperty("algorithm", "GOST3410DH_2012_512");
                        break;
                }
            }

        }
        return prop;
    }

    /**
     * Standalone launch. startGetFields blocks because the dialog is modal, so the collected
     * properties are printed and exit runs only after OK, Cancel, Escape or closing the window.
     */
    public static void main(String[] args) {
        KeyGen f = new KeyGen(null);
        System.out.println(f.startGetFields(null));
        System.exit(0);
    }

    /**
     * Reached from the generate button, also through Enter, since that button is the root pane's
     * default button. Hiding the modal dialog lets startGetFields continue.
     */
    final void onOK() {
        agree = true;
        setVisible(false);
    }

    /**
     * Reached from the cancel button, the Escape binding and the window close box, so every way of
     * dismissing the dialog except generate yields an empty result.
     */
    final void onClose() {
        agree = false;
        setVisible(false);
    }

    private void initObject() {
        setContentPane(page);
        // Modality is what makes setVisible(true) in startGetFields block until the dialog is
        // hidden.
        setModal(true);
        getRootPane().setDefaultButton(GenButton);

        GenButton.addActionListener(insideListener);
        CloseButton.addActionListener(insideListener);

        // The close box does nothing by itself; the listener added next handles windowClosing by
        // calling onClose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new KeyGenListener(this));

        // The Escape binding delivers an ActionEvent whose source is page, which KeyGenListener
        // routes to onClose.
        page.registerKeyboardAction(new KeyGenListener(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // fill the provider list with the names of all known OIDs
        ProviderSpec ps = ProviderSpec.getInstance();
        // Names are added in enumeration order. startGetFields and the second constructor treat
        // positions 0, 1 and 2 as fixed algorithm variants, so this order decides which name
        // stands for each variant.
        Enumeration enum_ps = ps.getOIDs(null);
        // Clearing first keeps items from piling up. The first name added becomes the selection,
        // because DefaultComboBoxModel selects its first element when nothing is selected.
        cbProviderList.removeAllItems();
            while (enum_ps.hasMoreElements()) {
                String name = ps.getNameByOID((OID)enum_ps.nextElement());
                cbProviderList.addItem(name);
            }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     */
    private void setupUI() {
        // page holds panel1, a grid of four rows and two columns. Row 0 has the alias and the
        // distinguished name, row 1 the key use with the password and the client/server role, row
        // 2 the provider list across both columns, and row 3 the generate and cancel buttons.
        // Button labels pass through loadButtonText so that '&' marks a mnemonic.
        page = new JPanel();
        page.setLayout(new GridLayoutManager(1, 1, new Insets(6, 6, 6, 6), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(4, 2, new Insets(6, 6, 6, 6), -1, -1));
        page.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel1.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("key.create.title")));
        GenButton = new JButton();
        loadButtonText(GenButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("key.generate"));
        panel1.add(GenButton, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, 25), null, 0, false));
        CloseButton = new JButton();
        loadButtonText(CloseButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("cancel"));
        panel1.add(CloseButton, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, 25), null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(3, 3, 3, 3), -1, -1));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(234, 59), null, 0, false));
        panel2.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("key.name")));
        AliasTextField = new JTextField();
        panel2.add(AliasTextField, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(161, 20), null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 1, new Insets(3, 3, 3, 3), -1, -1));
        panel1.add(panel3, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel3.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("key.cert.type")));
        clientRadioButton = new JRadioButton();
        loadButtonText(clientRadioButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("key.client"));
        panel3.add(clientRadioButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        serverRadioButton = new JRadioButton();
        serverRadioButton.setSelected(false);
        loadButtonText(serverRadioButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("key.server"));
        panel3.add(serverRadioButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 1, new Insets(3, 3, 3, 3), -1, -1));
        panel1.add(panel4, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel4.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("key.dname")));
        dnameTextField = new JTextField();
        // Because the field starts with this text, startGetFields finds a non-empty name unless
        // the user clears it.
        dnameTextField.setText("CN=Alias,O=ExampleOrg,C=RU");
        panel4.add(dnameTextField, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(225, 20), null, 0, false));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(3, 1, new Insets(3, 3, 3, 3), -1, -1));
        panel1.add(panel5, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(234, 61), null, 0, false));
        passwordCheckBox = new JCheckBox();
        loadButtonText(passwordCheckBox, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("key.password"));
        panel5.add(passwordCheckBox, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(144, 22), null, 0, false));
        passwordField = new JPasswordField();
        panel5.add(passwordField, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel5.add(panel6, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        DHRadioButton = new JRadioButton();
        loadButtonText(DHRadioButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("key.dh"));
        panel6.add(DHRadioButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        signRadioButton = new JRadioButton();
        loadButtonText(signRadioButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("key.sign"));
        panel6.add(signRadioButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel7, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel7.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.alg.providerGroup.keygen")));
        cbProviderList = new JComboBox();
        panel7.add(cbProviderList, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    @Override
    public void finalize() throws Throwable {
        // Detaches the shared listener from both buttons before the superclass finalizer runs.
        GenButton.removeActionListener(insideListener);
        CloseButton.removeActionListener(insideListener);
        passwordField.removeActionListener(insideListener);
        super.finalize();
    }

    /**
     * Passing msg as an array makes JOptionPane show each element on its own line.
     */
    private void showErrorMessage(String title, String[] msg) {
        JOptionPane.showMessageDialog(page, msg, title, JOptionPane.ERROR_MESSAGE,
                IconsChooser.ERROR_ICON);
    }

    /**
     * '&' marks the next character as the mnemonic: "&Generate" shows "Generate" with mnemonic G
     * at index 0. "&&" yields a literal '&', a trailing '&' is dropped, and only the first marked
     * character counts, so "A&b&c" shows "Abc" with b at index 1.
     */
    private void loadButtonText(AbstractButton button, String fullText) {
        boolean mnemPresent = false;
        char mnem = '\0';
        StringBuffer text = new StringBuffer();
        int ind = -1;

        for (int i = 0; i < fullText.length(); i++) {
            if (fullText.charAt(i) == '&') {
                i++;
                if (i == fullText.length()) break;

                if (!(mnemPresent || fullText.charAt(i) == '&')) {
                    mnemPresent = true;
                    mnem = fullText.charAt(i);
                    // ind is taken before the marked character is appended, so it is that
                    // character's position in the displayed text.
                    ind = text.length();
                }
            }

            text.append(fullText.charAt(i));
        }

        button.setText(text.toString());
        if (mnemPresent) {
            button.setMnemonic(mnem);
            button.setDisplayedMnemonicIndex(ind);
        }
    }

    /**
     * Returns the root panel built by setupUI.
     */
    public JComponent $$$getRootComponent$$$() {
        return page;
    }
}
