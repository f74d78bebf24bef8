/*
 * Presents one named key store as a node in the container tree and keeps that node's children in
 * step with the store's entries. The constructor gets a KeyStore from the provider named by
 * PageKeys.KEY_STORE_PROVIDER_NAME. reload and tryToOpen load it and build one child per alias
 * through getLeaf and addLeaf. setKey, setCertificate and deleteAlias change the store, persist it
 * through save, and then rebuild the affected children with deleteOffspring and addLeaf. A
 * password-protected entry is addressed by an alias of the form name + "::::" + password. add,
 * genKey and keygen create new keys, while generateRequest issues a request for an existing key.
 * Both reach a CertGen class found by reflection and cached in req, and add must set mustWrite and
 * req before keygen runs.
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
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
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
import ru.ZalteVio.JCP.KeyStore.OldKeyException;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.ZalteVio.JCP.tools.CertChainParser;
import ru.ZalteVio.JCP.tools.ChainParserException;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCP.tools.LicenseException;

/**
 * Хранилище сертификатов
 */
public class StoreView extends OutView implements IsAbleToExpand {

    /**
     * Provider name passed to every KeyStore.getInstance call in this class, both in the
     * constructor and in reload, so it decides which provider backs every store this view shows.
     */
    private final String OUR_TOP_SECRET_PROVIDER_NAME = PageKeys.KEY_STORE_PROVIDER_NAME;

    /**
     * Replaced as a whole by setStore whenever reload succeeds, so every method reads it through
     * getStore or the field at call time instead of keeping its own reference.
     */
    private KeyStore store = null;

    /**
     * Written only by add, which sets it to true for a new alias or a confirmed replacement and to
     * false when the user declines. keygen generates and stores nothing unless it is true.
     */
    private boolean mustWrite;    // сохранять или нет ключевой контейнер в хранилище сертификатов

    /**
     * Class object looked up by name in generateRequest and add; generateRequest and keygen take
     * their Certgen method from it, so keygen depends on add having filled it first.
     */
    private Class req;
    /**
     * Page that supplies every dialog, the tree model, the tree component and the parent frame
     * used throughout this class.
     */
    final PageKeys owner;

    /**
     * Конструктор Хранилища Сертификатов
     */
    StoreView(PageKeys page, String name) throws NoSuchProviderException, KeyStoreException {

        // The node starts with the generic store icon and the not-opened label; the switch below
        // may replace only the icon.
        super(page, name, PageKeys.SOME_STORE_ICON, PageKeys.STORE_NOT_OPEN);

        owner = page;

        // This first instance is never loaded here; reload later swaps in a loaded instance, which
        // is why every read path goes through load or tryToOpen first. A missing provider or store
        // type surfaces as an exception from the constructor.
        setStore(KeyStore.getInstance(name, OUR_TOP_SECRET_PROVIDER_NAME));

        // Значок хранилища зависит от типа провайдера
        switch (PageKeys.PROVIDER_TYPE) {
            // For provider type 0, only the names FloppyStore and HDImageStore get their own
            // icons; any other store name keeps the generic icon set by the superclass call.
            case 0:
                if (name.equals("FloppyStore"))
                    setIcon(PageKeys.FAT12_STORE_ICON);
                else if (name.equals("HDImageStore"))
                    setIcon(PageKeys.HDIMAGE_STORE_ICON);
                break;

            // For provider type 1, HDIMAGE and REGISTRY are checked by two separate ifs; a name
            // can equal at most one of them, so at most one icon change happens.
            case 1:
                if (name.equals("HDIMAGE"))
                    setIcon(PageKeys.HDIMAGE_STORE_ICON);

                if (name.equals("REGISTRY"))
                    setIcon(PageKeys.REGISTRY_STORE_ICON);

                break;

            // Any other provider type leaves the generic icon.
            default:
                break;
        }
    }

    /**
     * Single read access point for the current store, used by every other method except add, which
     * reads the field directly.
     */
    final KeyStore getStore() {
        return this.store;
    }

    /**
     * Creates a fresh instance of the same store type and loads it, and only then replaces the
     * field. On any failure the previous store stays in place, an error dialog explains the cause,
     * and false is returned. tryToOpen relies on this boolean to decide whether to rebuild the
     * tree.
     */
    boolean reload() {
        boolean ok = false;
        try {
            KeyStore ourTempStore = KeyStore.getInstance(getName(), OUR_TOP_SECRET_PROVIDER_NAME);
            // Both arguments are null, so the provider loads from its own storage with no stream
            // and no store password.
            ourTempStore.load(null, null);
            // Set before setStore because setStore only assigns and cannot fail, so true always
            // means the new instance is now current.
            ok = true;
            setStore(ourTempStore);
        } catch (IOException e) {
            owner.showSomeErrorMessage(
                    PageKeys.ERROR_TITLE,
                    new String[]
                            {
                                    PageKeys.CANT_OPEN_STORE_MESSAGE1,
                                    PageKeys.INPUT_OUTPUT_ERROR_MESSAGE,
                                    e.getMessage()
                            }
            );
        } catch (NoSuchAlgorithmException e) {
            owner.showSomeErrorMessage(
                    PageKeys.ERROR_TITLE,
                    new String[]
                            {
                                    PageKeys.CANT_OPEN_STORE_MESSAGE,
                                    e.getMessage()
                            }
            );
        } catch (CertificateException e) {
            owner.showSomeErrorMessage(
                    PageKeys.ERROR_TITLE,
                    new String[]
                            {
                                    PageKeys.CANT_OPEN_STORE_MESSAGE,
                                    e.getMessage()
                            }
            );
        } catch (KeyStoreException e) {
            // The owner is given the exception first. The generic dialog appears only when
            // isTokenException returns false, so the owner's own reporting is not followed by a
            // second message.
            if (!owner.isTokenException(e, PageKeys.CANT_OPEN_STORE_MESSAGE)) {
                owner.showSomeErrorMessage(
                        PageKeys.ERROR_TITLE,
                        new String[]
                                {
                                        PageKeys.CANT_OPEN_STORE_MESSAGE,
                                        e.getMessage()
                                }
                );
            }
        } catch (NoSuchProviderException e) {
            owner.showSomeErrorMessage(
                    PageKeys.ERROR_TITLE,
                    new String[]
                            {
                                    PageKeys.CANT_OPEN_STORE_MESSAGE,
                                    e.getMessage()
                            }
            );
        }
        // False both for a failed load and for a missing provider; callers cannot tell the causes
        // apart from the return value.
        return ok;
    }

    /**
     * Загрузка сертификата или цепочки сертификатов из файла
     * в контейнер хранилища
     * <p><p>
     * Диалоговое окно выбора файла поддерживает два типа
     * фильтров для файлов - это фильтры по расширению файла,
     * и пользовательские фильтры.
     * <p><p>
     * Пользовательский фильтр - это класс-наследник от абстрактного
     * класса javax.swing.filechooser.FileFilter. В нужном фильтре
     * переопределяется метод accept.
     *
     * @param  cont контейнер, который используется для загрузки сертификата.
     * @return      true, если сертификат был скопирован в контейнер,
     *              иначе false.
     *
     * @see         ru.ZalteVio.JCP.ControlPane.ContView
     */

