/*
 * Shows one certificate store file as a node in the certificate tree and keeps a KeyStore loaded
 * from that file. reload reads the file, choosing the access mode and password through dialogs,
 * and replaces the store only when loading succeeds. tryToOpen then turns each alias into a child
 * leaf through readKeyStore, getLeaf and addLeaf. setCertificate, tryToOpenNewCertificate and
 * deleteAlias change the in-memory store and then write the whole store back to the same file with
 * save. Write operations first call reload when the store is not open for writing, and they go on
 * only when the inherited password is non-null; changePassword and checkPassword replace that
 * password.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.Util.DirList;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * The qualified super call in the constructor shows that the superclass is an inner class of
 * PageKeys, so each instance is bound to the PageKeys object given at construction. The opened
 * flag, access mode, password and tree node it uses are all inherited.
 */
class CertStoreView extends PageKeys.OutViewWithPassword implements PageKeys.IsAbleToExpand {
/**
 * Хранилище сертификатов, показываемое в дереве (<CODE>CertStore</CODE>).
 * @serial
 */
    private KeyStore store;
/**
 * Имя отображаемого хранилища.
 * @serial
 */
    private String name;

    /**
     * The same PageKeys instance the superclass is bound to; it supplies every dialog, message
     * text, the tree model and the certificate name helper.
     */
    final PageKeys pageKeys;
    
    /**
     * Returns the store object held at the moment; reload and changePassword swap in new objects,
     * so a reference obtained before those calls may no longer be the one shown.
     */
    final KeyStore getStore() {
        return store;
    }
    
    /**
     * Starts with a KeyStore that has been created but not loaded, so the node exists before any
     * file is read; it throws if the provider or store type is unavailable.
     */
    CertStoreView(PageKeys useThis, String storeName) throws
        NoSuchProviderException, KeyStoreException {
      
        // The node first appears with the certificate store icon and the not-opened state text,
        // until reload succeeds.
        useThis.super(storeName, PageKeys.CERT_ST_ICON, PageKeys.STORE_NOT_OPEN);
        pageKeys = useThis;
        // A KeyStore from getInstance stays uninitialized until load is called; listing aliases
        // before that throws KeyStoreException, which readKeyStore reports.
        setStore(KeyStore.getInstance("CertStore", "JCP"));
        name = storeName;
    }
    
