/*
 * Builds and runs a Swing page with two trees and a tabbed pane. One tree holds key stores with
 * their containers, keys and certificates; the other holds certificate stores. The constructor
 * lays out the widgets with the IntelliJ grid layout, builds each tree model around a root view
 * object, and attaches one shared listener to both trees and to most buttons. It also enables
 * chain building only when an optional chain loader class can be loaded. The static helpers near
 * the end take the PageKeys instance and read the last selected node, checking keysTree before
 * certTree where both apply. Each helper then calls the matching operation on that node's user
 * object, and updateButtonStates leaves only the tab for the selected object enabled. setMaster
 * must run before the lazily created dialogs are first requested, because they are built with the
 * frame it stores.
 */
package ru.ZalteVio.JCP.ControlPane;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.io.File;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.tools.CertChainBuilder;
import ru.ZalteVio.JCP.tools.ChainParserException;

/**
 * Панель действий с хранилищами и контейнерами.
 */
public class PageKeys implements PageInterface {

	/**
	 * Returned by getPage and used as the parent of every message and confirmation dialog this
	 * class opens; the constructor also copies its background onto the read-only text panes.
	 */
	protected JPanel rootPanel;
	private MainControlPane master;//главный объект
	/**
	 * The tree created first in the constructor is replaced later by one built on keysTreeModel;
	 * every selection helper reads this field, so it must hold the tree shown in keysTreeScroll.
	 */
	private JTree keysTree;
	private JTree certTree;
	private JButton copyKeyButton;
	private JButton addStoreButton;
	private JButton deleteKeyButton;
	private JButton viewCertButton;
	private JButton addCertToStoreButton;
	private JButton changeStorePasswordButton;
	private JButton renewButton;
	private JScrollPane keysTreeScroll;
	private JScrollPane certTreeScroll;
	private JButton browseTrustStoreButton;
	private JButton deleteCertButton;
	/**
	 * Holds seven tabs whose indices 0 to 6 follow the addTab order in the constructor; selectTab
	 * and updateButtonStates address the tabs only by those numbers.
	 */
	private JTabbedPane tabbedPane;
	private JButton addCertButton;
	private JButton changeContainerPasswordButton;
	private JTextPane startText;
	private JTextPane storeContText;
	private JTextPane storeCertText;
	private JTextPane contContText;
	private JTextPane contCertText;
	private JTextPane certText;
	private JTextPane keyText;
	private JTextPane contPassText;
	private JPanel storeContPanel;
	private JPanel storeCertPanel;
	private JTextPane certStorePassText;
	private JPanel certStorePanel;
	private JTextPane certStOpenText;
	private JTextPane certStoreRemText;
	private JButton removeCertStoreButton;
	private JTextPane certTabText1;
	private JButton copyCertButton;
	private JTextPane chainText;
	private JButton buildChainButton;

	/**
	 * Owner passed to the dialogs made by the lazy getters and by buildChainFromStore; stays null
	 * until setMaster copies it from MainControlPane.
	 */
	private Frame frame;
	/**
	 * Created by the first buildKeysTree call and kept afterwards; a rebuild only swaps its root,
	 * so the JTree built on it keeps showing the current tree.
	 */
	private DefaultTreeModel keysTreeModel = null; //модель дерева контейнеров
	/**
	 * Follows the same lifecycle as keysTreeModel. getSelectedCertRepView casts its root's user
	 * object, so it must be non-null and rooted at a certRepView before that method runs.
	 */
	private DefaultTreeModel certTreeModel = null; //модель дерева сертификатов
	/**
	 * This field and the next three dialog fields are filled on demand by their getters and then
	 * reused. A page therefore holds at most one of each, and finalize disposes all four.
	 */
	private StoreManager storeManager = null;
	private NewPasswordDialog certStoreManager = null;
	private InputStringDialog trustManager = null;
	private KeyGenDialog containerManager = null;
	protected static char[] mnemonicChars;
	static Class helperClass; //класс, по которому выбирается узел настроек списка хранилищ сертификатов

	/**
	 * Null when the chain loader class could not be loaded in the constructor; handed out through
	 * getCertChainLoaderClass.
	 */
	private Class certChainLoaderClass; //загрузчик цепочки сертификатов

	//слушатель кнопок и деревьев панели
	private PageKeys$MyActionListener actionListener = new PageKeys$MyActionListener(this);

	/**
	 * Kept in fields so finalize can remove exactly the listener instances that were added to the
	 * two trees.
	 */
	private PageKeys$MyWillExpandListener keysTreeExpandListener = null;
	private PageKeys$MyWillExpandListener certTreeExpandListener = null;

	//иконки дерева
	public static final ImageIcon containerIcon = IconsChooser.CONTAINER_ICON;
	/**
	 * Icons are read from IconsChooser once, at class initialization, and shared by every PageKeys
	 * instance.
	 */
	public static final ImageIcon rootIcon = IconsChooser.ROOT_ICON;
	public static final ImageIcon someStoreIcon = IconsChooser.SOME_STORE_ICON;
	public static final ImageIcon hdImageStoreIcon = IconsChooser.HDIMAGE_STORE_ICON;
	public static final ImageIcon fat12StoreIcon = IconsChooser.FAT12_STORE_ICON;
	public static final ImageIcon goodCerIcon = IconsChooser.GOOD_CER_ICON;
	public static final ImageIcon csIcon = IconsChooser.CS_ICON;
	public static final ImageIcon certificatesIcon = IconsChooser.CERTIFICATES_ICON;