    final boolean tryToOpenNewCertificate(ContView cont) {

        // Only the replacement branch below assigns this, from CerView.copy. The setKey branches
        // and the error paths leave it false.
        boolean certificateReadSuccess = false; // был ли сертификат успешно считан

        // Диалог для чтения сертификата. Он содержит только список
        // файлов с сертификатами X.509-v3, и поддерживает навигацию по каталогам

        final JFileChooser fd = new JFileChooser();

        FileFilterCertificates filter;

        // The flag given to the filter follows whether owner.certLoader is set, and the same
        // condition gates the p7b branch further down.
        if (owner.certLoader != null) {
            filter = new FileFilterCertificates(true);
        } else {
            filter = new FileFilterCertificates(false);
        }

        // Installed before the loop so the loop can recognise it with equals and keep it while
        // removing every other choosable filter, including the chooser's default accept-all
        // filter.
        fd.setFileFilter(filter);

        // Получение всех пользовательских фильтров
        // на момент создания диалога

        FileFilter[] oldFilter = fd.getChoosableFileFilters();

        // Очистка всех устаревших фильтров из диалога
        // Будет использоваться только filter

        for (int i = 0; i < oldFilter.length; i++)
            if (!oldFilter[i].equals(filter))
                fd.removeChoosableFileFilter(oldFilter[i]);

        // A null container means no dialog and a false result.
        if (cont != null) {
            // A container whose contents were not yet read is read here on demand. If
            // readContainer returns false, the dialog is never shown and the method returns false.
            boolean contHasContainer = true;
            if (cont.insideCont == null)
                contHasContainer = cont.readContainer();

            if (contHasContainer) {

                // Настройка диалога - будут видны только файлы (не папки),
                // доступен выбор только одного файла

                fd.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // Exactly one file is accepted, so getSelectedFile below is the whole selection.
                fd.setMultiSelectionEnabled(false);

                // Обработка результата выбора файла

                if (fd.showOpenDialog(owner.page) == JFileChooser.APPROVE_OPTION) {

                    // Получение и сохранение File в объекте,
                    // в который будет записан открываемый сертификат

                    File certificateFile = fd.getSelectedFile();

                    // One try covers both the single-certificate and the chain branch, so the
                    // catch blocks below serve both. Each failure is reported in a dialog and
                    // leaves the result false.
                    try {
                        // Сертификат

                        if ("cer".equalsIgnoreCase(FileFilterCertificates.getFileExtension(certificateFile)) ||
                                "crt".equalsIgnoreCase(FileFilterCertificates.getFileExtension(certificateFile))) {

                            // The extension test above is case-insensitive, so CER and Crt files
                            // also take this branch. Any other extension goes to the p7b check,
                            // and a file matching neither gets the file-not-found message.
                            InputStream certificateFIS = new FileInputStream(certificateFile);

                            // A certificate that is not X.509 fails this cast and is reported
                            // through the ClassCastException handler as CERT_ISNT_X509.
                            X509Certificate certificate = (X509Certificate)
                                    CertificateFactory.getInstance("X.509").generateCertificate(certificateFIS);

                            certificateFIS.close();

                            // Представление сертификата для копирования в контейнер

                            CerView clip = new CerView(owner, certificateFile.getName(),
                                    new X509Certificate[]{certificate});

                            // Если на одном из полей контейнера лежит ровно один сертификат, то спрашиваем о замене

                            if (((!cont.insideCont.getExchangeChain().isEmpty() &&
                                    cont.insideCont.getExchangeChain().size() == 1) ||
                                    (!cont.insideCont.getSignatureChain().isEmpty() &&
                                            cont.insideCont.getSignatureChain().size() == 1))) {

                                // Действительно копировать?

                                boolean doCopy =
                                        // Ждем ответа от пользователя
                                        owner.showDeleteQuestion(
                                                new String[]
                                                        {
                                                                PageKeys.CERT_EXIST,
                                                                PageKeys.CERT_EXIST_TO_CERT
                                                        }
                                        ) ==
                                                JOptionPane.YES_OPTION;

                                // This branch is reached when either chain of the container holds
                                // exactly one certificate; the isEmpty tests add nothing beyond
                                // size() == 1. Two empty chains, or chains of two or more, go to
                                // the setKey branch instead. Only after a YES answer does
                                // CerView.copy write the certificate into the container, and its
                                // result becomes this method's return value. A NO answer leaves it
                                // false.
                                if (doCopy)
                                    certificateReadSuccess =
                                            clip.copy(this, cont.getName(), false, cont.getPassword());

                            } else {

                                // Writes both keys of the container back under its name, with the
                                // single loaded certificate as the chain of each key. showDialog
                                // true means an existing alias triggers the CHAIN_EXIST question,
                                // and isCopy true makes setKey rebuild the alias from the
                                // container's own password.
                                setKey(cont.getName(),
                                        cont.insideCont.getExchangeKey(),
                                        cont.insideCont.getSignatureKey(),
                                        cont.getPassword(),
                                        Collections.singletonList(certificate),
                                        Collections.singletonList(certificate),
                                        true,
                                        new String[]
                                                {
                                                        PageKeys.CHAIN_EXIST,
                                                        PageKeys.CHAIN_EXIST_TO_CERT
                                                },
                                        true
                                );
                            }

                        } else if ("p7b".equalsIgnoreCase(FileFilterCertificates.getFileExtension(certificateFile)) &&
                                owner.certLoader != null) {

                            // Получение метода загрузки цепочки из файла

                            Method[] methods =
                                    owner.certLoader.getMethods();

                            // The loader class is searched by case-insensitive method name, and if
                            // several methods match, the last one wins. If none is found, the
                            // chain step is skipped with no message, and the pause below still
                            // happens.
                            Method loadChain = null;

                            for (int i = 0; i < methods.length; i++) {
                                if ("loadChain".equalsIgnoreCase(methods[i].getName())) {
                                    loadChain = methods[i];
                                }
                            }

                            // invoke is called with a null target, so the found method must be
                            // static. An exception thrown inside it arrives as
                            // InvocationTargetException and is shown only as
                            // CANT_READ_CHAIN_ERROR_MESSAGE.
                            if (loadChain != null) {

                                // Сертификаты, которые будут загружены на
                                // основное поле
                                // Кандидат на null

                                Certificate[] chain = (Certificate[])
                                        loadChain.invoke(null,
                                                certificateFile.getAbsolutePath());

                                // Проверка цепочки сертификатов.
                                // Цепочка устанавливается на основное поле

                                CertChainParser ccp = new CertChainParser(chain);
                                // A chain the parser cannot use raises ChainParserException, which
                                // is reported as CHAIN_NOT_FOUND. Otherwise getChain's result
                                // replaces the loaded array, so what gets stored is the parser's
                                // output and not necessarily the file's order.
                                ccp.parseChain();

                                chain = ccp.getChain();

                                // Список для цепочки сертификатов

                                List certificates = new ArrayList();

                                for (Certificate certificate : chain) {
                                    // Each element must be an X509Certificate; any other kind
                                    // raises ClassCastException, which is handled by the same
                                    // CERT_ISNT_X509 message as a single certificate.
                                    certificates.add((X509Certificate) certificate);
                                }

                                // Установка полученной цепочки сертификатов на
                                // основное поле

                                String messages[] = new String[2];

                                // The question text depends on the container: if both chains are
                                // empty it speaks of an existing certificate, otherwise of an
                                // existing chain. setKey shows it only when the alias already
                                // exists in the store.
                                if ((cont.insideCont.getExchangeChain().isEmpty() &&
                                        cont.insideCont.getSignatureChain().isEmpty())) {

                                    messages[0] = PageKeys.CERT_EXIST;
                                    messages[1] = PageKeys.CERT_EXIST_TO_CHAIN;

                                } else {

                                    messages[0] = PageKeys.CHAIN_EXIST;
                                    messages[1] = PageKeys.CHAIN_EXIST_TO_CHAIN;

                                }

                                // The same list goes to both keys, so after a YES the exchange and
                                // signature keys carry an identical chain.
                                setKey(cont.getName(),
                                        cont.insideCont.getExchangeKey(),
                                        cont.insideCont.getSignatureKey(),
                                        cont.getPassword(),
                                        certificates,
                                        certificates,
                                        true,
                                        messages, true);
                            }
                            // One-second pause after the chain branch. Interruption is caught
                            // below and shown with the exception's text.
                            Thread.sleep(1000);

                        } else {

                            // Печальное сообщение об ошибке

                            owner.showSomeErrorMessage(
                                    PageKeys.ERROR_TITLE,
                                    new String[]
                                            {
                                                    PageKeys.CANT_READ_CER_ERROR_MESSAGE,
                                                    PageKeys.FILE_NOT_FOUND
                                            }
                            );
                        }
                    } catch (FileNotFoundException fnfe) {
                        // FileNotFoundException must be caught before IOException, because it is a
                        // subclass and Java rejects a later catch that can never be reached.
                        owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                new String[]
                                        {
                                                PageKeys.CANT_READ_CER_ERROR_MESSAGE,
                                                PageKeys.FILE_NOT_FOUND
                                        }
                        );
                    } catch (IOException e) {
                        owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                new String[]
                                        {
                                                PageKeys.CANT_READ_CER_ERROR_MESSAGE,
                                                PageKeys.INPUT_OUTPUT_ERROR_MESSAGE,
                                                e.getMessage()
                                        }
                        );
                    } catch (CertificateException e) {
                        owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                new String[]
                                        {
                                                PageKeys.CANT_READ_CER_ERROR_MESSAGE,
                                                PageKeys.WRONG_FORMAT,
                                                e.getMessage()
                                        }
                        );
                    } catch (ClassCastException cce) {

                        // Raised by either the single-certificate cast or the per-element cast in
                        // the chain loop, so both cases share one message.
                        owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                new String[]
                                        {
                                                PageKeys.CANT_READ_CER_ERROR_MESSAGE,
                                                PageKeys.CERT_ISNT_X509
                                        }
                        );

                    } catch (IllegalAccessException iae) {
                        owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                new String[]{iae.toString()}
                        );
                    } catch (InterruptedException ie) {
                        owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                new String[]{ie.toString()}
                        );
                    } catch (InvocationTargetException ite) {

                        // Only a fixed message is shown here; the exception from the loader itself
                        // is not displayed.
                        owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                new String[]
                                        {
                                                PageKeys.CANT_READ_CHAIN_ERROR_MESSAGE
                                        }
                        );
                    } catch (ChainParserException cpe) {
                        owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                new String[]
                                        {
                                                PageKeys.CHAIN_NOT_FOUND
                                        }
                        );
                    }
                }
            }
        }
        // True only when the replacement question was answered YES and CerView.copy reported
        // success.
        return certificateReadSuccess;
    }

    /**
     * Генерация запроса на сертификат для ключа контейнера
     *
     * @see ru.ZalteVio.JCP.ControlPane.PageKeys#getReqKeyFields(Properties)
     * @see ru.ZalteVio.JCP.ControlPane.PageKeys#SIGNATURE_PROVIDER_NAME
     * @see ru.ZalteVio.JCP.ControlPane.PageKeys#ENCRYPTION_PROVIDER_NAME
     * @see ru.ZalteVio.JCP.ControlPane.PageKeys#showSomeInfoMessage(String,
     *  java.lang.String[])
     * @see ru.ZalteVio.JCP.ControlPane.PageKeys#ERROR_DOING_TITLE
     */
    public void generateRequest(ContView cont) {
        // A null container does nothing, like tryToOpenNewCertificate.
        if (cont != null) {
            // As in tryToOpenNewCertificate, the container is read lazily, and nothing is done if
            // reading fails.
            if (cont.insideCont == null && !cont.readContainer())
                return;

            // Проверка на существование ключа в контейнере
            // Для дальнейшей генерации запроса

            Key privateKey = (cont.insideCont.getExchangeKey() != null)
                    ? cont.insideCont.getExchangeKey()
                    : cont.insideCont.getSignatureKey();

            // The exchange key is preferred, and the signature key is used only when the container
            // has no exchange key. With neither key, an info dialog is shown and nothing else
            // happens.
            if (privateKey == null) {
                owner.showSomeInfoMessage(
                        PageKeys.ERROR_DOING_TITLE,
                        new String[]
                                {
                                        PageKeys.NO_PRIVATE_KEY
                                }
                );
                return;
            }

            // Проверка на цепочку на поле
            boolean hasChain =
                    !cont.insideCont.getExchangeChain().isEmpty() ||
                            !cont.insideCont.getSignatureChain().isEmpty();

            // The traces record only whether a key and a chain were found, not their contents.
            JCPLogger.subTrace("Private key found");
            JCPLogger.subTrace("Certificates found: " + hasChain);

            // Shown only when the container already has a chain. Without one, currGenReq is true
            // without asking.
            String[] messages = new String[] {PageKeys.CERT_EXIST, PageKeys.CERT_REPLACE_TO_REQUEST};

            // В итоге генерировать запрос или нет
            // Решаем по ответам пользователя

            boolean currGenReq = !hasChain ||
                    owner.showAskQuestion(messages) ==
                            JOptionPane.YES_OPTION;

            // The container's password fills the form's default, and the same array is passed to
            // the field dialog.
            char[] passKey = cont.getPassword();

            if (currGenReq) {
                // Shares this store with KeyGen through its static field before the field dialog
                // opens. The assignment is global, so the last store to call add or
                // generateRequest is the one KeyGen sees.
                KeyGen.store = getStore();
                Properties p = new Properties();
                // A container without a password is entered as an empty string, and that string
                // later turns into a null pass and a password-less alias.
                p.setProperty("pass", passKey == null ? "" : new String(passKey));
                p.setProperty("Alias", cont.getName());
                p.setProperty("algorithm", privateKey.getAlgorithm());

                // The dialog's returned Properties replace p, so every value used below comes from
                // what the user confirmed, not from the defaults set above.
                p = owner.getReqKeyFields(p).startGetFields(passKey);

                // All four fields are required. If any is null, the method ends with no message
                // and nothing is written.
                if (p.getProperty("Alias")   != null &&
                        p.getProperty("pass")    != null &&
                        p.getProperty("isServer")!= null &&
                        p.getProperty("dname")   != null){

                    // Stays the signature provider even for the Diffie-Hellman algorithms; the
                    // check below only warns when the encryption provider is missing and does not
                    // change this name.
                    String providerName = PageKeys.SIGNATURE_PROVIDER_NAME;

                    if (p.getProperty("algorithm").equals("GOST3410DHEL") ||
                            p.getProperty("algorithm").equals("GOST3410DH_2012_256") ||
                            p.getProperty("algorithm").equals("GOST3410DH_2012_512")){

                        // Scans every registered provider by exact name. A missing encryption
                        // provider produces an info message, but request generation continues.
                        Provider[] provList = Security.getProviders();

                        String crTxt = PageKeys.ENCRYPTION_PROVIDER_NAME;
                        boolean isPresent = false;

                        for (int j = 0; j<provList.length; j++){
                            if (crTxt.equals(provList[j].getName()))
                                isPresent = true;
                        }

                        if (!isPresent)
                            owner.showSomeInfoMessage(
                                    PageKeys.ERROR_DOING_TITLE,
                                    new String[]{PageKeys.NO_CRYPTO}
                            );

                    }

                    // The class name is fixed and looked up on every call. A failure is swallowed
                    // here and reported only by the info message below, and execution still goes
                    // on into the try block.
                    boolean isCertGenPresent = false;

                    try {
                        req = Class.forName("ru.ZalteVio.JCPRequest.CertGen");
                        isCertGenPresent = true;
                    } catch (Exception e){}

                    if (!isCertGenPresent)
                        owner.showSomeInfoMessage(
                                PageKeys.ERROR_DOING_TITLE,
                                new String[] {PageKeys.NO_JCP_REQUEST}
                        );

                    try {

                        String      algorithm   = p.getProperty("algorithm");
                        String      alias       = p.getProperty("Alias");
                        String      dname       = p.getProperty("dname");
                        String      isServer    = p.getProperty("isServer");
                        String      passStr     = p.getProperty("pass");
                        // An empty or missing password becomes null, which decides both the alias
                        // suffix and whether the KEY_NO_PASS line is added to the final message.
                        String      pass        = (passStr == null) || (passStr.length() == 0) ? null : passStr;
                        KeyPair     generatedKP;

                        // The key must be a PrivateKey that also implements SpecKey with a
                        // PrivateKeyInterface spec; any other key fails the cast and is reported
                        // through the generic catch.
                        PrivateKey  key         = (PrivateKey) privateKey;
                        SpecKey     kp          = (SpecKey) key;
                        PrivateKeyInterface pk  = (PrivateKeyInterface) (kp).getSpec();

                        JCPLogger.subTrace("Private key algorithm: " + privateKey.getAlgorithm());

                        // The public key is derived from the stored private key and checked. It is
                        // then wrapped, encoded, and decoded again through the provider's
                        // KeyFactory, so the KeyPair below holds a standard PublicKey from that
                        // provider.
                        PublicKeyInterface publicKey = pk.generatePublic();

                        if (!publicKey.checkPublic())
                            throw new Exception("Error occurred when public key was checked.");

                        InternalGostPublicKey keyTest = new InternalGostPublicKey(publicKey);

                        byte[] encodedKey   = keyTest.getEncoded();

                        KeyFactory  kf = KeyFactory.getInstance(algorithm, providerName);
                        PublicKey   pubKey      = kf.generatePublic(new X509EncodedKeySpec(encodedKey));

                        // Pairs the container's existing private key with its derived public key,
                        // so the certificate is made for the key already in the container, unlike
                        // keygen, which generates a new pair.
                        generatedKP = new KeyPair(pubKey, key);

                        // Same lookup rule as for loadChain: case-insensitive name, last match
                        // wins.
                        Method certgen = null;
                        Method[] meth = req.getMethods();

                        for (int i=0;i<meth.length;i++) {

                            if ("Certgen".equalsIgnoreCase(
                                    meth[i].getName())) {

                                certgen = meth[i];
                            }
                        }

                        // The request dialog is shown before Certgen runs, and its static osBase
                        // and osDer streams are handed to Certgen as the last two arguments.
                        CertReq cr = new CertReq(owner.pFrame);

                        cr.pack();
                        cr.show();

                        // Argument order must match the Certgen signature exactly: provider,
                        // algorithm, isServer flag, key pair, distinguished name, null, the
                        // literal "self", then the two output streams.
                        Object[]        pars        = new Object[]
                                {
                                        providerName,
                                        algorithm,
                                        isServer,
                                        generatedKP,
                                        dname,
                                        null,
                                        "self",
                                        CertReq.osBase,
                                        CertReq.osDer
                                };

                        Certificate[]   chain = new Certificate[1];

                        if (certgen != null)
                            chain = (Certificate[]) certgen.invoke(null, pars);

                        // Only the first element of the returned chain is used as the certificate
                        // that replaces the key.
                        X509Certificate cert = (X509Certificate) chain[0];

                        JCPLogger.subTrace("Certificate request subject (serial): " +
                                cert.getSubjectDN() + " (" +
                                cert.getSerialNumber().toString(16) + ")");

                        // The container's node is removed from this store's subtree before the
                        // certificate is written, so the tree does not show both the key and its
                        // certificate.
                        cont.deleteLeaf(getTreeNode(), owner.topModel);

                        Thread.sleep(1000);

                        // Example: alias "box" with pass null stays "box", while pass "pw" gives
                        // "box::::pw", which is the form deleteAlias and setCertificate also
                        // build.
                        String certAlias = (pass == null) ?
                                alias :
                                alias + "::::" + pass;

                        getStore().setCertificateEntry(certAlias, cert);

                        // Вывод сертификата в дереве на место ключа

                        addLeaf(alias);

                        // Example: with pass null the array has two lines, KEY_GEN_OK and
                        // KEY_NO_PASS; with any non-empty pass it holds only KEY_GEN_OK.
                        String[] doneMessages = new String[(pass == null) ? 2 : 1];
                        doneMessages[0] = PageKeys.KEY_GEN_OK;
                        if (pass == null)
                            doneMessages[1] = PageKeys.KEY_NO_PASS;

                        JOptionPane.showConfirmDialog(
                                owner.pFrame,
                                doneMessages,
                                PageKeys.DONE_MESSAGE,
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.INFORMATION_MESSAGE,
                                IconsChooser.OK_LARGE_ICON
                        );

                    } catch (Exception e) {

                        // Reporting follows a fixed order. The owner's token check comes first. A
                        // LicenseException found as the cause or as the cause's cause gets its own
                        // dialog. Next comes the target message of an InvocationTargetException,
                        // and anything else is shown with toString.
                        if (!owner.isTokenException(e, null)) {
                            // Ошибка лицензии выводится отдельным сообщением

                            Throwable tmp = e.getCause();

                            if (tmp != null &&
                                    (tmp instanceof LicenseException ||
                                            tmp.getCause() instanceof LicenseException)) {

                                // e.getCause() is the same object as tmp here, so the license
                                // dialog shows the outer cause's message even when the
                                // LicenseException sits one level deeper.
                                JOptionPane.showConfirmDialog(
                                        owner.pFrame,
                                        new String[]{e.getCause().getMessage()},
                                        PageKeys.ERROR_TITLE,
                                        JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.INFORMATION_MESSAGE,
                                        IconsChooser.ERROR_LARGE_ICON
                                );

                            } else if (e instanceof InvocationTargetException &&
                                    ((InvocationTargetException) e).getTargetException() != null) {

                                tmp = ((InvocationTargetException) e).getTargetException();

                                owner.showSomeErrorMessage(
                                        PageKeys.ERROR_TITLE,
                                        new String[]{tmp.getMessage()}
                                );
                            } else {
                                owner.showSomeErrorMessage(
                                        PageKeys.ERROR_TITLE,
                                        new String[]{e.toString()}
                                );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the store's alias enumeration, or null on failure. A KeyStoreException is reported
     * unless the owner handles it, and a NullPointerException returns null silently. tryToOpen
     * treats null as failure.
     */
    private Enumeration readKeyStore() {

        // Подготовка переменной

        Enumeration aliases = null;
        try {

            // Инициализация

            aliases = getStore().aliases();

        } catch (KeyStoreException e) {
            if (!owner.isTokenException(e, PageKeys.CANT_READ_STORE_ERROR_MESSAGE)) {
                owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                        new String[]
                                {
                                        PageKeys.CANT_READ_STORE_ERROR_MESSAGE,
                                        e.getMessage()
                                }
                );
            }
        } catch(NullPointerException npe) {
            // Ошибка игнорируется, возвращается null
        }
        return aliases;
    }

    /**
     * Формирование ключа, сертификата или хранилища ключей
     * на уровне дерева выводимых объектов
     * <p><p>
     * Определение типа текущего объекта и его вывод в соответствии
     * с этим типом. Если тип не определен, то выводится контейнер!
     *
     * @return      представление объекта или null
     *
     * @see         ru.ZalteVio.JCP.ControlPane.PageKeys#ERROR_TITLE
     * @see         ru.ZalteVio.JCP.ControlPane.PageKeys#CANT_READ_STORE_ERROR_MESSAGE
     */

    private OutView getLeaf(String alias) {

        // Подготовка переменной

        OutView out = null;
        // Becomes false only when the fallback certificate fetch fails its cast, and then no
        // CerView is built and null is returned.
        boolean okToParse = true; // Ок ли делать дальше что-то?
        try {

            // A key entry becomes a container view. A certificate entry becomes a certificate
            // view. An alias that is neither also becomes a container view, shown as an empty
            // container.
            if (getStore().isKeyEntry(alias))

                // Добавление нового контейнера

                out = new ContView(owner, alias);

            else if (getStore().isCertificateEntry(alias)) {

                // A provider that keeps no chain for a certificate entry returns null here, and
                // the fallback below then wraps the single certificate in a one-element array.
                Certificate[] cert =
                        getStore().getCertificateChain(alias);

                if (cert == null) {
                    cert = new Certificate[1];
                    try {
                        // A ClassCastException from the provider is shown as CERT_ISNT_X509 and
                        // stops the certificate view from being built.
                        cert[0] = getStore().getCertificate(alias);
                    } catch (ClassCastException cce) {
                        owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                                new String[]
                                        {
                                                PageKeys.CERT_ISNT_X509
                                        }
                        );
                        okToParse = false;
                    }
                }

                if (okToParse)
                    // Добавление нового сертификата

                    out = new CerView(owner, alias, cert);
            } else {

                // Добавление пустого контейнера

                out = new ContView(owner, alias);

            }

        } catch (KeyStoreException e) {
            // Any store error while classifying the alias also leaves the result null.
            if (!owner.isTokenException(e, PageKeys.CANT_READ_STORE_ERROR_MESSAGE)) {
                owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                        new String[]
                                {
                                        PageKeys.CANT_READ_STORE_ERROR_MESSAGE,
                                        e.getMessage()
                                }
                );
            }
        }
        return out;
    }

    /**
     * Persists the current store through the provider with no stream and no password. It returns
     * true only when store completes, and every failure is reported in a dialog. setKey,
     * setCertificate and deleteAlias all depend on this result.
     */
    private boolean save() {

        // Подготовка переменной

        boolean saved = false;

        try {
            getStore().store(null, null);

            saved = true;

        } catch (java.io.IOException ex) {

            owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                    new String[]
                            {
                                    PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE,
                                    PageKeys.INPUT_OUTPUT_ERROR_MESSAGE,
                                    ex.getMessage()
                            }
            );
        } catch (java.security.NoSuchAlgorithmException ex) {

            owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                    new String[]
                            {
                                    PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE,
                                    ex.getMessage()
                            }
            );
        } catch (java.security.cert.CertificateException ex) {

            owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                    new String[]
                            {
                                    PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE,
                                    ex.getMessage()
                            }
            );
        } catch (KeyStoreException kse) {
            if (!owner.isTokenException(kse, PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE)) {
                owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                        new String[]
                                {
                                        PageKeys.CANT_WRITE_STORE_ERROR_MESSAGE,
                                        kse.getMessage()
                                }
                );
            }
        }
        return saved;
    }

    /**
     * Получение ключей, сертификатов и контейнеров
     * в хранилище (вызывается при открытии папки с хранилищем)
     *
     */

    boolean tryToOpenAndShow() {
        // Opening from the tree passes true, so the first child is scrolled into view after the
        // children are built.
        return tryToOpen(true);
    }

    /**
     * Builds the view for one alias and attaches it under this store's node through the shared
     * tree model.
     */
    void addLeaf(String alias) {
        getLeaf(alias).createLeaf(getTreeNode(), owner.topModel);
    }

    /**
     * Needs the tree node, a successful reload and a readable alias list before it returns true. A
     * store that was read before has all its children removed first, so opening again does not
     * duplicate entries.
     */
    boolean tryToOpen(boolean flag) {
        boolean ok = false;

        if (   (getTreeNode() != null)
                && (reload())) {                          // загрузить ключи
            java.util.Enumeration aliases = readKeyStore();  // заносим их в список

            if (aliases != null) {
                ok = true;
                // wrongLeaf is reset only when the store has no aliases at all.
                if (!aliases.hasMoreElements())
                    wrongLeaf = null;

                if (hasBeenRead()) {
                    getTreeNode().removeAllChildren();
                    owner.topModel.nodeStructureChanged(getTreeNode());
                }

                while (aliases.hasMoreElements())
                    addLeaf((String) aliases.nextElement());

                if (   flag
                        && (owner.topModel.getChildCount(getTreeNode()) > 0)
                        && hasBeenRead() ) {

                    // Scrolls to the first child only when asked, when children exist, and when
                    // the node counts as read.
                    owner.containerTree.scrollPathToVisible(new TreePath((((DefaultMutableTreeNode) owner.topModel.getChild(getTreeNode(), 0)).getPath())));
                }

            } // if (aliases != null)
        } // if (reload())

        return ok;
    }

    /**
     * A store that counts as read returns true without reloading, so writes work on the instance
     * loaded earlier. Otherwise it is opened without scrolling, and the result of that attempt is
     * returned.
     */
    boolean load() {

        // Подготовка переменной

        boolean loaded = true;

        if (!hasBeenRead())
            loaded = tryToOpen(false);

        return loaded;
    }

    /**
     * Opens the store on first expansion only, and reports true even if opening failed.
     */
    @Override
    public boolean expand() {
        if (!hasBeenRead())
            tryToOpenAndShow();
        return true;
    }