    /**
     * Loads the file storeName into a fresh KeyStore and returns whether it was read; errors are
     * shown as messages, never thrown. When useThisPass is given it is used directly with no
     * dialog, which is how changePassword checks the old password. The store, opened flag and
     * password change only when the final load succeeds.
     */
    boolean reload(String storeName, boolean askOpenAccess, char[] useThisPass) {
        boolean opened = false;
        char[] pass = null;
        KeyStore thisStore;
        
        // A null or invalid file name returns false at once, before any stream is opened.
        if (storeName == null || pageKeys.checkValidFileName(storeName) == false) return false;
        FileInputStream fileStream = null;
        try {
            // Loading into a local store leaves the current one unchanged when reading or the
            // password fails.
            thisStore = KeyStore.getInstance("CertStore", "JCP");
            // When the store is already open for writing, or a password was passed in, no dialog
            // is shown: the saved or given password is used for the load.
            boolean readFile =
                (isOpened() && getOpenAccess() != OpenCertStore.READ_ACCESS) ||
                (useThisPass != null); // открыто на запись или задан пароль
            // Defaults to write access, so when askOpenAccess is false a closed store is opened
            // for writing and a password is requested.
            int access = OpenCertStore.WRITE_ACCESS;
            if (readFile) { // файл уже считан или задан пароль
                if (useThisPass != null) // если задан пароль
                    pass = useThisPass; // записываем, каким
                else
                    pass = getPassword();
            } else {
                if (askOpenAccess) {
                    OpenCertStore question =
                        pageKeys.getOpenCertStore();
                    // The answer decides the mode; any value other than READ_ACCESS or
                    // WRITE_ACCESS leaves readFile false, so nothing is loaded and false is
                    // returned.
                    access = question.startQuestion(storeName);
                }
                // In read mode pass stays null and the file is loaded without a password below.
                if (access == OpenCertStore.READ_ACCESS)
                    readFile = true;
                else if (access == OpenCertStore.WRITE_ACCESS) {
                    // This first load uses a null password only to find out whether the store
                    // holds any entries, which picks the password dialog.
                    fileStream = new FileInputStream(storeName);
                    thisStore.load(fileStream, null);
                    // A store with entries asks for its existing password; an empty store asks for
                    // a new one instead.
                    if (thisStore.aliases().hasMoreElements()) { // ключи есть
                        InputPassword.InputPasswordAnswer a = pageKeys.getInpPass().startQuestion
                            (PageKeys.ENTER_STORE_PASS, storeName, false, null);
                        readFile = a.pressedOk;
                        pass = a.password;
                    }
                    else {
                        InputNewPassword.InputNewPasswordAnswer a = pageKeys.getInpNewPass().startQuestion
                            (PageKeys.ENTER_EMPTY_STORE_PASS_NEW, storeName, false, null);
                        readFile = a.pressedOk;
                        pass = a.password;
                    }
                    // Pressing OK with no password entered is refused in write mode and the store
                    // is left unopened.
                    if (readFile && pass == null) {
                        pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                           {pageKeys.CANT_READ_STORE_ERROR_MESSAGE, pageKeys.PASSWORD_CANT_BE_NULL});
                        readFile = false;
                    }
                    // The stream is closed and set to null so the second load can reuse the
                    // variable and the finally block does not close it twice.
                    fileStream.close();
                    fileStream=null;
                }
            }
            if (readFile) {
               // The second load uses the chosen password, or null in read mode; a wrong password
               // makes KeyStore.load fail, and that failure reaches the catch blocks below.
               fileStream = new FileInputStream(storeName);
               thisStore.load(fileStream, pass);
               opened = true;
               setStore(thisStore);
               setOpened(true);
               // Only write mode keeps the password for later saves; read mode records READ_ACCESS
               // so that later write operations call reload again.
               if (access == OpenCertStore.WRITE_ACCESS) setPassword(pass);
               else setOpenAccess(OpenCertStore.READ_ACCESS);
            }
        } catch (IOException e) {
            pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
              {pageKeys.CANT_OPEN_STORE_MESSAGE1,
               pageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage()});
        } catch (java.security.NoSuchAlgorithmException ex) {
            pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
              {pageKeys.CANT_OPEN_STORE_MESSAGE, ex.getMessage()});
        } catch (java.security.cert.CertificateException ex2) {
            pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
              {pageKeys.CANT_OPEN_STORE_MESSAGE, ex2.getMessage()});
        } catch (NoSuchProviderException e3) {
            pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
              {pageKeys.CANT_OPEN_STORE_MESSAGE, e3.getMessage()});
        } catch (KeyStoreException e4) {
            // isTokenException returns true when it has already reported the error itself;
            // otherwise the generic message is shown.
            if (pageKeys.isTokenException(e4, pageKeys.CANT_OPEN_STORE_MESSAGE)) {
                // всё было сделано в isTokenException
            } else {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                  {pageKeys.CANT_OPEN_STORE_MESSAGE, e4.getMessage()});
            }
        } finally {
            // Closes whichever stream is still open after an exception; an error while closing is
            // ignored.
            try {if (fileStream !=null) fileStream.close();} catch (Exception e23){}
        }
        return opened;
    }