	//сообщения
	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(
	    "ru.ZalteVio.JCP.pref.resources.panelres", Locale.getDefault());
	/**
	 * Every message string is fetched once, when the class is initialized. A key missing from the
	 * bundle makes getString throw MissingResourceException during that initialization, not at the
	 * later call that shows the message.
	 */
	private static final String keyStoreLeafName = resourceBundle.getString("top.ks.leaf.name");
	private static final String csLeafName = resourceBundle.getString("top.cs.leaf.name");
	private static final String errorTitle = resourceBundle.getString("error.title");
	private static final String errorDoingTitle = resourceBundle.getString("error.doing.title");
	private static final String cantOpenStore = resourceBundle.getString("cant.open.store");
	private static final String cantOpenStore1 = resourceBundle.getString("cant.open.store.1");
	private static final String inputOutputError = resourceBundle.getString("input.output.error");
	private static final String cantReadStore = resourceBundle.getString("cant.read.store");
	private static final String cantWriteStore = resourceBundle.getString("cant.write.store");
	private static final String cantReadCertificateError = resourceBundle.getString("cant.read.certificate.error");
	private static final String cantReadChainError = resourceBundle.getString("cant.read.chain.error");
	private static final String cantCreateCertificateError = resourceBundle.getString("cant.create.certificate.error");
	private static final String doneDoingMessage = resourceBundle.getString("done.doing.message");
	private static final String cantDoThis = resourceBundle.getString("cant.do.this");
	private static final String cantReadContainer = resourceBundle.getString("cant.read.container");
	private static final String notX509Message = resourceBundle.getString("this.certificate.isnot.x509");
	private static final String removingTitle= resourceBundle.getString("removing");
	private static final String creationString= resourceBundle.getString("creation.string");
	private static final String keyStoreNotExist1 = resourceBundle.getString("key.store.not.exist.1");
	private static final String keyStoreNotExist2 = resourceBundle.getString("key.store.not.exist.2");
	private static final String objectAlreadyExist2 = resourceBundle.getString("object.already.exist.2");
	private static final String objectAlreadyExist1 = resourceBundle.getString("object.already.exist.1");
	private static final String replaceChainExist = resourceBundle.getString("replace.chain.exist");
	private static final String replaceChainCert = resourceBundle.getString("replace.chain.cert");
	private static final String replaceChainChain = resourceBundle.getString("replace.chain.chain");
	private static final String replaceCertExist = resourceBundle.getString("replace.cert.exist");
	private static final String replaceCertCert = resourceBundle.getString("replace.cert.cert");
	private static final String replaceCertChain = resourceBundle.getString("replace.cert.chain");
	private static final String passwordCantBeNull = resourceBundle.getString("password.cant.be.null");
	private static final String fileNotFound = resourceBundle.getString("file.not.found");
	private static final String storeNotOpened = resourceBundle.getString("store.hasnt.been.opened");
	private static final String cantWriteCertToStore = resourceBundle.getString("cant.write.certificate.to.store");
	private static final String chainNotFound = resourceBundle.getString("chain.not.found");
	private static final String keysAndCertsStores = resourceBundle.getString("keys.and.cers.stores");
	private static final String questionRenewStores = resourceBundle.getString("question.renew.stores.list");
	private static final String wrongTreeConstruction = resourceBundle.getString("wrong.tree.construction.exception");
	private static final String storesWasNotChanged = resourceBundle.getString("stores.was.not.ch");
	private static final String storeWasNotChosen = resourceBundle.getString("store.wasnt.chosse");
	private static final String enterStorePassword = resourceBundle.getString("enter.password.for.store");
	private static final String enterCertsName = resourceBundle.getString("enter.certs.name");
	private static final String wrongFormat = resourceBundle.getString("wrong.format");
	private static final String rewriteConfirm = resourceBundle.getString("do.you.want.to.rewrite.it.1");
	private static final String cantWriteCertTostore = resourceBundle.getString("cant.write.certificate.tostore");
	private static final String keyNoRequest = resourceBundle.getString("key.no.request");
	private static final String keyNoCrypto = resourceBundle.getString("key.no.crypto");
	private static final String keyOld = resourceBundle.getString("key.old");
	private static final String keyPasswordWrong = resourceBundle.getString("key.password.wrong");
	private static final String keyGenOk = resourceBundle.getString("key.gen.ok");
	private static final String keyNoPassword = resourceBundle.getString("key.no.password");
	private static final String replaceAliasCert = resourceBundle.getString("do.you.want.to.replace.it.with.alias.cer");
	private static final String enterNewStorePassword = resourceBundle.getString("enter.new.passwrod.on.store");
	private static final String cantChangePassword = resourceBundle.getString("cant.change.password");
	private static final String cantSetEmptyPassword = resourceBundle.getString("cant.set.empty.pass");
	private static final String passwordChanged = resourceBundle.getString("password.changed");
	private static final String cantCopyObject = resourceBundle.getString("cant.copy.object.from.store");
	private static final String startTabName = resourceBundle.getString("panel.PageKeys.startTab.name");
	private static final String storeTabName = resourceBundle.getString("panel.PageKeys.storeTab.name");
	private static final String contTabName = resourceBundle.getString("panel.PageKeys.contTab.name");
	private static final String keyTabName = resourceBundle.getString("panel.PageKeys.keyTab.name");
	private static final String certTabName = resourceBundle.getString("panel.PageKeys.certTab.name");
	private static final String certStTabName = resourceBundle.getString("panel.PageKeys.certStTab.name");
	private static final String keySign = resourceBundle.getString("key.sign");
	private static final String keyDh = resourceBundle.getString("key.dh");
	private static final String containerNotOpened = resourceBundle.getString("container.hasnt.been.opened");
	private static final String keyKey = resourceBundle.getString("key.key");
	private static final String certificatesLabel = resourceBundle.getString("certificates");
	private static final String certificateLabel = resourceBundle.getString("certificate");
	private static final String enterContainerPassword = resourceBundle.getString("enter.password.for.container");
	private static final String removeContainerConfirm = resourceBundle.getString("do.you.want.to.remove.cont");
	private static final String enterNewContainerPassword = resourceBundle.getString("enter.new.password.on.container");
	private static final String passwordWasChanged = resourceBundle.getString("password.was.change.successfully");
	private static final String enterNewContainerName = resourceBundle.getString("enter.new.container.name");
	private static final String enterPasswordForNewContainer = resourceBundle.getString("enter.password.for.new.container");
	private static final String newNameIncorrect = resourceBundle.getString("new.name.is.incorrect");
	private static final String containerCopied = resourceBundle.getString("container.was.copying.successfully");
	private static final String cantRemoveCertFromStore = resourceBundle.getString("cant.remove.cert.from.store");
	private static final String removeCertConfirm1 = resourceBundle.getString("do.yo.want.to.remove.cert.from.store.1");
	private static final String removeCertConfirm2 = resourceBundle.getString("do.yo.want.to.remove.cert.from.store.2");
	private static final String enterCertNumber = resourceBundle.getString("enter.cer.number");
	private static final String certNumberIncorrect = resourceBundle.getString("number.of.certificate.is.incorrect");
	private static final String enterCertName = resourceBundle.getString("enter.certificate.name");
	private static final String certNameIncorrect = resourceBundle.getString("certificate.name.is.incorrect");
	private static final String certCopied = resourceBundle.getString("certificate.copied.successfully");
	private static final String trustLoadNull = resourceBundle.getString("trust.load.with.null");

