package ru.ZalteVio.JCP.ControlPane;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Base of all tree items: title, icon, node and an optional placeholder child.
 */
public class PageKeys$OutView
{
  private String title;
  private Icon icon;
  private DefaultMutableTreeNode node;
  private String defaultName;
  protected DefaultMutableTreeNode defaultNode;
  private final PageKeys keys;
  
  /**
   * The node must hold this view as its user object, or IllegalArgumentException is thrown.
   */
  public final void setNode(DefaultMutableTreeNode paramDefaultMutableTreeNode)
  {
    if (paramDefaultMutableTreeNode.getUserObject().equals(this)) {
      node = paramDefaultMutableTreeNode;
    } else {
      throw new IllegalArgumentException(PageKeys.getWrongTreeConstructionMessage());
    }
  }
  
  public final DefaultMutableTreeNode getNode()
  {
    return node;
  }
  
  public final String getTitle()
  {
    return title;
  }
  
  public final String toString()
  {
    return title;
  }
  
  public final Icon getIcon()
  {
    return icon;
  }
  
  public final void setIcon(Icon paramIcon)
  {
    icon = paramIcon;
  }
  
  final boolean hasNoDefaultNode()
  {
    return defaultNode == null;
  }
  
  final void insertInto(DefaultMutableTreeNode paramDefaultMutableTreeNode, DefaultTreeModel paramDefaultTreeModel)
  {
    setNode(new DefaultMutableTreeNode(this));
    // A placeholder is added only when a default name was given, so the node shows as expandable
    // before loading.
    if ((hasNoDefaultNode()) && (defaultName != null))
    {
      defaultNode = new DefaultMutableTreeNode(new PageKeys$DefaultView(keys, defaultName));
      paramDefaultTreeModel.insertNodeInto(defaultNode, node, 0);
    }
    // Appends as the last child of the parent.
    paramDefaultTreeModel.insertNodeInto(node, paramDefaultMutableTreeNode, paramDefaultTreeModel.getChildCount(paramDefaultMutableTreeNode));
    // the parent now has a real child, so its placeholder node goes away
    PageKeys$OutView parentView = (PageKeys$OutView)paramDefaultMutableTreeNode.getUserObject();
    // The parent's user object must be a view, so the root node needs one too.
    if (!parentView.hasNoDefaultNode())
    {
      paramDefaultTreeModel.removeNodeFromParent(parentView.defaultNode);
      paramDefaultTreeModel.nodeStructureChanged(parentView.node);
      parentView.defaultNode = null;
    }
  }
  
  final void removeFrom(DefaultMutableTreeNode paramDefaultMutableTreeNode, DefaultTreeModel paramDefaultTreeModel)
  {
    paramDefaultTreeModel.removeNodeFromParent(node);
    paramDefaultTreeModel.nodeStructureChanged(paramDefaultMutableTreeNode);
  }
  
  public final String getDefaultName()
  {
    return defaultName;
  }
  
  protected PageKeys$OutView(PageKeys paramPageKeys, String paramString1, Icon paramIcon, String paramString2)
  {
    keys = paramPageKeys;
    node = null;
    defaultNode = null;
    title = paramString1;
    icon = paramIcon;
    defaultName = paramString2;
  }
}
