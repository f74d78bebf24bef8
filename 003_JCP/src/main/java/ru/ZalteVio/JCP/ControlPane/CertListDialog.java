/*
 * Shows a modal Swing dialog describing an array of X.509 certificates whose first element is the
 * certificate of interest. It has three tabs: a general tab with validity, the owner and issuer
 * common names and dates; a details tab backed by an extension table model; and a
 * certification-path tab with a tree. The constructor lays out the form and wires one shared
 * listener object to the buttons, the tree and the Escape key. It then builds a chain with
 * CertChainBuilder and renders it either as a nested path or, after a failed build the user
 * chooses to bypass, as a flat list. Package-level static accessors at the end let the listener
 * and model classes, which receive the dialog instance, reach private fields and trigger export,
 * chain saving, closing and opening a nested dialog.
 */
package ru.ZalteVio.JCP.ControlPane;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TreeExpansionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.tools.CertChainBuilder;
import ru.ZalteVio.JCP.tools.CertReader.SplitDirectName;
import ru.ZalteVio.JCP.tools.ChainParserException;
import ru.ZalteVio.JCP.tools.Encoder;

/**
 * Every instance is built and filled completely in the constructor; later behaviour depends on the
 * certificates array and the chain loader class fixed there.
 */
public final class CertListDialog extends JCPDialog  {
    private JPanel contentPanel;
    private JButton okButton;
    private JButton exportButton;
    private JLabel validityLabel;
    private JLabel ownerLabel;
    private JLabel issuerLabel;
    private JLabel validFromLabel;
    private JLabel validToLabel;
    private JTable propertiesTable;
    private JTree chainTree;
    /**
     * Holds the array passed to the constructor unchanged; element 0 is the certificate described
     * on the general tab, exported, and used as the chain anchor.
     */
    private X509Certificate[] certificates;
    private JTextArea certificateText;
    private JButton cerViewButton;

    /**
     * Cleared only by buildChainCertificates when the user accepts the list fallback after a chain
     * build error; the constructor reads it afterwards to pick the tree layout.
     */
    private boolean useValidatedChain = true;

	/**
	 * The bundle is taken from the superclass hierarchy, and each getString here runs at class
	 * initialisation, so a missing key throws MissingResourceException before any dialog can be
	 * created.
	 */
	private static final ResourceBundle resourceBundle = resources;
	private static final String errorTitle = resourceBundle.getString("error.title");
	private static final String cantWriteCertificateMessage =
		resourceBundle.getString("cant.write.certificate.error");
	private static final String ioErrorMessage =
	    resourceBundle.getString("input.output.error");

	/**
	 * These two messages form the overwrite confirmation shown by exportCertificate when the
	 * chosen file already exists.
	 */
	private static final String fileMessage =
		resourceBundle.getString("file.message");
	private static final String fileExistsMessage1 =
		resourceBundle.getString("file.already.exist.message.1");
	private static final String fileExistsMessage2 =
		resourceBundle.getString("file.already.exist.message.2");

    /**
     * Icons are shared static instances taken from IconsChooser; the large ones decorate the
     * validity label and dialogs, and the small ones are handed out through the accessors below.
     */
    private static final ImageIcon certificatesLargeIcon    = IconsChooser.CERTIFICATES_LARGE_ICON;
    private static final ImageIcon certificatesIcon         = IconsChooser.CERTIFICATES_ICON;
    private static final ImageIcon goodLargeIcon           = IconsChooser.GOOD_LARGE_CER_ICON;
    private static final ImageIcon badLargeIcon            = IconsChooser.BAD_LARGE_CER_ICON;
    private static final ImageIcon goodIcon                = IconsChooser.GOOD_CER_ICON;
    private static final ImageIcon badIcon                 = IconsChooser.BAD_CER_ICON;

    /**
     * Appended as the last line of the chain-error confirmation, so the YES answer means "show all
     * certificates as a list".
     */
    private static final String viewAllCertsAsListText =
        resourceBundle.getString("cer.view.all.cers.as.list");

    private JTextPane propertiesText;

    private JButton saveChainButton;
    /**
     * Passed on to nested dialogs opened from the chain tree, so they share this dialog's owner
     * frame.
     */
    private Frame parentFrame;
    /**
     * Non-null only when the optional chain loader class could be loaded; saveChain checks it
     * before doing anything.
     */
    private Class chainLoaderClass;

