/*
 * Tree-node view of an X.509 certificate chain on the key management page: it can show the chain
 * in a dialog, delete itself from its parent certificate store, and copy one chosen certificate of
 * the chain into another store view. copy opens a chooser of certificate store views and hands the
 * chosen view to exportTo, which resolves the target alias and calls saveCertificate.
 * saveCertificate picks one certificate by index and writes it through either
 * PageKeys$CertStoreView.addCertificate or PageKeys$StoreView.saveCertificateEntry. Views built
 * with the container constructor are marked as belonging to a key container and refuse deletion.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.security.cert.X509Certificate;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;

class PageKeys$CerView extends PageKeys$OutView
        implements PageKeys$IsAbleToShow, PageKeys$IsAbleToDelete, PageKeys$IsAbleToCopy {

    /**
     * Show certificates in a dialog.
     */
    public final boolean show() {
        // The dialog gets the whole chain and uses the page's frame as its owner; show always
        // reports success.
        CertListDialog dialog = new CertListDialog(certificates, PageKeys.getFrame(keys5));
        dialog.pack();
        dialog.show();
        return true;
    }

    /**
     * Returns the stored chain array itself, not a copy.
     */
    final X509Certificate[] getCertificates() {
        return certificates;
    }

    /**
     * Remove certificate from the repository.
     */
    public final boolean delete() {
        // Stays false when deletion is refused or the user declines the confirmation.
        boolean ok = false;
        // A certificate created for a key container cannot be removed on its own, so only an info
        // dialog is shown.
        if (fromStore) {
            PageKeys.showInfoDialogFor(keys5, PageKeys.getErrorDoingTitleValue(),
                              new String[]{PageKeys.getCantRemoveCertFromStoreMessage()});
        } else {
            // The second confirmation line is the view title, then a space, then the second
            // removal message.
            String[] confirm = new String[2];
            confirm[0] = PageKeys.getRemoveCertConfirm1Message();
            StringBuffer text = new StringBuffer(getTitle());
            text.append(" ");
            text.append(PageKeys.getRemoveCertConfirm2Message());
            confirm[1] = text.toString();
            switch (PageKeys.confirmRemoval(keys5, confirm)) {
            case JOptionPane.YES_OPTION:
                // Remove the certificate
                PageKeys$CertStoreView store = null;
                // The owning store is the user object of this node's parent tree node; deleting
                // through it rewrites the store file before the node is removed from the tree.
                if (!fromStore) {
                    store = (PageKeys$CertStoreView)((DefaultMutableTreeNode)getNode().getParent())
                            .getUserObject();
                }
                ok = PageKeys$CertStoreView.deleteEntryFrom(store, getNode(), null);
                break;
            case JOptionPane.NO_OPTION:
            default:
                break;
            }
        }
        return ok;
    }

    /**
     * Picks one certificate of the chain and writes it to the target view under name, passing
     * overwrite on unchanged. A single-certificate chain uses index 0 without asking.
     */
    private boolean saveCertificate(PageKeys$OutView view, String name, boolean overwrite,
            boolean certStore, char[] password) {
        int num0 = 0;
        boolean ok = true;
        String prompt;
        if (certificates.length > 1) {
            StringBuffer text = new StringBuffer(PageKeys.getEnterCertNumberMessage());
            // The prompt ends with the highest valid index: a chain of 3 gives a prompt ending in
            // "2]:" and accepts 0 to 2.
            text.append(Integer.toString(certificates.length - 1));
            text.append("]:");
            prompt = text.toString();
            String num_str = keys5.getTrustManager().askString(prompt, "0");
            // A cancelled prompt returns null and aborts without an error dialog.
            if (num_str == null) {
                ok = false;
            } else {
                try {
                    num0 = Integer.parseInt(num_str);
                } catch (NumberFormatException e) {
                    num0 = -1; // not a number: reported below as an incorrect number
                }
                // Non-numeric input arrives here as -1 and is rejected together with out-of-range
                // numbers such as 3 for a chain of 3.
                if ((num0 >= certificates.length) || (num0 < 0)) {
                    PageKeys.showErrorDialogFor(keys5, PageKeys.getErrorTitle(),
                            new String[]{PageKeys.getCertNumberIncorrectMessage()});
                    ok = false;
                }
            }
        }
        if (certStore) {
            // The && short-circuits, so certificates[num0] is never read once ok is false, and a
            // rejected index like -1 is never used.
            ok = ok && ((PageKeys$CertStoreView)view).addCertificate(name, certificates[num0], overwrite);
        } else {
            ok = ok && ((PageKeys$StoreView)view).saveCertificateEntry(name, certificates[num0], overwrite,
                                                              password);
        }
        return ok;
    }

    /**
     * With a null name the alias is asked from the user, defaulting to this view's title, and
     * overwrite is true with a null password. With a given name, overwrite is false and password
     * is passed on. A null view returns false.
     */
    public final boolean exportTo(PageKeys$OutView view, String name, boolean certStore, char[] password) {
        boolean ok = false;
        if (view != null) {
            String targetname;
            if (name != null) {
                targetname = name;
            } else {
                targetname = keys5.getTrustManager().askString(PageKeys.getEnterCertNameMessage(),
                                                                 getTitle());
            }
            // A cancelled name prompt is reported as an incorrect certificate name.
            if (targetname == null) {
                PageKeys.showErrorDialogFor(keys5, PageKeys.getErrorTitle(),
                        new String[]{PageKeys.getCertNameIncorrectMessage()});
            } else {
                if (name == null) {
                    ok = saveCertificate(view, targetname, true, certStore, null);
                } else {
                    ok = saveCertificate(view, targetname, false, certStore, password);
                }
                // The success dialog appears only after the target reports a successful save.
                if (ok) {
                    PageKeys.showOkDialogFor(keys5, PageKeys.getDoneDoingMessage(),
                            new String[]{PageKeys.getCertCopiedMessage()});
                }
            }
        }
        return ok;
    }

    /**
     * Lets the user pick a certificate store view and copies into it under a prompted alias.
     */
    public final boolean copy() {
        CertStoreChooser chooser = new CertStoreChooser(PageKeys.getCertRepView(keys5).getStoreViews(),
                                                        PageKeys.getFrame(keys5));
        chooser.pack();
        chooser.show();
        boolean ok = false;
        PageKeys$CertStoreView view = (PageKeys$CertStoreView)chooser.getSelectedStoreView();
        if (view != null) {
            ok = exportTo(view, null, true, null);
        } else {
            // An empty selection after a cancel is silent; an empty selection otherwise shows that
            // no store was chosen.
            if (!chooser.isCancelled()) {
                PageKeys.showInfoDialogFor(keys5, PageKeys.getCantDoThisMessage(),
                        new String[]{PageKeys.getStoreNotChosenMessage()});
            }
        }
        return ok;
    }

    /**
     * Saves into a certificate store view with overwrite true and no password, so an existing
     * alias is confirmed before replacement.
     */
    static boolean exportCertificate(PageKeys$CerView view, PageKeys$OutView storeView,
            String entryName, boolean overwriteCert, boolean showProgress, char[] password) {
        return view.saveCertificate(storeView, entryName, true, true, null);
    }
    // True if the certificate was created for a key container.
    private boolean fromStore;

    // Certificate chain.
    private X509Certificate[] certificates;

    /**
     * A chain with more than one certificate gets the multi-certificate icon, otherwise the single
     * good-certificate icon; for example, a 2-element chain uses CERTIFICATES_ICON.
     */
    PageKeys$CerView(final PageKeys keys5, String title, X509Certificate[] cert) {
        super(keys5, title,
              (cert.length > 1) ? IconsChooser.CERTIFICATES_ICON : PageKeys.goodCerIcon, null);
        this.keys5 = keys5;
        fromStore = false;
        certificates = cert;
    }

    PageKeys$CerView(final PageKeys keys5, String title, X509Certificate[] cert,
            PageKeys$ContView view) {
        // Uses the same icon rule as the other constructor; fromStore set to true marks the
        // certificate as part of a key container, which makes delete refuse.
        super(keys5, title, cert.length <= 1 ? PageKeys.goodCerIcon : IconsChooser.CERTIFICATES_ICON, null);
        this.keys5 = keys5;
        fromStore = true;
        certificates = cert;
    }

    /**
     * Owning page, used for dialogs, the owner frame, trust manager prompts and the certificate
     * repository view.
     */
    private final PageKeys keys5;

}
