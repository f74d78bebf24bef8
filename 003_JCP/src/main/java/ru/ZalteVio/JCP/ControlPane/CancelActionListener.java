package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Обработчик события для <code>cancel</code> (Отмена).<br>
 * При обнаружении такого события, будет произведен вызов операции
 * {@link CertStoreChooser#closeDialog(CertStoreChooser)}.
 */
final class CancelActionListener implements ActionListener {

    /**
      * Экземпляр <code>CertStoreChooser</code>, события которого обрабатываются.
      */

    private final CertStoreChooser owner;

    /**
     * Конструктор, устанавливающий владельца.<br>
     *
     * @param owner Владелец диалогового окна.
     */

    CancelActionListener (CertStoreChooser owner) {
        // The owner is passed back to the static closeDialog, which acts on that instance.
        this.owner = owner;
    }

    /**
      * Функция обработки для операции <code>cancel</code> (отменить).
      */

    public final void actionPerformed(ActionEvent e) {
        // Cancel closes the dialog through the same path as the Close button and the window close
        // box.
        CertStoreChooser.closeDialog(owner);
    }
}
