/*
 * Before any node in the given tree expands, calls PageKeys.isSelectedExpandable for that tree, so
 * the action follows the tree's selection and not the event's path; collapses pass through, and no
 * veto is raised.
 */
package ru.ZalteVio.JCP.ControlPane;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class PageKeys$MyWillExpandListener
  implements TreeWillExpandListener
{
  private JTree tree;
  private final PageKeys keys;
  
  PageKeys$MyWillExpandListener(PageKeys owner, JTree targetTree)
  {
    keys = owner;
    tree = targetTree;
  }
  
  public void treeWillCollapse(TreeExpansionEvent e)
    throws ExpandVetoException
  {}
  
  public void treeWillExpand(TreeExpansionEvent e)
    throws ExpandVetoException
  {
    PageKeys.isSelectedExpandable(keys, tree);
  }
}
