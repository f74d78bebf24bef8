/*
 * Base for the objects held as user objects in keys-tree nodes, keeping a title, an icon, the
 * owning node and an optional placeholder name. insertInto builds the node, adds a placeholder
 * child when a name was given, appends the node to the parent and removes the parent's
 * placeholder. toString returns the title, which the tree displays.
 */
package ru.ZalteVio.JCP.ControlPane;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class PageKeys$OutView
{
  private String title;
  private Icon icon;
  private DefaultMutableTreeNode node;
  private String defaultName;
  protected DefaultMutableTreeNode defaultNode;
  private final PageKeys keys;
  
  /**
   * Rejects a node whose user object is not this view, so a view and its node always point at each
   * other.
   */
  public final void setNode(DefaultMutableTreeNode newNode)
  {
    if (newNode.getUserObject().equals(this)) {
      node = newNode;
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
  
  public final void setIcon(Icon nodeIcon)
  {
    icon = nodeIcon;
  }
  
  final boolean hasNoDefaultNode()
  {
    return defaultNode == null;
  }
  
  final void insertInto(DefaultMutableTreeNode parent, DefaultTreeModel model)
  {
    setNode(new DefaultMutableTreeNode(this));
    // The placeholder is created once, and only for views given a placeholder name, so the node
    // has a child before its real contents are read.
    if ((hasNoDefaultNode()) && (defaultName != null))
    {
      defaultNode = new DefaultMutableTreeNode(new PageKeys$DefaultView(keys, defaultName));
      model.insertNodeInto(defaultNode, node, 0);
    }
    // New nodes go to the end of the parent, after any existing children.
    model.insertNodeInto(node, parent, model.getChildCount(parent));
    // the parent now has a real child, so its placeholder node goes away
    PageKeys$OutView parentView = (PageKeys$OutView)parent.getUserObject();
    if (!parentView.hasNoDefaultNode())
    {
      model.removeNodeFromParent(parentView.defaultNode);
      model.nodeStructureChanged(parentView.node);
      parentView.defaultNode = null;
    }
  }
  
  final void removeFrom(DefaultMutableTreeNode parent, DefaultTreeModel model)
  {
    model.removeNodeFromParent(node);
    model.nodeStructureChanged(parent);
  }
  
  public final String getDefaultName()
  {
    return defaultName;
  }
  
  protected PageKeys$OutView(PageKeys owner, String name, Icon nodeIcon, String placeholderName)
  {
    keys = owner;
    node = null;
    defaultNode = null;
    title = name;
    icon = nodeIcon;
    defaultName = placeholderName;
  }
}