/**
 * Показывает сертификат из файла и, по усмотрению пользователя,
 * записывает его в хранилище.
 * return - удалась ли последняя запись в хранилище.
 */
    final boolean tryToOpenNewCertificate() {
      
        // Holds only the result of the most recent write; each file or chain element overwrites
        // it, so the return value reflects the last attempt.
        boolean contopen = false;
        
        // Reopening without the access dialog means write access, so the user is asked for the
        // store password if it is not already known.
        if (!isOpened() || getOpenAccess() == OpenCertStore.READ_ACCESS)
            reload(name, false, null);
        // A null password means the store is not writable (the dialog was cancelled, or it was
        // opened read-only), so only an error is shown.
        if (getPassword() != null) {
          
            javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
            FileFilterCertificates filter;
            // The filter flag is true only when certLoader is set; p7b files are also processed
            // only in that case.
            if (pageKeys.certLoader != null)
                filter = new FileFilterCertificates(true);
            else
                filter = new FileFilterCertificates(false);
            chooser.setFileFilter(filter);

            /**
             * Удаляем из списка выбираемых типов файлов все, которые
             * не наш фильтр.
             */
            javax.swing.filechooser.FileFilter[] filters =
                chooser.getChoosableFileFilters();
            // Removes every other filter, including the chooser's default accept-all filter, so
            // only certificate files can be picked.
            for (int i=0;i<filters.length;i++) {
                if (!filters[i].equals(filter)) {
                    chooser.removeChoosableFileFilter(filters[i]);
                }
            }
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(true);
            if (chooser.showOpenDialog(pageKeys.page) == JFileChooser.APPROVE_OPTION) {
                File[] files = chooser.getSelectedFiles();
                FileInputStream fi = null;
                try {
                    // Files are handled in selection order and their extension picks the branch;
                    // other extensions are skipped silently, and any exception ends the whole loop
                    // with one message.
                    for (int c = 0;c < files.length; c++) {
                        if ("cer".
                            equalsIgnoreCase(FileFilterCertificates.
                                getFileExtension(files[c])) ||
                            "crt".
                            equalsIgnoreCase(FileFilterCertificates.
                                getFileExtension(files[c]))) {
                            fi = new FileInputStream(files[c]);
                            // The whole file is read into memory and passed through
                            // DirList.intellectDecode before it is parsed as an X.509 certificate.
                            byte[] inbuf = DirList.intellectDecode(DirList.
                                convertInputStreamToByteArray(fi));
                            CertificateFactory certificateFactory =
                                    CertificateFactory.getInstance("X.509");
                            X509Certificate userCertificate =
                                (X509Certificate) certificateFactory.
                                generateCertificate(new ByteArrayInputStream(inbuf));
                            // The stream is closed and cleared before the store is changed, so the
                            // next file starts with a fresh stream.
                            fi.close();
                            fi = null;
                            // A null name skips this file without writing it, and the loop moves
                            // on to the next one.
                            String nameThisCert = pageKeys.getCertificateName(userCertificate, files[c].getName());
                            if (nameThisCert == null) continue;
                            // The certificate is wrapped in a one-element CerView and copied into
                            // this store through the view's own copy logic.
                            PageKeys.CerView view = pageKeys.new CerView(nameThisCert, new
                                X509Certificate[] {userCertificate});
                            contopen = view.copy(CertStoreView.this, null, true,
                                    null, 0, files[c].getName());
                        } else if ("p7b".
                                   equalsIgnoreCase(FileFilterCertificates.
                                        getFileExtension(files[c]))) {
                            // Without a chain loader p7b files are skipped.
                            if (pageKeys.certLoader == null) continue;
                            // PKCS7 binary or BASE64
                            Method m = null;
                            try {
                               // loadChain is looked up by reflection with a single String
                               // parameter; it is invoked with a null target, so it must be
                               // static, and its result is cast to Certificate[]. If the method is
                               // missing it is logged and the file is skipped.
                               m = pageKeys.certLoader.getMethod("loadChain", new Class[] {String.class});
                            } catch (NoSuchMethodException ex2) {
                               JCPLogger.thrown(ex2);
                            }
                            if (m != null) {
                                Certificate certs[] = (Certificate[])
                                    m.invoke(null, new Object[] {files[c].
                                                                 getAbsolutePath()});
                                // The dialog lets the user take the whole chain or one
                                // certificate; certNum -1 means all of them, otherwise it is an
                                // index into certs.
                                CopyCertChain.CopyChainAnswer cAnswer =
                                    pageKeys.getCopyCertChain().startQuestion
                                        (getName(), files[c].getName(),
                                         certs);
                                if (cAnswer.pressedOk) {
                                    String nameThisCert;
                                    if (cAnswer.certNum == -1) {
                                        // записываем весь массив
                                        for (int i = 0;i < certs.length; i++) {
                                          nameThisCert = pageKeys.getCertificateName
                                              ((X509Certificate)certs[i], files[c].getName());
                                          if (nameThisCert == null) continue;
                                          PageKeys.CerView view = pageKeys.new
                                              CerView (nameThisCert, new
                                                   X509Certificate[] {(X509Certificate)
                                                        certs[i]});
                                          // After the loop contopen holds the outcome for the last
                                          // certificate only, so the success message depends on
                                          // that one write.
                                          contopen =
                                              view.write
                                              (CertStoreView.this,
                                               view.getName(), true, true, null, 0);
                                        }
																						if (contopen)
																						    pageKeys.showSomeOKMessage
																							  (pageKeys.DONE_MESSAGE,
																							   new String []
																							   {pageKeys.CHAIN_COPY_OK});
                                    }
                                    else {
                                        nameThisCert = pageKeys.getCertificateName
                                              ((X509Certificate)certs[cAnswer.certNum], files[c].getName());
                                        if (nameThisCert != null) {
                                            PageKeys.CerView view =
                                                pageKeys.new CerView
                                                (nameThisCert, new
                                                 X509Certificate[] {
                                                     (X509Certificate)
                                                     certs[cAnswer.certNum]});
                                            contopen = view.write
                                                (CertStoreView.this,
                                                 view.getName(), true, true, null, 0);
                                        }
                                        // The success message for a single certificate appears
                                        // only when its write returned true; a null name leaves
                                        // contopen at its earlier value.
                                        if (contopen)
																						  pageKeys.showSomeOKMessage
																							  (pageKeys.DONE_MESSAGE,
																							   new String []
																							   {pageKeys.CERT_COPY_OK});
                                    }
                                }
                            }
                            // Pauses one second after each p7b file; an interruption ends the loop
                            // through the InterruptedException handler.
                            Thread.sleep(1000);
                        }
                    }
                } catch (FileNotFoundException e1) {
                    pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                      {pageKeys.CANT_READ_CER_ERROR_MESSAGE, pageKeys.FILE_NOT_FOUND});
                } catch (IOException e) {
                    pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                      {pageKeys.CANT_READ_CER_ERROR_MESSAGE,
                       pageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage()});
                } catch (CertificateException e2) {
                    pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                      {pageKeys.CANT_READ_CER_ERROR_MESSAGE,
                       pageKeys.WRONG_FORMAT, e2.getMessage()});
                } catch (ClassCastException e3) {
                    pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                      {pageKeys.CANT_READ_CER_ERROR_MESSAGE, pageKeys.CERT_ISNT_X509});
                } catch (IllegalAccessException e4) {
                    pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                      {e4.toString()});
                } catch (InterruptedException e5) {
                    pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                      {e5.toString()});
                } catch (InvocationTargetException e6) {
                    // InvocationTargetException wraps an exception thrown inside loadChain itself,
                    // so it is reported as a chain read error.
                    pageKeys.showSomeErrorMessage
                      (pageKeys.ERROR_TITLE,
                       new String[] {pageKeys.CANT_READ_CHAIN_ERROR_MESSAGE});
                }
            } // approve option
        } else
            pageKeys.showSomeErrorMessage
                (pageKeys.ERROR_DOING_TITLE,
                 new String [] {pageKeys.CANT_WRITE_CERTIFICATE_TO_STORE,
                                pageKeys.TRUST_PASS_NULL});
      
        return contopen;
    }
