/*
 * Renders chain tree nodes with the default text and colors first, then replaces the icon with the
 * item's own when the user object is a CertificateItem. Other nodes keep the default icon. Each
 * value must be a DefaultMutableTreeNode, or the cast fails.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Показывает элементы цепочки сертификатов с их значками.
 */
final class ChainTreeCellRenderer extends DefaultTreeCellRenderer {

	public final Component getTreeCellRendererComponent(JTree tree, Object value,
		boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object item = ((DefaultMutableTreeNode) value).getUserObject();
		if (item instanceof CertificateItem)
			setIcon(((CertificateItem) item).getIcon());
		return this;
	}
}
