package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Обработчик события двойного клика для списка.<br>
 * При обнаружении такого события, будет произведен вызов операции
 * {@link CertStoreChooser#openSelection(CertStoreChooser)}.<br>
 */
final class ListDoubleClickListener extends MouseAdapter {

    /**
     * Экземпляр <code>CertStoreChooser</code>, события которого обрабатываются.
     */

    private final CertStoreChooser owner;

    /**
     * Конструктор, устанавливающий владельца.<br>
     *
     * @param owner Владелец диалогового окна.
     */

    ListDoubleClickListener(CertStoreChooser owner) {
        super();

        this.owner = owner;

    }

    /**
     * Функция обработки <b>двойного</b> щелчка мыши для <code>list</code>.<p>
     *
     * Будет вызвана операция
     * {@link CertStoreChooser#openSelection(CertStoreChooser)}.
     */

    public final void mouseClicked(MouseEvent e) {
        // Only double clicks are handled. The item under the pointer is selected first, so
        // openSelection works on the item that was clicked.
        if (e.getClickCount() == 2) {
            // The list is reached through a static accessor on the owner, and the owner is passed
            // explicitly each time.
            CertStoreChooser.getList(owner).setSelectedIndex(
                    CertStoreChooser.getList(owner).locationToIndex(e.getPoint()));
            // A double click can land below the last item. In that case locationToIndex usually
            // returns the nearest item, not -1.
            CertStoreChooser.openSelection(owner);
        }
    }
}
