package ru.ZalteVio.JCP.ControlPane;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.io.File;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.PrivateKeyUsagePeriod;
import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.GostPrivateKeyTimeValidityControlMode;
import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey._Gost_ZalteVio_PrivateKeyValues;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Extension;
import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.JCP.KeyStore.CarrierFullException;
import ru.ZalteVio.JCP.KeyStore.InvalidPasswordException;
import ru.ZalteVio.JCP.KeyStore.PasswordLockException;
import ru.ZalteVio.JCP.Util.PaneDefaultProvider;
import ru.ZalteVio.JCP.params.AlgIdInterface;
import ru.ZalteVio.JCP.params.CryptParamsSpec;
import ru.ZalteVio.JCP.params.DigestParamsSpec;
import ru.ZalteVio.JCP.params.EllipticParamsSpec;
import ru.ZalteVio.JCP.params.EllipticParamsSpec2012_512;
import ru.ZalteVio.JCP.params.ParamsInterface;
import ru.ZalteVio.JCP.pref.BundleChooser;
import ru.ZalteVio.JCP.tools.CertChainParser;
import ru.ZalteVio.JCP.tools.ChainParserException;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCP.tools.PKUPDecoder;

public class PageKeys implements PageInterface {
  protected JPanel page;
  private MainControlPane main;
  JTree containerTree, certTree;
  JButton copyButton, addButton, deleteButton, viewCertBtn;
  JButton addCertToStoreBtn, changeStorePassBtn, renewButton;
  private JScrollPane scrollTree, certscrollTree;
  JButton browseTrustStoreButton, delCertificateButton;
  private JTabbedPane autoTabbedPane;
  JButton addCertToContBtn, changeContPassBtn;
  private JTextPane startTextPane,
                    storeTextPane1, storeTextPane2,
                    contTextPane1, contTextPane2,
                    certTextPane1,
                    keyTextPane;
  private JTextPane contTextPane3;
  private JPanel StoreContPan;
  private JPanel trustStorePan;
  private JTextPane changePasstextPane;
  private JPanel trustStorePan1;
  private JTextPane CStextPane1;
  private JTextPane RemTextPane;
  JButton removeButton;
  private JTextPane certTextPane2;
  JButton copyCertButton;
  private JTextPane buildTextPane;
  JButton buildButton;
  JButton btnGenReq;
  private JTextPane txpGenReqText;


  Frame pFrame;
  DefaultTreeModel topModel = null, certtopModel = null;
  private InputPassword inpPass = null;
  private InputNewPassword inpNewPass = null;
  private InputSomeString inputString = null;
  private KeyGen keyGen = null;
  private KeyGen reqGen = null;
  protected static char[] keypass;

  Class certLoader;


  /*reaction to mouse clicks, key presses and button actions*/
  private MyActionListener insideMyActionListener = new MyActionListener(this);
  private MyWillExpandListener insideWillExpandListener = null;
  private MyWillExpandListener insideCertWillExpandListener = null;
  public final static ImageIcon CONTAINER_ICON = IconsChooser.CONTAINER_ICON;
  public final static ImageIcon ROOT_ICON = IconsChooser.ROOT_ICON;
  public final static ImageIcon SOME_STORE_ICON = IconsChooser.SOME_STORE_ICON;
  public final static ImageIcon HDIMAGE_STORE_ICON = IconsChooser.HDIMAGE_STORE_ICON;
  public final static ImageIcon REGISTRY_STORE_ICON = IconsChooser.REGISTRY_STORE_ICON;
  public final static ImageIcon FAT12_STORE_ICON = IconsChooser.FAT12_STORE_ICON;
  public final static ImageIcon GOOD_CER_ICON = IconsChooser.GOOD_CER_ICON;
  public final static ImageIcon BAD_CER_ICON = IconsChooser.BAD_CER_ICON;
  public final static ImageIcon CS_ICON = IconsChooser.CS_ICON;
  public final static ImageIcon CERT_ST_ICON = IconsChooser.CERTIFICATES_ICON;

