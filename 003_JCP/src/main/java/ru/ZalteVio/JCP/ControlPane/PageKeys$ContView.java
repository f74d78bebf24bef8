package ru.ZalteVio.JCP.ControlPane;

import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.KeyStore.OldKeyException;

/**
 * Tree node for one key container; caches the opened contents and the password once a read
 * succeeds.
 */
class PageKeys$ContView
  extends PageKeys$OutViewWithPassword
  implements PageKeys$IsAbleToCopy, PageKeys$IsAbleToDelete, PageKeys$IsAbleToExpand
{
  private PageKeys$ContView$ContRead contRead = null;
  private final PageKeys keys;
  
  PageKeys$ContView(PageKeys paramPageKeys, String paramString)
  {
    super(paramPageKeys, paramString, PageKeys.containerIcon, PageKeys.getContainerNotOpenedMessage());
    keys = paramPageKeys;
  }
  
  /**
   * The parent node's user object is assumed to be a store view; a container placed elsewhere
   * fails the cast.
   */
  private PageKeys$StoreView getStoreView()
  {
    DefaultMutableTreeNode localDefaultMutableTreeNode = (DefaultMutableTreeNode)getNode().getParent();
    return (PageKeys$StoreView)localDefaultMutableTreeNode.getUserObject();
  }
  
  /**
   * The password is stored and the contents cached only after a successful read, so a failed
   * attempt asks again next time.
   */
  private boolean openContainer()
  {
    boolean bool = true;
    try
    {
      char[] arrayOfChar = resolvePassword(true);
      PageKeys$ContView$ContRead localPageKeys$ContView$ContRead = new PageKeys$ContView$ContRead(this);
      localPageKeys$ContView$ContRead.load(arrayOfChar);
      setPassword(arrayOfChar);
      contRead = localPageKeys$ContView$ContRead;
    }
    catch (KeyStoreException localKeyStoreException)
    {
      bool = false;
      // Each failure shows one error dialog and returns false; the cached state stays unchanged.
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantReadContainerMessage(), localKeyStoreException.getMessage() });
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      bool = false;
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantReadContainerMessage(), localNoSuchAlgorithmException.getMessage() });
    }
    catch (OldKeyException localOldKeyException)
    {
      bool = false;
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantReadContainerMessage(), PageKeys.getKeyOldMessage() });
    }
    catch (UnrecoverableKeyException localUnrecoverableKeyException)
    {
      bool = false;
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantReadContainerMessage(), localUnrecoverableKeyException.getMessage() });
    }
    return bool;
  }
  
  public final boolean delete()
  {
    boolean bool = false;
    // Only option 0 of the confirmation deletes; any other choice or a closed dialog returns
    // false.
    switch (PageKeys.confirmRemoval(keys, new String[] { PageKeys.getRemoveContainerConfirmMessage(), getTitle() + "?" }))
    {
    case 0: 
      bool = PageKeys$StoreView.deleteEntryFor(getStoreView(), getNode(), resolvePassword(true));
      break;
    }
    return bool;
  }
  
  /**
   * Always returns true, even when the container could not be opened.
   */
  public final boolean expand()
  {
    // children are loaded only while the placeholder node is still present
    if (!hasNoDefaultNode())
    {
      boolean bool = true;
      if (contRead == null) {
        // Opens the container only on first expansion; later calls reuse the cached contents.
        bool = openContainer();
      }
      if (bool)
      {
        Key localKey = contRead.getKey2();
        X509Certificate[] arrayOfX509Certificate = contRead.getCertificates();
        if (localKey != null) {
          new PageKeys$KeyView(keys, PageKeys.getKeyKeyLabel(), this).insertInto(getNode(), PageKeys.getKeysTreeModel(keys));
        }
        if (arrayOfX509Certificate != null)
        {
          (arrayOfX509Certificate.length > 1 ? new PageKeys$CerView(keys, PageKeys.getCertificatesLabel(), arrayOfX509Certificate, this) : new PageKeys$CerView(keys, PageKeys.getCertificateLabel(), arrayOfX509Certificate, this)).insertInto(getNode(), PageKeys.getKeysTreeModel(keys));
        }
        // Scrolls to the first child only when the placeholder was actually replaced.
        if ((PageKeys.getKeysTreeModel(keys).getChildCount(getNode()) > 0) && (hasNoDefaultNode())) {
          PageKeys.getKeysTree(keys).scrollPathToVisible(new TreePath(((DefaultMutableTreeNode)PageKeys.getKeysTreeModel(keys).getChild(getNode(), 0)).getPath()));
        }
      }
    }
    return true;
  }
  
  /**
   * Returns true once the container is open, whether or not the new password was stored or the
   * dialog was cancelled.
   */
  final boolean changePassword()
  {
    boolean bool1 = true;
    boolean bool2 = false;
    if (contRead == null) {
      bool1 = openContainer();
    }
    if (bool1)
    {
      NewPasswordDialog localNewPasswordDialog = keys.getCertStoreManager();
      char[] arrayOfChar = localNewPasswordDialog.askPassword(PageKeys.getEnterNewPasswordOnContainerMessage(), true);
      boolean bool;
      // Rewrites the entry under its own name and store with the new password, passing false where
      // copy passes true.
      if ((!localNewPasswordDialog.isCancelled()) && ((bool = contRead.saveTo(getStoreView(), getTitle(), arrayOfChar, false)))) {
        setPassword(arrayOfChar);
        PageKeys.showOkDialogFor(keys, PageKeys.getDoneDoingMessage(), new String[] { PageKeys.getPasswordWasChangedMessage() });
      }
      bool2 = true;
    }
    return bool2;
  }
  
  public final boolean copy()
  {
    boolean bool1 = false;
    boolean bool2 = true;
    if (contRead == null) {
      bool2 = openContainer();
    }
    if (bool2)
    {
      // Lets the user pick a target from all stores currently loaded under the root.
      CertStoreChooser localCertStoreChooser = new CertStoreChooser(PageKeys.getRootRepView(keys).getStoreViews(), PageKeys.getFrame(keys));
      localCertStoreChooser.pack();
      localCertStoreChooser.show();
      PageKeys$StoreView localPageKeys$StoreView;
      if ((localPageKeys$StoreView = (PageKeys$StoreView)localCertStoreChooser.getSelectedStoreView()) != null)
      {
        String str;
        if ((str = keys.getTrustManager().askString(PageKeys.getEnterNewContainerNameMessage(), getTitle())) == null)
        {
          // A null name, usually a cancelled prompt, is reported as an incorrect name.
          PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] { PageKeys.getNewNameIncorrectMessage() });
        }
        else
        {
          NewPasswordDialog localNewPasswordDialog = keys.getCertStoreManager();
          char[] arrayOfChar = localNewPasswordDialog.askPassword(PageKeys.getEnterPasswordForNewContainerMessage(), true);
          if ((!localNewPasswordDialog.isCancelled()) && (bool1 = contRead.saveTo(localPageKeys$StoreView, str, arrayOfChar, true))) {
            PageKeys.showOkDialogFor(keys, PageKeys.getDoneDoingMessage(), new String[] { PageKeys.getContainerCopiedMessage() });
          }
        }
      }
      else if (!localCertStoreChooser.isCancelled())
      {
        PageKeys.showInfoDialogFor(keys, PageKeys.getCantDoThisMessage(), new String[] { PageKeys.getStoreNotChosenMessage() });
      }
    }
    return bool1;
  }
  
  /**
   * The flag is ignored; a stored password is reused and the user is asked only when none is
   * stored.
   */
  final char[] resolvePassword(boolean flag)
  {
    return getPassword() == null ? keys.getStoreManager().askPassword(PageKeys.getEnterContainerPasswordMessage(), true) : getPassword();
  }
  
  /**
   * Static accessors let sibling classes reach private members of this view.
   */
  static PageKeys$StoreView getStoreView(PageKeys$ContView paramPageKeys$ContView)
  {
    return paramPageKeys$ContView.getStoreView();
  }
  
  static PageKeys$ContView$ContRead getContRead(PageKeys$ContView paramPageKeys$ContView)
  {
    return paramPageKeys$ContView.contRead;
  }
  
  static boolean openContainer(PageKeys$ContView paramPageKeys$ContView)
  {
    return paramPageKeys$ContView.openContainer();
  }
  
  static PageKeys getKeys(PageKeys$ContView paramPageKeys$ContView)
  {
    return paramPageKeys$ContView.keys;
  }
}
