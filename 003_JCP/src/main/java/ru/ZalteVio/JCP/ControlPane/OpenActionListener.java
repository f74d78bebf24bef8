package ru.ZalteVio.JCP.ControlPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Обработчик события для <code>open</code> (Открыть).<br>
 * При обнаружении такого события, будет произведен вызов операции
 * {@link CertStoreChooser#openSelection(CertStoreChooser)}.<br>
 */
final class OpenActionListener implements ActionListener {

    /**
     * Экземпляр <code>CertStoreChooser</code>, события которого обрабатываются.
     */

    private final CertStoreChooser owner;

    /**
     * Конструктор, устанавливающий владельца.<br>
     *
     * @param owner Владелец диалогового окна.
     */

    OpenActionListener (CertStoreChooser owner) {
        // The owner is fixed at construction time, and each listener instance serves exactly one
        // chooser.
        this.owner = owner;
    }

    /**
     * Функция обработки для операции <code>open</code> (открыть).
     */

    public final void actionPerformed(ActionEvent e) {
        // The Open button does the same as a double click, minus the step that selects an item by
        // pointer location. The current selection is opened as it stands.
        CertStoreChooser.openSelection(owner);
    }
}
