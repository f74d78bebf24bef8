package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Обработчик события закрытия окна.<br>
 * При его обнаружении, будет произведен вызов операции
 * {@link CertStoreChooser#closeDialog(CertStoreChooser)}.
 */

final class WindowCloseListener extends WindowAdapter {

    /**
     * Экземпляр <code>CertStoreChooser</code>, события которого обрабатываются.
     */

    private final CertStoreChooser owner;

    /**
     * Конструктор, устанавливающий владельца.<br>
     *
     * @param owner Владелец диалогового окна.
     */

    WindowCloseListener (CertStoreChooser owner) {
        super();

        // The owner is stored once, and every window event is routed to this chooser.
        this.owner = owner;
    }

    /**
     * Функция обработки для операции <code>close</code>.
     */

    public final void windowClosing(WindowEvent e) {
        // Closing the window goes through closeDialog as well, so it behaves the same as Cancel
        // and Close.
        CertStoreChooser.closeDialog(owner);
    }
}