/**
 * Считывает хранилище, возвращает имена сертификатов.
 * return <CODE>Enumeration</CODE> или <CODE>null</CODE>, если ошибка.
 */
    private Enumeration readKeyStore() {
        // Returns null instead of throwing, so callers must check for null; the store must have
        // been loaded first.
        Enumeration aliases = null;
        try {
            aliases = getStore().aliases();
        } catch (KeyStoreException e) {
            if (pageKeys.isTokenException(e, pageKeys.CANT_READ_STORE_ERROR_MESSAGE)) {
                // всё было сделано в isTokenException
            } else {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                  {pageKeys.CANT_READ_STORE_ERROR_MESSAGE, e.getMessage()});
            }
        }
        return aliases;
    }
/**
 * Возвращает лист по переданному имени.
 * Если не удалось считать объект из хранилища, возвращает <CODE>null</CODE>.
 * @param str Имя ключа.
 * @return Лист.
 */
    private PageKeys.OutView getLeaf(String str) {
        // Chooses the view type from the entry kind: key entries and unknown entries become
        // ContView, and certificate entries become CerView. Returns null when the store cannot be
        // read.
        PageKeys.OutView leaf = null;
        
        try {
            if (getStore().isKeyEntry(str) == true) {
                leaf = pageKeys.new ContView(str);
            } else {
                if (getStore().isCertificateEntry(str) == true) {
                    Certificate[] certs = getStore().
                        getCertificateChain(str);
                    // For a trusted-certificate entry KeyStore.getCertificateChain returns null,
                    // since it gives chains only for key entries, so the single certificate is put
                    // into a one-element array.
                    if (certs == null) {
                        certs = new X509Certificate [1];
                        try {
                            certs[0] = getStore().
                                getCertificate(str);
                        } catch (ClassCastException e3) {
                            pageKeys.showSomeErrorMessage
                                (pageKeys.ERROR_TITLE, new String[] 
                                 {pageKeys.CERT_ISNT_X509});
                            return null;
                        }
                    }
                    leaf = pageKeys.new CerView(str, certs);
                } else { // неизвестный тип, а сохранить как контейнер
                         // не получится.
                     leaf = pageKeys.new ContView(str);
                }
            }
        } catch (KeyStoreException e2) {
            if (pageKeys.isTokenException(e2, pageKeys.CANT_READ_STORE_ERROR_MESSAGE)) {
                // всё было сделано в isTokenException
            } else {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                  {pageKeys.CANT_READ_STORE_ERROR_MESSAGE, e2.getMessage()});
            }
        }    
        return leaf;
    }
