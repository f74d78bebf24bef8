/*
 * Presents one provider keystore as a node in the containers tree and performs the edits the panel
 * offers on it. These edits are opening and listing containers, importing certificate files or
 * chains into a key container, issuing a self-signed certificate for an existing private key,
 * generating new keys and containers, and deleting entries. Passwords travel inside aliases, after
 * a "::::" separator, and a per-view map remembers the last password used for each container name.
 * Most write paths first call load() so the store has been read once. They then write with
 * setEntry or setCertificateEntry, persist with save(), and replace the container's tree leaf with
 * deleteOffspring followed by addLeaf. Failures are reported through PageKeys dialogs, and methods
 * return a boolean instead of throwing.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.Key.InternalGostPublicKey;
import ru.ZalteVio.JCP.Key.PrivateKeyInterface;
import ru.ZalteVio.JCP.Key.PublicKeyInterface;
import ru.ZalteVio.JCP.Key.SpecKey;
import ru.ZalteVio.JCP.KeyStore.JCPPrivateKeyEntry;
import ru.ZalteVio.JCP.params.ExportableParameterSpec;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.ZalteVio.JCP.tools.CertChainParser;
import ru.ZalteVio.JCP.tools.ChainParserException;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCP.tools.LicenseException;

/**
 * Класс, управляющий представлением хранилища ключей в панели "Контейнеры"
 */
public class StoreView extends PageKeys.OutView implements PageKeys.IsAbleToExpand
{
  /**
   * Provider used for every KeyStore.getInstance call in this view, so the instance rebuilt by
   * reload() comes from the same provider as the one created in the constructor.
   */
  private final Provider OUR_TOP_SECRET_PROVIDER_NAME;
  /**
   * Current keystore instance. reload() swaps in a fresh one on every open, so code that copied
   * this reference earlier (such as KeyGen.store) keeps the older instance.
   */
  private       KeyStore store = null;
  /**
   * Set to true by add() and addNewKey() just before genKey(); keygen() generates and writes a key
   * pair only while this flag is set.
   */
  private       boolean  mustWrite;
  /**
   * Class loaded by name in generate_request(), add() and addNewKey(). Its public method named
   * Certgen (matched ignoring case) is invoked reflectively with a null receiver to produce the
   * certificate.
   */
  private       Class    req;

  /**
   * Owning page, which supplies the dialogs, the tree model, the containerTree, the frame and the
   * optional certLoader class that this view uses.
   */
  final PageKeys pageKeys;

  /**@label owns*/
  private final Map savedPasswords = new HashMap();

  /**
   * Creates the keystore instance without loading it, which is why the node starts with the
   * not-open label. The icon depends on PROVIDER_TYPE and the store name; any unmatched name keeps
   * the generic store icon. The constructor throws if the provider has no keystore type with this
   * name.
   */
  StoreView(PageKeys pageKeys, String store_name, Provider store_provider) throws NoSuchProviderException, KeyStoreException
  {
    super(pageKeys, store_name, PageKeys.SOME_STORE_ICON, PageKeys.STORE_NOT_OPEN);
    this.pageKeys = pageKeys;
    this.OUR_TOP_SECRET_PROVIDER_NAME = store_provider;
    this.setStore(KeyStore.getInstance(store_name, this.OUR_TOP_SECRET_PROVIDER_NAME));

    // Type 0 recognises the names FloppyStore and HDImageStore, and type 1 recognises HDIMAGE and
    // REGISTRY; any other provider type leaves the icon unchanged.
    switch (PageKeys.PROVIDER_TYPE)
    {
      case 0:
      {
        if (store_name.equals("FloppyStore"))
          this.setIcon(PageKeys.FAT12_STORE_ICON);
        else if (store_name.equals("HDImageStore"))
          this.setIcon(PageKeys.HDIMAGE_STORE_ICON);

        break;
      }
      case 1:
      {
        if (store_name.equals("HDIMAGE"))
          this.setIcon(PageKeys.HDIMAGE_STORE_ICON);
        else if (store_name.equals("REGISTRY"))
          this.setIcon(PageKeys.REGISTRY_STORE_ICON);

        break;
      }
      default:
        break;
    }
  }

  /**
   * Returns whatever instance the last successful reload() installed, or the unloaded instance
   * from the constructor if no reload has succeeded yet.
   */
  public KeyStore getStore()
  {
    return store;
  }

