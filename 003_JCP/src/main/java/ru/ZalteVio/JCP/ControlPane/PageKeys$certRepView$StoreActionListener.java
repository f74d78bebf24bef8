/*
 * Dispatches button clicks of a certificate-repository view to its static open-store and
 * remove-selected-store helpers.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageKeys$certRepView$StoreActionListener implements ActionListener {
    private final PageKeys$certRepView certRepView;

    public void actionPerformed(ActionEvent event) {
        Object bObject = event.getSource();
        // Buttons are fetched anew for each event and compared with equals; clicks from any other
        // source are ignored.
        if (bObject.equals(PageKeys.getBrowseTrustStoreButton(PageKeys$certRepView.getKeys(this.certRepView)))) {
            PageKeys$certRepView.openStore(certRepView);
        } else if (bObject.equals(PageKeys.getRemoveCertStoreButton(PageKeys$certRepView.getKeys(this.certRepView)))) {
            PageKeys$certRepView.removeSelectedStore(certRepView);
        }
    }

    PageKeys$certRepView$StoreActionListener(PageKeys$certRepView certRepView) {
        this.certRepView = certRepView;
    }
}
