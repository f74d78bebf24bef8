package ru.ZalteVio.JCP.ControlPane;

import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;

/**
 * Root of the keys tree; one child per configured key store.
 */
class PageKeys$RepView
  extends PageKeys$OutView
{
  private final PageKeys keys;
  
  PageKeys$RepView(PageKeys paramPageKeys)
  {
    super(paramPageKeys, PageKeys.getKeyStoreLeafName(), PageKeys.rootIcon, null);
    keys = paramPageKeys;
  }
  
  /**
   * Returns null after showing an error when the store cannot be opened.
   */
  private PageKeys$StoreView createStoreView(String paramString)
  {
    PageKeys$StoreView localPageKeys$StoreView = null;
    try
    {
      localPageKeys$StoreView = new PageKeys$StoreView(keys, paramString);
    }
    catch (NoSuchProviderException localNoSuchProviderException)
    {
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantOpenStoreMessage(), localNoSuchProviderException.getMessage() });
    }
    catch (KeyStoreException localKeyStoreException)
    {
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantOpenStoreMessage(), localKeyStoreException.getMessage() });
    }
    return localPageKeys$StoreView;
  }
  
  final void loadStores()
  {
    PageKeys$StoreView localPageKeys$StoreView = null;
    if (getNode() != null)
    {
      Vector localVector = KeyStoreConfig.getNames();
      for (int i = 0; i < localVector.size(); i++) {
        // a store that failed to open has already been reported and is skipped
        if ((localPageKeys$StoreView = createStoreView((String)localVector.elementAt(i))) != null) {
          localPageKeys$StoreView.insertInto(getNode(), PageKeys.getKeysTreeModel(keys));
        }
      }
    }
    // Scrolls to the last store that loaded; when that is none, nothing scrolls.
    if (localPageKeys$StoreView != null) {
      PageKeys.getKeysTree(keys).scrollPathToVisible(new TreePath(localPageKeys$StoreView.getNode().getPath()));
    }
  }
  
  final PageKeys$StoreView[] getStoreViews()
  {
    // Every child of the root is assumed to be a store view.
    PageKeys$StoreView[] arrayOfPageKeys$StoreView = new PageKeys$StoreView[getNode().getChildCount()];
    for (int i = 0; i < arrayOfPageKeys$StoreView.length; i++) {
      arrayOfPageKeys$StoreView[i] = ((PageKeys$StoreView)((DefaultMutableTreeNode)getNode().getChildAt(i)).getUserObject());
    }
    return arrayOfPageKeys$StoreView;
  }
}