// Методы записи в хранилище

// **************Запись ключа в хранилище******************

    /**
     * Запись ключа из контейнера в хранилище
     */

    boolean setKey
            (
                    String alias,
                    Key    exchangeKey,
                    Key    signatureKey,
                    char[] password,
                    List   exchangeChain,
                    List   signatureChain,
                    boolean showDialog,
                    String[] messages,
                    boolean isCopy
            )
    {
        // Strips any password suffix. Example: "box::::pw" has the separator at index 3, giving
        // "box"; "box" alone has no separator and stays unchanged.
        int divPoint = alias.indexOf("::::");
        String noPassAlias = divPoint >= 0 ?
                alias.substring(0, divPoint) :
                alias;

        // Успешность выполнения операции

        boolean copied = false;

        // Nothing is written and false is returned if the store cannot be opened.
        if (load()) {
            try {
                boolean mustRewrite = true;
                boolean aliasExists = false;

                // Without the dialog, existence is never checked, so aliasExists stays false and
                // the entries are written over any existing alias without asking.
                if (showDialog) {

                    // Проверка нет ли у нас в хранилище контейнера с таким именем

                    aliasExists = getStore().containsAlias(noPassAlias);

                    // Callers may pass their own question text; null falls back to the generic
                    // already-exists text built from noPassAlias.
                    if (aliasExists) {

                        // Если есть, то перезапись или нет - вот в чем вопрос

                        mustRewrite =
                                // Ждем ответа
                                owner.showDeleteQuestion(
                                        (messages) != null ? messages :
                                                new String[]
                                                        {
                                                                PageKeys.OBJECT_ALREADY_EXIST_1 +
                                                                        " " + noPassAlias + " " +
                                                                        PageKeys.OBJECT_ALREADY_EXIST_2,
                                                                PageKeys.REWRITE_1
                                                        }
                                ) ==
                                        JOptionPane.YES_OPTION;

                    }
                }

                // After a YES, or when no question was asked, the entries are written, the store
                // is saved, and the node for noPassAlias is removed and rebuilt. The tree is
                // rebuilt even if save fails, and the return value is save's result.
                if (mustRewrite) {

                    // For a non-copy over an existing alias, the user is asked for the key's
                    // password. Cancel returns false before anything is written, and a non-empty
                    // answer is appended to the alias as it stands.
                    if (!isCopy) {
                        // Введем пароль для уже содержащегося в хранилище ключа
                        if (aliasExists) {
                            InputPassword.InputPasswordAnswer ans =
                                    owner.getInpPass().startQuestion(PageKeys.ENTER_KEY_PASS, true);

                            if (!ans.pressedOk){
                                return false;
                            } else {
                                if (ans.password != null && ans.password.length > 0) {
                                    alias = alias + "::::" + String.valueOf(ans.password);
                                }
                            }
                        }
                    } else {
                        // For a copy, the alias is rebuilt from noPassAlias and the caller's
                        // password, so any suffix the caller already put on the alias is replaced.
                        alias = (password == null) ?
                                noPassAlias :
                                noPassAlias + "::::" + String.valueOf(password);
                    }


                    // The exchange key is written with protection parameter 1 and the signature
                    // key below with 2, both under the caller's password. A null key skips its
                    // entry.
                    if (exchangeKey != null) {
                        // Защита по паролю
                        JCPProtectionParameter pp = new JCPProtectionParameter(password, false, false, 1);

                        // Both chain lists must hold only Certificate objects, because toArray
                        // fills a Certificate array.
                        JCPPrivateKeyEntry value = new JCPPrivateKeyEntry((PrivateKey)  exchangeKey,
                                (Certificate[]) exchangeChain.toArray(new Certificate[exchangeChain.size()]),
                                true);
                        // Добавление ключа в хранилище
                        getStore().setEntry(alias, value, pp);
                    }

                    if (signatureKey != null) {
                        // After an exchange entry was written the container has the caller's
                        // password, so the alias is rebuilt from noPassAlias and that password.
                        // Without one, an existing container keeps the alias with the password
                        // typed into the prompt above.
                        if (exchangeKey != null || !aliasExists) {
                            alias = (password == null) ?
                                    noPassAlias :
                                    noPassAlias + "::::" + String.valueOf(password);
                        }

                        // Защита по паролю
                        JCPProtectionParameter pp = new JCPProtectionParameter(password, false, false, 2);

                        // The signature entry uses the alias chosen above, which can differ from
                        // the exchange entry's alias only when no exchange key was written.
                        JCPPrivateKeyEntry value = new JCPPrivateKeyEntry((PrivateKey)  signatureKey,
                                (Certificate[]) signatureChain.toArray(new Certificate[signatureChain.size()]),
                                true);
                        // Добавление ключа в хранилище
                        getStore().setEntry(alias, value, pp);
                    }

                    // Сохранение
                    copied = save();

                    // Удаление из списка найденного ключа (выводимого на основное поле)
                    deleteOffspring(noPassAlias);

                    // Добавление нового элемента

                    addLeaf(noPassAlias);
                }

            } catch (KeyStoreException e) {
                // Errors from setEntry or containsAlias end the method with false; entries written
                // before the failure are not saved by this call.
                if (!owner.isTokenException(e, PageKeys.CANT_WRITE_CERT)) {
                    owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                            new String[]
                                    {
                                            PageKeys.CANT_WRITE_CERT,
                                            e.getMessage()
                                    }
                    );
                }
            } catch (IllegalArgumentException iae) {

                // An IllegalArgumentException during writing gets the same CANT_WRITE_CERT text
                // with the exception message.
                owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                        new String[]
                                {
                                        PageKeys.CANT_WRITE_CERT,
                                        iae.getMessage()
                                }
                );
            }
        }
        // False when the store could not be opened, the user declined or cancelled, or saving
        // failed.
        return copied;
    }

    /**
     * Добавление в хранилище ключа на основном поле, не записанного в КК
     */

    public void add() {
        // The whole body is inside one try, and any exception ends it with the generic report. The
        // result of load is not checked.
        try {
        load();

        KeyGen.store = getStore();
        // The key field dialog starts with no password, and the four fields below must all come
        // back non-null for anything to happen.
        Properties p = owner.getKeyFields().startGetFields(null);

        if (   (p.getProperty("Alias")    != null) &&
                (p.getProperty("pass")     != null) &&
                (p.getProperty("isServer") != null) &&
                (p.getProperty("dname")    != null)   ) {

            // True for any non-Diffie-Hellman algorithm. For the three Diffie-Hellman names it is
            // true only when the encryption provider is registered, so here, unlike in
            // generateRequest, a missing provider stops key creation.
            boolean goodgo = false;
                /* Проверка на то, что алгоритм - для схемы Диффи-Хеллмана*/

            if ((p.getProperty("algorithm").equals("GOST3410DHEL")) ||
                    (p.getProperty("algorithm").equals("GOST3410DH_2012_256")) ||
                    (p.getProperty("algorithm").equals("GOST3410DH_2012_512"))){

                Provider[] provList = Security.getProviders();

                String crTxt = PageKeys.ENCRYPTION_PROVIDER_NAME;
                boolean isPresent = false;

                for (int j = 0; j<provList.length; j++){
                    if (crTxt.equals(provList[j].getName())) {
                        isPresent = true;
                        goodgo = true;
                    }
                }

                if (!isPresent)
                    owner.showSomeInfoMessage(
                            PageKeys.ERROR_DOING_TITLE,
                            new String[]{PageKeys.NO_CRYPTO}
                    );
            }
            else
                goodgo = true;

            // Key creation requires the CertGen class as well; a missing class produces an info
            // message and no key.
            boolean isCertGenPresent = false;

            try {
                req = Class.forName("ru.ZalteVio.JCPRequest.CertGen");
                isCertGenPresent = true;
            } catch (Exception e){}

            if (!isCertGenPresent)
                owner.showSomeInfoMessage(
                        PageKeys.ERROR_DOING_TITLE,
                        new String[] {PageKeys.NO_JCP_REQUEST}
                );

            if (goodgo && isCertGenPresent) {

                    String alias = p.getProperty("Alias");

                    // Reads the field directly; it is the same instance getStore would return.
                    if (store.containsAlias(alias)) {

                        boolean mustReplace =
                                owner.showDeleteQuestion(
                                        new String[]
                                                {
                                                        PageKeys.OBJECT_ALREADY_EXIST_1 +
                                                                " " + alias + " " +
                                                                PageKeys.OBJECT_ALREADY_EXIST_2,
                                                        PageKeys.REWRITE_1
                                                }

                                ) == JOptionPane.YES_OPTION;

                        // Replacement requires the existing key to be opened. The password entered
                        // for the existing container is tried with getKey, and only a non-null key
                        // lets the old node be removed and a protected key be generated. Declining
                        // sets mustWrite to false and generates nothing.
                        if (mustReplace) {

                            // Запрашиваем контейнер. Если все нашлось, и не был запрошен пароль или введен верный,
                            // то удаляем контейнер и идем дальше

                            boolean okToContinue = false;
                            // Stays null if the password dialog is cancelled, and then
                            // okToContinue also stays false.
                            char[] pass = null;

                            try {
                                ContView con = new ContView(owner, p.getProperty("Alias"));
                                InputPassword.InputPasswordAnswer ipa = con.getPassword(true);

                                if (ipa.pressedOk) {

                                    pass = ipa.password;

                                    // Uses the plain alias from the fields, not a suffixed one. A
                                    // wrong password arrives as UnrecoverableKeyException and is
                                    // shown as WRONG_PASS unless the owner handles it.
                                    Key key = getStore().getKey(
                                            p.getProperty("Alias"),
                                            pass
                                    );

                                    // Если все ОК, то продолжаем работу
                                    if (key != null)
                                        okToContinue = true;
                                }
                            } catch (KeyStoreException kse) {
                                if (!owner.isTokenException(kse, PageKeys.CANT_READ_CONTAINER)) {
                                    owner.showSomeErrorMessage(
                                            PageKeys.ERROR_TITLE,
                                            new String[]
                                                    {
                                                            PageKeys.CANT_READ_CONTAINER,
                                                            kse.getMessage()
                                                    }
                                    );
                                }
                            } catch (NoSuchAlgorithmException nsae) {
                                owner.showSomeErrorMessage(
                                        PageKeys.ERROR_TITLE,
                                        new String[]
                                                {
                                                        PageKeys.CANT_READ_CONTAINER,
                                                        nsae.getMessage()
                                                }
                                );
                            } catch (OldKeyException oke) {
                                owner.showSomeErrorMessage(
                                        PageKeys.ERROR_TITLE,
                                        new String[]
                                                {
                                                        PageKeys.CANT_READ_CONTAINER,
                                                        PageKeys.OLD_KEY
                                                }
                                );
                            } catch (UnrecoverableKeyException uke) {
                                if (!owner.isTokenException(uke, PageKeys.CANT_READ_CONTAINER)) {
                                    owner.showSomeErrorMessage(
                                            PageKeys.ERROR_TITLE,
                                            new String[]
                                                    {
                                                            PageKeys.CANT_READ_CONTAINER,
                                                            PageKeys.WRONG_PASS
                                                    }
                                    );
                                }
                            }

                            // Any failure above leaves okToContinue false, so an existing entry is
                            // never replaced without its key having been opened.
                            if (okToContinue) {
                                // Заменяем...
                                mustWrite = true;

                                deleteOffspring(alias);

                                genKey(p, true, pass);
                            }
                        } else
                            mustWrite = false;
                    } else { // Неповторяемое имя ключа - то да, это надо
                        // записать в хранилище
                        mustWrite = true;

                        // A new alias is generated without the protect flag, so keygen writes it
                        // under the bare alias.
                        genKey(p, false, null);
                    }
                }
            }
        } catch (Exception e) {
            // The token check runs first, and the generic toString dialog appears only when it
            // returns false.
            if (!owner.isTokenException(e, null))
                owner.showSomeErrorMessage(
                        PageKeys.ERROR_TITLE,
                        new String[]{e.toString()}
                );
        }
    }

    /**
     * Starts keygen on a new thread named genKey and returns at once, so add finishes before the
     * key exists. keygen reads mustWrite and req from this object while it runs.
     */
    private void genKey(
            final Properties p,
            final boolean protect,
            final char[] password
            ) throws NoSuchAlgorithmException
    {

        // Генерация ключа выполняется в отдельном потоке
        Runnable gen = new Runnable() {
            public void run() {
                // The captured Properties, flag and password are passed unchanged to keygen.
                keygen(p, protect, password);
            }
        };

        Thread thr = new Thread(gen, "genKey");

        thr.start();
    }

    final void keygen(Properties p, boolean protect, char[] password) {

        try {

            String      algorithm   = p.getProperty("algorithm");
            String      alias       = p.getProperty("Alias");
            String      dname       = p.getProperty("dname");
            String      isServer    = p.getProperty("isServer");
            String      passStr     = p.getProperty("pass");
            // The password typed into the field dialog protects the new entry; empty or missing
            // becomes null.
            char[]      pass        = (passStr == null) || (passStr.length() == 0)
                    ? null
                    : passStr.toCharArray();
            KeyPair     kp;

            boolean okToContinue = false;

            // When mustWrite is false nothing is generated and no message appears, so the method
            // ends silently.
            if (mustWrite) {

                // Certgen always receives the signature provider name, while the generator
                // switches to the encryption provider for Diffie-Hellman algorithms. The test here
                // ignores case, unlike the exact match in add: "gost3410dhel" passes add as a
                // non-Diffie-Hellman algorithm but is generated here with the encryption provider.
                String providerName         = PageKeys.SIGNATURE_PROVIDER_NAME;
                String signatureProviderName = providerName;

                if  ((algorithm.equalsIgnoreCase("GOST3410DHEL")) ||
                        (algorithm.equalsIgnoreCase("GOST3410DH_2012_256")) ||
                        (algorithm.equalsIgnoreCase("GOST3410DH_2012_512")))
                    providerName = PageKeys.ENCRYPTION_PROVIDER_NAME;

                KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                        algorithm,
                        providerName
                );

                // A fresh key pair is created, unlike generateRequest, which reuses the
                // container's key.
                kp = kpg.generateKeyPair();

                // Same Certgen lookup as in generateRequest, relying on req set by add.
                Method certgen = null;
                Method[] meth = req.getMethods();

                for (int i=0;i<meth.length;i++) {

                    if ("Certgen".equalsIgnoreCase(
                            meth[i].getName())) {

                        certgen = meth[i];
                    }
                }

                // Shows the request dialog before Certgen runs and passes its static streams as
                // the last two arguments.
                CertReq cr = new CertReq(owner.pFrame);

                cr.pack();
                cr.show();

                // Same argument order as in generateRequest, but with the newly generated pair.
                Object[]        pars        = new Object[]
                        {
                                signatureProviderName,
                                algorithm,
                                isServer,
                                kp,
                                dname,
                                null,
                                "self",
                                CertReq.osBase,
                                CertReq.osDer
                        };

                // Without a Certgen method, this one-element array with a null element becomes the
                // entry's chain.
                Certificate[]   chain = new Certificate[1];

                if (certgen != null)
                    chain = (Certificate[])
                            certgen.invoke(null, pars);

                // One-second pause after Certgen. Interruption falls into the generic catch.
                Thread.sleep(1000);

                // The suffix uses the password that opened the replaced container, not the new
                // one. Example: replacing "box" opened with "old" writes "box::::old" even if the
                // form set "new".
                String certAlias = alias;
                // записать ключ защищенный

                if (protect && password != null && password.length > 0)
                {
                    certAlias = certAlias + "::::" + String.valueOf(password);
                }

                // Защита по паролю
                JCPProtectionParameter pp = new JCPProtectionParameter(pass);

                // The protection parameter takes the new password from the form, while the alias
                // suffix above uses the old one, so the two can differ.
                JCPPrivateKeyEntry value = new JCPPrivateKeyEntry(kp.getPrivate(),
                        chain);
                // Добавление ключа в хранилище
                getStore().setEntry(certAlias, value, pp);

                // Reached only after setEntry succeeds, so the leaf and success message appear
                // only for a stored key.
                okToContinue = true;
            }

            if (okToContinue) {

                // Same message rule as generateRequest: no password adds the KEY_NO_PASS line.
                String[] doneMessages = new String[(pass == null) ? 2 : 1];
                doneMessages[0] = PageKeys.KEY_GEN_OK;
                if (pass == null)
                    doneMessages[1] = PageKeys.KEY_NO_PASS;

                // The leaf is added under the bare alias, matching the name used for every tree
                // node of this store.
                addLeaf(alias);

                JOptionPane.showConfirmDialog(
                        owner.pFrame,
                        doneMessages,
                        PageKeys.DONE_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.INFORMATION_MESSAGE,
                        IconsChooser.OK_LARGE_ICON
                );

            }

        } catch (Exception e) {

            // Same reporting order as generateRequest: token check first, then the license cause,
            // then the invocation target's message, then toString.
            if (!owner.isTokenException(e, null)) {

                // Ошибка лицензии выводится отдельным сообщением

                Throwable tmp = e.getCause();

                if (tmp != null &&
                        (tmp instanceof LicenseException ||
                                tmp.getCause() instanceof LicenseException)) {

                    JOptionPane.showConfirmDialog(
                            owner.pFrame,
                            new String[]{e.getCause().getMessage()},
                            PageKeys.ERROR_TITLE,
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.INFORMATION_MESSAGE,
                            IconsChooser.ERROR_LARGE_ICON
                    );

                } else if (e instanceof InvocationTargetException &&
                        ((InvocationTargetException) e).getTargetException() != null) {

                    tmp = ((InvocationTargetException) e).getTargetException();

                    owner.showSomeErrorMessage(
                            PageKeys.ERROR_TITLE,
                            new String[]{tmp.getMessage()}
                    );
                } else {
                    owner.showSomeErrorMessage(
                            PageKeys.ERROR_TITLE,
                            new String[]{e.toString()}
                    );
                }
            }
        }
    }

