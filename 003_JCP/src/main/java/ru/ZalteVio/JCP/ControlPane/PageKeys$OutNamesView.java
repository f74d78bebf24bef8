/*
 * Draws tree cells with the standard label, replacing the icon with the one held by the node's
 * OutView user object; other user objects keep the default icon.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class PageKeys$OutNamesView
  extends DefaultTreeCellRenderer
{
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean cellHasFocus)
  {
    super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, cellHasFocus);
    Object userObject;
    // value is cast to DefaultMutableTreeNode, so every node in a tree using this renderer must be
    // of that type.
    if ((userObject = ((DefaultMutableTreeNode)value).getUserObject()) instanceof PageKeys$OutView) {
      setIcon(((PageKeys$OutView)userObject).getIcon());
    }
    return this;
  }
  
  PageKeys$OutNamesView() {}
}
