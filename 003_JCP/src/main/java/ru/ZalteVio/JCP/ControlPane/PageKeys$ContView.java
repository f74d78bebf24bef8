/*
 * Shows one key container as a node in the keys tree and reads its contents only when they are
 * first needed. The first expand, copy or password change calls openContainer. It takes a cached
 * or newly asked password, loads the container through ContRead, and caches both the reader and
 * the password. Expand then adds key and certificate child nodes. Delete, copy and password change
 * write through the parent store view, which is found from this view's tree node.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.KeyStore.OldKeyException;

class PageKeys$ContView
  extends PageKeys$OutViewWithPassword
  implements PageKeys$IsAbleToCopy, PageKeys$IsAbleToDelete, PageKeys$IsAbleToExpand
{
  /**
   * Null until openContainer succeeds, and set only then; every operation that needs the
   * container's contents opens it first while this is null.
   */
  private PageKeys$ContView$ContRead contRead = null;
  private final PageKeys keys;
  
  PageKeys$ContView(PageKeys owner, String name)
  {
    super(owner, name, PageKeys.containerIcon, PageKeys.getContainerNotOpenedMessage());
    keys = owner;
  }
  
  /**
   * The cast assumes this view's node sits directly under a node whose user object is a StoreView;
   * any other parent throws ClassCastException.
   */
  private PageKeys$StoreView getStoreView()
  {
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)getNode().getParent();
    return (PageKeys$StoreView)parent.getUserObject();
  }
  
  /**
   * The password and reader are stored only after load succeeds. On any of the four failures
   * contRead stays null, an error dialog is shown, false is returned, and the next action tries
   * again.
   */
  private boolean openContainer()
  {
    boolean opened = true;
    try
    {
      char[] password = resolvePassword(true);
      PageKeys$ContView$ContRead reader = new PageKeys$ContView$ContRead(this);
      reader.load(password);
      setPassword(password);
      contRead = reader;
    }
    catch (KeyStoreException e)
    {
      opened = false;
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantReadContainerMessage(), e.getMessage() });
    }
    catch (NoSuchAlgorithmException e)
    {
      opened = false;
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantReadContainerMessage(), e.getMessage() });
    }
    catch (OldKeyException e)
    {
      opened = false;
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantReadContainerMessage(), PageKeys.getKeyOldMessage() });
    }
    catch (UnrecoverableKeyException e)
    {
      opened = false;
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantReadContainerMessage(), e.getMessage() });
    }
    return opened;
  }
  
  public final boolean delete()
  {
    boolean deleted = false;
    // Only a confirmation result of 0 deletes; any other answer leaves deleted false. The store
    // view removes the entry using the cached password, or one asked for now.
    switch (PageKeys.confirmRemoval(keys, new String[] { PageKeys.getRemoveContainerConfirmMessage(), getTitle() + "?" }))
    {
    case 0: 
      deleted = PageKeys$StoreView.deleteEntryFor(getStoreView(), getNode(), resolvePassword(true));
      break;
    }
    return deleted;
  }
  
  public final boolean expand()
  {
    // children are loaded only while the placeholder node is still present
    if (!hasNoDefaultNode())
    {
      boolean opened = true;
      if (contRead == null) {
        opened = openContainer();
      }
      if (opened)
      {
        Key key = contRead.getKey2();
        X509Certificate[] certificates = contRead.getCertificates();
        if (key != null) {
          new PageKeys$KeyView(keys, PageKeys.getKeyKeyLabel(), this).insertInto(getNode(), PageKeys.getKeysTreeModel(keys));
        }
        // Two or more certificates get the plural label and exactly one gets the singular label;
        // for example, length 3 picks getCertificatesLabel.
        if (certificates != null)
        {
          (certificates.length > 1 ? new PageKeys$CerView(keys, PageKeys.getCertificatesLabel(), certificates, this) : new PageKeys$CerView(keys, PageKeys.getCertificateLabel(), certificates, this)).insertInto(getNode(), PageKeys.getKeysTreeModel(keys));
        }
        // insertInto drops this node's placeholder once a real child is added, so the scroll
        // happens only if a key or certificate node was inserted. If both were null, the
        // placeholder stays, hasNoDefaultNode is false and nothing scrolls.
        if ((PageKeys.getKeysTreeModel(keys).getChildCount(getNode()) > 0) && (hasNoDefaultNode())) {
          PageKeys.getKeysTree(keys).scrollPathToVisible(new TreePath(((DefaultMutableTreeNode)PageKeys.getKeysTreeModel(keys).getChild(getNode(), 0)).getPath()));
        }
      }
    }
    return true;
  }
  
  final boolean changePassword()
  {
    boolean opened = true;
    boolean handled = false;
    if (contRead == null) {
      opened = openContainer();
    }
    if (opened)
    {
      NewPasswordDialog manager = keys.getCertStoreManager();
      char[] newPassword = manager.askPassword(PageKeys.getEnterNewPasswordOnContainerMessage(), true);
      boolean saved;
      // The cached password is replaced only after saveTo succeeds, writing to the same store
      // under the same title. The method still returns true when the container opened, even if the
      // dialog was cancelled or saving failed.
      if ((!manager.isCancelled()) && ((saved = contRead.saveTo(getStoreView(), getTitle(), newPassword, false)))) {
        setPassword(newPassword);
        PageKeys.showOkDialogFor(keys, PageKeys.getDoneDoingMessage(), new String[] { PageKeys.getPasswordWasChangedMessage() });
      }
      handled = true;
    }
    return handled;
  }
  
  public final boolean copy()
  {
    boolean copied = false;
    boolean opened = true;
    if (contRead == null) {
      opened = openContainer();
    }
    if (opened)
    {
      CertStoreChooser chooser = new CertStoreChooser(PageKeys.getRootRepView(keys).getStoreViews(), PageKeys.getFrame(keys));
      chooser.pack();
      chooser.show();
      PageKeys$StoreView targetStore;
      // A chooser closed with no store selected and not cancelled gets an info message; a
      // cancelled chooser ends silently.
      if ((targetStore = (PageKeys$StoreView)chooser.getSelectedStoreView()) != null)
      {
        String newName;
        // A null answer from the name prompt is reported as an incorrect name, and nothing is
        // copied.
        if ((newName = keys.getTrustManager().askString(PageKeys.getEnterNewContainerNameMessage(), getTitle())) == null)
        {
          PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] { PageKeys.getNewNameIncorrectMessage() });
        }
        else
        {
          NewPasswordDialog manager = keys.getCertStoreManager();
          char[] newPassword = manager.askPassword(PageKeys.getEnterPasswordForNewContainerMessage(), true);
          // copied becomes true only if the password dialog was not cancelled and saveTo succeeded
          // into the chosen store under the new name.
          if ((!manager.isCancelled()) && (copied = contRead.saveTo(targetStore, newName, newPassword, true))) {
            PageKeys.showOkDialogFor(keys, PageKeys.getDoneDoingMessage(), new String[] { PageKeys.getContainerCopiedMessage() });
          }
        }
      }
      else if (!chooser.isCancelled())
      {
        PageKeys.showInfoDialogFor(keys, PageKeys.getCantDoThisMessage(), new String[] { PageKeys.getStoreNotChosenMessage() });
      }
    }
    return copied;
  }
  
  /**
   * When a password is cached, this returns that same array, not a copy. Otherwise it prompts
   * through the store manager and leaves the answer uncached.
   */
  final char[] resolvePassword(boolean flag)
  {
    return getPassword() == null ? keys.getStoreManager().askPassword(PageKeys.getEnterContainerPasswordMessage(), true) : getPassword();
  }
  
  /**
   * These static accessors give other classes in the package access to this view's private store
   * lookup, reader, opener and owner.
   */
  static PageKeys$StoreView getStoreView(PageKeys$ContView view)
  {
    return view.getStoreView();
  }
  
  static PageKeys$ContView$ContRead getContRead(PageKeys$ContView view)
  {
    return view.contRead;
  }
  
  static boolean openContainer(PageKeys$ContView view)
  {
    return view.openContainer();
  }
  
  static PageKeys getKeys(PageKeys$ContView view)
  {
    return view.keys;
  }
}