  /*strings for messages*/
  static final ResourceBundle resource = BundleChooser.getDefaultBundle("ru.ZalteVio.JCP.pref.resources.panelres");
  final static String TOP_KS_NAME = resource.getString("top.ks.leaf.name");
  final static String TOP_CS_NAME = resource.getString("top.cs.leaf.name");
  final static String ERROR_TITLE = resource.getString("error.title");
  final static String ERROR_DOING_TITLE = resource.getString("error.doing.title");
  final static String CANT_OPEN_STORE_MESSAGE = resource.getString("cant.open.store");
  final static String CANT_OPEN_STORE_MESSAGE1 = resource.getString("cant.open.store.1");
  static final String INPUT_OUTPUT_ERROR_MESSAGE = resource.getString("input.output.error");
  final static String CANT_READ_STORE_ERROR_MESSAGE = resource.getString("cant.read.store");
  final static String CANT_WRITE_STORE_ERROR_MESSAGE = resource.getString("cant.write.store");
  final static String CANT_READ_CER_ERROR_MESSAGE = resource.getString("cant.read.certificate.error");
  final static String CANT_READ_CHAIN_ERROR_MESSAGE = resource.getString("cant.read.chain.error");
  final static String CANT_CREATE_STORE_ERROR_MESSAGE = resource.getString("cant.create.certificate.error");
  final static String DONE_MESSAGE = resource.getString("done.doing.message");
  final static String CANT_DO_MESSAGE = resource.getString("cant.do.this");
  final static String CANT_READ_CONTAINER = resource.getString("cant.read.container");
  final static String CERT_ISNT_X509 = resource.getString("this.certificate.isnot.x509");
  private static final String REMOVING = resource.getString("removing");
  private static final String CREATION = resource.getString("creation.string");
  final static String KEY_STORE_NOT_EXIST1 = resource.getString("key.store.not.exist.1");
  final static String KEY_STORE_NOT_EXIST2 = resource.getString("key.store.not.exist.2");
  final static String OBJECT_ALREADY_EXIST_2 = resource.getString("object.already.exist.2");
  final static String OBJECT_ALREADY_EXIST_1 = resource.getString("object.already.exist.1");
  final static String CHAIN_EXIST = resource.getString("replace.chain.exist") ;
  final static String CHAIN_EXIST_TO_CERT = resource.getString("replace.chain.cert");
  final static String CHAIN_EXIST_TO_CHAIN = resource.getString("replace.chain.chain");
  final static String CERT_EXIST = resource.getString("replace.cert.exist");
  final static String CERT_REPLACE_TO_REQUEST = resource.getString("replace.cert.request");
  final static String CERT_EXIST_TO_CERT = resource.getString("replace.cert.cert");
  final static String CERT_EXIST_TO_CHAIN = resource.getString("replace.cert.chain");
  final static String PASSWORD_CANT_BE_NULL = resource.getString("password.cant.be.null");
  final static String FILE_NOT_FOUND = resource.getString("file.not.found");
  final static String STORE_NOT_OPEN = resource.getString("store.hasnt.been.opened");
  final static String CANT_WRITE_CERTIFICATE_TO_STORE =
                                            resource.getString("cant.write.certificate.to.store");
  final static String CHAIN_NOT_FOUND = resource.getString("chain.not.found");
  private static final String KEYS_AND_CERT_STOR = resource.getString("keys.and.cers.stores");
  private static final String Q_RENEW_STORE = resource.getString("question.renew.stores.list");
  final static String WRONG_TREE_EX = resource.getString("wrong.tree.construction.exception");
  static final String STORES_NOT_CHOOSE = resource.getString("stores.was.not.ch");
  final static String STORE_NOT_CHOOSE = resource.getString("store.wasnt.chosse");
  final static String ENTER_STORE_PASS = resource.getString("enter.password.for.store");
  final static String ENTER_CERT_NAME = resource.getString("enter.certs.name");
  final static String WRONG_FORMAT = resource.getString("wrong.format");
  final static String REWRITE_1 = resource.getString("do.you.want.to.rewrite.it.1");
  final static String CANT_WRITE_CERT = resource.getString("cant.write.certificate.tostore");
  final static String NO_JCP_REQUEST = resource.getString("key.no.request");
  final static String NO_CRYPTO = resource.getString("key.no.crypto");
  final static String NO_PRIVATE_KEY = resource.getString("key.no.key");
  final static String OLD_KEY = resource.getString("key.old");
  final static String WRONG_PASS = resource.getString("key.password.wrong");
  final static String KEY_GEN_OK = resource.getString("key.gen.ok");
  final static String KEY_NO_PASS = resource.getString("key.no.password");
  final static String Q_CONT_TO_CERT = resource.getString("do.you.want.to.replace.it.with.alias.cer") ;
  final static String ENTER_STORE_PASS_NEW = resource.getString("enter.new.passwrod.on.store");
  final static String CANT_CHANGE_PASS = resource.getString("cant.change.password");
  final static String CANT_SET_EMPTY_PASS = resource.getString("cant.set.empty.pass");
  final static String CHANGE_PASS = resource.getString("password.changed");
  final static String CANT_COPY_F_STORE = resource.getString("cant.copy.object.from.store");
  final static String START_TAB_NAME = resource.getString("panel.PageKeys.startTab.name");
  private static final String STORE_TAB_NAME = resource.getString("panel.PageKeys.storeTab.name");
  private static final String CONT_TAB_NAME = resource.getString("panel.PageKeys.contTab.name");
  private static final String KEY_TAB_NAME = resource.getString("panel.PageKeys.keyTab.name");
  private static final String CERT_TAB_NAME = resource.getString("panel.PageKeys.certTab.name");
  private static final String CERT_ST_TAB_NAME = resource.getString("panel.PageKeys.certStTab.name");
  private static final String KEY_SIGN = resource.getString("key.sign");
  private static final String KEY_DH = resource.getString("key.dh");
  private static final String KEY_PARAM_SET_OID = resource.getString("key.param.set");
  private static final String KEY_SIGN_SET_OID = resource.getString("key.signature.set");
  private static final String KEY_EXCH_SET_OID = resource.getString("key.exchange.set");
  private static final String KEY_DIGS_SET_OID = resource.getString("key.digest.set");
  private static final String KEY_ENCR_SET_OID = resource.getString("key.encryption.set");
  private static final String KEY_ALG_2001 = resource.getString("key.algorithm.gost_2001");
  private static final String KEY_ALG_2001_DH = resource.getString("key.algorithm.gost_2001_dh");
  private static final String KEY_ALG_2012_256 = resource.getString("key.algorithm.gost_2012_256");
  private static final String KEY_ALG_2012_256_DH = resource.getString("key.algorithm.gost_2012_256_dh");
  private static final String KEY_ALG_2012_512 = resource.getString("key.algorithm.gost_2012_512");
  private static final String KEY_ALG_2012_512_DH = resource.getString("key.algorithm.gost_2012_512_dh");
  private static final String KEY_NOT_FOUND = resource.getString("key.not.found");
  final static String CONT_NOT_OPEN = resource.getString("container.hasnt.been.opened");
  final static String KEY = resource.getString("key.key");
  final static String CERTS = resource.getString("certificates");
  final static String CERT = resource.getString("certificate");
  final static String ENTER_KEY_PASS = resource.getString("enter.password.for.container");
  final static String REMOVE_CONT = resource.getString("do.you.want.to.remove.cont");
  final static String ENTER_NEW_PASS = resource.getString("enter.new.password.on.container");
  final static String CHANGE_PASS_OK = resource.getString("password.was.change.successfully");
  final static String ENTER_NEW_CONT_NAME = resource.getString("enter.new.container.name");
  final static String ENTER_PASS = resource.getString("enter.password.for.new.container");
  final static String WRONG_NAME = resource.getString("new.name.is.incorrect");
  final static String CONT_COPY_OK = resource.getString("container.was.copying.successfully");
  final static String CANT_REM_CERT = resource.getString("cant.remove.cert.from.store");
  final static String Q_REM_CERT_1 = resource.getString("do.yo.want.to.remove.cert.from.store.1");
  final static String Q_REM_CERT_2 = resource.getString("do.yo.want.to.remove.cert.from.store.2");
  final static String CERT_NUM = resource.getString("enter.cer.number");
  final static String WRONG_CERT_NUM = resource.getString("number.of.certificate.is.incorrect");
  final static String CERT_NAME = resource.getString("enter.certificate.name");
  final static String WRONG_CERT_NAME = resource.getString("certificate.name.is.incorrect");
  final static String CERT_COPY_OK = resource.getString("certificate.copied.successfully");
  final static String TRUST_PASS_NULL = resource.getString("trust.load.with.null");
  private static final String CARRIER_FULL =  resource.getString("carrier.full");
  private static final String CARRIER_PASSWORD_LOCKED =  resource.getString("carrier.password.locked");
  private static final String CARRIER_PASSWORD_INVALID =  resource.getString("carrier.password.invalid");
  final static String PROVIDER_ERROR2 = resource.getString("panel.alg.provider.error2");
  private static final String PK_UP_ERROR = resource.getString("panel.pkup.error");
  private static final String PK_UP_USAGE_PERIOD = resource.getString("panel.pkup.usage.period");
  private static final String PK_UP_USAGE_FROM = resource.getString("panel.pkup.usage.from");
  private static final String PK_UP_USAGE_TILL = resource.getString("panel.pkup.usage.till");
  private static final String VAL_MODE_ERROR = resource.getString("panel.val_mode.error");
  private static final String VAL_MODE_INFO = resource.getString("panel.val_mode.info");
  private static final String VAL_MODE_INFO_CERT = resource.getString("panel.val_mode.info.cert");
  private static final String VAL_MODE_INFO_CONT = resource.getString("panel.val_mode.info.cont");

