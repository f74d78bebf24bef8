/*
 * Runnable that, when run, passes its stored store view and properties to
 * PageKeys$StoreView.generateKeyPair2.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.util.Properties;

class PageKeys$1 implements Runnable {

    PageKeys$1(PageKeys$StoreView view, Properties properties) {
        this.view = view;
        this.properties = properties;
    }

    public void run() {
        PageKeys$StoreView.generateKeyPair2(view, properties);
    }


    private final PageKeys$StoreView view;

    private final Properties properties;
}
