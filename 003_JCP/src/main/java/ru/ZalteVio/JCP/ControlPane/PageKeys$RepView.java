/*
 * Root of the keys tree. loadStores creates a StoreView for each configured store name and inserts
 * it under the root node, and getStoreViews reads those views back from the node's children.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;

class PageKeys$RepView
  extends PageKeys$OutView
{
  private final PageKeys keys;
  
  PageKeys$RepView(PageKeys owner)
  {
    super(owner, PageKeys.getKeyStoreLeafName(), PageKeys.rootIcon, null);
    keys = owner;
  }
  
  /**
   * Returns null after showing an error dialog when the store cannot be opened.
   */
  private PageKeys$StoreView createStoreView(String storeName)
  {
    PageKeys$StoreView storeView = null;
    try
    {
      storeView = new PageKeys$StoreView(keys, storeName);
    }
    catch (NoSuchProviderException e)
    {
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantOpenStoreMessage(), e.getMessage() });
    }
    catch (KeyStoreException e)
    {
      PageKeys.showErrorDialogFor(keys, PageKeys.getErrorTitle(), new String[] {PageKeys.getCantOpenStoreMessage(), e.getMessage() });
    }
    return storeView;
  }
  
  final void loadStores()
  {
    PageKeys$StoreView storeView = null;
    // Nothing loads until this view has a node, meaning insertInto or setNode has been called.
    if (getNode() != null)
    {
      Vector storeNames = KeyStoreConfig.getNames();
      for (int i = 0; i < storeNames.size(); i++) {
        // a store that failed to open has already been reported and is skipped
        if ((storeView = createStoreView((String)storeNames.elementAt(i))) != null) {
          storeView.insertInto(getNode(), PageKeys.getKeysTreeModel(keys));
        }
      }
    }
    // The scroll targets the view from the last loop pass only. With names A, B and C where C
    // fails, storeView ends null and nothing scrolls.
    if (storeView != null) {
      PageKeys.getKeysTree(keys).scrollPathToVisible(new TreePath(storeView.getNode().getPath()));
    }
  }
  
  final PageKeys$StoreView[] getStoreViews()
  {
    PageKeys$StoreView[] storeViews = new PageKeys$StoreView[getNode().getChildCount()];
    for (int i = 0; i < storeViews.length; i++) {
      // The cast assumes every child holds a StoreView. The constructor gives no placeholder name,
      // so insertInto never adds a DefaultView child under this node.
      storeViews[i] = ((PageKeys$StoreView)((DefaultMutableTreeNode)getNode().getChildAt(i)).getUserObject());
    }
    return storeViews;
  }
}
