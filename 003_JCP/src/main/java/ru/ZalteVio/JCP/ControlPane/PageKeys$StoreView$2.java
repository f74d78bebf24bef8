/*
 * Holds a store view and the arguments for its key generation so that call can run later as a
 * Runnable.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.util.Properties;

class PageKeys$StoreView$2 implements Runnable {
    final Properties fields;
    final boolean containerExists;
    final char[] existingContainerPassword;
    final PageKeys$StoreView storeView;

    PageKeys$StoreView$2(PageKeys$StoreView storeView, Properties fields, boolean containerExists,
                                char[] existingContainerPassword) {
        this.storeView = storeView;
        this.fields = fields;
        this.containerExists = containerExists;
        this.existingContainerPassword = existingContainerPassword;
    }

    public void run() {
        // Each run passes on the same captured properties object and char array references in
        // constructor order.
        storeView.keygen(fields, containerExists, existingContainerPassword);
    }
}