/**
 * Сохранение хранилища
 * @param password - password
 * @return boolean - ok?
 */    
    private boolean save(char [] password) {
        // Overwrites the file named by the field name with the whole store encrypted under the
        // given password; a null password only shows an error and nothing is written.
        boolean ok = false;
        if (password != null) {
            OutputStream s = null;
            File f = new File(name);
            try {
                // The inner finally closes the stream even when store throws, and the outer
                // catches then report the error.
                try {
                    if (f != null) s = new FileOutputStream(f);
                    getStore().store(s, password);
                    ok = true;
                } finally {
                    if (s != null)
                        s.close();
                }
            } catch (IOException e) {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                  {pageKeys.CANT_WRITE_STORE_ERROR_MESSAGE,
                   pageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage()});
            } catch (java.security.NoSuchAlgorithmException ex) {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                  {pageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, ex.getMessage()});
            } catch (java.security.cert.CertificateException ex2) {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                  {pageKeys.CANT_WRITE_STORE_ERROR_MESSAGE, ex2.getMessage()});
            } catch (KeyStoreException e2) {
                if (pageKeys.isTokenException
                    (e2, pageKeys.CANT_WRITE_STORE_ERROR_MESSAGE)) {
                    // всё было сделано в isTokenException
                } else {
                    pageKeys.showSomeErrorMessage
                             (pageKeys.ERROR_TITLE, 
                              new String[] {pageKeys.
                                            CANT_WRITE_STORE_ERROR_MESSAGE,
                              e2.getMessage()});
                }
            }
        } else {
            pageKeys.showSomeErrorMessage(pageKeys.ERROR_DOING_TITLE,
              new String [] {pageKeys.CANT_WRITE_CERTIFICATE_TO_STORE,
              pageKeys.TRUST_PASS_NULL});
        }
        return ok;
    }
/**
 * Сохранение хранилища с текущим паролем.
 * @return boolean - ok?
 */    
    boolean save() {
        // Uses the password kept by reload or checkPassword; with no password, such as after a
        // read-only open, it fails with the message from save(char[]).
        return save(getPassword());
    }
/**
 * Открывает хранилище с запросом режима доступа и показывает
 * его содержимое в дереве.
 * @param storeName Имя файла хранилища.
 * @return Удалось ли открыть хранилище.
 */
    boolean tryToOpenAndShow(String storeName) {
        // Asks for the access mode and scrolls to the first leaf afterward.
        return tryToOpen(storeName, true, true);
    }
/**
 * Добавляет лист в дерево и отображает его.
 * @param myAlias Имя нового ключа.
 */
    void addLeaf  (String myAlias) {
        // getLeaf builds the view for the alias, and createLeaf attaches it under this store's
        // node through the shared tree model.
        PageKeys.OutView filler = getLeaf(myAlias);
        filler.createLeaf(getTreeNode(), pageKeys.certtopModel);
    }    