  int curr_tab = 0;
  static final int PROVIDER_TYPE = PaneDefaultProvider.getDefaultProviderIndex();
  static final String KEY_STORE_PROVIDER_NAME = PaneDefaultProvider.getDefaultDigestSignatureProvider();
  static final String SIGNATURE_PROVIDER_NAME = PaneDefaultProvider.getDefaultDigestSignatureProvider();
  static final String ENCRYPTION_PROVIDER_NAME = PaneDefaultProvider.getDefaultEncryptionProvider();

  private static final DateFormat DATE_FORMAT
      = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

  public PageKeys() {

    $$$setupUI$$$();
    certRepStart = null;
    page.setName(KEYS_AND_CERT_STOR);
    startMethod();

    storeTextPane1.setBackground(page.getBackground());
    storeTextPane2.setBackground(page.getBackground());
    contTextPane1.setBackground(page.getBackground());
    contTextPane2.setBackground(page.getBackground());
    contTextPane3.setBackground(page.getBackground());
    certTextPane1.setBackground(page.getBackground());
    certTextPane2.setBackground(page.getBackground());
    startTextPane.setBackground(page.getBackground());
    keyTextPane.setBackground(page.getBackground());
    changePasstextPane.setBackground(page.getBackground());
    buildTextPane.setBackground(page.getBackground());
    CStextPane1.setBackground(page.getBackground());
    RemTextPane.setBackground(page.getBackground());
    txpGenReqText.setBackground(page.getBackground());

    scrollTree.setViewportView(containerTree);
    containerTree.addKeyListener(insideMyActionListener);
    containerTree.addMouseListener(insideMyActionListener);

    certscrollTree.setViewportView(certTree);
    certTree.addKeyListener(insideMyActionListener);
    certTree.addMouseListener(insideMyActionListener);

    viewCertBtn.addActionListener(insideMyActionListener);

    addCertToStoreBtn.addActionListener(insideMyActionListener);
    addCertToContBtn.addActionListener(insideMyActionListener);
    deleteButton.addActionListener(insideMyActionListener);
    changeStorePassBtn.addActionListener(insideMyActionListener);
    changeContPassBtn.addActionListener(insideMyActionListener);
    renewButton.addActionListener(insideMyActionListener);
    copyButton.addActionListener(insideMyActionListener);
    addButton.addActionListener(insideMyActionListener);
    delCertificateButton.addActionListener(insideMyActionListener);
    copyCertButton.addActionListener(insideMyActionListener);
    buildButton.addActionListener(insideMyActionListener);
    btnGenReq.addActionListener(insideMyActionListener);

    setMnemonics();

    autoTabbedPane.addChangeListener(
        new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            int selectedIndex = autoTabbedPane.getSelectedIndex();
            if(curr_tab != selectedIndex){
              autoTabbedPane.setSelectedIndex(curr_tab);
            }
          }
        }
    );
    chooseTab(0,START_TAB_NAME);

    // Chain building is enabled only if CertChainLoader is on the classpath
    try {
      String clazz = "ru.ZalteVio.JCPRequest.CertChainLoader";
      certLoader = Class.forName(clazz);
      buildButton.setEnabled(true);
    } catch (Exception e) {
      certLoader = null;
      buildButton.setEnabled(false);
    }
  }

  private void setMnemonics() {
      MainControlPane.setMnemonic(resource, "panel.PageKeys.copy.accelerator", copyButton);
      MainControlPane.setMnemonic(resource, "panel.PageKeys.delete.accelerator", deleteButton);
      MainControlPane.setMnemonic(resource, "panel.PageKeys.cerview.accelerator", viewCertBtn);
      MainControlPane.setMnemonic(resource, "panel.PageKeys.changepass.accelerator", changeStorePassBtn);
      MainControlPane.setMnemonic(resource, "panel.PageKeys.renew.accelerator", renewButton);
      MainControlPane.setMnemonic(resource, "panel.PageKeys.find.accelerator", browseTrustStoreButton);
      MainControlPane.setMnemonic(resource, "panel.PageKeys.opencer.accelerator", addCertToStoreBtn);
  }

  public void setMaster(MainControlPane main) {
    this.main = main;
    pFrame = this.main.getFrame();
  }

  public JPanel getPage() {
    return page;
  }

  public boolean apply() {
     return true;
  }

  public boolean isModified() {
     return false;
  }

  public static void main(String[] args) {
    MainControlPane p = new MainControlPane(new JFrame());
    MainControlPane.setStyle();
    p.start(new PageKeys());
  }

  final void onDeleteButton() {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) containerTree.getLastSelectedPathComponent();
    /*if any node is selected*/
    if (node != null) {
      if(node.getUserObject() instanceof IsAbleToDelete){
        ((IsAbleToDelete)node.getUserObject()).delete();
      }
    }
  }

  final void onAddButton() {
    DefaultMutableTreeNode node =
                         (DefaultMutableTreeNode) containerTree.getLastSelectedPathComponent();
    if (node != null) {
      if (node.getUserObject() instanceof StoreView) {
        ((StoreView) node.getUserObject()).add();
      }
    }
  }

  final void onCopyButton() {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) containerTree.getLastSelectedPathComponent();
    DefaultMutableTreeNode certnode = (DefaultMutableTreeNode) certTree.getLastSelectedPathComponent();
    if (node != null) {
      if (node.getUserObject() instanceof IsAbleToCopy) {
          ((IsAbleToCopy) node.getUserObject()).copy();
      }
    } else if (certnode != null) {
        if(certnode.getUserObject() instanceof IsAbleToCopy){
          ((IsAbleToCopy) certnode.getUserObject()).copy();
        }
      }
  }

  final void onAddCertToContButton() {
    DefaultMutableTreeNode node =
                          (DefaultMutableTreeNode) containerTree.getLastSelectedPathComponent();
    if (node != null) {
      if (node.getUserObject() instanceof ContView) {
        ContView cont = (ContView) node.getUserObject();
        ((StoreView)cont.getParentStore()).tryToOpenNewCertificate(cont);
      }
    }
  }

  final void onBtnGenReqButton() {
      DefaultMutableTreeNode node =
              (DefaultMutableTreeNode) containerTree.getLastSelectedPathComponent();
      if (node != null) {
          if (node.getUserObject() instanceof ContView) {
              ContView cont = (ContView) node.getUserObject();
              ((StoreView) cont.getParentStore()).generateRequest(cont);
          }
      }
  }

  final void onAddCertToStoreButton() {
    DefaultMutableTreeNode certnode =
                         (DefaultMutableTreeNode) certTree.getLastSelectedPathComponent();
    if (certnode != null) {
      if (certnode.getUserObject() instanceof CertStoreView) {
        ((CertStoreView) certnode.getUserObject()).tryToOpenNewCertificate();
      }
    }
  }

  final void onDelCertificateButton() {
    DefaultMutableTreeNode certnode =
                                  (DefaultMutableTreeNode) certTree.getLastSelectedPathComponent();
    if (certnode != null) {
      if (certnode.getUserObject() instanceof CerView) {
        ((CerView) certnode.getUserObject()).delete();
      }
    }
  }

  final void onChangePasswordButton() {
    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode) containerTree.getLastSelectedPathComponent();
    DefaultMutableTreeNode node1 =
        (DefaultMutableTreeNode) certTree.getLastSelectedPathComponent();

    if (node != null) {
      if (node.getUserObject() instanceof OutViewWithPassword) {
        OutViewWithPassword v = ((OutViewWithPassword) node.getUserObject());
        v.changePassword();
      }
    } else if (node1 != null) {
      if (node1.getUserObject() instanceof OutViewWithPassword) {
        (((OutViewWithPassword) node1.getUserObject())).changePassword();
      }
    }
  }

  final void onRenewButton() {
    String[] message = {Q_RENEW_STORE};
    int response = showRenewStoresMessage(message);
    switch (response) {
    case JOptionPane.YES_OPTION: generateTree(); generateCertTree(); break;
    }
  }

  final void onViewCertButton() {
    DefaultMutableTreeNode node =
                              (DefaultMutableTreeNode) containerTree.getLastSelectedPathComponent();
    DefaultMutableTreeNode certnode =
                              (DefaultMutableTreeNode) certTree.getLastSelectedPathComponent();

    if (node != null) {
      if (node.getUserObject() instanceof CerView) {
        ((CerView) node.getUserObject()).show();
      }
    } else if (certnode != null) {
      if (certnode.getUserObject() instanceof CerView) {
        ((CerView) certnode.getUserObject()).show();
      }
    }
  }

    final void onBuildButton() {
        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) containerTree.getLastSelectedPathComponent();
        DefaultMutableTreeNode certnode =
                (DefaultMutableTreeNode) certTree.getLastSelectedPathComponent();

        if (node != null) {
            if (node.getUserObject() instanceof CerView) {
                buildChain(((CerView) node.getUserObject()).getCertificates());
            }
        } else if (certnode != null) {
            if (certnode.getUserObject() instanceof CerView) {
                buildChain(((CerView) certnode.getUserObject()).getCertificates());
            }
        }
    }

    private void buildChain(Certificate[] certificates) {
        try {
            StoreChooser sch = new StoreChooser(getTopCert().getAllStores(), pFrame);
            sch.pack();
            sch.show();
            CertStoreView storeView = (CertStoreView) sch.getChoosedStore();
            if (storeView != null) {
                storeView.load();
                KeyStore root = storeView.getStore();

                Enumeration aliases = root.aliases();
                X509Certificate[] rootCertificates = new X509Certificate[0];
                Certificate rootCertificate;
                while (aliases.hasMoreElements()) {
                    X509Certificate[] tmpCerts = new X509Certificate[rootCertificates.length];
                    System.arraycopy(rootCertificates ,0 ,tmpCerts ,0 ,rootCertificates.length);
                    rootCertificate = root.getCertificate((String) aliases.nextElement());

                    rootCertificates = new X509Certificate[tmpCerts.length + 1];
                    System.arraycopy(tmpCerts ,0 ,rootCertificates ,0 ,tmpCerts.length);

                    rootCertificates[rootCertificates.length - 1] = (X509Certificate)rootCertificate;
                }

                X509Certificate[] certs = new X509Certificate[certificates.length + rootCertificates.length];
                System.arraycopy(certificates, 0, certs, 0, certificates.length);
                System.arraycopy(rootCertificates, 0, certs, certificates.length, rootCertificates.length);

                Certificate targetCert = certificates[0];

                CertChainParser ccp = new CertChainParser(certs, targetCert);
                ccp.parseChain();
                X509Certificate[] parsedCertificates = ccp.getX509Chain();

                CertificateViewDialog cvd = new CertificateViewDialog(parsedCertificates, pFrame);
                cvd.pack();
                cvd.show();
            } else {
                if (!sch.isClose()) {
                    showSomeInfoMessage(CANT_DO_MESSAGE, new String[]{STORE_NOT_CHOOSE});
                }
            }
        } catch (KeyStoreException e) {
            if (!isTokenException(e, null)) {
                showSomeErrorMessage(ERROR_TITLE, new String[]{e.toString()});
            }
        } catch (ChainParserException e) {
            showSomeInfoMessage(ERROR_DOING_TITLE, new String[]{CHAIN_NOT_FOUND});
        }
    }

  protected InputPassword getInpPass() {
    if (inpPass == null) {
      inpPass = new InputPassword(pFrame);
    }
    return inpPass;
  }
  protected KeyGen getKeyFields(){
    keyGen = new KeyGen(pFrame);
    return keyGen;
  }
  protected KeyGen getReqKeyFields(Properties prop) {
    reqGen = new KeyGen(pFrame, prop);
    return reqGen;
  }
  protected InputNewPassword getInpNewPass() {
    if (inpNewPass == null) {
      inpNewPass = new InputNewPassword(pFrame);
    }
    return inpNewPass;
  }

  protected InputSomeString getInputString() {
    if (inputString == null) {
      inputString = new InputSomeString(pFrame);
    }
    return inputString;
  }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        page = new JPanel();
        page.setLayout(new GridLayoutManager(1, 2, new Insets(9, 9, 9, 9), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        page.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        scrollTree = new JScrollPane();
        panel1.add(scrollTree, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(180, -1), null, 0, false));
        containerTree = new JTree();
        containerTree.setEditable(false);
        containerTree.setEnabled(true);
        scrollTree.setViewportView(containerTree);
        renewButton = new JButton();
        this.$$$loadButtonText$$$(renewButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.renew.text"));
        renewButton.setToolTipText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.renew.toolTip"));
        renewButton.putClientProperty("hideActionText", Boolean.FALSE);
        panel1.add(renewButton, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        certscrollTree = new JScrollPane();
        panel1.add(certscrollTree, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(180, -1), null, 0, false));
        certTree = new JTree();
        certTree.setEditable(false);
        certTree.setEnabled(true);
        certTree.setExpandsSelectedPaths(true);
        certscrollTree.setViewportView(certTree);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        page.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        autoTabbedPane = new JTabbedPane();
        autoTabbedPane.setEnabled(true);
        autoTabbedPane.setTabLayoutPolicy(1);
        autoTabbedPane.setTabPlacement(1);
        panel2.add(autoTabbedPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(6, 6, 6, 6), -1, -1));
        panel3.setEnabled(true);
        autoTabbedPane.addTab(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.startTab.name"), panel3);
        startTextPane = new JTextPane();
        startTextPane.setEditable(false);
        startTextPane.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.startTab.text"));
        panel3.add(startTextPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
        autoTabbedPane.addTab(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.storeTab.name"), panel4);
        final Spacer spacer1 = new Spacer();
        panel4.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 4, null, null, null, 0, false));
        StoreContPan = new JPanel();
        StoreContPan.setLayout(new GridLayoutManager(2, 1, new Insets(0, 3, 3, 3), -1, -1));
        panel4.add(StoreContPan, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        StoreContPan.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.cont.title")));
        storeTextPane1 = new JTextPane();
        storeTextPane1.setEditable(false);
        storeTextPane1.setEnabled(true);
        storeTextPane1.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.storeTab.cont.text"));
        StoreContPan.add(storeTextPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        addButton = new JButton();
        this.$$$loadButtonText$$$(addButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("addButtonText"));
        StoreContPan.add(addButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(3, 1, new Insets(6, 6, 6, 6), -1, -1));
        autoTabbedPane.addTab(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.contTab.name"), panel5);
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(4, 1, new Insets(0, 3, 3, 3), -1, -1));
        panel5.add(panel6, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel6.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.cont.title")));
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel6.add(panel7, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        copyButton = new JButton();
        this.$$$loadButtonText$$$(copyButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.copy.text"));
        copyButton.setToolTipText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.copy.toolTip"));
        panel7.add(copyButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        deleteButton = new JButton();
        this.$$$loadButtonText$$$(deleteButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("delete"));
        deleteButton.setToolTipText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.delete.toolTip"));
        panel7.add(deleteButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        contTextPane1 = new JTextPane();
        contTextPane1.setEditable(false);
        contTextPane1.setEnabled(true);
        contTextPane1.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.contTab.cont.text"));
        panel6.add(contTextPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        contTextPane3 = new JTextPane();
        contTextPane3.setEditable(false);
        contTextPane3.setEnabled(true);
        contTextPane3.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.contTab.pass.text"));
        panel6.add(contTextPane3, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        changeContPassBtn = new JButton();
        this.$$$loadButtonText$$$(changeContPassBtn, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.changePass.text"));
        changeContPassBtn.setToolTipText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.changePass.toolTip"));
        panel6.add(changeContPassBtn, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel8 = new JPanel();
        panel8.setLayout(new GridLayoutManager(4, 1, new Insets(0, 3, 3, 3), -1, -1));
        panel5.add(panel8, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel8.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.cers.title")));
        contTextPane2 = new JTextPane();
        contTextPane2.setEditable(false);
        contTextPane2.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.contTab.cert.text"));
        panel8.add(contTextPane2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        final JPanel panel9 = new JPanel();
        panel9.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel8.add(panel9, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        addCertToContBtn = new JButton();
        this.$$$loadButtonText$$$(addCertToContBtn, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.addCert.text"));
        addCertToContBtn.setToolTipText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.addCert.toolTip"));
        panel9.add(addCertToContBtn, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        txpGenReqText = new JTextPane();
        txpGenReqText.setEditable(false);
        txpGenReqText.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.text.txpGenReqText"));
        panel8.add(txpGenReqText, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        final JPanel panel10 = new JPanel();
        panel10.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel8.add(panel10, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        btnGenReq = new JButton();
        this.$$$loadButtonText$$$(btnGenReq, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.btnGenReq"));
        panel10.add(btnGenReq, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        panel5.add(spacer2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 4, null, null, null, 0, false));
        final JPanel panel11 = new JPanel();
        panel11.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
        autoTabbedPane.addTab(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.keyTab.name"), panel11);
        final Spacer spacer3 = new Spacer();
        panel11.add(spacer3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 4, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel11.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        keyTextPane = new JTextPane();
        keyTextPane.setEditable(false);
        scrollPane1.setViewportView(keyTextPane);
        final JPanel panel12 = new JPanel();
        panel12.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
        autoTabbedPane.addTab(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.name"), panel12);
        final JPanel panel13 = new JPanel();
        panel13.setLayout(new GridLayoutManager(6, 1, new Insets(0, 3, 3, 3), -1, -1));
        panel12.add(panel13, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel13.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.cers.title")));
        final JPanel panel14 = new JPanel();
        panel14.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel13.add(panel14, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        viewCertBtn = new JButton();
        this.$$$loadButtonText$$$(viewCertBtn, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("viewCertButton"));
        panel14.add(viewCertBtn, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        delCertificateButton = new JButton();
        this.$$$loadButtonText$$$(delCertificateButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("delete"));
        delCertificateButton.setToolTipText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.delete.tooltip"));
        panel14.add(delCertificateButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        certTextPane1 = new JTextPane();
        certTextPane1.setEditable(false);
        certTextPane1.setEnabled(true);
        certTextPane1.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.text"));
        panel13.add(certTextPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        certTextPane2 = new JTextPane();
        certTextPane2.setEditable(false);
        certTextPane2.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.text1"));
        panel13.add(certTextPane2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        copyCertButton = new JButton();
        this.$$$loadButtonText$$$(copyCertButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.copy.text"));
        copyCertButton.setToolTipText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.copy.tooltip"));
        panel13.add(copyCertButton, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        buildTextPane = new JTextPane();
        buildTextPane.setEditable(false);
        buildTextPane.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.chain.text"));
        panel13.add(buildTextPane, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        buildButton = new JButton();
        this.$$$loadButtonText$$$(buildButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certTab.chain.build"));
        panel13.add(buildButton, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer4 = new Spacer();
        panel12.add(spacer4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 4, null, null, null, 0, false));
        final JPanel panel15 = new JPanel();
        panel15.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
        autoTabbedPane.addTab(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStTab.name"), panel15);
        final Spacer spacer5 = new Spacer();
        panel15.add(spacer5, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 4, null, null, null, 0, false));
        final JPanel panel16 = new JPanel();
        panel16.setLayout(new GridLayoutManager(2, 1, new Insets(3, 3, 3, 3), -1, -1));
        panel15.add(panel16, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null, 0, false));
        panel16.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.truststore.title")));
        CStextPane1 = new JTextPane();
        CStextPane1.setEditable(false);
        CStextPane1.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStTab.text.open"));
        panel16.add(CStextPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        browseTrustStoreButton = new JButton();
        this.$$$loadButtonText$$$(browseTrustStoreButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("browseTrustStoreButton"));
        panel16.add(browseTrustStoreButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel17 = new JPanel();
        panel17.setLayout(new GridLayoutManager(4, 1, new Insets(6, 6, 6, 6), -1, -1));
        autoTabbedPane.addTab(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.name"), panel17);
        trustStorePan = new JPanel();
        trustStorePan.setLayout(new GridLayoutManager(2, 1, new Insets(0, 3, 3, 3), -1, -1));
        panel17.add(trustStorePan, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        trustStorePan.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("pagekeys.cers.title")));
        storeTextPane2 = new JTextPane();
        storeTextPane2.setEditable(false);
        storeTextPane2.setEnabled(true);
        storeTextPane2.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.storeTab.cert.text"));
        trustStorePan.add(storeTextPane2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        addCertToStoreBtn = new JButton();
        this.$$$loadButtonText$$$(addCertToStoreBtn, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.addCert.text"));
        addCertToStoreBtn.setToolTipText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.addCert.toolTip"));
        trustStorePan.add(addCertToStoreBtn, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer6 = new Spacer();
        panel17.add(spacer6, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 4, null, null, null, 0, false));
        trustStorePan1 = new JPanel();
        trustStorePan1.setLayout(new GridLayoutManager(4, 1, new Insets(0, 3, 3, 3), -1, -1));
        panel17.add(trustStorePan1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        trustStorePan1.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.title")));
        changePasstextPane = new JTextPane();
        changePasstextPane.setEditable(false);
        changePasstextPane.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.pass.text"));
        trustStorePan1.add(changePasstextPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        changeStorePassBtn = new JButton();
        this.$$$loadButtonText$$$(changeStorePassBtn, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.changePass.text"));
        changeStorePassBtn.setToolTipText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.changePass.toolTip"));
        trustStorePan1.add(changeStorePassBtn, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        RemTextPane = new JTextPane();
        RemTextPane.setEditable(false);
        RemTextPane.setText(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.text.rem"));
        trustStorePan1.add(RemTextPane, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, -1), null, 0, false));
        removeButton = new JButton();
        this.$$$loadButtonText$$$(removeButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("panel.PageKeys.certStoreTab.remBut"));
        trustStorePan1.add(removeButton, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer7 = new Spacer();
        panel17.add(spacer7, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 1, 1, null, new Dimension(250, -1), null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return page;
    }
    
    // Проверка существования правильного файла
    boolean checkValidFileName(String fName){
    	 if (fName == null) return false;
    	 File f = new File(fName);
    	 
    	 return (f.isFile());
    }

  final RepView getTop() {
    return (RepView) ((DefaultMutableTreeNode) topModel.getRoot()).getUserObject();
  }

  final certRepView getTopCert() {
    return (certRepView) ((DefaultMutableTreeNode) certtopModel.getRoot()).getUserObject();
  }

  // Generate the key store tree.
  protected void generateTree() {
    RepView top = new RepView(this);
    DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode(top);
    top.setTreeNode(treeRoot);
    if(topModel == null){
      topModel = new DefaultTreeModel(treeRoot);
    }else{
      topModel.setRoot(treeRoot);
    }
    top.showStores();
  }

  private certRepView certRepStart;
  // Generate the certificate store tree.
  protected void generateCertTree() {
    if(certRepStart != null){
      try{
        certRepStart.finalize();
      }catch(Throwable e){
        JCPLogger.ignoredException(e);
      }
    }
    certRepStart = new certRepView(this);
    DefaultMutableTreeNode treeRoot2 = new DefaultMutableTreeNode(certRepStart);
    certRepStart.setTreeNode(treeRoot2);
    if(certtopModel == null){
      certtopModel = new DefaultTreeModel(treeRoot2);
    }else{
      certtopModel.setRoot(treeRoot2);
    }
    certRepStart.showStores();
  }

  private void startMethod() {

    generateTree();

    containerTree = new JTree(topModel);
    containerTree.setCellRenderer(new OutNamesView());
    containerTree.getSelectionModel().setSelectionMode(
                                                   TreeSelectionModel.SINGLE_TREE_SELECTION);

    insideWillExpandListener = new MyWillExpandListener(this, containerTree);
    containerTree.addTreeWillExpandListener(insideWillExpandListener);

    generateCertTree();

    certTree = new JTree(certtopModel);
    certTree.setCellRenderer(new OutNamesView());
    certTree.getSelectionModel().setSelectionMode(
                                              TreeSelectionModel.SINGLE_TREE_SELECTION);

    insideCertWillExpandListener = new MyWillExpandListener(this, certTree);
    certTree.addTreeWillExpandListener(insideCertWillExpandListener);
  }

  final boolean expandNode(JTree t) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) t.getLastSelectedPathComponent();
    boolean reval = false;
    /*if any node is selected*/
    if (node != null) {
      if (node.getUserObject() instanceof IsAbleToExpand) {
        reval = ((IsAbleToExpand) node.getUserObject()).expand();        
      }
    }
    return reval;
  }

  final boolean showNode(JTree t) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) t.getLastSelectedPathComponent();
    boolean reval = false;
    /*if any node is selected*/
    if (node != null) {
      if (node.getUserObject() instanceof IsAbleToShow) {
        reval = ((IsAbleToShow)node.getUserObject()).show();
      }
    }
    return reval;
  }

  final void autoChangeTab() {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) containerTree.getLastSelectedPathComponent();
    DefaultMutableTreeNode certnode =
                        (DefaultMutableTreeNode) certTree.getLastSelectedPathComponent();

    if(node != null){
      if (node.getUserObject() instanceof RepView
          || node.getUserObject() instanceof DefaultView) {
        chooseTab(0, START_TAB_NAME);
      } else if (node.getUserObject() instanceof StoreView) {
        chooseTab(1, STORE_TAB_NAME);
      } else if (node.getUserObject() instanceof ContView) {
        chooseTab(2, CONT_TAB_NAME);
      } else if (node.getUserObject() instanceof KeyView) {
          chooseTab(3,KEY_TAB_NAME);

          KeyView view = (KeyView)node.getUserObject();
          StringBuilder info = new StringBuilder();
          String kalg = null;
          Key key = view.getContainer().insideCont.getExchangeKey();
          Key exchangeKey = key;
          if (key != null) {
              kalg = getKeyAlgorithm(key.getAlgorithm());
              info.append("*** ").append(KEY_DH).append("*** \n");
              info.append(kalg).append("\n\n");
              info.append(getKeyParamInfo(key, true));
          }
          key = view.getContainer().insideCont.getSignatureKey();
          if (key != null) {
              kalg = getKeyAlgorithm(key.getAlgorithm());
              if (info.length() > 0) {
                  info.append("\n\n");
              }
              info.append("*** ").append(KEY_SIGN).append("*** \n");
              info.append(kalg).append("\n\n");
              info.append(getKeyParamInfo(key, false));
          }

          // validity mode is taken from the exchange key if present
          String keyValidityMode = getKeyValidityMode((exchangeKey != null) ? exchangeKey : key);

          if (keyValidityMode.length() > 0) {
              info.append("\n\n*** ").append(VAL_MODE_INFO).append("*** \n");
              info.append(keyValidityMode);
          }

          keyTextPane.setText(info.toString());
      } else if (node.getUserObject() instanceof CerView) {
        chooseTab(4, CERT_TAB_NAME);
        delCertificateButton.setEnabled(false);

          // a chain can be built only for a single certificate
          CerView crt = (CerView)node.getUserObject();
          Certificate[] certificates = crt.getCertificates();

          if (certificates.length > 1) {
              buildButton.setEnabled(false);
          } else {
              buildButton.setEnabled(true);
          }
      } else {
        chooseTab(0, START_TAB_NAME);
      }
    } else if (certnode != null){

      if (certnode.getUserObject() instanceof DefaultView) {
        chooseTab(0, START_TAB_NAME);
      } else if (certnode.getUserObject() instanceof CerView) {
          chooseTab(4, CERT_TAB_NAME);
          delCertificateButton.setEnabled(true);
          buildButton.setEnabled(true);
      } else if (certnode.getUserObject() instanceof certRepView) {
        chooseTab(5, CERT_ST_TAB_NAME);
      } else if (certnode.getUserObject() instanceof CertStoreView) {
        chooseTab(6, STORE_TAB_NAME);
      }
    }
  }

  private String getKeyAlgorithm(String alg) {
      if (alg.equalsIgnoreCase("GOST3410EL")) {
          return KEY_ALG_2001;
      } else if (alg.equalsIgnoreCase("GOST3410DHEL")) {
          return KEY_ALG_2001_DH;
      } else if (alg.equalsIgnoreCase("GOST3410_2012_256")) {
          return KEY_ALG_2012_256;
      } else if (alg.equalsIgnoreCase("GOST3410DH_2012_256")) {
          return KEY_ALG_2012_256_DH;
      } else if (alg.equalsIgnoreCase("GOST3410_2012_512")) {
          return KEY_ALG_2012_512;
      } else if (alg.equalsIgnoreCase("GOST3410DH_2012_512")) {
          return KEY_ALG_2012_512_DH;
      }

      return null;
  }

    private static String getKeyParamInfo(Key key, boolean isExchKey) {
        StringBuilder result = new StringBuilder();
        try {
            PrivateKeyInterface pk = InternalGostPrivateKey.extractSpec(key);
            AlgIdInterface ai = (AlgIdInterface) pk.getParams();
            ParamsInterface sign = ai.getSignParams();
            ParamsInterface digest = ai.getDigestParams();
            ParamsInterface crypt = ai.getCryptParams();

            String signOid;
            String digestOid;
            String cryptOid;
            if (sign instanceof EllipticParamsSpec2012_512)
                signOid = EllipticParamsSpec2012_512.getInstance().getNameByOID(sign.getOID());
            else
                signOid = EllipticParamsSpec.getInstance().getNameByOID(sign.getOID());
            digestOid = DigestParamsSpec.getInstance().getNameByOID(digest.getOID());
            cryptOid = CryptParamsSpec.getInstance().getNameByOID(crypt.getOID());

            Extension kupExt = (isExchKey)
                    ? pk.getExtension(
                        new Asn1ObjectIdentifier(
                                _Gost_ZalteVio_PrivateKeyValues.
                                        id_ZalteVio_private_keys_extension_exchange_key_usage_period
                        )
                    )
                    : pk.getExtension(
                        new Asn1ObjectIdentifier(
                                _Gost_ZalteVio_PrivateKeyValues.
                                        id_ZalteVio_private_keys_extension_signature_key_usage_period
                        )
                    );
            StringBuilder period = new StringBuilder();
            if (kupExt != null) {
                PrivateKeyUsagePeriod kup = new PrivateKeyUsagePeriod();
                boolean correct = PKUPDecoder.decodeExtension(kupExt, kup);
                if (!correct) {
                    period.append(PK_UP_ERROR);
                } else {
                    period.append(PK_UP_USAGE_PERIOD);
                    Calendar notBeforeCalendar = null;
                    Calendar notAfterCalendar = null;
                    if (kup.notBefore != null) {
                        try {
                            notBeforeCalendar = kup.notBefore.getTime();
                        } catch (Exception ex) {
                            // если не сможем распарсить - не добавляем инфы об исхлдном значении
                            JCPLogger.thrown(ex);
                        }
                    }
                    if (kup.notAfter != null) {
                        try {
                            notAfterCalendar = kup.notAfter.getTime();
                        } catch (Exception ex) {
                            // если не сможем распарсить - не добавляем инфы об исхлдном значении
                            JCPLogger.thrown(ex);
                        }
                    }
                    if (notBeforeCalendar != null) {
                        period.append("\n")
                                .append(PK_UP_USAGE_FROM)
                                .append(" ")
                                .append(DATE_FORMAT.format(notBeforeCalendar.getTime()));
                    }
                    if (notAfterCalendar != null) {
                        period.append("\n")
                                .append(PK_UP_USAGE_TILL)
                                .append(" ")
                                .append(DATE_FORMAT.format(notAfterCalendar.getTime()));
                    }
                }
            }

            result
                    .append(" * ")
                    .append(isExchKey ? KEY_EXCH_SET_OID : KEY_SIGN_SET_OID)
                    .append("\n")
                    .append(signOid)
                    .append("\n")
                    .append(" * ")
                    .append(KEY_DIGS_SET_OID)
                    .append("\n")
                    .append(digestOid)
                    .append("\n")
                    .append(" * ")
                    .append(KEY_ENCR_SET_OID)
                    .append("\n")
                    .append(cryptOid);
            if (period.length() > 0) {
                result
                    .append("\n")
                    .append(" * ")
                    .append(period);
            }
        } catch (InvalidKeyException ex) {
            JCPLogger.thrown(ex);
        }

        return result.toString();
    }

    private static String getKeyValidityMode(Key key) {
        if (key == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        try
        {
            PrivateKeyInterface pk = InternalGostPrivateKey.extractSpec(key);

            Extension extension = pk.getExtension(
                    new Asn1ObjectIdentifier(
                            _Gost_ZalteVio_PrivateKeyValues.id_ZalteVio_private_keys_extension_key_time_validity_control_mode
                    )
            );
            if (extension != null) {
                GostPrivateKeyTimeValidityControlMode timeValidityControlMode = new GostPrivateKeyTimeValidityControlMode();
                boolean correct = PKUPDecoder.decodeExtension(extension, timeValidityControlMode);
                if (!correct) {
                    result.append(VAL_MODE_ERROR);
                } else {
                    result.append("\n * ")
                            .append(VAL_MODE_INFO_CERT)
                            .append(" ");
                    if (timeValidityControlMode.isSet(0)) {
                        result.append(resource.getString("yes"));
                    } else {
                        result.append(resource.getString("no"));
                    }
                    result.append("\n * ")
                            .append(VAL_MODE_INFO_CONT)
                            .append(" ");
                    if (timeValidityControlMode.isSet(1)) {
                        result.append(resource.getString("yes"));
                    } else {
                        result.append(resource.getString("no"));
                    }
                }
            }
        } catch(InvalidKeyException ex) {
            JCPLogger.thrown(ex);
        }

        return result.toString();
    }

  final void chooseTab(int num, String name) {
      curr_tab = num;
      autoTabbedPane.setSelectedIndex(num);
      autoTabbedPane.setEnabledAt(num, true);
      for (int i = 0; i < autoTabbedPane.getTabCount(); i++) {
          if (i != num) {
              autoTabbedPane.setEnabledAt(i, false);
          }
      }
  }

  public void finalize() throws Throwable {
    getInpPass().dispose();
    getInpNewPass().dispose();
    getInputString().dispose();
    getKeyFields().dispose();

    viewCertBtn.removeActionListener(insideMyActionListener);
    addCertToStoreBtn.removeActionListener(insideMyActionListener);
    addCertToContBtn.removeActionListener(insideMyActionListener);
    deleteButton.removeActionListener(insideMyActionListener);
    copyButton.removeActionListener(insideMyActionListener);
    changeStorePassBtn.removeActionListener(insideMyActionListener);
    changeContPassBtn.removeActionListener(insideMyActionListener);
    renewButton.removeActionListener(insideMyActionListener);
    containerTree.removeKeyListener(insideMyActionListener);
    containerTree.removeMouseListener(insideMyActionListener);
    containerTree.removeTreeWillExpandListener(insideWillExpandListener);
    certTree.removeTreeWillExpandListener(insideCertWillExpandListener);
    addButton.removeActionListener(insideMyActionListener);
    delCertificateButton.removeActionListener(insideMyActionListener);
    copyCertButton.removeActionListener(insideMyActionListener);
    buildButton.removeActionListener(insideMyActionListener);
    btnGenReq.removeActionListener(insideMyActionListener);

    super.finalize();
  }
  private int showRenewStoresMessage(String[] message) {
    int response = JOptionPane.showConfirmDialog(page, message, REMOVING,
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.INFORMATION_MESSAGE,
                                                 IconsChooser.QUEST_LARGE_ICON);
    return response;
  }

  final boolean showCreateStoreMessage(String[] message) {
    int response = JOptionPane.showConfirmDialog(page, message, CREATION,
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.INFORMATION_MESSAGE,
                                                 IconsChooser.QUEST_LARGE_ICON);
    switch (response) {
    case JOptionPane.YES_OPTION: return true;
    default: return false;
    }
  }

  final int showDeleteQuestion(String[] message) {
    int response = JOptionPane.showConfirmDialog(page, message, REMOVING,
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.INFORMATION_MESSAGE,
                                                 IconsChooser.WARN_LARGE_ICON);
    return response;
  }

  final int showAskQuestion(String[] message) {
    int response = JOptionPane.showConfirmDialog(page, message, REMOVING,
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.INFORMATION_MESSAGE,
                                                 IconsChooser.WARN_LARGE_ICON);
    return response;
  }

  final void showSomeErrorMessage(String title, String[] message) {
    JOptionPane.showMessageDialog(page, message, title,
                                  JOptionPane.ERROR_MESSAGE,
                                  IconsChooser.ERROR_LARGE_ICON);
  }

  final void showSomeInfoMessage(String title, String[] message) {
    JOptionPane.showMessageDialog(page, message, title,
                                  JOptionPane.INFORMATION_MESSAGE,
                                  IconsChooser.INFO_LARGE_ICON);
  }

  final void showSomeOKMessage(String title, String[] message) {
    JOptionPane.showMessageDialog(page, message, title,
                                  JOptionPane.INFORMATION_MESSAGE,
                                  IconsChooser.OK_LARGE_ICON);
  }
  
  final boolean isTokenException(Throwable e, String message) {
    if (e == null) {
      return false;
    }
    boolean showHeader = message != null;
    String[] showMessage = new String[(showHeader) ? 2 : 1];
    int index = 0;
    
    if (showHeader) {
      showMessage[index]= message;
      index++;
    }
    if (e instanceof CarrierFullException) {
      showMessage[index] = CARRIER_FULL;
      showSomeErrorMessage(ERROR_TITLE, showMessage);
      return true;
    } else if (e instanceof PasswordLockException) {
      showMessage[index] = CARRIER_PASSWORD_LOCKED;
      showSomeErrorMessage(ERROR_TITLE, showMessage);
      return true;
    } else if (e instanceof InvalidPasswordException) {
      showMessage[index] = (e.getMessage() != null) ? e.getMessage() : CARRIER_PASSWORD_INVALID;
      showSomeErrorMessage(ERROR_TITLE, showMessage);
      return true;
    } else {
      return isTokenException(e.getCause(), message);
    }
  }
}
