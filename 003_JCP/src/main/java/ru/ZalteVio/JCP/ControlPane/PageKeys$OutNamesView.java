package ru.ZalteVio.JCP.ControlPane;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer that uses each view's own icon instead of the default leaf and folder icons.
 */
class PageKeys$OutNamesView
  extends DefaultTreeCellRenderer
{
  public Component getTreeCellRendererComponent(JTree paramJTree, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, int paramInt, boolean paramBoolean4)
  {
    super.getTreeCellRendererComponent(paramJTree, paramObject, paramBoolean1, paramBoolean2, paramBoolean3, paramInt, paramBoolean4);
    Object localObject;
    // Nodes whose user object is not a view keep the default icon.
    if ((localObject = ((DefaultMutableTreeNode)paramObject).getUserObject()) instanceof PageKeys$OutView) {
      setIcon(((PageKeys$OutView)localObject).getIcon());
    }
    return this;
  }
  
  PageKeys$OutNamesView() {}
}