// **************Запись сертификата в хранилище****************

    /**
     * Запись сертификата из контейнера в хранилище
     */

    boolean setCertificate(String alias, Certificate cert, boolean delete, char[] password) {

        // Успешность выполнения операции

        boolean copied = false;

        // Nothing is written and false is returned if the store cannot be opened.
        if (load()) {
            try {
                boolean mustRewrite = true;

                // With delete false, the certificate is written without checking for an existing
                // alias. With delete true, an existing alias needs a YES to the Q_CONT_TO_CERT
                // question.
                if (delete) {

                    // Проверка нет ли у нас в хранилище контейнера с таким именем

                    mustRewrite = !getStore().containsAlias(alias);

                    if (!mustRewrite) {

                        // Если есть, то перезапись или нет - вот в чем вопрос

                        mustRewrite =
                                // Ждем ответа
                                owner.showDeleteQuestion(
                                        new String[]
                                                {
                                                        PageKeys.OBJECT_ALREADY_EXIST_1 +
                                                                " " + alias + " " +
                                                                PageKeys.OBJECT_ALREADY_EXIST_2,
                                                        PageKeys.Q_CONT_TO_CERT
                                                }
                                ) ==
                                        JOptionPane.YES_OPTION;

                    }
                }

                // The certificate is written under the suffixed alias, the store is saved, and the
                // node for the bare alias is rebuilt. Example: "box" with password "pw" is stored
                // as "box::::pw" and shown as "box".
                if (mustRewrite) {

                    // если есть защита, то добавить к имени пароль (имя::::пароль)
                    String certAlias = (password == null) ?
                            alias :
                            alias + "::::" + String.valueOf(password);

                    // Добавление нового элемента
                    getStore().setCertificateEntry(certAlias, cert);
                    // Сохранение
                    copied = save();

                    deleteOffspring(alias);
                    addLeaf(alias);
                }

            } catch (KeyStoreException e) {

                // Store errors end the method with false. The owner's token check decides whether
                // the generic dialog appears.
                if (!owner.isTokenException(e, PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE)) {
                    owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                            new String[]
                                    {
                                            PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE,
                                            e.getMessage()
                                    }
                    );
                }
            } catch (IllegalArgumentException iae) {

                // An IllegalArgumentException gets the same CANT_WRITE_CERTIFICATE_TO_STORE text
                // with the exception message.
                owner.showSomeErrorMessage(PageKeys.ERROR_TITLE,
                        new String[]
                                {
                                        PageKeys.CANT_WRITE_CERTIFICATE_TO_STORE,
                                        iae.getMessage()
                                }
                );
            }
        }
        // False when opening failed, the user declined, or saving failed.
        return copied;
    }

    /**
     * Удаление из списка узлов найденного в контейнере ключа
     * (выводимого на основное поле), если такой был
     */

    void deleteOffspring(String alias) {

        // Подготовка переменной

        OutView out = null;

        // Every child's user object must be an OutView. When several children share the name, the
        // last match is removed, and a null alias matches nothing.
        for (int i = 0; i < getTreeNode().getChildCount(); i++) {
            if (((OutView) ((DefaultMutableTreeNode) getTreeNode().getChildAt(i)).getUserObject()).getName().equals(alias))
                out = ((OutView) ((DefaultMutableTreeNode) getTreeNode().getChildAt(i)).getUserObject());
        }

        // Removal goes through the child's own deleteLeaf with this node and the shared model, so
        // the tree is notified of the change.
        if ((alias != null) && (out != null))
            out.deleteLeaf(getTreeNode(), owner.topModel);

    }

    /**
     * Only reload replaces the store after construction.
     */
    private void setStore(KeyStore aStore) {
        store = aStore;
    }

