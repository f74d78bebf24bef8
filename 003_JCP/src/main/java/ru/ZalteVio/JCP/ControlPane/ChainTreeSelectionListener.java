/*
 * Keeps the view button and the shown details of a CertListDialog in step with the chain tree
 * selection.
 */
package ru.ZalteVio.JCP.ControlPane;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * При выборе сертификата в цепочке показывает его сведения и делает
 * доступной кнопку просмотра.
 */
final class ChainTreeSelectionListener implements TreeSelectionListener {

	private final CertListDialog dialog;

	ChainTreeSelectionListener(CertListDialog dialog) {
		this.dialog = dialog;
	}

	public final void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)
			CertListDialog.getChainTree(dialog).getLastSelectedPathComponent();
		// An empty selection gives a null node; any other user object must be a CertificateItem,
		// or the cast fails.
		CertificateItem item = node == null ? null : (CertificateItem) node.getUserObject();
		// A node without a certificate disables the button but leaves the previously shown details
		// in place.
		boolean hasCertificate = item != null && item.hasCertificate();
		CertListDialog.getCerViewButton(dialog).setEnabled(hasCertificate);
		if (hasCertificate)
			CertListDialog.showCertificateDetails(dialog, item.getCertificate());
	}
}