    /**
     * One listener object serves as key, mouse and action listener for several components; it is
     * created in the field initialiser and so already refers to this dialog before the constructor
     * body runs.
     */
    private CertificateViewListener listener = new CertificateViewListener(this);

    /**
     * The array must hold at least one certificate, because element 0 is read without a length
     * check; its length also decides whether a chain is built at all.
     */
    public CertListDialog(X509Certificate[] certificates, Frame parent) {
        super("CertificateViewDialog", parent, resourceBundle.getString("CertificateView.title"));

        // Build the form layout
        contentPanel = new JPanel();
        // The root panel has two rows: the tabbed pane in row 0 and the OK button bar in row 1.
        contentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(5, 5, 5, 5), -1, -1));
        contentPanel.setEnabled(true);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        contentPanel.add(buttonPanel,
                new GridConstraints(1, 0, 1, 1, 0, 3, 0, 0, null, new Dimension(390, 25), new Dimension(-1, 30), 0, false));
        okButton = new JButton();
        // Button and caption texts come from the panelres bundle and may carry an ampersand before
        // the mnemonic letter, which the setter methods below strip and turn into a mnemonic.
        setButtonTextWithMnemonic(okButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("ok"));
        buttonPanel.add(okButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, new Dimension(75, -1), null, 0, false));
        buttonPanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, new Dimension(14, 25), null, 0, false));
        JPanel tabsPanel = new JPanel();
        tabsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPanel.add(tabsPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 0, 0, null, new Dimension(390, 410), null, 0, false));
        JTabbedPane tabbedPane = new JTabbedPane();
        tabsPanel.add(tabbedPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));

        // General information tab
        JPanel generalTab = new JPanel();
        generalTab.setLayout(new GridLayoutManager(3, 1, new Insets(9, 9, 9, 9), -1, -1));
        tabbedPane.addTab(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("general.info"), generalTab);
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
        generalTab.add(infoPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        infoPanel.setBorder(BorderFactory.createTitledBorder(
                ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("certificate.information")));
        validityLabel = new JLabel();
        validityLabel.setText("");
        infoPanel.add(validityLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        infoPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JPanel fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        generalTab.add(fieldsPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));

        JPanel ownerRow = new JPanel();
        ownerRow.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        fieldsPanel.add(ownerRow, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel ownerPanel = new JPanel();
        ownerPanel.setLayout(new GridLayoutManager(1, 2, new Insets(10, 10, 10, 10), -1, -1));
        ownerRow.add(ownerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel ownerCaption = new JLabel();
        ownerCaption.setHorizontalAlignment(SwingConstants.LEFT);
        ownerCaption.setHorizontalTextPosition(SwingConstants.LEFT);
        setLabelTextWithMnemonic(ownerCaption, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("CRD.owner"));
        ownerPanel.add(ownerCaption, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        ownerLabel = new JLabel();
        ownerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        ownerLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        ownerLabel.setText("");
        ownerPanel.add(ownerLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        ownerRow.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

        JPanel issuerRow = new JPanel();
        issuerRow.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        fieldsPanel.add(issuerRow, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel issuerPanel = new JPanel();
        issuerPanel.setLayout(new GridLayoutManager(1, 2, new Insets(10, 10, 10, 10), -1, -1));
        issuerRow.add(issuerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel issuerCaption = new JLabel();
        setLabelTextWithMnemonic(issuerCaption, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("CRD.issuer"));
        issuerPanel.add(issuerCaption, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        issuerLabel = new JLabel();
        issuerLabel.setText("");
        issuerPanel.add(issuerLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        issuerRow.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

        JPanel validityRow = new JPanel();
        validityRow.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        fieldsPanel.add(validityRow, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel validityPanel = new JPanel();
        validityPanel.setLayout(new GridLayoutManager(1, 4, new Insets(10, 10, 10, 10), -1, -1));
        validityRow.add(validityPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel fromCaption = new JLabel();
        setLabelTextWithMnemonic(fromCaption, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("CRD.from"));
        validityPanel.add(fromCaption, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        validFromLabel = new JLabel();
        validFromLabel.setText("");
        validityPanel.add(validFromLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JLabel toCaption = new JLabel();
        setLabelTextWithMnemonic(toCaption, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("CRD.to"));
        validityPanel.add(toCaption, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        validToLabel = new JLabel();
        validToLabel.setText("");
        validityPanel.add(validToLabel, new GridConstraints(0, 3, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        validityRow.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

        // Details tab
        JPanel detailsTab = new JPanel();
        detailsTab.setLayout(new GridLayoutManager(1, 1, new Insets(9, 9, 9, 9), -1, -1));
        tabbedPane.addTab(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("details"), detailsTab);
        JPanel propertiesPanel = new JPanel();
        propertiesPanel.setLayout(new GridLayoutManager(3, 1, new Insets(6, 6, 6, 6), -1, -1));
        detailsTab.add(propertiesPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        propertiesPanel.setBorder(BorderFactory.createTitledBorder(
                ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("properties")));
        JScrollPane tableScrollPane = new JScrollPane();
        propertiesPanel.add(tableScrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 3, null, null, null, 0, false));
        propertiesTable = new JTable();
        propertiesTable.setPreferredScrollableViewportSize(new Dimension(450, 200));
        // Grid lines are hidden; PropertyCellRenderer registered below draws the cells.
        propertiesTable.setShowHorizontalLines(false);
        propertiesTable.setShowVerticalLines(false);
        tableScrollPane.setViewportView(propertiesTable);
        JPanel textPanel = new JPanel();
        textPanel.setLayout(new GridLayoutManager(1, 1, new Insets(10, 0, 0, 0), -1, -1));
        propertiesPanel.add(textPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 0, null, new Dimension(-1, 120), null, 0, false));
        JScrollPane textScrollPane = new JScrollPane();
        textPanel.add(textScrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        propertiesText = new JTextPane();
        propertiesText.setAutoscrolls(true);
        // Kept editable; TableSelectionListener receives this dialog and can reach the pane
        // through getPropertiesText.
        propertiesText.setEditable(true);
        textScrollPane.setViewportView(propertiesText);
        JPanel exportPanel = new JPanel();
        exportPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        propertiesPanel.add(exportPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        exportButton = new JButton();
        setButtonTextWithMnemonic(exportButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("ExportKey"));
        exportPanel.add(exportButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        exportPanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

        // Certification path tab
        JPanel pathTab = new JPanel();
        pathTab.setLayout(new GridLayoutManager(1, 1, new Insets(9, 9, 9, 9), -1, -1));
        tabbedPane.addTab(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("FVTablePath"), pathTab);
        JPanel chainPanel = new JPanel();
        // Rows in order are the tree, the save chain button, the text caption, the certificate
        // text area and the view button.
        chainPanel.setLayout(new GridLayoutManager(5, 1, new Insets(6, 6, 6, 6), -1, -1));
        pathTab.add(chainPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        chainPanel.setBorder(BorderFactory.createTitledBorder(
                ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("cer.ChainCers")));
        JScrollPane treeScrollPane = new JScrollPane();
        chainPanel.add(treeScrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        chainTree = new JTree();
        treeScrollPane.setViewportView(chainTree);
        JScrollPane certTextScrollPane = new JScrollPane();
        chainPanel.add(certTextScrollPane, new GridConstraints(3, 0, 1, 1, 0, 3, 5, 0, null, new Dimension(0, 80), null, 0, false));
        certificateText = new JTextArea();
        // Read-only; showCertificateDetails replaces its whole text whenever it is called.
        certificateText.setEditable(false);
        certTextScrollPane.setViewportView(certificateText);
        JLabel certTextCaption = new JLabel();
        setLabelTextWithMnemonic(certTextCaption, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("CRD.cer.text"));
        chainPanel.add(certTextCaption, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, new Dimension(45, 17), null, 0, false));
        JPanel viewPanel = new JPanel();
        viewPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        chainPanel.add(viewPanel, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        cerViewButton = new JButton();
        setButtonTextWithMnemonic(cerViewButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("cerViewButtonCRD"));
        viewPanel.add(cerViewButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        viewPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        JPanel saveChainPanel = new JPanel();
        saveChainPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        chainPanel.add(saveChainPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        saveChainButton = new JButton();
        setButtonTextWithMnemonic(saveChainButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("certview.save.chain"));
        saveChainPanel.add(saveChainButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        saveChainPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

        this.parentFrame = parent;
        this.certificates = certificates;

        // Replaces the title passed to the superclass constructor with the certificate view title.
        setTitle(resourceBundle.getString("cer.CertificateView"));
        setContentPane(contentPanel);
        setModal(true);
        setResizable(false);

		// The chain loader is resolved by name at run time, so this dialog works without it; if
		// loading fails the save chain button is disabled and saveChain becomes a no-op.
		try {
			chainLoaderClass = Class.forName(
					"ru.ZalteVio.JCPRequest.CertChainLoader");
			saveChainButton.setEnabled(true);
		} catch (Exception ex) {
			chainLoaderClass = null;
			saveChainButton.setEnabled(false);
		}

	    // The text area takes the panel's font instead of the default text area font.
	    certificateText.setFont(contentPanel.getFont());

        chainTree.addKeyListener(listener);
        chainTree.addMouseListener(listener);
        cerViewButton.addActionListener(listener);
        // Starts disabled; the tree listeners are in charge of the selection state from here on.
        cerViewButton.setEnabled(false);
        okButton.addActionListener(listener);
        exportButton.addActionListener(listener);
        saveChainButton.addActionListener(listener);

        // Escape anywhere inside the content panel delivers the OK button's action command to the
        // listener, so Escape is handled exactly as a click on OK.
        contentPanel.registerKeyboardAction(listener, okButton.getActionCommand(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Validity is judged for element 0 only, against the current time; other certificates in
        // the array do not affect this label.
        String validString = isCertificateValid(this.certificates[0])
                ? resourceBundle.getString("cert.is.valid.text")
                : resourceBundle.getString("cert.isnot.valid.text");
        // With more than one certificate the multi-certificate icon is used whatever the validity,
        // so the good or bad icon appears only for a single certificate.
        ImageIcon validIcon = this.certificates.length > 1
                ? certificatesLargeIcon
                : (isCertificateValid(this.certificates[0]) ? goodLargeIcon : badLargeIcon);

        validityLabel.setIcon(validIcon);
        validityLabel.setText(validString);
        // Only the CN value is shown; an empty label means no CN token was found in the name.
        ownerLabel.setText(extractCommonName(this.certificates[0].getSubjectX500Principal().toString()));
        issuerLabel.setText(extractCommonName(this.certificates[0].getIssuerX500Principal().toString()));
        // Dates use the default locale's medium date format with no time part.
        validFromLabel.setText(DateFormat.getDateInstance().format(this.certificates[0].getNotBefore()));
        validToLabel.setText(DateFormat.getDateInstance().format(this.certificates[0].getNotAfter()));

        // The model gets the dialog itself and reads its data through the static accessors such as
        // getCertificates.
        ExtensionTableModel tableModel = new ExtensionTableModel(this);
        propertiesTable.removeAll();
        // The renderer is registered for the class of column 0 of the table model.
        propertiesTable.setDefaultRenderer(TableCellValue.class, new PropertyCellRenderer());
        propertiesTable.setModel(tableModel);
        propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel selectionModel = propertiesTable.getSelectionModel();
        selectionModel.addListSelectionListener(new TableSelectionListener(this));
        propertiesText.setPreferredSize(new Dimension(450, 70));

        // buildChainCertificates must run before the flag is tested, because its error dialog may
        // switch the dialog to the flat list layout.
        X509Certificate[] chain = buildChainCertificates();
        if (useValidatedChain)
            populateChainTree(chain);
        else
            populateFlatChainTree(chain);
    }

    /**
     * checkValidity compares the certificate dates with the current time; both expired and
     * not-yet-valid count as invalid. Any other exception from checkValidity is not caught here.
     */
    private static boolean isCertificateValid(X509Certificate c)
    {
        boolean isValid = true;
        try {
            c.checkValidity();
        } catch (CertificateExpiredException e) {
            isValid = false;
        } catch (CertificateNotYetValidException e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Returns the value of the last token starting exactly with "CN=", or the empty string when
     * none does; for tokens "CN=Test" and "O=Org" the result is "Test". The loop does not stop at
     * the first match, so a later CN token overrides an earlier one.
     */
    private static String extractCommonName(String subject) {
        String cn = "";

        Vector tokenVector = SplitDirectName.splitName(subject);
        for (int x = 0; x < tokenVector.size(); x++) {
            if (((String) tokenVector.elementAt(x)).startsWith("CN=")) {
                cn = ((String) tokenVector.elementAt(x)).substring(3);
            }
        }
        return cn;
    }

    /**
     * An ampersand marks the next character as the mnemonic and is dropped; a doubled ampersand
     * yields one literal ampersand; a trailing ampersand is dropped. Only the first marked
     * character becomes the mnemonic, later ones just lose their ampersand. Example: "Save &as"
     * gives text "Save as" with mnemonic 'a' at index 5, and "A&&B" gives "A&B" with no mnemonic.
     */
    private static void setLabelTextWithMnemonic(JLabel label, String text) {
        StringBuffer strippedTextBuffer = new StringBuffer();
        boolean hasMnemonic = false;
        char mnemonic = 0x0;
        int mnemonicIndex = -1;
        for (int x = 0; x < text.length(); x++) {
            if (text.charAt(x) == '&') {
                x++;
                // A lone ampersand at the end leaves nothing to mark, so the loop ends without
                // appending it.
                if (x == text.length())
                    break;
                if (!hasMnemonic && text.charAt(x) != '&') {
                    hasMnemonic = true;
                    mnemonic = text.charAt(x);
                    // The index is taken before the character is appended, so it points at the
                    // marked character in the stripped text.
                    mnemonicIndex = strippedTextBuffer.length();
                }
            }
            strippedTextBuffer.append(text.charAt(x));
        }
        label.setText(strippedTextBuffer.toString());
        if (hasMnemonic) {
            label.setDisplayedMnemonic(mnemonic);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
    /**
     * Same parsing as setLabelTextWithMnemonic, applied to a button; setMnemonic makes the letter
     * an Alt shortcut that activates the button.
     */
    private static void setButtonTextWithMnemonic(AbstractButton button, String text) {
        StringBuffer strippedTextBuffer = new StringBuffer();
        boolean hasMnemonic = false;
        char mnemonic = 0x0;
        int mnemonicIndex = -1;
        for (int x = 0; x < text.length(); x++) {
            if (text.charAt(x) == '&') {
                x++;
                if (x == text.length())
                    break;
                if (!hasMnemonic && text.charAt(x) != '&') {
                    hasMnemonic = true;
                    mnemonic = text.charAt(x);
                    mnemonicIndex = strippedTextBuffer.length();
                }
            }
            strippedTextBuffer.append(text.charAt(x));
        }
        button.setText(strippedTextBuffer.toString());
        if (hasMnemonic) {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Returns the certificates to show in the tree, with element 0 at the root side. With one
     * certificate it returns just that one. With several, CertChainBuilder builds a chain anchored
     * at element 0, and its result is reversed: a builder result of [A, B, C] becomes [C, B, A],
     * so A ends up last, as the deepest node of the path.
     */
    private X509Certificate[] buildChainCertificates() {
        X509Certificate[] chain;
        if (certificates.length > 1) {
            try {
                CertChainBuilder builder = new CertChainBuilder(certificates, certificates[0]);
                builder.buildChain();
                Certificate[] certs = builder.getChain();
                chain = new X509Certificate[certs.length];
                for (int x = 0; x < certs.length; x++)
                    chain[chain.length - 1 - x] = (X509Certificate) certs[x];
            } catch (ChainParserException e) {
                // The builder's message sits between the generic failure text and the question
                // offering a flat list.
                String[] message = new String[] {
                        resourceBundle.getString("cer.Error.ChainCantBeCreated"),
                        e.getMessage(),
                        viewAllCertsAsListText
                };
                switch (JOptionPane.showConfirmDialog(this, message, resourceBundle.getString("cer.Error.whenCerCreated"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, badLargeIcon)) {
                    case JOptionPane.YES_OPTION :
                        // YES keeps every supplied certificate, in the supplied order, and
                        // switches the constructor to the flat layout.
                        useValidatedChain = false;
                        chain = new X509Certificate[certificates.length];
                        System.arraycopy(certificates, 0, chain, 0, certificates.length);
                        break;

                    case JOptionPane.NO_OPTION :
                    // NO or closing the dialog keeps only the certificate of interest, still shown
                    // as a one-node path.
                    default:
                        chain = new X509Certificate[] { certificates[0] };
                        break;
                }
            }
        } else {
            chain = new X509Certificate[] { certificates[0] };
        }
        return chain;
    }

    /**
     * Builds a single-branch tree: element 0 is the root, and each next certificate becomes the
     * only child of the previous one, so for [C, B, A] the path is C, then B, then A. Each node
     * holds a CertificateItem with the subject CN and a validity flag checked against the current
     * time. The deepest node is scrolled into view, which also expands every ancestor.
     */
    private void populateChainTree(X509Certificate[] certificates) {
        boolean isValid = true;
        try {
            certificates[0].checkValidity();
        } catch (CertificateExpiredException e) {
            isValid = false;
        } catch (CertificateNotYetValidException e) {
            isValid = false;
        }
        CertificateItem userObject = new CertificateItem(
                certificates[0],
                extractCommonName(certificates[0].getSubjectX500Principal().toString()),
                isValid);
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(userObject);
        DefaultMutableTreeNode current = rootNode;
        for (int x = 1; x < certificates.length; x++) {
            isValid = true;
            try {
                certificates[x].checkValidity();
            } catch (CertificateExpiredException e) {
                isValid = false;
            } catch (CertificateNotYetValidException e) {
                isValid = false;
            }
            userObject = new CertificateItem(
                certificates[x],
                extractCommonName(certificates[x].getSubjectX500Principal().toString()),
                isValid);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(userObject);
            current.add(node);
            current = node;
        }
        DefaultTreeModel model = new DefaultTreeModel(rootNode);
        chainTree.setModel(model);
        chainTree.setCellRenderer(new ChainTreeCellRenderer());
        chainTree.addTreeSelectionListener(new ChainTreeSelectionListener(this));
        // current is the last node added, or the root when the array has one element.
        chainTree.scrollPathToVisible(new TreePath(current.getPath()));
        chainTree.setEditable(false);
        chainTree.setRootVisible(true);
        // Strips every expansion listener currently registered on the tree, whoever added it; the
        // flat layout does not do this.
        TreeExpansionListener[] treeExpansionListeners = chainTree.getTreeExpansionListeners();
        for (int x = 0; x < treeExpansionListeners.length; x++)
            chainTree.removeTreeExpansionListener(treeExpansionListeners[x]);
    }

    /**
     * Builds a two-level tree: a root carrying only the chain caption, with every certificate as a
     * direct child in array order. The root item holds no certificate, so openSelectedCertificate
     * ignores it. Scrolling to the last child expands the root.
     */
    private void populateFlatChainTree(X509Certificate[] certificates) {
        CertificateItem userObject = new CertificateItem(resourceBundle.getString("cer.ChainCers"));
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(userObject);
        DefaultMutableTreeNode current = rootNode;
        for (int x = 0; x < certificates.length; x++) {
            boolean isValid = true;
            try {
                certificates[x].checkValidity();
            } catch (CertificateExpiredException e) {
                isValid = false;
            } catch (CertificateNotYetValidException e) {
                isValid = false;
            }
            userObject = new CertificateItem(
                certificates[x],
                extractCommonName(certificates[x].getSubjectX500Principal().toString()),
                isValid);
            current = new DefaultMutableTreeNode(userObject);
            rootNode.add(current);
        }
        DefaultTreeModel model = new DefaultTreeModel(rootNode);
        chainTree.setModel(model);
        chainTree.setCellRenderer(new ChainTreeCellRenderer());
        chainTree.addTreeSelectionListener(new ChainTreeSelectionListener(this));
        chainTree.scrollPathToVisible(new TreePath(current.getPath()));
        chainTree.setEditable(false);
        chainTree.setRootVisible(true);
    }
    /**
     * Writes element 0 of the constructor's array, not the certificate selected in the tree, to a
     * file chosen in a save dialog. The chooser accessory offers DER or BASE64 through a button
     * group, so exactly one of the two write branches runs.
     */
    private boolean exportCertificate() {
		JFileChooser chooser = new JFileChooser();

		ButtonGroup codingButtonGroup = new ButtonGroup();
		JRadioButton derRadioButton = new JRadioButton("DER", true);
		JRadioButton base64RadioButton = new JRadioButton("BASE64");
		codingButtonGroup.add(derRadioButton);
		codingButtonGroup.add(base64RadioButton);
		JPanel codingPanel = new JPanel();
		codingPanel.setLayout(new GridLayout(2, 2));
		codingPanel.add(derRadioButton);
		codingPanel.add(base64RadioButton);

		JPanel accessoryPanel = new JPanel();
		accessoryPanel.setLayout(new GridLayout(5, 0));
		accessoryPanel.add(codingPanel);

		chooser.setAccessory(accessoryPanel);

		FileFilter certificateFilter = new CertificateFileFilter(false);

		chooser.setFileFilter(certificateFilter);

		// Removes every filter except the certificate filter, including the chooser's built-in
		// accept-all filter.
		FileFilter[] filters = chooser.getChoosableFileFilters();
		for(int i=0; i<filters.length; i++)
			if(!filters[i].equals(certificateFilter))
				chooser.removeChoosableFileFilter(filters[i]);

		// Set "save" dialog up
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);

		if (chooser.showSaveDialog(contentPanel)
			== JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			boolean write = true;
			boolean deleteBeforeExport = false;
			// An existing file is overwritten only after YES; any other answer, including closing
			// the confirmation, cancels the export without a message.
			if (selectedFile.exists()) {
				String[] message = {
					fileExistsMessage1,
					fileExistsMessage2
				};
				switch (
					JOptionPane.showConfirmDialog(
							this,
							message,
							fileMessage,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE,
							IconsChooser.WARN_LARGE_ICON)) {
					case JOptionPane.YES_OPTION :// File will be overwritten
						write = true;
						deleteBeforeExport = true;
						break;
					default :
						write = false;
						break;
				}
			}

			if (write) {
				try {
					if (base64RadioButton.isSelected()) {
						// An existing file is deleted first and then recreated empty before it is
						// written.
						if (deleteBeforeExport)
							selectedFile.delete();
						selectedFile.createNewFile();
						OutputStream out = new FileOutputStream(selectedFile);
						Encoder encoder = new Encoder();
						// The DER bytes are encoded by Encoder and wrapped in BEGIN and END
						// CERTIFICATE lines, then written as UTF-8 bytes.
						String cert = encoder.encode(certificates[0].getEncoded());
						out.write(
							(
								  "-----BEGIN CERTIFICATE-----\n"
								+ cert
								+ "\n-----END CERTIFICATE-----")
								.getBytes("UTF-8"));
						out.close();
						String[] message = new String[] {
							resourceBundle.getString("cert.code.export"),
							resourceBundle.getString("cert.code.base64")};
						JOptionPane.showMessageDialog(
							this,
							message);
					}
					if (derRadioButton.isSelected()) {
						if (deleteBeforeExport)
							selectedFile.delete();
						selectedFile.createNewFile();
						OutputStream out = new FileOutputStream(selectedFile);
						// DER output is the raw getEncoded bytes with no header lines.
						byte[] cert = certificates[0].getEncoded();
						out.write(cert);
						out.close();
						String[] message = new String[] {
							resourceBundle.getString("cert.code.export"),
							resourceBundle.getString("cert.code.der")};
						JOptionPane.showMessageDialog(
							this,
							message);
					}
				} catch (IOException ioException) {
					showErrorDialog(errorTitle, new String[] {cantWriteCertificateMessage, ioErrorMessage, ioException.getMessage()});
				} catch (CertificateException certificateException) {
					// getEncoded reports encoding failures as CertificateEncodingException, a
					// CertificateException subclass, which is caught here.
					showErrorDialog(errorTitle, new String[] {cantWriteCertificateMessage,  resourceBundle.getString("wrong.format"), certificateException.getMessage()});
				} catch (ClassCastException cce) {
					showErrorDialog(errorTitle, new String[] {cantWriteCertificateMessage,  resourceBundle.getString("not.X509.certificate")});
				}
			}
		}
		return false;
	}

	/**
	 * JOptionPane shows each element of the message array on its own line.
	 */
	private void showErrorDialog(String title, String[] message) {
		JOptionPane.showMessageDialog(this,
			message,
			title,
			JOptionPane.ERROR_MESSAGE,
			IconsChooser.ERROR_LARGE_ICON);
    }

//region Accessors
    static Class secondaryClass;

    /**
     * These static package-level accessors take the dialog as an argument and let other classes in
     * this package reach its private components and run its actions.
     */
    static JTable getPropertiesTable(CertListDialog dialog) { return dialog.propertiesTable; }
    static JTextPane getPropertiesText(CertListDialog dialog) { return dialog.propertiesText; }
    static X509Certificate[] getCertificates(CertListDialog dialog) { return dialog.certificates; }
    static ImageIcon getGoodIcon() {return goodIcon; }
    static ImageIcon getBadIcon() {return badIcon; }
    static ImageIcon getCertificatesIcon() {return certificatesIcon; }
    
    /**
     * Writes a summary of c into the certificate text area: the owner caption with the full
     * subject name, the issuer caption with the full issuer name, then the valid or not-valid word
     * followed by a new line and the "from - to" dates in the default locale format. Unlike the
     * general tab, full distinguished names are shown here, not just the CN.
     */
    static void showCertificateDetails(CertListDialog dialog, X509Certificate c) {
        final CertListDialog dialogReference = dialog;
        final X509Certificate certificateReference = c;
        boolean isValid = isCertificateValid(certificateReference);
        StringBuffer text = new StringBuffer();
        text.append(resourceBundle.getString("CRD.owner"));
        text.append(" ");
        text.append(certificateReference.getSubjectX500Principal().toString());
        text.append("\n");
        text.append(resourceBundle.getString("CRD.issuer"));
        text.append(" ");
        text.append(certificateReference.getIssuerX500Principal());
        text.append("\n");
        StringBuffer validity = new StringBuffer();
        validity.append("\n");
        validity.append(DateFormat.getDateInstance().format(certificateReference.getNotBefore()));
        validity.append(" - ");
        validity.append(DateFormat.getDateInstance().format(certificateReference.getNotAfter()));
        text.append(
                isValid
                    ? resourceBundle.getString("cer.IsValid") + validity
                    : resourceBundle.getString("cer.IsNotValid") + validity);
        dialogReference.certificateText.setText(text.toString());
    }

    static JButton getCerViewButton(CertListDialog dialog) { return dialog.cerViewButton; }
    static JTree getChainTree(CertListDialog dialog) { return dialog.chainTree; }
    /**
     * Opens a nested dialog for the certificate selected in the chain tree. A node must be
     * selected, because the lead selection path is used without a null check. Label-only items and
     * the dialog's own element 0 open nothing.
     */
    static void openSelectedCertificate(CertListDialog dialog) {
        final CertListDialog dialogReference = dialog;
        TreePath selectionPath = dialog.chainTree.getLeadSelectionPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
        CertificateItem item = (CertificateItem) node.getUserObject();
        if (item.hasCertificate()) {
            X509Certificate[] cert = new X509Certificate[1];
            cert[0] = item.getCertificate();
            if (!cert[0].equals(dialogReference.certificates[0])) {
                X509Certificate[] chain;
                try {
                    // The new chain is built from all of this dialog's certificates but anchored
                    // at the selected one; if building fails, the nested dialog gets only that
                    // certificate.
                    CertChainBuilder builder = new CertChainBuilder(dialogReference.certificates, cert[0]);
                    builder.buildChain();
                    chain = builder.getX509Chain();
                } catch (ChainParserException e) {
                    chain = cert;
                }
                // The nested dialog is modal, so show blocks until it is closed; it builds its own
                // chain again and can itself open further dialogs.
                CertListDialog dialog2 = new CertListDialog(chain, dialogReference.parentFrame);
                dialog2.pack();
                dialog2.show();
            }
        }
    }
    
    static JButton getOkButton(CertListDialog dialog) { return dialog.okButton; }
    /**
     * Disposing releases the dialog's window resources; the modal show call that opened it then
     * returns.
     */
    static void closeDialog(CertListDialog dialog) {
        final CertListDialog dialogReference = dialog;
        dialogReference.dispose();
    }
    static JButton getExportButton(CertListDialog dialog) { return dialog.exportButton; }
    /**
     * The boolean from exportCertificate is discarded here.
     */
    static void runExport(CertListDialog dialog) {
        final CertListDialog dialogReference = dialog;
        dialogReference.exportCertificate();
    }
    static JButton getSaveChainButton(CertListDialog dialog) { return dialog.saveChainButton; }
    /**
     * Saves the constructor's certificates array, not the chain shown in the tree, through the
     * optional chain loader class. The first public method whose name equals saveChain ignoring
     * case and takes two parameters is called with the certificate array and the chosen file's
     * absolute path. If no such method exists, nothing happens and no message is shown.
     */
    static void saveChain(CertListDialog dialog) {
        final CertListDialog dialogReference = dialog;
        if (dialog.chainLoaderClass != null) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            if (chooser.showSaveDialog(dialogReference.contentPanel) == JFileChooser.APPROVE_OPTION) {
                File selectedFile = chooser.getSelectedFile();
                Method[] methods = dialogReference.chainLoaderClass.getMethods();
                Method saveChainMethod = null;
                for (int x = 0; x < methods.length; x++) {
                    if ("saveChain".equalsIgnoreCase(methods[x].getName()) &&
                            methods[x].getParameterTypes().length == 2) {
                        saveChainMethod = methods[x];
                        break;
                    }
                }
                if (saveChainMethod != null) {
                    Object[] params = new Object[] {dialogReference.certificates, selectedFile.getAbsolutePath()};
                    try {
                        // The null receiver requires the method to be static. Access and target
                        // exceptions are shown to the user in an error dialog.
                        saveChainMethod.invoke(null, params);
                    } catch (IllegalAccessException e) {
                        dialogReference.showErrorDialog(errorTitle, new String[] {cantWriteCertificateMessage, e.getMessage()});
                    } catch (InvocationTargetException e) {
                        dialogReference.showErrorDialog(errorTitle, new String[] {cantWriteCertificateMessage, e.getTargetException().getMessage()});
                    }
                }
            }
        }
    }
//endregion
}