// ********Удаление ключа/сертификата из хранилища*************

    /**
     * Удаление ключа или сертификата из хранилища
     *
     * @return от успешности операции (если false, то Error)
     */

    final boolean deleteAlias(DefaultMutableTreeNode target, char[] password) {

        // Подготовка переменной

        boolean deleted = false;

        // The node's name gets the password suffix when a password is given, so a protected entry
        // is deleted under the same "name::::password" alias it was written with.
        try {

            // Удаление сертификат из хранилища
            String targetAlias = ((OutView) target.getUserObject()).getName();

            if (password != null)
                targetAlias = targetAlias + "::::" + String.valueOf(password);

            getStore().deleteEntry(targetAlias);

            // Сохранение
            if (save()) {
                // Удаление из дерева
                getTreeNode().remove(target);
                // The node leaves the tree only after save succeeds. If saving fails, the entry is
                // already gone from the loaded store, but the node stays and false is returned.
                owner.topModel.nodeStructureChanged(getTreeNode());

                deleted = true;
            }

        } catch (KeyStoreException e) {
            // A store error leaves both the store and the tree untouched and returns false.
            if (!owner.isTokenException(e, PageKeys.CANT_COPY_F_STORE)) {
                owner.showSomeErrorMessage(
                        PageKeys.ERROR_TITLE,
                        new String[]
                                {
                                        PageKeys.CANT_COPY_F_STORE,
                                        e.getMessage()
                                }
                );
            }
        }
        return deleted;
    }

    /**
     * Only calls the superclass finalize and adds nothing to it.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