/**
 * Открывает хранилище и заполняет дерево его содержимым.
 * @param storeName Имя файла хранилища.
 * @param askOpenMode Запрашивать ли режим доступа.
 * @param showIsNeeded Показывать ли дерево при удачном построении.
 * @return Удалось ли открыть хранилище.
 */
    boolean tryToOpen(String storeName, 
                      boolean askOpenMode, boolean showIsNeeded) {
        // Returns true when both reload and the alias listing succeed, even for an empty store.
        // Nothing happens when the node has no tree node yet.
        boolean isOpened = false;
        
        if (getTreeNode() != null
            && reload(storeName, askOpenMode, null) == true) {           
            Enumeration aliases = readKeyStore();
            if (aliases != null) {
                isOpened = true;
                if (!aliases.hasMoreElements()) {
                    // For an empty store the inherited wrongLeaf reference is cleared.
                    this.wrongLeaf = null;
                }

                // Old children are removed only when the node has been read before, and the model
                // is told so the tree drops them before the new leaves are added.
                if (hasBeenRead()) {
		    getTreeNode().removeAllChildren();
                    pageKeys.certtopModel.nodeStructureChanged(getTreeNode());
                }    

                while (aliases.hasMoreElements()) {
                    String str = (String) aliases.nextElement();
                    addLeaf(str);
                }
                // Scrolls only when requested and when at least one leaf exists, so an empty store
                // never calls getChild with index 0.
                if (showIsNeeded && pageKeys.certtopModel.getChildCount
                    (getTreeNode()) > 0 && hasBeenRead())
                    pageKeys.certTree.scrollPathToVisible(
                        new TreePath(((DefaultMutableTreeNode)
                                      pageKeys.certtopModel.getChild(getTreeNode(), 0)).getPath()));
            }
        } 
        return isOpened;
    }
/** Считываем данные хранилища.
 * @param askOpenMode - запрашивать режим?
 * @return boolean - загружено ли?
 */
    boolean load(boolean askOpenMode) {
      // Once the node has been read this returns true without touching the file; otherwise it
      // opens the store quietly, without scrolling.
      boolean ok = true;
      
      if(!hasBeenRead()) 
        ok = tryToOpen(name, askOpenMode, false);
      return ok;
    }
    
/**
 * Раскрывает лист дерева.
 * Открывает хранилище и показывает его содержимое.
 */
    public boolean expand() {
        // Always returns true, whether or not the store opened.
        if (!hasBeenRead() || !isOpened())
            tryToOpenAndShow(name);
        return true;
    }
    
/**
 * Заполняет в хранилище запись о сертификате.
 * @param nameCementedFromAlias Имя сертификата в хранилище
 * @param cert Сертификат
 * @param force Перезаписать ли.
 * @return OK?
 */
    boolean setCertificate(String nameCementedFromAlias, Certificate cert,
        boolean force) {
        // load(false) fills the tree if needed, and the reload below makes the store writable;
        // both steps open with write access and no access dialog.
        if (!load(false))
            return false;
        boolean ok = false;
        
        if (!isOpened() || getOpenAccess() == OpenCertStore.READ_ACCESS)
            reload(name, false, null);
        if (getPassword() != null) {
            try {
                boolean write = true, rename = false;
                // The existing alias is checked only when force is true; with force false, write
                // stays true and any existing entry is replaced without asking.
                if (force &&
                    getStore().containsAlias(nameCementedFromAlias)) {
                    
                    StringBuffer sbuf = new StringBuffer(pageKeys.CERT);
                    sbuf.append(" ");
                    sbuf.append(nameCementedFromAlias);
                    sbuf.append(" ");
                    sbuf.append(pageKeys.OBJECT_ALREADY_EXIST_2);
                    String[] infoMessage= new String[2]; 
                    infoMessage[0] = sbuf.toString();
                    infoMessage[1] = pageKeys.Q_CONT_TO_CERT; 
                    // The answer 0 overwrites and 1 asks for a new name; any other value (such as
                    // closing the dialog) writes nothing and returns false.
                    switch(pageKeys.showRewriteQuestion(infoMessage)) {
                        case 0:
                            write = true; rename = false;
                            break;
                        case 1:
                            write = false; rename = true;
                            break;
                        default:
                            write = false; rename = false;
                    }
                }
                if (write == true) {
                    getStore().setCertificateEntry(nameCementedFromAlias, cert);
                    ok = save();
                    // Tree lookups use the lower-case alias; any leaf with that name is removed
                    // first, so after the write the tree holds one leaf for it. The tree is
                    // updated even when save fails.
                    deleteOffspring (nameCementedFromAlias.toLowerCase());
                    addLeaf (nameCementedFromAlias.toLowerCase());
                } else {
                    if (rename == true) {
                        InputSomeString request =
                            pageKeys.getInputString();
                        // The dialog starts with the original alias; if it is cancelled nothing is
                        // written and false is returned.
                        String str = request.startQuestion(pageKeys.CERT_NAME,
                            nameCementedFromAlias);
                        if (!request.ifCancel()) {
                            getStore().setCertificateEntry(str, cert);
                            ok = save();
                            addLeaf (str.toLowerCase());
                        } 
                    } 
                }
            } catch (KeyStoreException e) {
                if (pageKeys.isTokenException(e, pageKeys.CANT_WRITE_CERTIFICATE_TO_STORE)) {
                    // всё было сделано в isTokenException
                } else {
                    pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                       {pageKeys.CANT_WRITE_CERTIFICATE_TO_STORE, e.getMessage()});
                }
            } catch (IllegalArgumentException einull) {
                // An IllegalArgumentException raised while writing the entry or the leaf is shown
                // as a write error, not thrown.
                pageKeys.showSomeErrorMessage(
                                pageKeys.ERROR_TITLE,
                                new String[]{pageKeys.CANT_WRITE_CERTIFICATE_TO_STORE, einull.getMessage()});
			}
    
        } else {
            pageKeys.showSomeErrorMessage
                (pageKeys.ERROR_DOING_TITLE,
                 new String [] {pageKeys.CANT_WRITE_CERTIFICATE_TO_STORE,
                                pageKeys.TRUST_PASS_NULL});
        }
        return ok;
    }
    
