package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Обработчик события для <code>close</code> (Закрыть).<br>
 * При обнаружении такого события, будет произведен вызов операции
 * {@link CertStoreChooser#closeDialog(CertStoreChooser)}.
 */
final class CloseActionListener implements ActionListener {

    /**
     * Экземпляр <code>CertStoreChooser</code>, события которого обрабатываются.
     */

    private final CertStoreChooser owner;

    /**
     * Конструктор, устанавливающий владельца.<br>
     *
     * @param owner Владелец диалогового окна.
     */

    CloseActionListener (CertStoreChooser owner) {
        // The owner is fixed at construction time, and the listener acts only on this chooser.
        this.owner = owner;
    }

    /**
     * Функция обработки для операции <code>close</code> (закрыть).
     */

    public final void actionPerformed(ActionEvent e) {
        // The Close button shares closeDialog with Cancel and with closing the window, so all
        // three end the dialog the same way.
        CertStoreChooser.closeDialog(owner);
    }
}