	//конструктор
	public PageKeys() {
		//построение элементов интерфейса
		rootPanel = new JPanel();
		// Two by two grid with 9-pixel insets, where the -1 gaps leave spacing to the layout's
		// default. Column 0 holds the trees, column 1 the tabs, and row 1 holds only a spacer.
		rootPanel.setLayout(new GridLayoutManager(2, 2, new Insets(9, 9, 9, 9), -1, -1));
		JPanel treesPanel = new JPanel();
		// Three rows stacked top to bottom: the container tree, the certificate tree and the renew
		// button.
		treesPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
		// GridConstraints arguments read as row, column, row span, column span, anchor, fill,
		// horizontal and vertical size policy, then minimum, preferred and maximum size, indent
		// and parent-layout flag. Fill 3 stretches both ways.
		rootPanel.add(treesPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		keysTreeScroll = new JScrollPane();
		// Size policy 5 (can shrink plus wants to grow) lets the tree take spare space. The
		// preferred size of 200 by -1 fixes only the width and leaves the height to the layout.
		treesPanel.add(keysTreeScroll, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, new Dimension(200, -1), null, 0, false));
		// This tree is set as the viewport view for now. It is replaced further down, once
		// buildKeysTree has produced a model to build the real tree on.
		keysTree = new JTree();
		keysTree.setEditable(false);
		keysTree.setEnabled(true);
		keysTreeScroll.setViewportView(keysTree);
		renewButton = new JButton();
		// setButtonText removes the & marker from the bundle text and makes the character after it
		// the button's mnemonic.
		setButtonText(renewButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.renew.text"));
		renewButton.setToolTipText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.renew.toolTip"));
		renewButton.putClientProperty("hideActionText", Boolean.FALSE);
		// The button sits in row 2, below both trees. Fill 1 stretches it horizontally, and
		// vertical policy 0 keeps its height fixed.
		treesPanel.add(renewButton, new GridConstraints(2, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		certTreeScroll = new JScrollPane();
		treesPanel.add(certTreeScroll, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, new Dimension(200, -1), null, 0, false));
		certTree = new JTree();
		certTree.setEditable(false);
		certTree.setEnabled(true);
		certTree.setExpandsSelectedPaths(true);
		certTreeScroll.setViewportView(certTree);
		JPanel tabsPanel = new JPanel();
		tabsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		// Horizontal policy 1 only allows this column to shrink, so the trees' want-grow policy
		// gets most of any spare width.
		rootPanel.add(tabsPanel, new GridConstraints(0, 1, 1, 1, 0, 3, 1, 3, null, null, null, 0, false));
		// Tabs are added in the order start, store, container, key, certificate, trust store and
		// certificate store. That gives indices 0 through 6, which selectTab callers use directly.
		tabbedPane = new JTabbedPane();
		tabbedPane.setEnabled(true);
		tabbedPane.setTabPlacement(JTabbedPane.TOP);
		tabsPanel.add(tabbedPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		JPanel startTab = new JPanel();
		startTab.setLayout(new GridLayoutManager(1, 1, new Insets(6, 6, 6, 6), -1, -1));
		startTab.setEnabled(true);
		tabbedPane.addTab(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.startTab.name"), startTab);
		startText = new JTextPane();
		startText.setEditable(false);
		startText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.startTab.text"));
		// The text pane fills its cell with a preferred width of 150 and a height decided by the
		// layout.
		startTab.add(startText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		JPanel storeTab = new JPanel();
		storeTab.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
		tabbedPane.addTab(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.storeTab.name"), storeTab);
		// The spacer in row 1 fills vertically and wants to grow (policy 4), so it takes the spare
		// height and keeps the container panel at the top of the tab.
		storeTab.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
		storeContPanel = new JPanel();
		storeContPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 3, 3, 3), -1, -1));
		storeTab.add(storeContPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		storeContPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.cont.title")));
		storeContText = new JTextPane();
		storeContText.setEditable(false);
		storeContText.setEnabled(true);
		storeContText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.storeTab.cont.text"));
		storeContPanel.add(storeContText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		addStoreButton = new JButton();
		setButtonText(addStoreButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("addButtonText"));
		storeContPanel.add(addStoreButton, new GridConstraints(1, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		JPanel contTab = new JPanel();
		contTab.setLayout(new GridLayoutManager(3, 1, new Insets(6, 6, 6, 6), -1, -1));
		tabbedPane.addTab(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.contTab.name"), contTab);
		JPanel contPanel = new JPanel();
		contPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 3, 3, 3), -1, -1));
		contTab.add(contPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		contPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.cont.title")));
		JPanel contButtonsPanel = new JPanel();
		contButtonsPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		contPanel.add(contButtonsPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		copyKeyButton = new JButton();
		setButtonText(copyKeyButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.copy.text"));
		copyKeyButton.setToolTipText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.copy.toolTip"));
		contButtonsPanel.add(copyKeyButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		deleteKeyButton = new JButton();
		setButtonText(deleteKeyButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("delete"));
		deleteKeyButton.setToolTipText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.delete.toolTip"));
		contButtonsPanel.add(deleteKeyButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		contContText = new JTextPane();
		contContText.setEditable(false);
		contContText.setEnabled(true);
		contContText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.contTab.cont.text"));
		contPanel.add(contContText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		contPassText = new JTextPane();
		contPassText.setEditable(false);
		contPassText.setEnabled(true);
		contPassText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.contTab.pass.text"));
		contPanel.add(contPassText, new GridConstraints(2, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		changeContainerPasswordButton = new JButton();
		setButtonText(changeContainerPasswordButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.changePass.text"));
		changeContainerPasswordButton.setToolTipText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.changePass.toolTip"));
		contPanel.add(changeContainerPasswordButton, new GridConstraints(3, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		JPanel contCertPanel = new JPanel();
		contCertPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 3, 3, 3), -1, -1));
		contTab.add(contCertPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		contCertPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.cers.title")));
		contCertText = new JTextPane();
		contCertText.setEditable(false);
		contCertText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.contTab.cert.text"));
		contCertPanel.add(contCertText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		JPanel contCertButtonsPanel = new JPanel();
		contCertButtonsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		contCertPanel.add(contCertButtonsPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		addCertButton = new JButton();
		setButtonText(addCertButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.addCert.text"));
		addCertButton.setToolTipText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.addCert.toolTip"));
		contCertButtonsPanel.add(addCertButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		contTab.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
		JPanel keyTab = new JPanel();
		keyTab.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
		tabbedPane.addTab(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.keyTab.name"), keyTab);
		// updateButtonStates writes the key type and algorithm name into this pane when a key node
		// is selected.
		keyText = new JTextPane();
		keyTab.add(keyText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		keyTab.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
		JPanel certTab = new JPanel();
		certTab.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
		tabbedPane.addTab(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.name"), certTab);
		JPanel certPanel = new JPanel();
		certPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 3, 3, 3), -1, -1));
		certTab.add(certPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		certPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.cers.title")));
		JPanel certButtonsPanel = new JPanel();
		certButtonsPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		certPanel.add(certButtonsPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		viewCertButton = new JButton();
		setButtonText(viewCertButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("viewCertButton"));
		certButtonsPanel.add(viewCertButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		deleteCertButton = new JButton();
		setButtonText(deleteCertButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("delete"));
		deleteCertButton.setToolTipText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.delete.tooltip"));
		certButtonsPanel.add(deleteCertButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		certText = new JTextPane();
		certText.setEditable(false);
		certText.setEnabled(true);
		certText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.text"));
		certPanel.add(certText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		certTabText1 = new JTextPane();
		certTabText1.setEditable(false);
		certTabText1.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.text1"));
		certPanel.add(certTabText1, new GridConstraints(2, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		copyCertButton = new JButton();
		setButtonText(copyCertButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.copy.text"));
		copyCertButton.setToolTipText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.copy.tooltip"));
		certPanel.add(copyCertButton, new GridConstraints(3, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		chainText = new JTextPane();
		chainText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.chain.text"));
		certPanel.add(chainText, new GridConstraints(4, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		buildChainButton = new JButton();
		setButtonText(buildChainButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.chain.build"));
		certPanel.add(buildChainButton, new GridConstraints(5, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		certTab.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
		JPanel certStTab = new JPanel();
		certStTab.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
		tabbedPane.addTab(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStTab.name"), certStTab);
		certStTab.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
		JPanel trustStorePanel = new JPanel();
		trustStorePanel.setLayout(new GridLayoutManager(2, 1, new Insets(3, 3, 3, 3), -1, -1));
		certStTab.add(trustStorePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		trustStorePanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.truststore.title")));
		certStOpenText = new JTextPane();
		certStOpenText.setEditable(false);
		certStOpenText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStTab.text.open"));
		trustStorePanel.add(certStOpenText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		browseTrustStoreButton = new JButton();
		setButtonText(browseTrustStoreButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("browseTrustStoreButton"));
		trustStorePanel.add(browseTrustStoreButton, new GridConstraints(1, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		JPanel certStoreTab = new JPanel();
		certStoreTab.setLayout(new GridLayoutManager(3, 1, new Insets(6, 6, 6, 6), -1, -1));
		tabbedPane.addTab(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.name"), certStoreTab);
		storeCertPanel = new JPanel();
		storeCertPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 3, 3, 3), -1, -1));
		certStoreTab.add(storeCertPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		storeCertPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.cers.title")));
		storeCertText = new JTextPane();
		storeCertText.setEditable(false);
		storeCertText.setEnabled(true);
		storeCertText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.storeTab.cert.text"));
		storeCertPanel.add(storeCertText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		addCertToStoreButton = new JButton();
		setButtonText(addCertToStoreButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.addCert.text"));
		addCertToStoreButton.setToolTipText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.addCert.toolTip"));
		storeCertPanel.add(addCertToStoreButton, new GridConstraints(1, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		certStoreTab.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
		certStorePanel = new JPanel();
		certStorePanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 3, 3, 3), -1, -1));
		certStoreTab.add(certStorePanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		certStorePanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.title")));
		certStorePassText = new JTextPane();
		certStorePassText.setEditable(false);
		certStorePassText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.pass.text"));
		certStorePanel.add(certStorePassText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		changeStorePasswordButton = new JButton();
		setButtonText(changeStorePasswordButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.changePass.text"));
		changeStorePasswordButton.setToolTipText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.changePass.toolTip"));
		certStorePanel.add(changeStorePasswordButton, new GridConstraints(1, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		certStoreRemText = new JTextPane();
		certStoreRemText.setText(ResourceBundle.getBundle(
		    "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.text.rem"));
		certStorePanel.add(certStoreRemText, new GridConstraints(2, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, -1), null, 0, false));
		removeCertStoreButton = new JButton();
		setButtonText(removeCertStoreButton, ResourceBundle.getBundle(
		        "ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.remBut"));
		certStorePanel.add(removeCertStoreButton, new GridConstraints(3, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		Spacer spacer = new Spacer();
		// Fills row 1 of column 1 and gives that column a preferred width of 250.
		rootPanel.add(spacer, new GridConstraints(1, 1, 1, 1, 0, 1, 1, 1, null, new Dimension(250, -1), null, 0, false));

		rootPanel.setName(keysAndCertsStores);
		// Must run before the JTree below is created, because keysTreeModel stays null until
		// buildKeysTree assigns it.
		buildKeysTree();//строим модель дерева контейнеров
		keysTree = new JTree(keysTreeModel); //создаем дерево контейнеров
		// Both trees use the same renderer class and single selection. That way
		// getLastSelectedPathComponent returns the one node the static helpers act on.
		keysTree.setCellRenderer(new PageKeys$OutNamesView());
		keysTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Each expand listener is given the tree it watches and kept in a field, so finalize can
		// remove it from that tree.
		keysTreeExpandListener = new PageKeys$MyWillExpandListener(this, keysTree);
		keysTree.addTreeWillExpandListener(keysTreeExpandListener);
		// Same order as the keys tree: the model has to exist before the certificate JTree is
		// constructed on it.
		buildCertTree();//строим модель дерева сертификатов
		certTree = new JTree(certTreeModel); //создаем дерево сертификатов
		certTree.setCellRenderer(new PageKeys$OutNamesView());
		certTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		certTreeExpandListener = new PageKeys$MyWillExpandListener(this, certTree);
		certTree.addTreeWillExpandListener(certTreeExpandListener);
		// The read-only text panes take the panel's background so they read as descriptive text
		// rather than input fields.
		storeContText.setBackground(rootPanel.getBackground());
		storeCertText.setBackground(rootPanel.getBackground());
		contContText.setBackground(rootPanel.getBackground());
		contCertText.setBackground(rootPanel.getBackground());
		contPassText.setBackground(rootPanel.getBackground());
		certText.setBackground(rootPanel.getBackground());
		certTabText1.setBackground(rootPanel.getBackground());
		startText.setBackground(rootPanel.getBackground());
		keyText.setBackground(rootPanel.getBackground());
		certStorePassText.setBackground(rootPanel.getBackground());
		chainText.setBackground(rootPanel.getBackground());
		certStOpenText.setBackground(rootPanel.getBackground());
		certStoreRemText.setBackground(rootPanel.getBackground());
		// Setting the viewport again is what puts the model-backed tree on screen. Without it the
		// scroll pane would keep the tree created at the top of the constructor, which has no
		// model from buildKeysTree and none of the listeners added here.
		keysTreeScroll.setViewportView(keysTree); //помещаем дерево в scroll pane
		// The same listener instance receives key and mouse events from both trees and the action
		// events of the buttons registered below.
		keysTree.addKeyListener(actionListener);
		keysTree.addMouseListener(actionListener);
		certTreeScroll.setViewportView(certTree); //помещаем дерево в scroll pane
		certTree.addKeyListener(actionListener);
		certTree.addMouseListener(actionListener);
		viewCertButton.addActionListener(actionListener);
		addCertToStoreButton.addActionListener(actionListener);
		addCertButton.addActionListener(actionListener);
		deleteKeyButton.addActionListener(actionListener);
		changeStorePasswordButton.addActionListener(actionListener);
		changeContainerPasswordButton.addActionListener(actionListener);
		renewButton.addActionListener(actionListener);
		copyKeyButton.addActionListener(actionListener);
		addStoreButton.addActionListener(actionListener);
		deleteCertButton.addActionListener(actionListener);
		copyCertButton.addActionListener(actionListener);
		buildChainButton.addActionListener(actionListener);
		//назначаем значения мнемоникам
		MainControlPane.setMnemonic(resourceBundle, "panel.PageKeys.copy.accelerator" , copyKeyButton);
		// Each call gets the shared bundle, an accelerator key name and a target button. All of
		// them run after setButtonText has already set that button's text and any & mnemonic.
		MainControlPane.setMnemonic(resourceBundle, "panel.PageKeys.delete.accelerator" , deleteKeyButton);
		MainControlPane.setMnemonic(resourceBundle, "panel.PageKeys.cerview.accelerator" , viewCertButton);
		MainControlPane.setMnemonic(resourceBundle, "panel.PageKeys.changepass.accelerator", changeStorePasswordButton);
		MainControlPane.setMnemonic(resourceBundle, "panel.PageKeys.renew.accelerator", renewButton);
		MainControlPane.setMnemonic(resourceBundle, "panel.PageKeys.find.accelerator", browseTrustStoreButton);
		MainControlPane.setMnemonic(resourceBundle, "panel.PageKeys.opencer.accelerator", addCertToStoreButton);
		//включаем только первую панель в открытии
		selectTab(0);
		// Class.forName throws when the optional class is absent. The catch turns that into a null
		// loader and a disabled chain button, so the rest of the page still builds.
		try { //если нет пакета JCPRequest, то появляется исключение
			certChainLoaderClass =
				Class.forName("ru.ZalteVio.JCPRequest.CertChainLoader");
			buildChainButton.setEnabled(true); //делаем кнопку доступной
		}
		catch (Exception e) {
			certChainLoaderClass = null;
			buildChainButton.setEnabled(false); //не даем активизировать
		}
	}

	//задает значение мастер-объекта
	public void setMaster(MainControlPane m) {
		// Must be called before any lazy dialog getter runs. The getters pass frame to the dialog
		// they create and then keep it, so an earlier call leaves that dialog permanently owned by
		// null.
		master = m;
		frame = MainControlPane.getFrame();
	}

	//возвращает панель
	public JPanel getPage() {
		return rootPanel;
	}

	//принять изменения
	public boolean apply() {
		// Nothing on this page waits for apply; actions take effect when performed, so it always
		// reports success.
		return true;
	}

	//изменить состояние
	public boolean isModified() {
		// Always false: changes made from this page are carried out at once and never left pending
		// for apply.
		return false;
	}

	//тестовая функция
	public static void main(String[] argv) {
		// Standalone entry point: wraps a new page in a MainControlPane on a fresh JFrame, with
		// setStyle called between construction and start.
		MainControlPane master = new MainControlPane(new JFrame());
		MainControlPane.setStyle();
		master.start(new PageKeys());
	}

	//построение цепочки сертификатов по одному из хранилищ сертификатов
	private void buildChainFromStore(X509Certificate[] endCert) {
		// The try also covers creating the chooser. KeyStoreException from reading aliases or
		// certificates, and ChainParserException from the builder, both end in a dialog instead of
		// leaving the method.
		try {
			//окно диалога выбора хранилища сертификатов
			CertStoreChooser chooser = new CertStoreChooser(
			getSelectedCertRepView().getStoreViews(), frame);
			chooser.pack();
			chooser.show(); //показываем диалог выбора хранилища
			PageKeys$CertStoreView csView;
			// A null selection is treated as an error only when the dialog was not cancelled; a
			// cancel shows nothing. The selection is read after show returns.
			if ((csView = (PageKeys$CertStoreView) chooser.getSelectedStoreView()) != null) { //если выбор успешный
				csView.wipePassword();
				// The KeyStore behind the chosen view is obtained through a static accessor on the
				// view class.
				KeyStore store = PageKeys$CertStoreView.getKeyStore(csView);
				//строим массив сертификатов из хранилища
				Enumeration e = store.aliases();
				// The array grows by one per alias. With aliases a, b and c it goes from length 0
				// to 1, 2 and 3, each step copying the earlier certificates and putting the new
				// one last, so the order follows the enumeration.
				X509Certificate[] tempcert = new X509Certificate[0];
				while (e.hasMoreElements()) {
					X509Certificate[] tempcert1 = tempcert;
					tempcert = new X509Certificate[tempcert1.length];
					System.arraycopy(tempcert1, 0, tempcert, 0, tempcert1.length);
					X509Certificate cert = (X509Certificate)
						store.getCertificate((String)e.nextElement());
					tempcert1 = tempcert;
					tempcert = new X509Certificate[tempcert1.length + 1];
					System.arraycopy(tempcert1, 0, tempcert, 0, tempcert1.length);
					tempcert[tempcert.length - 1] = cert;
				}
				//осуществляем объединение двух массивов
				X509Certificate[] resultCert = new X509Certificate[
					endCert.length + tempcert.length];
				// endCert comes first in resultCert, followed by the store's certificates. With
				// one certificate in endCert and three in the store, resultCert has four entries
				// and endCert[0] sits at index 0.
				System.arraycopy(endCert, 0, resultCert, 0, endCert.length);
				System.arraycopy(tempcert, 0, resultCert, endCert.length,
					tempcert.length);
				// endCert must hold at least one certificate: element 0 is where the builder
				// starts the chain, and an empty array throws ArrayIndexOutOfBoundsException here.
				X509Certificate firstCert = endCert[0];
				CertChainBuilder builder = new CertChainBuilder(resultCert,
					firstCert);
				// When no chain can be formed, buildChain throws ChainParserException, which the
				// catch below reports as chainNotFound. Otherwise the chain from getX509Chain is
				// listed in a dialog.
				builder.buildChain(); //строим цепочку сертификатов
				X509Certificate[] x509certs = builder.getX509Chain();
				CertListDialog listDialog = new CertListDialog(x509certs, frame);
				listDialog.pack();
				listDialog.show(); //показываем диалог
			}
			else if (!chooser.isCancelled()) { //хранилище не выбрано
				showInfoDialog(cantDoThis, new String[] {storeWasNotChosen});
			}
		}
		catch (KeyStoreException e) {
			// Shows the exception's own text under the general error title, not one of the
			// prepared messages.
			showErrorDialog(errorTitle, new String[] {e.toString()});
		}
		catch (ChainParserException ce) {
			showInfoDialog(errorDoingTitle, new String[] {chainNotFound});
		}
	}

	//возвращает объект для работы с хранилищем
	protected final StoreManager getStoreManager() {
		// Created on first use with the current frame; later calls return the same instance, which
		// finalize disposes.
		if (storeManager == null) {
			storeManager = new StoreManager(frame);
		}
		return storeManager;
	}

	//возвращает диалог для работы с контейнером
	protected final KeyGenDialog getContainerManager() {
		// Same lazy pattern as getStoreManager: one KeyGenDialog per page, owned by whatever frame
		// was set at first call.
		if (containerManager == null) {
			containerManager = new KeyGenDialog(frame);
		}
		return containerManager;
	}

	//возвращает объект для работы с паролем на хранилище сертификатов
	protected final NewPasswordDialog getCertStoreManager() {
		// Lazily built NewPasswordDialog, reused on every later call.
		if (certStoreManager == null) {
			certStoreManager = new NewPasswordDialog(frame);
		}
		return certStoreManager;
	}

	//возвращает диалог ввода строки
	protected final InputStringDialog getTrustManager() {
		// Lazily built InputStringDialog, reused on every later call.
		if (trustManager == null) {
			trustManager = new InputStringDialog(frame);
		}
		return trustManager;
	}

	//Назначает кнопке b текст text (в котором символ & определяет мнемонику)
	private static void setButtonText(AbstractButton b, String text) {
		// Copies text into buf, dropping each & that acts as a marker. Only the first & followed
		// by another character sets the mnemonic, and accelIndex is that character's position in
		// the stripped text. For example, "Re&new" gives "Renew" with mnemonic 'n' at index 2.
		StringBuffer buf = new StringBuffer();
		boolean isAccelSet = false;
		char accelChar = '\0';
		int accelIndex = -1;
		//обрабатываем строку
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '&') {
				// Steps past the &. If the & was the last character, the loop ends and nothing is
				// appended for it.
				if (++i == text.length()) break;
				// A doubled && appends one literal &, so "A&&B" shows as "A&B" with no mnemonic. A
				// later single & is still removed but sets no second mnemonic: "&A&B" becomes "AB"
				// with mnemonic 'A'.
				if (!isAccelSet && text.charAt(i) != '&') {
					isAccelSet = true;
					accelChar = text.charAt(i);
					accelIndex = buf.length();
				}
			}
			buf.append(text.charAt(i));
		}
		b.setText(buf.toString()); //назначаем текст кнопке
		//назначаем мнемонику
		if (isAccelSet) {
			b.setMnemonic(accelChar);
			b.setDisplayedMnemonicIndex(accelIndex);
		}
	}

	//проверка имени файла на существование
	static boolean isExistingFile(String fileName) {
		// True only when the name points to an existing regular file; null, a directory or a
		// missing path all give false.
		if (fileName != null &&
			(new File(fileName)).isFile()) {
			return true;
		}
		else return false;
	}

	//возвращает представление корня дерева сертификатов
	private PageKeys$certRepView getSelectedCertRepView() {
		// Reads whatever root certTreeModel holds at call time. After buildCertTree swaps the
		// root, this returns the new view.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)
			certTreeModel.getRoot();
		return (PageKeys$certRepView)root.getUserObject();
	}

	//построение дерева контейнеров
	private void buildKeysTree() {
		// The view is linked to its node and the root is placed in the model before loadStores
		// runs. On a rebuild the whole old subtree leaves the model with the old root.
		PageKeys$RepView repView = new PageKeys$RepView(this);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(repView);
		repView.setNode(root);
		// The first call, from the constructor, creates the model. Later calls, from
		// confirmAndRebuildTrees, reuse it, so the existing JTree switches to the new root.
		if (keysTreeModel == null) {
			keysTreeModel = new DefaultTreeModel(root);
		}
		else {
			keysTreeModel.setRoot(root);
		}
		repView.loadStores();
	}

	//построение дерева сертификатов
	private void buildCertTree() {
		PageKeys$certRepView repView = new PageKeys$certRepView(this);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(repView);
		repView.setNode(root);
		if (certTreeModel == null) {
			certTreeModel = new DefaultTreeModel(root);
		}
		else {
			// The old view's listeners are detached while certTreeModel still holds the old root.
			// Called after setRoot, getSelectedCertRepView would return the new view and detach
			// its listeners instead.
			getSelectedCertRepView().detachListeners();
			certTreeModel.setRoot(root);
		}
		// Refresh runs only after the new root is installed in the model.
		repView.refresh();
	}

	//устанавливает доступность только одной панели
	private void selectTab(int number) {
		// Selects the tab, then enables it and disables every other tab, so the user can only
		// switch to the tab that matches the current selection; selectTab(4) leaves just the
		// certificate tab enabled. number must lie from 0 to 6, or setSelectedIndex throws
		// IndexOutOfBoundsException.
		tabbedPane.setSelectedIndex(number);
		tabbedPane.setEnabledAt(number, true);
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			if (i != number) {
				tabbedPane.setEnabledAt(i, false);
			}
		}
	}

	//финализация (необходимо удалить все слушатели)
	public void finalize() throws Throwable {
		// Each getter creates its dialog if it was never requested, so all four exist before
		// dispose. The button action listeners and both tree expand listeners are then removed,
		// and super.finalize runs last.
		getStoreManager().dispose();
		getCertStoreManager().dispose();
		getTrustManager().dispose();
		getContainerManager().dispose();
		viewCertButton.removeActionListener(actionListener);
		addCertToStoreButton.removeActionListener(actionListener);
		addCertButton.removeActionListener(actionListener);
		deleteKeyButton.removeActionListener(actionListener);
		copyKeyButton.removeActionListener(actionListener);
		changeStorePasswordButton.removeActionListener(actionListener);
		changeContainerPasswordButton.removeActionListener(actionListener);
		renewButton.removeActionListener(actionListener);
		keysTree.removeTreeWillExpandListener(keysTreeExpandListener);
		certTree.removeTreeWillExpandListener(certTreeExpandListener);
		addStoreButton.removeActionListener(actionListener);
		deleteCertButton.removeActionListener(actionListener);
		copyCertButton.removeActionListener(actionListener);
		buildChainButton.removeActionListener(actionListener);
		super.finalize();
	}

	/**
	 * Passing lines as an array makes JOptionPane show one line per element, with rootPanel as the
	 * parent component.
	 */
	private void showErrorDialog(String title, String[] lines) {
		JOptionPane.showMessageDialog(rootPanel, lines, title,
		JOptionPane.ERROR_MESSAGE, IconsChooser.ERROR_LARGE_ICON);
	}

	/**
	 * Same layout as showErrorDialog, but with the information message type and icon.
	 */
	private void showInfoDialog(String title, String[] lines) {
		JOptionPane.showMessageDialog(rootPanel, lines, title,
		JOptionPane.INFORMATION_MESSAGE, IconsChooser.INFO_LARGE_ICON);
	}

	//функции доступа к сообщениям и элементам панели
	static String getWrongTreeConstructionMessage() {
		// Each static accessor from here on either returns a message loaded at class
		// initialization or reaches a private member of the PageKeys passed as o. Code holding an
		// instance can use them without access to the private fields.
		return wrongTreeConstruction;
	}

	static String getKeyStoreLeafName() {
		return keyStoreLeafName;
	}

	static String getErrorTitle() {
		return errorTitle;
	}

	static String getCantOpenStoreMessage() {
		return cantOpenStore;
	}

	/**
	 * Routes to o's private error dialog, so the message is parented to that page's rootPanel.
	 */
	static void showErrorDialogFor(PageKeys o, String title, String[] lines) {
		o.showErrorDialog(title, lines);
	}

	static DefaultTreeModel getKeysTreeModel(PageKeys o) {
		return o.keysTreeModel;
	}

	static JTree getKeysTree(PageKeys o) {
		return o.keysTree;
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as its
	 * cause, so callers get an unchecked error instead of a checked exception.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		}
		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}

	static String getCsLeafName() {
		return csLeafName;
	}

	static String getStoresNotChangedMessage() {
		return storesWasNotChanged;
	}

	static JButton getBrowseTrustStoreButton(PageKeys o) {
		return o.browseTrustStoreButton;
	}

	static JButton getRemoveCertStoreButton(PageKeys o) {
		return o.removeCertStoreButton;
	}

	static DefaultTreeModel getCertTreeModel(PageKeys o) {
		return o.certTreeModel;
	}

	static JTree getCertTree(PageKeys o) {
		return o.certTree;
	}

	static String getKeyStoreNotExistMessage1() {
		return keyStoreNotExist1;
	}

	static String getKeyStoreNotExistMessage2() {
		return keyStoreNotExist2;
	}

	static boolean askConfirmation(PageKeys o, String[] lines) {
		// Only YES counts as confirmation: NO and closing the window (CLOSED_OPTION) both return
		// false. The dialog uses the creation title and the question icon.
		switch (JOptionPane.showConfirmDialog(o.rootPanel, lines, creationString,
			JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
			IconsChooser.QUEST_LARGE_ICON)) {
		case JOptionPane.YES_OPTION:
			return true;
		default:
			return false;
		}
	}

	static String getEnterStorePasswordMessage() {
		return enterStorePassword;
	}

	static String getCreateCertificateErrorMessage() {
		return cantCreateCertificateError;
	}

	static String getPasswordCantBeNullMessage() {
		return passwordCantBeNull;
	}

	static String getErrorDoingTitleValue() {
		return errorDoingTitle;
	}

	/**
	 * Routes to o's private information dialog.
	 */
	static void showInfoDialogFor(PageKeys o, String title, String[] lines) {
		o.showInfoDialog(title, lines);
	}

	static String getInputOutputErrorMessage() {
		return inputOutputError;
	}

	static String getStoreNotOpenedMessage() {
		return storeNotOpened;
	}

	static String getCantOpenStore1Message() {
		return cantOpenStore1;
	}

	static Class getCertChainLoaderClass(PageKeys o) {
		return o.certChainLoaderClass;
	}

	static String getReplaceCertExistMessage() {
		return replaceCertExist;
	}

	static String getReplaceCertCertMessage() {
		return replaceCertCert;
	}

	static int confirmRemoval(PageKeys o, String[] lines) {
		// Returns the raw JOptionPane result, so callers compare it with YES_OPTION themselves.
		// The dialog uses the removal title and the warning icon.
		return JOptionPane.showConfirmDialog(o.rootPanel, lines, removingTitle,
			JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, IconsChooser.WARN_LARGE_ICON);
	}

	static String getReplaceChainExistMessage() {
		return replaceChainExist;
	}

	static String getReplaceChainCertMessage() {
		return replaceChainCert;
	}

	static String getReplaceChainChainMessage() {
		return replaceChainChain;
	}

	static String getReplaceCertChainMessage() {
		return replaceCertChain;
	}

	static String getCantReadCertificateMessage() {
		return cantReadCertificateError;
	}

	static String getFileNotFoundMessage() {
		return fileNotFound;
	}

	static String getWrongFormatMessage() {
		return wrongFormat;
	}

	static String getNotX509Message() {
		return notX509Message;
	}

	static String getCantReadChainMessage() {
		return cantReadChainError;
	}

	static String getChainNotFoundMessage() {
		return chainNotFound;
	}

	static String getCantReadStoreMessage() {
		return cantReadStore;
	}

	static String getCantWriteStoreMessage() {
		return cantWriteStore;
	}

	static String getObjectAlreadyExistMessage1() {
		return objectAlreadyExist1;
	}

	static String getObjectAlreadyExistMessage2() {
		return objectAlreadyExist2;
	}

	static String getRewriteConfirmMessage() {
		return rewriteConfirm;
	}

	static String getCantWriteCertTostoreMessage() {
		return cantWriteCertTostore;
	}

	static String getKeyNoCryptoMessage() {
		return keyNoCrypto;
	}

	static String getKeyNoRequestMessage() {
		return keyNoRequest;
	}

	static String getCantReadContainerMessage() {
		return cantReadContainer;
	}

	static String getKeyOldMessage() {
		return keyOld;
	}

	static String getKeyPasswordWrongMessage() {
		return keyPasswordWrong;
	}

	static Frame getFrame(PageKeys o) {
		return o.frame;
	}

	static String getKeyGenOkMessage() {
		return keyGenOk;
	}

	static String getKeyNoPasswordMessage() {
		return keyNoPassword;
	}

	static String getDoneDoingMessage() {
		return doneDoingMessage;
	}

	static String getReplaceAliasCertMessage() {
		return replaceAliasCert;
	}

	static String getCantWriteCertToStoreMessage() {
		return cantWriteCertToStore;
	}

	static String getCantCopyObjectMessage() {
		return cantCopyObject;
	}

	static String getContainerNotOpenedMessage() {
		return containerNotOpened;
	}

	static String getKeyKeyLabel() {
		return keyKey;
	}

	static String getCertificatesLabel() {
		return certificatesLabel;
	}

	static String getCertificateLabel() {
		return certificateLabel;
	}

	static String getEnterContainerPasswordMessage() {
		return enterContainerPassword;
	}

	static String getRemoveContainerConfirmMessage() {
		return removeContainerConfirm;
	}

	static String getEnterNewPasswordOnContainerMessage() {
		return enterNewContainerPassword;
	}

	static String getPasswordWasChangedMessage() {
		return passwordWasChanged;
	}

	static void showOkDialogFor(PageKeys o, String title, String[] lines) {
		// Builds its dialog directly with the OK icon instead of going through the private
		// helpers; the parent is still o.rootPanel.
		JOptionPane.showMessageDialog(o.rootPanel, lines, title,
			JOptionPane.INFORMATION_MESSAGE, IconsChooser.OK_LARGE_ICON);
	}

	static PageKeys$RepView getRootRepView(PageKeys o) {
		// Casts the keys tree root's user object. This holds because buildKeysTree gives every
		// root it installs a RepView.
		return (PageKeys$RepView)((DefaultMutableTreeNode)o.keysTreeModel
			.getRoot()).getUserObject();
	}

	static String getEnterNewContainerNameMessage() {
		return enterNewContainerName;
	}

	static String getNewNameIncorrectMessage() {
		return newNameIncorrect;
	}

	static String getEnterPasswordForNewContainerMessage() {
		return enterPasswordForNewContainer;
	}

	static String getContainerCopiedMessage() {
		return containerCopied;
	}

	static String getCantDoThisMessage() {
		return cantDoThis;
	}

	static String getStoreNotChosenMessage() {
		return storeWasNotChosen;
	}

	static String getCantRemoveCertFromStoreMessage() {
		return cantRemoveCertFromStore;
	}

	static String getRemoveCertConfirm1Message() {
		return removeCertConfirm1;
	}

	static String getRemoveCertConfirm2Message() {
		return removeCertConfirm2;
	}

	static String getEnterCertNumberMessage() {
		return enterCertNumber;
	}

	static String getCertNumberIncorrectMessage() {
		return certNumberIncorrect;
	}

	static String getEnterCertNameMessage() {
		return enterCertName;
	}

	static String getCertNameIncorrectMessage() {
		return certNameIncorrect;
	}

	static String getCertCopiedMessage() {
		return certCopied;
	}

	static PageKeys$certRepView getCertRepView(PageKeys o) {
		// Delegates to getSelectedCertRepView, so the result follows the current certificate tree
		// root.
		return o.getSelectedCertRepView();
	}

	static String getEnterCertsNameMessage() {
		return enterCertsName;
	}

	static String getTrustLoadNullMessage() {
		return trustLoadNull;
	}

	static String getEnterNewStorePasswordMessage() {
		return enterNewStorePassword;
	}

	static String getCantChangePasswordMessage() {
		return cantChangePassword;
	}

	static String getCantSetEmptyPasswordMessage() {
		return cantSetEmptyPassword;
	}

	static String getPasswordChangedMessage() {
		return passwordChanged;
	}

	//расширяет выбранный в дереве элемент, если это возможно
	static boolean isSelectedExpandable(PageKeys keys, JTree tree) {
		// False when nothing is selected or the node's object cannot expand; otherwise the result
		// is whatever expand reports.
		boolean isProcessed = false;
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
			tree.getLastSelectedPathComponent();
		if (selectedNode != null &&
			selectedNode.getUserObject() instanceof PageKeys$IsAbleToExpand) {
			isProcessed = ((PageKeys$IsAbleToExpand)selectedNode.getUserObject()).expand();
		}
		return isProcessed;
	}

	static JButton getViewCertButton(PageKeys o) {
		return o.viewCertButton;
	}

	//просматривает выделенный сертификат
	static void viewSelectedCertificate(PageKeys keys) {
		// A certificate selected in the keys tree takes precedence over one selected in the
		// certificate tree. A selection that is not a certificate view does nothing.
		DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)
			keys.keysTree.getLastSelectedPathComponent();
		DefaultMutableTreeNode certNode = (DefaultMutableTreeNode)
			keys.certTree.getLastSelectedPathComponent();
		if (keyNode != null &&
			keyNode.getUserObject() instanceof PageKeys$CerView) {
			((PageKeys$CerView)keyNode.getUserObject()).show();
		}
		else if (certNode != null &&
			certNode.getUserObject() instanceof PageKeys$CerView) {
			((PageKeys$CerView)certNode.getUserObject()).show();
		}
	}

	static JButton getDeleteKeyButton(PageKeys o) {
		return o.deleteKeyButton;
	}

	//удаляет выделенный объект
	static void deleteSelectedKey(PageKeys keys) {
		// Only the keys tree is consulted. An object that does not implement the delete interface
		// is ignored without any message.
		DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)
			keys.keysTree.getLastSelectedPathComponent();
		if (keyNode != null &&
			keyNode.getUserObject() instanceof PageKeys$IsAbleToDelete) {
			((PageKeys$IsAbleToDelete)keyNode.getUserObject()).delete();
		}
	}

	static JButton getChangeStorePasswordButton(PageKeys o) {
		return o.changeStorePasswordButton;
	}

	static JButton getChangeContainerPasswordButton(PageKeys o) {
		return o.changeContainerPasswordButton;
	}

	//изменяет пароль на выделенном объекте
	static void changeSelectedPassword(PageKeys keys) {
		// Same precedence as viewSelectedCertificate: a password-bearing object in the keys tree
		// is handled before one in the certificate tree, and nothing happens when neither
		// qualifies.
		DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)
			keys.keysTree.getLastSelectedPathComponent();
		DefaultMutableTreeNode certNode = (DefaultMutableTreeNode)
			keys.certTree.getLastSelectedPathComponent();
		if (keyNode != null &&
			keyNode.getUserObject() instanceof PageKeys$OutViewWithPassword) {
			((PageKeys$OutViewWithPassword)keyNode.getUserObject()).changePassword();
		}
		else if (certNode != null &&
			certNode.getUserObject() instanceof PageKeys$OutViewWithPassword) {
			((PageKeys$OutViewWithPassword)certNode.getUserObject()).changePassword();
		}
	}

	static JButton getRenewButton(PageKeys o) {
		return o.renewButton;
	}

	//перестраивает деревья после подтверждения
	static void confirmAndRebuildTrees(PageKeys keys) {
		// Uses the removal title with the question icon. Only YES rebuilds, and the keys tree is
		// rebuilt before the certificate tree; any other answer leaves both trees untouched.
		String message[] = new String[] {questionRenewStores};
		switch (JOptionPane.showConfirmDialog(keys.rootPanel, message, removingTitle,
			JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
			IconsChooser.QUEST_LARGE_ICON)) {
		case JOptionPane.YES_OPTION : //подтверждение
			keys.buildKeysTree(); //строим дерево контейнеров
			keys.buildCertTree(); //строим дерево сертификатов
			break;
		default:
			break;
		}
	}

	static JButton getCopyKeyButton(PageKeys o) {
		return o.copyKeyButton;
	}

	static JButton getCopyCertButton(PageKeys o) {
		return o.copyCertButton;
	}

	//копирует выбранный объект
	static void copySelected(PageKeys keys) {
		// A copyable object in the keys tree is copied in preference to one selected in the
		// certificate tree.
		DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)
			keys.keysTree.getLastSelectedPathComponent();
		DefaultMutableTreeNode certNode = (DefaultMutableTreeNode)
			keys.certTree.getLastSelectedPathComponent();
		if (keyNode != null &&
			keyNode.getUserObject() instanceof PageKeys$IsAbleToCopy) {
			((PageKeys$IsAbleToCopy)keyNode.getUserObject()).copy();
		}
		else if (certNode != null &&
			certNode.getUserObject() instanceof PageKeys$IsAbleToCopy) {
			((PageKeys$IsAbleToCopy)certNode.getUserObject()).copy();
		}
	}

	static JButton getAddCertButton(PageKeys o) {
		return o.addCertButton;
	}

	//импортирует выбранный контейнер в его хранилище
	static void importContainerIntoStore(PageKeys keys) {
		// The container's own store view is fetched from the container view and passed with it, so
		// the import targets the store the container belongs to.
		DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)
			keys.keysTree.getLastSelectedPathComponent();
		if (keyNode != null &&
			keyNode.getUserObject() instanceof PageKeys$ContView) {
			PageKeys$ContView contView = (PageKeys$ContView)keyNode.getUserObject();
			PageKeys$StoreView.importFileFor(
				PageKeys$ContView.getStoreView(contView),
				contView);
		}
	}

	static JButton getAddCertToStoreButton(PageKeys o) {
		return o.addCertToStoreButton;
	}

	//добавляет сертификат в выбранное хранилище сертификатов
	static void openSelectedCert(PageKeys keys) {
		// Acts only when a certificate store node is selected in the certificate tree; any other
		// selection is ignored.
		DefaultMutableTreeNode certNode = (DefaultMutableTreeNode)
			keys.certTree.getLastSelectedPathComponent();
		if (certNode != null &&
			certNode.getUserObject() instanceof PageKeys$CertStoreView) {
			PageKeys$CertStoreView.importFromFiles((PageKeys$CertStoreView)certNode.getUserObject());
		}
	}

	static JButton getAddStoreButton(PageKeys o) {
		return o.addStoreButton;
	}

	//открывает хранилище контейнеров
	static void openSelectedStore(PageKeys keys) {
		// Only a store node in the keys tree is prepared; other selections are ignored.
		DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)
			keys.keysTree.getLastSelectedPathComponent();
		if (keyNode != null &&
			keyNode.getUserObject() instanceof PageKeys$StoreView) {
			((PageKeys$StoreView)keyNode.getUserObject()).prepareKeyEntry();
		}
	}

	static JButton getDeleteCertButton(PageKeys o) {
		return o.deleteCertButton;
	}

	//удаляет выбранный сертификат
	static void deleteSelectedCert(PageKeys keys) {
		// Deletes only certificates selected in the certificate tree; updateButtonStates keeps the
		// delete button disabled for certificates shown under containers.
		DefaultMutableTreeNode certNode = (DefaultMutableTreeNode)
			keys.certTree.getLastSelectedPathComponent();
		if (certNode != null &&
			certNode.getUserObject() instanceof PageKeys$CerView) {
			((PageKeys$CerView)certNode.getUserObject()).delete();
		}
	}

	static JButton getBuildChainButton(PageKeys o) {
		return o.buildChainButton;
	}

	//создание цепочки сертификатов для выбранного сертификата
	static void buildChainForSelected(PageKeys keys) {
		// The selected view's certificate array becomes endCert for buildChainFromStore. The keys
		// tree is checked first.
		DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)
			keys.keysTree.getLastSelectedPathComponent();
		DefaultMutableTreeNode certNode = (DefaultMutableTreeNode)
			keys.certTree.getLastSelectedPathComponent();
		if (keyNode != null &&
			keyNode.getUserObject() instanceof PageKeys$CerView) {
			keys.buildChainFromStore(((PageKeys$CerView)keyNode.getUserObject()).getCertificates());
		}
		else if (certNode != null &&
			certNode.getUserObject() instanceof PageKeys$CerView) {
			keys.buildChainFromStore(((PageKeys$CerView)certNode.getUserObject()).getCertificates());
		}
	}

	//изменяет доступность закладок и кнопок в зависимости от выбранного объекта
	static void updateButtonStates(PageKeys keys) {
		// A selection in keysTree decides the tab whenever one exists, even if certTree also has a
		// selection. The certificate tree is consulted only when nothing is selected in the keys
		// tree.
		DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)
			keys.keysTree.getLastSelectedPathComponent();
		DefaultMutableTreeNode certNode = (DefaultMutableTreeNode)
			keys.certTree.getLastSelectedPathComponent();
		if (keyNode != null) {
			// The root and default nodes fall back to the start tab, as does any unmatched type in
			// the final else.
			if ((keyNode.getUserObject() instanceof PageKeys$RepView) ||
				(keyNode.getUserObject() instanceof PageKeys$DefaultView)) { // устанавливаем первую панель
				keys.selectTab(0);
			}
			else if (keyNode.getUserObject() instanceof PageKeys$StoreView) {
				keys.selectTab(1);
			}
			else if (keyNode.getUserObject() instanceof PageKeys$ContView) {
				keys.selectTab(2);
			}
			else if (keyNode.getUserObject() instanceof PageKeys$KeyView) {
				// The text is set only for the two algorithm names tested below, compared without
				// case. For any other algorithm, keyText keeps whatever it showed before.
				keys.selectTab(3);
				PageKeys$KeyView k = (PageKeys$KeyView)keyNode.getUserObject();
				// keyOf is looked up again for each check. Both checks read the same algorithm
				// string, so at most one of the two texts is written.
				if (PageKeys$ContView$ContRead.keyOf(PageKeys$ContView.getContRead(k.getContView()))
						.getAlgorithm().equalsIgnoreCase("GOST3410")) {
					keys.keyText.setText(keySign + "\n" +
						PageKeys$ContView$ContRead.keyOf(PageKeys$ContView.getContRead(k.getContView())).getAlgorithm());
				}
				if (PageKeys$ContView$ContRead.keyOf(PageKeys$ContView.getContRead(k.getContView()))
						.getAlgorithm().equalsIgnoreCase("GOST3410DH")) {
					keys.keyText.setText(keyDh + "\n" +
						PageKeys$ContView$ContRead.keyOf(PageKeys$ContView.getContRead(k.getContView())).getAlgorithm());
				}
			}
			else if (keyNode.getUserObject() instanceof PageKeys$CerView) {
				keys.selectTab(4);
				// Certificates under a container cannot be deleted from this tab. Chain building
				// stays enabled only when the view holds one certificate or none: an array of
				// three disables the button, while one enables it.
				keys.deleteCertButton.setEnabled(false);
				if (((PageKeys$CerView)keyNode.getUserObject()).getCertificates().length > 1) {
					keys.buildChainButton.setEnabled(false);
				}
				else {
					keys.buildChainButton.setEnabled(true);
				}
			}
			else {
				keys.selectTab(0);
			}
		}
		else if (certNode != null) {
			// In the certificate tree an unmatched object type leaves the current tab unchanged,
			// unlike the keys tree branch, which falls back to tab 0.
			if (certNode.getUserObject() instanceof PageKeys$DefaultView) {
				keys.selectTab(0);
			}
			else if (certNode.getUserObject() instanceof PageKeys$CerView) {
				// Certificates selected in the certificate tree can always be deleted and used to
				// build a chain.
				keys.selectTab(4);
				keys.deleteCertButton.setEnabled(true);
				keys.buildChainButton.setEnabled(true);
			}
			else if (certNode.getUserObject() instanceof PageKeys$certRepView) {
				// Index 5 is the trust store tab and 6 the certificate store tab, following the
				// addTab order.
				keys.selectTab(5);
			}
			else if (certNode.getUserObject() instanceof PageKeys$CertStoreView) {
				keys.selectTab(6);
			}
		}
	}

	//открывает выбранный в дереве элемент, если это возможно
	static boolean isSelectedShowable(PageKeys keys, JTree tree) {
		// Mirrors isSelectedExpandable for showable objects. It returns false unless the selected
		// node's object implements the show interface, and otherwise returns the result of show.
		boolean isProcessed = false;
		DefaultMutableTreeNode selectedNode =
			(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if (selectedNode != null &&
			(selectedNode.getUserObject() instanceof PageKeys$IsAbleToShow)) {
			isProcessed = ((PageKeys$IsAbleToShow)selectedNode.
				getUserObject()).show();
		}
		return isProcessed;
	}
}