/**
 * Удаляет из узла дерева отпрыск с заданным именем.
 * @param dead - имя удаляемого отпрыска
 */
    void deleteOffspring(String dead) {
        // Compares each child's view name case-sensitively and keeps the last match. A null or
        // unmatched name leaves child null, because equals(null) is false, so nothing is removed.
        PageKeys.OutView child = null;
        for (int i = 0; i < getTreeNode().getChildCount (); i++) {
            if (((PageKeys.OutView)(((DefaultMutableTreeNode)
                getTreeNode().getChildAt(i)).getUserObject())).getName().
                    equals(dead))
                child = (PageKeys.OutView) ((DefaultMutableTreeNode)
                    getTreeNode().getChildAt(i)).getUserObject();
        }
            
        if (dead != null && child != null) {
            child.deleteLeaf(getTreeNode(), pageKeys.certtopModel);
        }
    }
/**
 * Устанавливает хранилище.
 */
    private void setStore(KeyStore storeNew) {
        store = storeNew;
    }

    /**
     * Takes one of three paths. If the store is open for writing, only a new password is asked and
     * saved. If the file has no entries, a new password is set without saving. Otherwise the old
     * password is checked by reloading, and then the store is saved under the new one.
     */
    boolean changePassword() {
        boolean ok = false;
        
        boolean storeOpened =
            (isOpened() && getOpenAccess() != OpenCertStore.READ_ACCESS) ?
                true : false;
        boolean emptyStore = false;
      
        if (!storeOpened) { // если хранилище не открыто на запись
            try {
                // A probe load with a null password, only to find out whether the file has any
                // entries.
                KeyStore thisStore = KeyStore.getInstance("CertStore", "JCP");
                FileInputStream fileStream = new FileInputStream(name);
                thisStore.load(fileStream, null);
                // For an empty store the new password is recorded without saving, and the file is
                // loaded again with it so the in-memory store matches that password.
                if (!thisStore.aliases().hasMoreElements()) { // ключей нет
                    emptyStore = true; 
                    InputNewPassword.InputNewPasswordAnswer a = pageKeys.getInpNewPass().
                        startQuestion(pageKeys.ENTER_EMPTY_STORE_PASS_NEW, name, false, null);
                    if (a.pressedOk)
                        ok = checkPassword(a.password, false);
                    if (ok) { // то есть не было ошибок
                        fileStream = new FileInputStream(name);
                        thisStore.load(fileStream, a.password);
                        setStore(thisStore);
                    }
                } // else - ключи есть
                fileStream.close();
            } catch (IOException e) {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                  {pageKeys.CANT_CHANGE_PASS,
                   pageKeys.INPUT_OUTPUT_ERROR_MESSAGE, e.getMessage()});
            } catch (java.security.NoSuchAlgorithmException ex) {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                  {pageKeys.CANT_CHANGE_PASS, ex.getMessage()});
            } catch (java.security.cert.CertificateException ex2) {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                  {pageKeys.CANT_CHANGE_PASS, ex2.getMessage()});
            } catch (NoSuchProviderException e2) {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                  {pageKeys.CANT_CHANGE_PASS, e2.getMessage()});
            } catch (KeyStoreException e3) {
                if (pageKeys.isTokenException(e3, pageKeys.CANT_CHANGE_PASS)) {
                        // всё было сделано в isTokenException
                } else {
                    pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE, new String[]
                       {pageKeys.CANT_CHANGE_PASS, e3.getMessage()});
                }
            }
            // Reached also when the probe failed with an error, since emptyStore then stays false;
            // the current and new passwords are asked together.
            if (!emptyStore) {
                ChangePassword.ChangePasswordAnswer a =
                    pageKeys.getChangePass().
                             startQuestion
                                 (pageKeys.ENTER_STORE_CURRENT_PASS,
                                  pageKeys.ENTER_STORE_PASS_NEW,
                                  name, false, null);
                if (a.pressedOk) {
                    // A null current password is refused before the reload is tried.
                    if (a.oldpassword == null) {
                        pageKeys.showSomeInfoMessage(pageKeys.ERROR_DOING_TITLE, new String[]
                          {pageKeys.CANT_CHANGE_PASS, pageKeys.CANT_SET_EMPTY_PASS});
                    } else {
                        // reload with an explicit password loads the file directly; a wrong
                        // password makes it fail with a message, so the new password is never
                        // saved.
                        if (reload(name, false, a.oldpassword))
                            ok = checkPassword(a.newpassword, true);  
                    }
                }
            }
        } else { // хранилище открыто на запись
            InputNewPassword.InputNewPasswordAnswer a = pageKeys.getInpNewPass().
                startQuestion(pageKeys.ENTER_STORE_PASS_NEW, name, false, null);
            if (a.pressedOk)
                    ok = checkPassword(a.password, true);
        }
        return ok;
    } 
