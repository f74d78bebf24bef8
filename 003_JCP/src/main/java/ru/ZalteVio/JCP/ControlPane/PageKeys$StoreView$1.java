/*
 * Holds a store view and one key node so that request generation for that node can run later as a
 * Runnable.
 */
package ru.ZalteVio.JCP.ControlPane;

class PageKeys$StoreView$1 implements Runnable {
    final PageKeys$KeyNodeView keyNode;
    final PageKeys$StoreView storeView;

    PageKeys$StoreView$1(PageKeys$StoreView storeView, PageKeys$KeyNodeView keyNode) {
        this.storeView = storeView;
        this.keyNode = keyNode;
    }

    public void run() {
        storeView.generate_request(keyNode);
    }
}
