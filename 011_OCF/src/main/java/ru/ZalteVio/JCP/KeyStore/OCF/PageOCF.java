/*
 * Builds the control-panel page for OpenCard reader settings and keeps it in step with the stored
 * OCFConfig. The constructor lays out the reader list, timeout field and multi-reader box, then
 * show fills them from the loaded settings, starting OpenCard to list the terminals. Edits notify
 * the master pane through actionPerformed. isModified compares the settings read from the fields
 * by current with those loaded, and apply saves them and reloads the baseline. When settings
 * cannot be written, the three controls are disabled.
 */
package ru.ZalteVio.JCP.KeyStore.OCF;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import opencard.core.service.SmartCard;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalRegistry;

import ru.ZalteVio.JCP.ControlPane.MainControlPane;
import ru.ZalteVio.JCP.ControlPane.PageInterface;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Страница настроек OCF в панели управления: ридер по умолчанию, время ожидания карты
 * и поддержка нескольких ридеров (OCFConfig). Содержит также ATR поддерживаемых карт.
 */
public class PageOCF implements PageInterface, ActionListener, DocumentListener {

    /**
     * ATR карт Oscar (значение и маска).
     */
    static final Collection a = Collections.singletonList(new ReaderMask(
            new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x43, 0x50, 0x43, 0x53, 0x50, 0x01, 0x01, 0x02},
            new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                    (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}));

    /**
     * ATR карт JaCarta: ни одна не известна, такие карты распознаются по серийному номеру.
     */
    static final Collection b = Collections.EMPTY_LIST;

    /**
     * ATR всех поддерживаемых карт.
     */
    static final Collection c;

    static {
        // The copy is needed because a is an immutable singleton list. c holds the ATRs of a
        // followed by those of b, read-only.
        Collection all = new ArrayList(a);
        all.addAll(b);
        c = Collections.unmodifiableCollection(all);
    }

    /**
     * The page title, labels and mnemonics come from this bundle in the default locale.
     */
    static final ResourceBundle m = ResourceBundle.getBundle(
            "ru.ZalteVio.JCP.KeyStore.OCF.resources.panelres", Locale.getDefault());

    private final JPanel panel = new JPanel();
    private final JComboBox readerBox = new JComboBox();
    private final JFormattedTextField timeoutField = new JFormattedTextField();
    private final JCheckBox multiBox = new JCheckBox();
    private MainControlPane master;
    private OCFConfig config = new OCFConfig();

    public PageOCF() {
        panel.setName(m.getString("panel.title"));
        panel.setLayout(new GridLayoutManager(6, 1, new Insets(9, 9, 9, 9), -1, -1));
        JLabel readerLabel = new JLabel(m.getString("panel.label.reader"));
        JLabel timeoutLabel = new JLabel(m.getString("panel.label.timeout"));
        multiBox.setText(m.getString("panel.box.multi"));
        MainControlPane.setMnemonic(m, "panel.label.reader", readerLabel);
        MainControlPane.setMnemonic(m, "panel.label.timeout", timeoutLabel);
        MainControlPane.setMnemonic(m, "panel.box.multi", multiBox);
        readerLabel.setLabelFor(readerBox);
        timeoutLabel.setLabelFor(timeoutField);
        panel.add(readerLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        panel.add(readerBox, new GridConstraints(1, 0, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        panel.add(timeoutLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        panel.add(timeoutField, new GridConstraints(3, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        panel.add(multiBox, new GridConstraints(4, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        // The spacer fills vertically and wants to grow, taking the spare height so the controls
        // stay at the top.
        panel.add(new Spacer(), new GridConstraints(5, 0, 1, 1, 0, 2, 1, 6, null, null, null, 0, false));

        NumberFormatter formatter = new NumberFormatter();
        // With invalid edits disallowed, the field only accepts text that parses to an integer
        // from -1 to Integer.MAX_VALUE.
        formatter.setAllowsInvalid(false);
        formatter.setMinimum(new Integer(-1));
        formatter.setMaximum(new Integer(Integer.MAX_VALUE));
        timeoutField.setFormatterFactory(new DefaultFormatterFactory(formatter));
        // Filled before the listeners are added, so setting the initial values does not mark the
        // page as modified.
        show(config);

        readerBox.addActionListener(this);
        multiBox.addActionListener(this);
        timeoutField.getDocument().addDocumentListener(this);
        if (!OCFConfig.isWriteAvailable()) {
            readerBox.setEnabled(false);
            timeoutField.setEnabled(false);
            multiBox.setEnabled(false);
        }
    }

    /**
     * Заполняет поля настройками; настроенный ридер, которого нет среди ридеров OpenCard,
     * показывается как ошибочный.
     */
    private void show(OCFConfig conf) {
        readerBox.removeAllItems();
        // Index 0 is a blank entry, which stays selected unless a terminal matches the configured
        // reader.
        readerBox.addItem(new ReaderEntry());
        Object selected = readerBox.getItemAt(0);
        try {
            // OpenCard must be started to enumerate terminals, and it is shut down in finally even
            // when listing fails. A failure is logged, and the readers found before it remain in
            // the list.
            SmartCard.start();
            for (Enumeration e = CardTerminalRegistry.getRegistry().getCardTerminals(); e.hasMoreElements(); ) {
                CardTerminal terminal = (CardTerminal) e.nextElement();
                ReaderEntry entry = new ReaderEntry(terminal);
                readerBox.addItem(entry);
                // A terminal matches when its type and name, joined by OCFConfig.combine, equal
                // the stored default reader.
                if (OCFConfig.combine(terminal.getType(), terminal.getName()).equals(conf.getDefaultReader()))
                    selected = entry;
            }
        } catch (Exception e) {
            JCPLogger.warning(e);
        } finally {
            SmartCard.shutdown();
        }
        // A configured reader with no matching terminal is added as an extra entry built from the
        // stored string, so the setting is not lost. This also happens when listing failed.
        if (conf.getDefaultReader() != null && selected == readerBox.getItemAt(0)) {
            selected = new ReaderEntry(conf.getDefaultReader());
            readerBox.addItem(selected);
        }
        readerBox.setSelectedItem(selected);
        timeoutField.setValue(new Integer(conf.getTimeout()));
        multiBox.setSelected(conf.isMultiSupport());
    }

    /**
     * @return настройки, заданные в полях
     */
    private OCFConfig current() {
        // The reader string starts as the entry's getError value. It is replaced by the combined
        // type and name only when the entry wraps a terminal.
        ReaderEntry entry = (ReaderEntry) readerBox.getSelectedItem();
        String reader = entry.getError();
        if (entry.getTerminal() != null)
            reader = OCFConfig.combine(entry.getTerminal().getType(), entry.getTerminal().getName());
        // If the text does not parse, the timeout last loaded is kept.
        int timeout = config.getTimeout();
        try {
            timeout = ((Number) timeoutField.getFormatter().stringToValue(timeoutField.getText())).intValue();
        } catch (ParseException e) {
            JCPLogger.ignoredException(e);
        }
        return new OCFConfig(multiBox.isSelected(), timeout, reader);
    }

    public void setMaster(MainControlPane master) {
        this.master = master;
    }

    public JPanel getPage() {
        return panel;
    }

    public boolean apply() {
        // Saved first, then reloaded into config, so isModified compares against what is now
        // stored.
        current().save();
        config = new OCFConfig();
        return true;
    }

    public boolean isModified() {
        // Built from a fresh snapshot of the fields, so the result reflects their current values
        // rather than any recorded event.
        return !current().equals(config);
    }

    public void actionPerformed(ActionEvent e) {
        // The event itself is ignored; the master is only told that something changed, and nothing
        // happens before setMaster.
        if (master != null)
            master.setModification();
    }

    public void insertUpdate(DocumentEvent e) {
        actionPerformed(null);
    }

    public void removeUpdate(DocumentEvent e) {
        actionPerformed(null);
    }

    public void changedUpdate(DocumentEvent e) {
        actionPerformed(null);
    }
}