  /**
   * Builds a new instance and loads it with no stream and no password, which leaves it to the
   * provider to locate the entries. Returns true only when loading succeeds, and shows a dialog
   * for each failure type.
   */
  boolean reload()
  {
    boolean ok = false;

    try
    {
      KeyStore store = KeyStore.getInstance(this.getName(), this.OUR_TOP_SECRET_PROVIDER_NAME);
      store.load(null, null);
      ok = true;
      // The field is replaced only after load() succeeds, so a failed reload keeps the previous
      // instance in place.
      this.setStore(store);
    }
    catch (IOException e)
    {
      // An I/O failure uses the first-line variant of the message, followed by an extra
      // input/output line and the exception text.
      this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_OPEN_STORE_MESSAGE1, PageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage()});
    }
    catch (NoSuchAlgorithmException e)
    {
      this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_OPEN_STORE_MESSAGE, e.getMessage()});
    }
    catch (CertificateException e)
    {
      this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_OPEN_STORE_MESSAGE, e.getMessage()});
    }
    catch (KeyStoreException e)
    {
      // The generic dialog is shown only when isTokenException returns false for this exception.
      if(!this.pageKeys.isTokenException(e, PageKeys.CANT_OPEN_STORE_MESSAGE))
      {
        this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_OPEN_STORE_MESSAGE, e.getMessage()});
      }
    }
    return ok;
  }

  /**
   * Lets the user pick a certificate file and attaches it to the key that keyNode represents,
   * inside its container. A .cer or .crt file holds one X.509 certificate and is copied through
   * CerView.copy. A .p7b file is read as a chain through the certLoader class and written with
   * setKey. Returns true only when a certificate or chain was written; it returns false without a
   * dialog when keyNode is null or the container cannot be read.
   */
  final boolean tryToOpenNewCertificate(PageKeys.KeyNodeView keyNode)
  {
    boolean keyIsSet       = false;

    JFileChooser certChooser = new JFileChooser();
    FileFilterCertificates cfilter;
    // The filter's flag reflects whether a chain-loading class is available on the page.
    if (this.pageKeys.certLoader != null)
      cfilter = new FileFilterCertificates(true);
    else
      cfilter = new FileFilterCertificates(false);

    certChooser.setFileFilter(cfilter);
    FileFilter[] filters = certChooser.getChoosableFileFilters();
    // Removes every other choosable filter, including the default accept-all filter, so only the
    // certificate filter is offered.
    for (int i = 0; i<filters.length; i++)
    {
      if (!filters[i].equals(cfilter))
        certChooser.removeChoosableFileFilter(filters[i]);
    }

    if (keyNode != null)
    {
      PageKeys.ContView cont = keyNode.getParentStore();

      boolean contOK = true;
      // The container is read lazily on first use; if reading fails, no file dialog is shown.
      if (cont.insideCont == null)
        contOK = cont.readContainer();
      if (contOK)
      {
        certChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        certChooser.setMultiSelectionEnabled(false);

        if (certChooser.showOpenDialog(this.pageKeys.page) == JFileChooser.APPROVE_OPTION)
        {
          char[] pass = cont.getPassword();
          String name;
          // For example, container "box" with password "pw" gives the name "box::::pw"; with no
          // password, the name is just "box".
          if (pass == null)
            name = cont.getName();
          else
            name = cont.getName() + "::::" + String.valueOf(pass);

          File certFile = certChooser.getSelectedFile();
          try
          {
            // Цепочка, уже имеющаяся в контейнере для данного ключа
            int keyType = keyNode.getKey().getKeyType();
            List certCol;
            // Key type 1 selects the exchange chain and any other type selects the signature
            // chain. The same mapping appears in generate_request().
            if (keyType == 1)
              certCol = cont.insideCont.getExchangeChain();
            else
              certCol = cont.insideCont.getSignatureChain();

            if ("cer".equalsIgnoreCase(FileFilterCertificates.getFileExtension(certFile)) ||
                "crt".equalsIgnoreCase(FileFilterCertificates.getFileExtension(certFile)))
            {
              InputStream certStream = new FileInputStream(certFile);

              CertificateFactory cf = CertificateFactory.getInstance("X.509");
              X509Certificate certificate =  (X509Certificate)cf.generateCertificate(certStream);

              certStream.close();
              PageKeys.CerView cert = new PageKeys.CerView(this.pageKeys, certFile.getName(), new X509Certificate[]{certificate});
              boolean toCopy = true;

              String[] delQuestion = new String[2];

              // When a chain already exists, the user is asked whether to replace it. The wording
              // differs for a single existing certificate and for a longer chain, and any answer
              // other than YES skips the copy.
              if (!certCol.isEmpty())
              {
                if (certCol.size() == 1)
                {
                  delQuestion[0] = PageKeys.CERT_EXIST;
                  delQuestion[1] = PageKeys.CERT_EXIST_TO_CERT;
                }
                else
                {
                  delQuestion[0] = PageKeys.CHAIN_EXIST;
                  delQuestion[1] = PageKeys.CHAIN_EXIST_TO_CERT;
                }
                switch (this.pageKeys.showDeleteQuestion(delQuestion))
                {
                  case JOptionPane.YES_OPTION:
                    toCopy = true;
                    break;
                  case JOptionPane.NO_OPTION:
                  case JOptionPane.CLOSED_OPTION:
                  default:
                    toCopy = false;
                    break;
                }
              }
              if (toCopy)
                keyIsSet = cert.copy(this, cont.getName(), false, cont.getPassword(), keyType);
            }
            else if ("p7b".equalsIgnoreCase(FileFilterCertificates.getFileExtension(certFile)) && this.pageKeys.certLoader != null)
            {
              Class loadClass = this.pageKeys.certLoader;

              loadClass.getMethods();
              Method loadChain = null;
              try
              {
                // Looks for a public loadChain(String) method on the loader class. If it is
                // absent, the exception is only logged and the .p7b branch writes nothing.
                loadChain = loadClass.getMethod("loadChain", new Class[]{String.class});
              }
              catch (NoSuchMethodException e)
              {
                JCPLogger.thrown(e);
              }
              if (loadChain != null)
              {
                // The null receiver means loadChain is expected to be static. It receives the
                // absolute file path and returns the certificates.
                Certificate[] chain = (Certificate[])loadChain.invoke(null, new Object[]{certFile.getAbsolutePath()});
                // The parser rebuilds the chain from the loaded certificates, and getChain()
                // returns its result. A ChainParserException is reported as "chain not found".
                CertChainParser cParser = new CertChainParser(chain);
                cParser.parseChain();
                chain = cParser.getChain();

                List certList = new ArrayList();
                // Every element must be an X509Certificate; otherwise the ClassCastException
                // handler below reports that the certificate is not X.509.
                for (Certificate aChain : chain)
                {
                  X509Certificate cert = (X509Certificate)aChain;
                  certList.add(cert);
                }
                String[] delQuestion = new String[2];
                boolean needCert = false;
                if (!certCol.isEmpty())
                {
                  if (certCol.size() == 1)
                  {
                    delQuestion[0] = PageKeys.CERT_EXIST;
                    delQuestion[1] = PageKeys.CERT_EXIST_TO_CHAIN;
                  }
                  else
                  {
                    delQuestion[0] = PageKeys.CHAIN_EXIST;
                    delQuestion[1] = PageKeys.CHAIN_EXIST_TO_CHAIN;
                  }
                }
                else
                {
                  delQuestion[0] = PageKeys.CERT_EXIST;
                  delQuestion[1] = PageKeys.CERT_EXIST_TO_CHAIN;
                  needCert = true;
                }

                Key exPrKey = null;
                Key srPrKey = null;
                // For provider type 0, both keys stay null and only chains are written; other
                // types pass the container's current private keys through.
                if (PageKeys.PROVIDER_TYPE != 0)
                {
                  exPrKey = cont.insideCont.getExchangeKey();
                  srPrKey = cont.insideCont.getSignatureKey();
                }
                // The new chain replaces only the chain of the selected key type, and the
                // container's other chain is passed back unchanged. The container is overwritten,
                // and the prepared question is used.
                if (keyType == 1)
                  keyIsSet = setKey(name, exPrKey, srPrKey,
                                            cont.getPassword(),
                                            certList,
                                            cont.insideCont.getSignatureChain(),
                                            true, delQuestion, true, keyType, needCert, false);
                else
                  keyIsSet = setKey(name, exPrKey, srPrKey,
                                          cont.getPassword(),
                                          cont.insideCont.getExchangeChain(),
                                          certList,
                                          true, delQuestion, true, keyType, needCert, false);
                if (keyIsSet)
                  this.pageKeys.showSomeOKMessage(PageKeys.DONE_MESSAGE, new String[]{PageKeys.CHAIN_COPY_OK});
              }
              // Pauses one second after the chain branch, whether or not anything was written.
              Thread.sleep(1000);
            }
            else
              this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_READ_CER_ERROR_MESSAGE, PageKeys.FILE_NOT_FOUND});
          }
          catch (FileNotFoundException e)
          {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_READ_CER_ERROR_MESSAGE, PageKeys.FILE_NOT_FOUND});
          }
          catch (IOException e)
          {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_READ_CER_ERROR_MESSAGE, PageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage()});
          }
          catch (CertificateException e)
          {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_READ_CER_ERROR_MESSAGE, PageKeys.WRONG_FORMAT, e.getMessage()});
          }
          catch (ClassCastException e)
          {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_READ_CER_ERROR_MESSAGE, PageKeys.CERT_ISNT_X509});
          }
          catch (IllegalAccessException e)
          {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{e.toString()});
          }
          catch (InterruptedException e)
          {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{e.toString()});
          }
          catch (InvocationTargetException e)
          {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_READ_CHAIN_ERROR_MESSAGE});
          }
          catch (ChainParserException e)
          {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CHAIN_NOT_FOUND});
          }
        }
      }
    }
    return keyIsSet;
  }

  /**
   * Runs generate_request on a new thread named "genRequest", so the caller returns immediately
   * and every result is reported through dialogs.
   */
  public void generateRequest(PageKeys.KeyNodeView keyNode)
  {
    Runnable action = new Runnable()
    {
      public void run()
      {
        generate_request(keyNode);
      }
    };
    (new Thread(action, "genRequest")).start();
  }

  /**
   * Issues a self-signed certificate for the existing private key of the selected type and stores
   * it as a certificate entry under the container alias. It returns silently when keyNode is null
   * or the container cannot be read, and shows an info message when the key is missing. The user
   * confirms replacing an existing chain and then fills in the request form.
   */
  final void generate_request(PageKeys.KeyNodeView keyNode)
  {
    if (keyNode == null)
      return;

    PageKeys.ContView cont = keyNode.getParentStore();
    // If reading the container fails, nothing is generated.
    if (cont.insideCont == null && !cont.readContainer())
      return;
    Key pK;
    List cC;

    if (keyNode.getKey().getKeyType() == 1)
    {
      pK = cont.insideCont.getExchangeKey();
      cC = cont.insideCont.getExchangeChain();
    }
    else
    {
      pK = cont.insideCont.getSignatureKey();
      cC = cont.insideCont.getSignatureChain();
    }

    if (pK == null)
    {
      this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[]{PageKeys.NO_PRIVATE_KEY});
      return;
    }

    boolean genRequest = false;
    // The certificate is treated as present when the chain of the selected key type is non-empty.
    boolean containCert = cC.isEmpty() ? false : true;
    JCPLogger.subTrace("Private key found");
    JCPLogger.subTrace("Certificates found: ", containCert);

    if (containCert)
    {
      String[] delQuestion = new String[2];
      delQuestion[0] = PageKeys.CERT_EXIST;
      delQuestion[1] = PageKeys.CERT_REPLACE_TO_REQUEST;
      // Any answer other than YES, including closing the dialog, cancels the request.
      switch (this.pageKeys.showAskQuestion(delQuestion))
      {
        case JOptionPane.YES_OPTION:
          genRequest = true;
          break;
        case JOptionPane.CLOSED_OPTION:
        case JOptionPane.NO_OPTION:
        default:
          genRequest = false;
          break;
      }
    }
    else
      genRequest = true;

    char[] pass = cont.getPassword();

    if (genRequest)
    {
      KeyGen.store = this.getStore();
      Properties props = new Properties();
      // A null password is stored as an empty string because Properties cannot hold null values;
      // it is turned back into null further down.
      props.setProperty("pass", pass == null ? "" : new String(pass));
      props.setProperty("Alias", cont.getName());
      props.setProperty("algorithm", pK.getAlgorithm());

      // The form receives the current password and returns the properties to use. A missing Alias,
      // pass, isServer or dname is treated as a cancelled form.
      props = this.pageKeys.getReqKeyFields(props).startGetFields(pass);

      if (props.getProperty("Alias") == null ||
          props.getProperty("pass") == null ||
          props.getProperty("isServer") == null ||
          props.getProperty("dname") == null
          )
          return;

      // The request always goes through the signature provider. For the three Diffie-Hellman
      // algorithm names, only the presence of the encryption provider is checked and reported.
      String typeOfProvider = PageKeys.SIGNATURE_PROVIDER_NAME;
      if (props.getProperty("algorithm").equals("GOST3410DHEL")
          || props.getProperty("algorithm").equals("GOST3410DH_2012_256")
          || props.getProperty("algorithm").equals("GOST3410DH_2012_512"))
      {
        Provider[] prov = Security.getProviders();
        boolean jcpPresent = false;

        String nameOfCryptoProvider = PageKeys.ENCRYPTION_PROVIDER_NAME;
        for (int i = 0; i < prov.length; i++)
        {
          // The provider is matched by exact name against every provider registered in Security.
          if (nameOfCryptoProvider.equals(prov[i].getName()))
            jcpPresent = true;
        }

        if (!jcpPresent)
        {
          this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[]{PageKeys.NO_CRYPTO});
        }

      }

      boolean jcpRequestPresent = false;
      try
      {
        // The loaded class is kept in req for the reflective Certgen call below.
        this.req = Class.forName("ru.ZalteVio.JCPRequest.CertGen");
        jcpRequestPresent = true;
      }
      catch (Exception ex1)
      {
        jcpRequestPresent = false;
      }
      if (!jcpRequestPresent)
      {
        this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[]{PageKeys.NO_JCP_REQUEST});
      }

      try
      {
        String algorithm = props.getProperty("algorithm");

        String alias = props.getProperty("Alias");
        String dname = props.getProperty("dname");
        String isServerCert = props.getProperty("isServer");
        String newPass = props.getProperty("pass");
        // An empty password is normalised to null, so the alias then gets no "::::" suffix and
        // savedPasswords records null.
        if (newPass != null && newPass.length() == 0)
          newPass = null;


        PrivateKey priv = (PrivateKey)pK;

        // The key must implement SpecKey with a PrivateKeyInterface spec. A different key type
        // throws ClassCastException, which the outer handler shows as the exception text.
        PrivateKeyInterface spec = (PrivateKeyInterface)((SpecKey)priv).getSpec();

        JCPLogger.subTrace("Private key algorithm: ", pK.getAlgorithm());
        // The public key is recomputed from the private key's spec and validated; if validation
        // fails, an exception is thrown and shown as an error.
        PublicKeyInterface ipubk = spec.generatePublic();
        if(!ipubk.checkPublic())
          throw new Exception("Error occurred when public key was checked.");


        InternalGostPublicKey intXKey = new InternalGostPublicKey(ipubk);

        // The internal public key is encoded in X.509 form and decoded again through the
        // provider's KeyFactory, producing a standard PublicKey to pair with the private key.
        byte[] enc_pub = intXKey.getEncoded();
        KeyFactory kf = KeyFactory.getInstance(algorithm, typeOfProvider);
        PublicKey pubK = kf.generatePublic(new X509EncodedKeySpec(enc_pub));
        KeyPair kp = new KeyPair(pubK, priv);

        Method[] methods = this.req.getMethods();
        Method method1 = null;
        // The whole method list is scanned without a break, so if several methods match "Certgen"
        // ignoring case, the last one wins.
        for (int i = 0; i < methods.length; ++i)
        {
          if ("Certgen".equalsIgnoreCase(methods[i].getName()))
            method1 = methods[i];
        }
        // The CertReq dialog is shown before generation, and its static osBase and osDer values
        // are passed as the last two arguments.
        CertReq newCertReq = new CertReq(this.pageKeys.pFrame);
        newCertReq.pack();
        newCertReq.show();
        // The argument order must match the Certgen signature: provider name, algorithm, isServer
        // string, key pair, dname, null, the literal "self", osBase and osDer.
        Object[] args = new Object[]{
                typeOfProvider, algorithm,
                isServerCert,
                kp,
                dname, null,
                "self", CertReq.osBase, CertReq.osDer
        };
        Certificate[] certchain = new Certificate[1];
        if (method1 != null)
          certchain = (Certificate[])method1.invoke(null, args);

        X509Certificate generatedCertificate = (X509Certificate)certchain[0];
        JCPLogger.subTraceFormat("Certificate request subject (serial): {0} ({1})", new Object[]{generatedCertificate.getSubjectDN(), generatedCertificate.getSerialNumber().toString(16)});

        // Removes this container's existing leaf from the store node; addLeaf below inserts a
        // fresh one for the same alias.
        cont.deleteLeaf(this.getTreeNode(), this.pageKeys.topModel);

        this.savePasswd(alias, newPass);

        Thread.sleep(1000);
        String aliasWithPassword;
        if (newPass == null)
          aliasWithPassword = alias;
        else
          aliasWithPassword = alias + "::::" + newPass;

        // For example, alias "box" with new password "pw" is written as "box::::pw", and alias
        // "box" without a password is written as "box".
        this.getStore().setCertificateEntry(aliasWithPassword, generatedCertificate);
        this.addLeaf(alias);
        // With no password the array has two lines, the second warning that the key has no
        // password; with a password it has one line.
        String[] delQuestion = new String[newPass == null ? 2 : 1];
        delQuestion[0] = PageKeys.KEY_GEN_OK;
        if (newPass == null)
          delQuestion[1] = PageKeys.KEY_NO_PASS;

        JOptionPane.showConfirmDialog(
            this.pageKeys.pFrame,
            delQuestion,
            PageKeys.DONE_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
            IconsChooser.OK_LARGE_ICON
        );
      }
      catch (Exception ex)
      {
        // After token-specific handling, the error is reported in this order. A LicenseException
        // that is the cause, or the cause of the cause, shows its message. Otherwise a reflective
        // call failure shows the target's message, and anything else shows the exception text.
        if(!this.pageKeys.isTokenException(ex, null))
        {
          Throwable t = ex.getCause();
          if (t != null && (t instanceof LicenseException || t.getCause() instanceof LicenseException))
          {
            JOptionPane.showConfirmDialog(
                this.pageKeys.pFrame,
                new String[]{ex.getCause().getMessage()},
                PageKeys.ERROR_TITLE,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                IconsChooser.ERROR_LARGE_ICON
            );
          }
          else if (ex instanceof InvocationTargetException && ((InvocationTargetException)ex).getTargetException() != null)
          {
            Throwable target = ((InvocationTargetException)ex).getTargetException();
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{target.getMessage()});
          }
          else
          {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{ex.toString()});
          }
        }
      }
    }
  }

  /**
   * Returns the store's aliases, or null on failure. Null is returned for a token exception, for
   * any other KeyStoreException after showing a dialog, and for a NullPointerException, which is
   * swallowed without a message.
   */
  private Enumeration readKeyStore()
  {
    Enumeration aliases = null;
    try
    {
      aliases = this.getStore().aliases();
    }
    catch (KeyStoreException e)
    {
      if(this.pageKeys.isTokenException(e, PageKeys.CANT_READ_STORE_ERROR_MESSAGE))
        return null;
      this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_READ_STORE_ERROR_MESSAGE, e.getMessage()});
    }
    catch (NullPointerException e)
    {
    }
    return aliases;
  }

  private PageKeys.OutView getLeaf(String alias)
  {
    // Every alias in this store is shown as a container node.
    return new PageKeys.ContView(this.pageKeys, alias);
  }

  /**
   * Persists the store by calling store() with no stream and no password, which leaves it to the
   * provider to decide where the data goes. Returns true only when this succeeds, and shows a
   * dialog otherwise.
   */
  final private boolean save()
  {
    boolean keyIsSet = false;

    try
    {
      this.getStore().store(null,null);
      keyIsSet = true;
    }
    catch (IOException e)
    {
      this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, PageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage()});
    }
    catch (NoSuchAlgorithmException e)
    {
      this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, e.getMessage()});
    }
    catch (CertificateException e)
    {
      this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, e.getMessage()});
    }
    catch (KeyStoreException e)
    {
      if(!this.pageKeys.isTokenException(e, PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE))
      {
        this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, e.getMessage()});
      }
    }
    return keyIsSet;
  }

  /**
   * @return Успешность сделанного
   */
  boolean tryToOpenAndShow()
  {
    // Opens the store and scrolls the tree to its first child after re-reading.
    return this.tryToOpen(true);
  }

  void addLeaf(String alias)
  {
    // Builds a container view for the alias and inserts its leaf under this store's node through
    // the shared tree model.
    this.getLeaf(alias).createLeaf(this.getTreeNode(), this.pageKeys.topModel);
  }

  /**
   * @return Успешность сделанного
   */
  boolean tryToOpen(boolean open)
  {
    // A view whose node is not yet in the tree cannot be opened and reports failure.
    if (this.getTreeNode() == null)
      return false;

    boolean ok = false;

    // Re-creates and loads the store, then reads its aliases; any failure in either step returns
    // false.
    if (this.reload())
    {
      Enumeration aliases = this.readKeyStore();
      if (aliases != null)
      {
        if (!aliases.hasMoreElements())
        {
          // An empty store clears wrongLeaf, which is inherited from the base view.
          this.wrongLeaf = null;
        }
        // Если хранилище уже читалось, удаляем ранее добавленные узлы
        if (this.hasBeenRead())
        {
          // On a re-read, all old children are dropped first and the model is notified, so an
          // alias removed from the store also disappears from the tree.
          this.getTreeNode().removeAllChildren();
          this.pageKeys.topModel.nodeStructureChanged(this.getTreeNode());
        }
        // Добавляем все элементы в дерево
        while(aliases.hasMoreElements())
          this.addLeaf((String)aliases.nextElement());
        // После добавления прокручиваем дерево к первому элементу
        if (open && this.pageKeys.topModel.getChildCount(this.getTreeNode()) > 0 && this.hasBeenRead())
        {
          this.pageKeys.containerTree.scrollPathToVisible(new TreePath(((DefaultMutableTreeNode)pageKeys.topModel.getChild(this.getTreeNode(), 0)).getPath()));
        }
        // Success covers an empty store as well, as long as the aliases could be read.
        ok = true;
      }
    }
    return ok;
  }

  /**
   * Opens the store only on the first call and without scrolling. Later calls return true without
   * re-reading, so changes written directly to the store appear in the tree only through explicit
   * addLeaf or tryToOpen calls.
   */
  boolean load()
  {
    boolean ok = true;
    if (!this.hasBeenRead())
    {
      ok = this.tryToOpen(false);
    }
    return ok;
  }


  /**
   * Triggers the first open when the node is expanded. It returns true even when opening fails,
   * because failures are reported by dialog.
   */
  @Override
  public boolean expand()
  {
    if (!this.hasBeenRead())
    {
      this.tryToOpenAndShow();
    }
    return true;
  }


  /**
   * Сохранить пароль из формы ввода для дальнейшей обработки.
   *
   * @param alias - объект, пароль для которого мы сохраняем
   * @param passwd - пароль
   */
  public void savePasswd(String alias, String passwd)
  {
    // Replaces any earlier password for the alias. A null password is stored as a null value, so
    // the alias then counts as saved while getSavedPasswd returns null.
    if (this.savedPasswords.keySet().contains(alias))
      this.savedPasswords.remove(alias);

    this.savedPasswords.put(alias, passwd);
  }

  /**
   * Получить ранее сохраненный пароль для контейнера alias
   *
   * @param alias - объект, пароль для которого необходим
   * @return пароль
   */
  public String getSavedPasswd(String alias)
  {
    // Returns null both for an alias that was never saved and for one saved with a null password;
    // isSavedPasswdExist tells the two apart.
    if (this.savedPasswords.keySet().contains(alias))
      return (String)this.savedPasswords.get(alias);
    return null;
  }

  /**
   * Проверить, сохранен ли пароль для данного контейнера
   *
   * @param alias - объект
   * @return true, если сохранен
   */
  public boolean isSavedPasswdExist(String alias)
  {
    return this.savedPasswords.keySet().contains(alias);
  }

  /**
   * Удаление сохраненных паролей
   *
   * @param alias - имя контейнера
   */
  public void deleteSavedPasswd(String alias)
  {
    if (this.savedPasswords.keySet().contains(alias))
      this.savedPasswords.remove(alias);
  }


  /**
   * Writes private keys and chains into container inCont, which may carry a "::::password" suffix.
   * The user may be asked whether to overwrite and for a password. The method then saves the
   * store, records the password and rebuilds the container's leaf. containerType 2 means signature
   * and any other value means exchange. Returns the result of save() only in the cases that assign
   * ok; a cancelled dialog returns false.
   */
  boolean setKey(String inCont, Key exchangeKey, Key signatureKey,
                        char[] contPassword, List exchangeChain, List signatureChain,
                        boolean inContOverWrite, String[] inContDeleteQuestion,
                        boolean containerOverWrite, int containerType, boolean requestNecessary, boolean toHDD)
  {
    // Имя контейнера без пароля (пароль отделяется "::::")
    int WIN_REG_MACH = inCont.indexOf("::::");
    String contWithOutPass;
    if (WIN_REG_MACH < 0)
      contWithOutPass = inCont;
    else
      contWithOutPass = inCont.substring(0, WIN_REG_MACH);

    boolean containerWrite      = false;
    boolean exchangeKeyWrite    = false;
    boolean signatureKeyWrite   = false;
    boolean ok                  = false;

    // The store must be readable; otherwise nothing is written and false is returned.
    if (this.load())
    {
      boolean toContinue = true;
      boolean containsAlias = false;
      try
      {

        // Existence is checked on the name without the password, and the question is skipped when
        // requestNecessary is set.
        if (inContOverWrite)
        {
          containsAlias = this.getStore().containsAlias(contWithOutPass);
          // Спрашиваем пользователя о перезаписи объекта
          if (containsAlias)
          {
            if (!requestNecessary)
            {
              String[] delQuestion;
              if (inContDeleteQuestion != null)
              {
                // A caller-supplied question is used as is; otherwise the default question names
                // the existing object and asks about rewriting it.
                delQuestion = inContDeleteQuestion;
              }
              else
              {
                delQuestion = new String[2];
                StringBuffer buff = new StringBuffer(PageKeys.OBJECT_ALREADY_EXIST_1);
                buff.append(" ");
                buff.append(contWithOutPass);
                buff.append(" ");
                buff.append(PageKeys.OBJECT_ALREADY_EXIST_2);
                delQuestion[0] = buff.toString();
                delQuestion[1] = PageKeys.REWRITE_1;
              }

              switch (this.pageKeys.showDeleteQuestion(delQuestion))
              {
                case JOptionPane.YES_OPTION:
                  toContinue = true;
                  break;
                case JOptionPane.NO_OPTION:
                case JOptionPane.CLOSED_OPTION:
                default:
                  toContinue = false;
                  break;
              }
            }
            else
              toContinue = true;
          }
        }
      }
      catch (KeyStoreException e)
      {
        // A failed existence check is reported, but the method continues with toContinue still
        // true and containsAlias false.
        if (!this.pageKeys.isTokenException(e, PageKeys.CANT_WRITE_CERT))
          this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_CERT, e.getMessage()});
      }

      if (toContinue)
      {
        // Passwords are collected only for a software store or when toHDD is false.
        if (PageKeys.isSoftwareStoreUsed(this) || !toHDD)
        {
          if (!containerOverWrite)
          {
            if (containsAlias)
            {
              // When the container already exists, its key password is asked for. Cancelling
              // returns false, and a non-empty answer replaces the suffix on inCont and becomes
              // contPassword.
              InputPassword criPass = this.pageKeys.getInpPass();
              InputPassword.InputPasswordAnswer cer_pass = criPass.startQuestion(PageKeys.ENTER_KEY_PASS, true);
              if (!cer_pass.pressedOk)
                return false;
              if (cer_pass.password != null && cer_pass.password.length > 0)
              {
                inCont = contWithOutPass + "::::" + String.valueOf(cer_pass.password);
                contPassword = cer_pass.password;
              }
            }
            else if (!toHDD)
            {
              // For a new container, a new password is asked for. Cancelling returns false, and a
              // non-null answer is appended after "::::".
              InputNewPassword setCerPass = this.pageKeys.getInpNewPass();
              contPassword = setCerPass.startQuestion(PageKeys.ENTER_PASS, true);
              if (setCerPass.ifCancel())
                return false;
              if (contPassword != null)
                inCont = inCont + "::::" + String.valueOf(contPassword);
            }
          }
          else
          {
            // When overwriting, the alias is rebuilt from the bare name and the given password,
            // discarding any suffix inCont already carried.
            if (contPassword == null)
              inCont = contWithOutPass;
            else
              inCont = contWithOutPass + "::::" + String.valueOf(contPassword);
          }
        }

        // Overwrite mode writes one entry holding the key and chain of the requested type. For
        // provider type 0 the key is set to null, so only the chain goes in.
        if (containerOverWrite)
        {
          // Записываем только ключ заданного типа
          JCPProtectionParameter privateKeyParams = new JCPProtectionParameter(contPassword, false, false, containerType);
          List chain = containerType == 2 ? signatureChain : exchangeChain;
          Key privKey = containerType == 2 ? signatureKey : exchangeKey;

          if (PageKeys.PROVIDER_TYPE == 0)
            privKey = null;

          JCPPrivateKeyEntry privKeyEntry = new JCPPrivateKeyEntry((PrivateKey)privKey,
                  (Certificate[])chain.toArray(new Certificate[chain.size()]), true, true);
          try
          {
            this.getStore().setEntry(inCont, privKeyEntry, privateKeyParams);
            containerWrite = true;
          }
          catch (KeyStoreException e)
          {
            if (!this.pageKeys.isTokenException(e, PageKeys.CANT_WRITE_CERT))
              this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_CERT, e.getMessage()});
          }
          catch (IllegalArgumentException e)
          {
            this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_CERT, e.getMessage()});
          }
        }
        else
        {
          // Without overwrite mode, the exchange key is written first, when one is given, with
          // protection for key type 1.
          if (exchangeKey != null)
          {
            JCPProtectionParameter privateKeyParams = new JCPProtectionParameter(contPassword, false, false, 1);
            JCPPrivateKeyEntry privKeyEntry = new JCPPrivateKeyEntry((PrivateKey)exchangeKey,
                    (Certificate[])exchangeChain.toArray(new Certificate[exchangeChain.size()]), true, false);
            try
            {
              this.getStore().setEntry(inCont, privKeyEntry, privateKeyParams);
              exchangeKeyWrite = true;
            }
            catch (KeyStoreException e)
            {
              if (!this.pageKeys.isTokenException(e, PageKeys.CANT_WRITE_CERT))
                this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_CERT, e.getMessage()});
            }
            catch (IllegalArgumentException e)
            {
              this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_CERT, e.getMessage()});
            }
          }
          // The condition holds when the exchange key was not written or toHDD is false. As a
          // result, a signature key is written unless an exchange key was just written with toHDD
          // set.
          if (!exchangeKeyWrite || !toHDD || (exchangeKey != null && !exchangeKeyWrite))
          {
            if (signatureKey != null)
            {
              // After an exchange write, the alias is rebuilt from the bare name and contPassword
              // for the second entry.
              if (exchangeKeyWrite)
              {
                if (contPassword == null)
                  inCont = contWithOutPass;
                else
                  inCont = contWithOutPass + "::::" + String.valueOf(contPassword);
              }

              JCPProtectionParameter privateKeyParams = new JCPProtectionParameter(contPassword, false, false, 2);

              JCPPrivateKeyEntry privKeyEntry = new JCPPrivateKeyEntry((PrivateKey)signatureKey,
                      (Certificate[])signatureChain.toArray(new Certificate[signatureChain.size()]), true, false);
              try
              {
                this.getStore().setEntry(inCont, privKeyEntry, privateKeyParams);
                signatureKeyWrite = true;
              }
              catch (KeyStoreException e)
              {
                if (!this.pageKeys.isTokenException(e, PageKeys.CANT_WRITE_CERT))
                  this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_CERT, e.getMessage()});
              }
              catch (IllegalArgumentException e)
              {
                this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_CERT, e.getMessage()});
              }
            }
          }
        }
      }

      // When at least one entry was written, the store is saved, and ok takes the save result only
      // in some cases. For example, with both keys given, both written and toHDD false, ok becomes
      // true; if only one of the two is written with toHDD false, the store is saved but ok stays
      // false.
      if (exchangeKeyWrite || signatureKeyWrite || containerWrite)
      {
        if (containerWrite)
        {
          ok = this.save();
        }
        else if (exchangeKey != null && signatureKey != null)
        {
          if (exchangeKeyWrite && signatureKeyWrite && !toHDD)
            ok = this.save();
          else if (exchangeKeyWrite && toHDD || signatureKeyWrite && toHDD)
            ok = this.save();
          else
            this.save();
        }
        else if (exchangeKey != null && !exchangeKeyWrite || signatureKey != null && !signatureKeyWrite)
        {
          this.save();
        }
        else
        {
          ok = this.save();
        }

        // The password is recorded under the bare name, and the container's old leaf is replaced.
        // Provider type 1 then re-reads the whole store and scrolls to the first child.
        this.savePasswd(contWithOutPass, contPassword == null ? null : new String(contPassword));
        this.deleteOffspring(contWithOutPass);
        this.addLeaf(contWithOutPass);
        if (PageKeys.PROVIDER_TYPE == 1)
          this.tryToOpen(true);
      }

    }
    return ok;
  }

  /**
   * Creates a new container with a freshly generated key pair and certificate. The form starts
   * with no password. Both the provider required by the algorithm and the certificate-generator
   * class must be present, and an existing alias is refused. Generation runs on a background
   * thread through genKey; any exception is shown under the cannot-create message.
   */
  public void add()
  {
    try
    {
      this.load();

      KeyGen.store = this.getStore();
      Properties props = this.pageKeys.getKeyFields().startGetFields(null);
      // A missing Alias, pass, isServer or dname means the user cancelled the form, and nothing is
      // created.
      if (props.getProperty("Alias") == null ||
          props.getProperty("pass") == null ||
          props.getProperty("isServer") == null ||
          props.getProperty("dname") == null
          )
          return;

      boolean providerPresent = false;
      // Only the three Diffie-Hellman algorithm names need the encryption provider; every other
      // algorithm counts as supported directly.
      if (!props.getProperty("algorithm").equals("GOST3410DHEL")
          && !props.getProperty("algorithm").equals("GOST3410DH_2012_256")
          && !props.getProperty("algorithm").equals("GOST3410DH_2012_512"))
      {
        providerPresent = true;
      }
      else
      {
        Provider[] prov = Security.getProviders();
        boolean jcpPresent = false;

        String nameOfCryptoProvider = PageKeys.ENCRYPTION_PROVIDER_NAME;
        for (int i = 0; i < prov.length; i++)
        {
          if (nameOfCryptoProvider.equals(prov[i].getName()))
          {
            jcpPresent = true;
            providerPresent = true;
          }
        }

        if (!jcpPresent)
        {
          this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,new String[]{PageKeys.CANT_CREATE_CONTAINER, PageKeys.NO_CRYPTO});
        }

      }

      boolean jcpRequestPresent = false;
      try
      {
        this.req = Class.forName("ru.ZalteVio.JCPRequest.CertGen");
        jcpRequestPresent = true;
      }
      catch (Exception ex1)
      {
        jcpRequestPresent = false;
      }
      if (!jcpRequestPresent)
      {
        this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,new String[]{PageKeys.CANT_CREATE_CONTAINER, PageKeys.NO_JCP_REQUEST});
      }

      if (providerPresent && jcpRequestPresent)
      {
        String alias = props.getProperty("Alias");

        // The alias is checked without a password suffix.
        if (store.containsAlias(alias))
        {
          StringBuffer buff = new StringBuffer(PageKeys.OBJECT_ALREADY_EXIST_1);
          buff.append(" ");
          buff.append(alias);
          buff.append(" ");
          buff.append(PageKeys.OBJECT_ALREADY_EXIST_2);
          this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_CREATE_CONTAINER, buff.toString()});
        }
        else
        {
          this.mustWrite       = true;
          this.genKey(props, false, null);
        }
      }
    }
    catch (Exception ex)
    {
      if(!this.pageKeys.isTokenException(ex, null))
        this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_CREATE_CONTAINER, ex.toString()});
    }
  }

  /**
   * Generates the missing second key for an existing container that holds only one of its two
   * keys. A container that already has both keys is refused with an info message. The form is
   * pre-filled with the container name, its password and the paired algorithm, and generation runs
   * in the background in add-key mode.
   */
  public void addNewKey(PageKeys.ContView contView)
  {
    boolean ok = true;
    if (contView.insideCont == null)
      ok = contView.readContainer();
    if (ok)
    {
      if (contView.insideCont.getExchangeKey() != null && contView.insideCont.getSignatureKey() != null)
      {
        this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE, new String[]{PageKeys.CANT_ADD_KEY});
        return;
      }

      // Makes sure the store has been read before KeyGen receives its reference.
      this.load();

      KeyGen.store = this.getStore();
      char[] pass = contView.getPassword();
      Key pK;

      // The existing key, exchange key first, decides which algorithm the new key should pair
      // with.
      if (contView.insideCont.getExchangeKey() != null)
        pK = contView.insideCont.getExchangeKey();
      else
        pK = contView.insideCont.getSignatureKey();

      Properties props = new Properties();
      props.setProperty("pass", pass == null ? "" : new String(pass));
      props.setProperty("Alias", contView.getName());
      // The "newKeyAdd" entry is passed to the request form along with the prefilled values.
      props.setProperty("newKeyAdd", "1");

      if (pK != null)
      {
        // Для добавляемого ключа выбирается парный алгоритм
        String algorithmName = null;
        // Signature and Diffie-Hellman names map to each other. For example, an existing
        // "GOST3410_2012_256" key pre-fills "GOST3410DH_2012_256", and "GOST3410DHEL" maps back to
        // "GOST3410EL".
        if (pK.getAlgorithm().equalsIgnoreCase("GOST3410_2012_256"))
          algorithmName = "GOST3410DH_2012_256";
        else if (pK.getAlgorithm().equalsIgnoreCase("GOST3410_2012_512"))
          algorithmName = "GOST3410DH_2012_512";
        else if (pK.getAlgorithm().equalsIgnoreCase("GOST3410EL"))
          algorithmName = "GOST3410DHEL";
        else if (pK.getAlgorithm().equalsIgnoreCase("GOST3410DH_2012_256"))
          algorithmName = "GOST3410_2012_256";
        else if (pK.getAlgorithm().equalsIgnoreCase("GOST3410DH_2012_512"))
          algorithmName = "GOST3410_2012_512";
        else if (pK.getAlgorithm().equalsIgnoreCase("GOST3410DHEL"))
          algorithmName = "GOST3410EL";
        props.setProperty("algorithm", algorithmName);
      }

      props = this.pageKeys.getReqKeyFields(props).startGetFields(pass);

      if (props.getProperty("Alias") == null ||
          props.getProperty("pass") == null ||
          props.getProperty("isServer") == null ||
          props.getProperty("dname") == null
          )
          return;

      boolean providerPresent = false;
      if (!props.getProperty("algorithm").equals("GOST3410DHEL")
          && !props.getProperty("algorithm").equals("GOST3410DH_2012_256")
          && !props.getProperty("algorithm").equals("GOST3410DH_2012_512"))
      {
        providerPresent = true;
      }
      else
      {
        Provider[] prov = Security.getProviders();
        boolean jcpPresent = false;

        String nameOfCryptoProvider = PageKeys.ENCRYPTION_PROVIDER_NAME;
        for (int i = 0; i < prov.length; i++)
        {
          if (nameOfCryptoProvider.equals(prov[i].getName()))
          {
            jcpPresent = true;
            providerPresent = true;
          }
        }

        if (!jcpPresent)
        {
          this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,new String[]{PageKeys.CANT_ADD_KEY, PageKeys.NO_CRYPTO});
        }

      }

      boolean jcpRequestPresent = false;
      try
      {
        this.req = Class.forName("ru.ZalteVio.JCPRequest.CertGen");
        jcpRequestPresent = true;
      }
      catch (Exception ex1)
      {
        jcpRequestPresent = false;
      }
      if (!jcpRequestPresent)
      {
        this.pageKeys.showSomeInfoMessage(PageKeys.ERROR_DOING_TITLE,new String[]{PageKeys.CANT_ADD_KEY, PageKeys.NO_JCP_REQUEST});
      }

      if (providerPresent && jcpRequestPresent)
      {
        try
        {
          this.mustWrite       = true;
          // The container's current password is passed along so that keygen can address the
          // existing container on a software store.
          this.genKey(props, true, pass);
        }
        catch (NoSuchAlgorithmException e)
        {
          this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_ADD_KEY, e.getMessage()});
        }
      }
    }
    else
      this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_ADD_KEY, PageKeys.CANT_READ_CONTAINER});
  }

  /**
   * Runs keygen on a new thread named "genKey", so that the caller returns before generation
   * starts.
   */
  private void genKey(Properties props, boolean addKeys, char[] additionalPass) throws NoSuchAlgorithmException
  {
    Runnable action = new Runnable()
    {
      public void run()
      {
        keygen(props, addKeys, additionalPass);
      }
    };
    (new Thread(action, "genKey")).start();
  }

  /**
   * Generates a key pair with the algorithm from the form and has Certgen issue a self-signed
   * certificate for it. It writes both as a private key entry, then rebuilds the tree leaf and
   * reports success. Every failure is shown as a dialog from this background thread. Nothing
   * happens unless mustWrite is set.
   */
  final void keygen(Properties props, boolean addKeys, char[] additionalPass)
  {
    try
    {
      String algorithm = props.getProperty("algorithm");

      String alias = props.getProperty("Alias");
      String dname = props.getProperty("dname");
      String isServerCert = props.getProperty("isServer");
      String nonExport = props.getProperty("nonExportable");
      String pass = props.getProperty("pass");
      // A null or empty password gives no protection password, and the resulting container name
      // has no suffix.
      char[] pwdChars = pass != null && pass.length() != 0 ? pass.toCharArray() : null;
      KeyPair kp;
      String newContName;
      boolean wrote = false;
      if (this.mustWrite)
      {
        String typeOfProvider = PageKeys.SIGNATURE_PROVIDER_NAME;
        // Генератору сертификата всегда передаётся провайдер подписи
        String certProvider = typeOfProvider;
        // Key pairs for the three Diffie-Hellman algorithms come from the encryption provider and
        // all others from the signature provider, while certProvider stays the signature provider
        // in both cases.
        if (algorithm.equalsIgnoreCase("GOST3410DHEL") ||
                algorithm.equalsIgnoreCase("GOST3410DH_2012_256") ||
                algorithm.equalsIgnoreCase("GOST3410DH_2012_512"))
        {
          typeOfProvider = PageKeys.ENCRYPTION_PROVIDER_NAME;
        }
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, typeOfProvider);

        // ExportableParameterSpec is applied only when the form sets nonExportable to "true"
        // (ignoring case); otherwise the generator keeps its defaults.
        if (nonExport != null && nonExport.equalsIgnoreCase("true"))
        {
          keyPairGenerator.initialize(new ExportableParameterSpec());
        }
        kp = keyPairGenerator.generateKeyPair();

        Certificate[] generatedCertificate;

        Method[] methods = this.req.getMethods();
        Method method1 = null;
        for (int i = 0; i < methods.length; ++i)
        {
          if ("Certgen".equalsIgnoreCase(methods[i].getName()))
            method1 = methods[i];
        }
        CertReq newCertReq = new CertReq(this.pageKeys.pFrame);
        newCertReq.pack();
        newCertReq.show();
        Object[] args = new Object[]{
                certProvider, algorithm,
                isServerCert,
                kp,
                dname, null,
                "self", CertReq.osBase, CertReq.osDer
        };
        generatedCertificate = new Certificate[1];
        if (method1 != null)
          generatedCertificate = (Certificate[])method1.invoke(null, args);

        Thread.sleep(1000);

        // On a non-software store, the entry name carries the form password. On a software store,
        // it carries the container's existing password only in add-key mode, for example
        // "box::::pw" when adding a key to container "box" protected by "pw".
        if (!PageKeys.isSoftwareStoreUsed(this))
        {
          if (pwdChars != null)
            newContName = alias + "::::" + String.valueOf(pwdChars);
          else
            newContName = alias;
        }
        else
        {
          if (addKeys && additionalPass != null && additionalPass.length > 0)
            newContName = alias + "::::" + String.valueOf(additionalPass);
          else
            newContName = alias;
        }
        // The entry is always protected with the form password, whichever password the entry name
        // carries.
        JCPProtectionParameter privateKeyParams = new JCPProtectionParameter(pwdChars);
        JCPPrivateKeyEntry privKeyEntry = new JCPPrivateKeyEntry(kp.getPrivate(), generatedCertificate);
        this.getStore().setEntry(newContName, privKeyEntry, privateKeyParams);
        wrote = true;
      }
      if (wrote)
      {
        // Removes any existing leaf with this alias before a fresh one is added.
        this.deleteOffspring(alias);

        String[] genInfo = new String[pwdChars == null ? 2 : 1];
        genInfo[0] = PageKeys.KEY_GEN_OK;
        if (pwdChars == null)
          genInfo[1] = PageKeys.KEY_NO_PASS;

        this.addLeaf(alias);

        if (PageKeys.PROVIDER_TYPE == 1)
          this.tryToOpen(true);

        JOptionPane.showConfirmDialog(
            this.pageKeys.pFrame,
            genInfo,
            PageKeys.DONE_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
            IconsChooser.OK_LARGE_ICON
        );
      }
    }
    catch (Exception ex)
    {
      if(!this.pageKeys.isTokenException(ex, null))
      {
        Throwable t = ex.getCause();
        if (t != null && (t instanceof LicenseException || t.getCause() instanceof LicenseException))
        {
          JOptionPane.showConfirmDialog(
              this.pageKeys.pFrame,
              new String[]{ex.getCause().getMessage()},
              PageKeys.ERROR_TITLE,
              JOptionPane.OK_CANCEL_OPTION,
              JOptionPane.INFORMATION_MESSAGE,
              IconsChooser.ERROR_LARGE_ICON
          );
        }
        else if (ex instanceof InvocationTargetException && ((InvocationTargetException)ex).getTargetException() != null)
        {
          Throwable target = ((InvocationTargetException)ex).getTargetException();
          this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{target.getMessage()});
        }
        else
        {
          this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{ex.toString()});
        }
      }
    }
  }

  /**
   * Stores a standalone certificate under an alias derived from the container name, the
   * certificate type and the optional password. It then saves the store and replaces the
   * container's leaf. Returns the save result, or false when the store cannot be loaded, the user
   * declines, or writing throws.
   */
  boolean setCertificate(String certCont, Certificate certificate, boolean certIsEntry, char[] pass, int certType)
  {
    boolean writen = false;
    if (this.load())
    {
      try
      {
        boolean toWrite = true;
        if (certIsEntry)
        {
          // The overwrite question is asked only when certIsEntry is set and the bare container
          // name already exists; any answer but YES skips the write.
          if (this.getStore().containsAlias(certCont))
          {
            String[] delQuestion = new String[2];
            StringBuffer buff = new StringBuffer(PageKeys.OBJECT_ALREADY_EXIST_1);
            buff.append(" ");
            buff.append(certCont);
            buff.append(" ");
            buff.append(PageKeys.OBJECT_ALREADY_EXIST_2);
            delQuestion[0] = buff.toString();
            delQuestion[1] = PageKeys.Q_CONT_TO_CERT;
            // Спрашиваем пользователя о перезаписи объекта

            switch (this.pageKeys.showDeleteQuestion(delQuestion))
            {
              case JOptionPane.YES_OPTION:
                toWrite = true;
                break;
              case JOptionPane.NO_OPTION:
              case JOptionPane.CLOSED_OPTION:
              default:
                toWrite = false;
                break;
            }
          }
        }
        if (toWrite)
        {
          String alias;
          // For example, "box" with type 2 gives "box****2", and with password "pw" it gives
          // "box****2::::pw".
          if (pass == null)
            alias = certCont + "****" + String.valueOf(certType);
          else
            alias = certCont + "****" + String.valueOf(certType) + "::::" + String.valueOf(pass);
          this.getStore().setCertificateEntry(alias, certificate);
          writen = this.save();
          this.savePasswd(certCont, pass == null ? null : new String(pass));
          this.deleteOffspring(certCont);
          this.addLeaf(certCont);
        }
      }
      catch (KeyStoreException e)
      {
        if(!this.pageKeys.isTokenException(e, PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE))
          this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE, e.getMessage()});
      }
      catch (IllegalArgumentException e)
      {
        this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE, e.getMessage()});
      }
    }
    return writen;
  }


  /**
   * Removes the leaf of the child whose view name equals the given container name exactly. The
   * whole child list is scanned, so if several children match, only the last one is removed, and a
   * null name removes nothing.
   */
  void deleteOffspring(String contWithoutPass)
  {
    PageKeys.OutView sibling = null;
    DefaultMutableTreeNode childNode;
    for (int i = 0; i < this.getTreeNode().getChildCount(); i++)
    {
      childNode = (DefaultMutableTreeNode)this.getTreeNode().getChildAt(i);
      if (((PageKeys.OutView)childNode.getUserObject()).getName().equals(contWithoutPass))
      {
        sibling = (PageKeys.OutView)((DefaultMutableTreeNode)this.getTreeNode().getChildAt(i)).getUserObject();
      }
    }
    if (contWithoutPass != null && sibling != null)
      sibling.deleteLeaf(this.getTreeNode(), this.pageKeys.topModel);
  }

  private void setStore(KeyStore store)
  {
    this.store = store;
  }

  /**
   * Deletes the entry behind a tree node, addressing it by the node's name plus "::::password"
   * when a password is given. The tree node is removed only if save() succeeds, so after a failed
   * save the node stays even though the entry was already deleted from the store instance.
   */
  final boolean deleteAlias(DefaultMutableTreeNode node, char[] contPass)
  {
    boolean entryDeleted = false;

    try
    {
      String certName = ((PageKeys.OutView)node.getUserObject()).getName();
      if (contPass != null)
        certName = certName + "::::" + String.valueOf(contPass);
      this.getStore().deleteEntry(certName);
      if (this.save())
      {
        this.getTreeNode().remove(node);
        this.pageKeys.topModel.nodeStructureChanged(this.getTreeNode());
        entryDeleted = true;
      }
    }
    catch (KeyStoreException e)
    {
      if(!this.pageKeys.isTokenException(e, PageKeys.CANT_COPY_F_STORE))
        this.pageKeys.showSomeErrorMessage(PageKeys.ERROR_TITLE, new String[]{PageKeys.CANT_COPY_F_STORE, e.getMessage()});
    }

    return entryDeleted;
  }


  @Override
  public void finalize() throws Throwable
  {
    // Clears the remembered passwords before the object is reclaimed.
    this.savedPasswords.clear();
    super.finalize();
  }

}