/**
 * Устанавливает новый пароль хранилища, при необходимости
 * сохраняя хранилище с этим паролем. Пустой пароль не допускается.
 * return boolean - удалось ли.
 */
    boolean checkPassword (char [] custompassword, boolean tobeSaved) {    
        // Rejects a null password. When tobeSaved is true the store is saved first, and the
        // password is recorded only after the save succeeds, so a failed save keeps the old
        // password.
        boolean ok = true;
        if (custompassword == null) {
            pageKeys.showSomeInfoMessage(pageKeys.ERROR_DOING_TITLE, new String[]
               {pageKeys.CANT_CHANGE_PASS,
                pageKeys.CANT_SET_EMPTY_PASS});
            ok = false;
        } else {
            if (tobeSaved)
                ok = save(custompassword);
            if (ok) {
                setPassword(custompassword);
	        // Marks the store open; with a password now recorded, later writes do not reload it.
	        setOpened(true);    
                pageKeys.showSomeOKMessage(pageKeys.DONE_MESSAGE, new String[] 
                  {pageKeys.CHANGE_PASS});
            }
        }
        return ok;
    }

    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Removes the entry from the in-memory store and writes the file with the current password;
     * the tree node is removed and the model notified only when the save succeeds.
     */
    final boolean deleteAlias(DefaultMutableTreeNode node) {
        boolean success = false;
        try {
            // This local name is the entry's alias taken from the node's view; it hides the field
            // that holds the store file name.
            String name = ((PageKeys.OutView)node.getUserObject()).getName();
            getStore().deleteEntry(name);
            if (save()) { // текущий пароль
                getTreeNode().remove(node);
                pageKeys.certtopModel.nodeStructureChanged(getTreeNode());
                success = true;
            }
        } catch (KeyStoreException e3) {
            if (pageKeys.isTokenException(e3, pageKeys.CANT_COPY_F_STORE)) {
                // всё было сделано в isTokenException
            } else {
                pageKeys.showSomeErrorMessage(pageKeys.ERROR_TITLE,
                        new String[] {pageKeys.CANT_COPY_F_STORE, e3.getMessage()});
            }
        }
        return success;
    }
}
