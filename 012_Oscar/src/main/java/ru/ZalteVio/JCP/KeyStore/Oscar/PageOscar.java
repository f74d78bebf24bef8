/*
 * Swing page for editing the card layout settings: ATR, ATR mask, application folder in hex, sizes
 * of the primary, masks and name files, and whether reserved files are used. The constructor
 * builds the widgets and installs input formatters. It then loads a FileLayout, falling back to
 * the default and clearing configValid if loading fails, and fills the fields from it. Listeners
 * attached afterwards tell the master pane about every edit. buildConfig turns the current field
 * text into a new FileLayout. apply saves that layout and makes it the new baseline in config, and
 * isModified compares against that baseline.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

import ru.ZalteVio.JCP.ControlPane.MainControlPane;
import ru.ZalteVio.JCP.ControlPane.PageInterface;
import ru.ZalteVio.JCP.KeyStore.OCF.Order;

/**
 * Настройка работы с контейнерами формата Оскар.
 *
 */
public class PageOscar implements ActionListener, DocumentListener, PageInterface {

    /**
     * initComponents must run first, because it creates every label, field and the panel used
     * below.
     */
    public PageOscar() {
        initComponents();

        final String nameTmp = bundle.getString("panel.name");
        panel.setName(nameTmp);

        atrLabel.setLabelFor(atrField);
        maskLabel.setLabelFor(maskField);
        applicationLabel.setLabelFor(applicationField);
        primaryLabel.setLabelFor(primaryField);
        masksLabel.setLabelFor(masksField);
        nameLabel.setLabelFor(nameField);

        // Each mnemonic key comes from the bundle, so the shortcuts follow the localized
        // resources.
        MainControlPane.setMnemonic(bundle, "panel.ATR.accelerator", atrLabel);
        MainControlPane.setMnemonic(bundle, "panel.Mask.accelerator", maskLabel);
        MainControlPane.setMnemonic(bundle, "panel.Application.accelerator", applicationLabel);
        MainControlPane.setMnemonic(bundle, "panel.file.primary.accelerator", primaryLabel);
        MainControlPane.setMnemonic(bundle, "panel.file.Masks.accelerator", masksLabel);
        MainControlPane.setMnemonic(bundle, "panel.file.Name.accelerator", nameLabel);
        MainControlPane.setMnemonic(bundle, "panel.reserv.accelerator", reservedCheckBox);

        MaskFormatter formatter = null;

        // Заполнение формата для поля "ATR".
        try {
            // Thirty-two hex positions hold up to 16 bytes. Unfilled positions show as spaces,
            // which readHexField trims away, so a shorter ATR such as 8 bytes reads back as 8
            // bytes.
            formatter = new MaskFormatter("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
            formatter.setPlaceholderCharacter(' ');
            formatter.setOverwriteMode(true);
        } catch (ParseException e) {
            // If a mask fails to parse, formatter keeps its previous value, which is null for this
            // first field.
            LogHelper.logWarning("internal.format", e);
        }

        final DefaultFormatterFactory atrFactory = new DefaultFormatterFactory(formatter);

        this.atrField.setFormatterFactory(atrFactory);
        // PERSIST keeps whatever the user typed even when it is incomplete, so the later document
        // reads see the raw text.
        this.atrField.setFocusLostBehavior(JFormattedTextField.PERSIST);

        // Заполнение формата для поля "Mask".
        try {
            formatter = new MaskFormatter("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
            formatter.setPlaceholderCharacter(' ');
            formatter.setOverwriteMode(true);
        } catch (ParseException e) {
            LogHelper.logWarning("internal.format", e);
        }

        final DefaultFormatterFactory maskFactory = new DefaultFormatterFactory(formatter);

        this.maskField.setFormatterFactory(maskFactory);
        this.maskField.setFocusLostBehavior(JFormattedTextField.PERSIST);

        // Заполнение формата для поля "Application".
        try {
            // Four hex positions with '0' as the placeholder, so unfilled positions show as 0
            // instead of leaving gaps in the text.
            formatter = new MaskFormatter("HHHH");
            formatter.setPlaceholderCharacter('0');
            formatter.setOverwriteMode(true);
        } catch (ParseException e) {
            LogHelper.logWarning("internal.format", e);
        }

        final DefaultFormatterFactory applicationFactory = new DefaultFormatterFactory(formatter);

        applicationField.setFormatterFactory(applicationFactory);
        applicationField.setFocusLostBehavior(JFormattedTextField.PERSIST);

        // Заполнение формата для поля "Main".
        primaryField.setFormatterFactory(createNumberFormatterFactory());

        // Заполнение формата для поля "Masks".
        masksField.setFormatterFactory(createNumberFormatterFactory());

        // Заполнение формата для поля "Name".
        nameField.setFormatterFactory(createNumberFormatterFactory());

        try {
            // Reading the stored layout can fail. The page then shows defaults and marks the
            // baseline unusable, so isModified keeps reporting a change until apply succeeds.
            config = new FileLayout();
        } catch (ResourceConfigurationException e) {
            LogHelper.logWarning("error.config", e);
            config = FileLayout.createDefault();
            configValid = false;
        }

        // Slots 0, 1 and 5 hold the primary, masks and name sizes, and slots 3 and 4 hold the
        // reserved copies of slots 0 and 1. Slot 2 is not shown on the page.
        int[] layout = config.getSizes();

        // Values are wrapped as Short to match the Short bounds of the number formatters.
        primaryField.setValue(new Short((short) layout[0]));
        masksField.setValue(new Short((short) layout[1]));
        nameField.setValue(new Short((short) layout[5]));

        // The checkbox can only express "no reserved files" (both zero) or "reserved equal to
        // primary". For example, {10,20,_,10,20,_} is checked and valid, {10,20,_,0,0,_} is
        // unchecked, and {10,20,_,5,20,_} is checked but marks the baseline invalid because the
        // page cannot show it.
        if (!(layout[3] == 0 && layout[4] == 0)) {
            if (layout[3] == layout[0] &&
                layout[4] == layout[1]) {
                reservedCheckBox.setSelected(true);
            } else {
                configValid = false;
                reservedCheckBox.setSelected(true);
            }
        } else {
            reservedCheckBox.setSelected(false);
        }

        final String atr = Order.toHexSequence(config.getAtr());
        atrField.setValue(atr);

        final String mask = Order.toHexSequence(config.getAtrMask());
        maskField.setValue(mask);

        final String name = config.getFolders();
        applicationField.setValue(name);

        // Listeners are added only after the initial values are set, so filling the fields does
        // not count as a user edit.
        primaryField.getDocument().addDocumentListener(this);
        masksField.getDocument().addDocumentListener(this);
        nameField.getDocument().addDocumentListener(this);
        atrField.getDocument().addDocumentListener(this);
        maskField.getDocument().addDocumentListener(this);
        applicationField.getDocument().addDocumentListener(this);
        reservedCheckBox.addActionListener(this);

        // When the settings cannot be written, every input is disabled and the page becomes
        // read-only.
        if (!FileLayout.isWriteAvailable()) {
            primaryField.setEnabled(false);
            masksField.setEnabled(false);
            nameField.setEnabled(false);
            atrField.setEnabled(false);
            maskField.setEnabled(false);
            applicationField.setEnabled(false);
            reservedCheckBox.setEnabled(false);
        }
    }

    /**
     * Accepts whole numbers from 1 to 32767 only. Grouping is off so 1234 is not shown as "1,234",
     * and setAllowsInvalid(false) rejects keystrokes that would leave that range.
     */
    private static JFormattedTextField.AbstractFormatterFactory createNumberFormatterFactory() {
        final Short min = new Short((short) 1);
        final Short max = new Short((short) Short.MAX_VALUE);
        final NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(false);
        final NumberFormatter numberFormatter = new NumberFormatter(numberFormat);

        numberFormatter.setAllowsInvalid(false);
        numberFormatter.setMinimum(min);
        numberFormatter.setMaximum(max);

        return new DefaultFormatterFactory(numberFormatter);
    }

    /**
     * Parses the raw document text rather than the formatter's value, so text typed but not yet
     * committed is included. Empty or unparsable text gives -1, for example "" gives -1 and "12"
     * gives 12.
     */
    private static int readIntField(JFormattedTextField textField) {
        int value = -1;

        final Document document = textField.getDocument();
        final int length = document.getLength();

        try {
            value = Integer.decode(document.getText(0, length)).intValue();
        } catch (BadLocationException e) {
            LogHelper.logWarning("internal.location", e);
        } catch (NumberFormatException e) {
        }

        return value;
    }

    /**
     * Trimming drops the space placeholders before the hex is converted. The result is null only
     * if reading the document fails.
     */
    private static byte[] readHexField(JFormattedTextField textField) {
        byte[] value = null;

        final Document document = textField.getDocument();
        final int length = document.getLength();

        try {
            final String sequence = document.getText(0, length);
            value = Order.toByteArray(sequence.trim());
        } catch (BadLocationException e) {
            LogHelper.logWarning("internal.location", e);
        }

        return value;
    }

    /**
     * Builds the six-slot size array that FileLayout uses. For example, primary 10, masks 20, name
     * 5 with the box checked gives {10,20,-1,10,20,5}, and unchecked gives {10,20,-1,0,0,5}.
     */
    private int[] readParams() {
        int[] sizes = new int[6];

        sizes[0] = readIntField(primaryField);
        sizes[1] = readIntField(masksField);
        sizes[2] = -1;
        sizes[5] = readIntField(nameField);
        sizes[4] = 0;
        sizes[3] = 0;

        // Резервные файлы повторяют размеры основных.
        if (reservedCheckBox.isSelected()) {
            sizes[3] = sizes[0];
            sizes[4] = sizes[1];
        }

        // A -1 from any of the three readable fields means the input could not be read, and null
        // makes buildConfig throw.
        if (sizes[0] < 0 ||
            sizes[1] < 0 ||
            sizes[5] < 0) {
            sizes = null;
        }

        return sizes;
    }

    /**
     * Returns the folder text as typed, including the '0' placeholders, or "" if the document
     * cannot be read.
     */
    private String readFileName() {
        String value = "";

        final Document document = applicationField.getDocument();
        final int length = document.getLength();

        try {
            value = document.getText(0, length);
        } catch (BadLocationException e) {
            LogHelper.logWarning("internal.location", e);
        }

        return value;
    }

    /**
     * Until the master is set, every listener callback below does nothing.
     */
    public void setMaster(MainControlPane master) {
        this.master = master;
    }

    public JPanel getPage() {
        return panel;
    }

    /**
     * Создаёт конфигурацию записи из значения полей.
     *
     * @return объект конфигурации записи
     * @throws ResourceConfigurationException ошибка распознавания введённых данных
     */
    private FileLayout buildConfig() throws ResourceConfigurationException {
        byte[] atr = readHexField(atrField);
        byte[] mask = readHexField(maskField);
        int[] sizes = readParams();

        // Sizes are checked before the folder name is read, so an unreadable size field reports
        // the folders error.
        if (sizes == null) {
            throw new InvalidFoldersException();
        }

        String folders = readFileName();

        return new FileLayout(atr, mask, folders, sizes);
    }

    public boolean apply() {
        boolean result = false;

        try {
            FileLayout layout = buildConfig();

            // config and configValid change only after save returns, so a failed save leaves the
            // old baseline and returns false once the error has been shown.
            layout.save();

            // Оповещает основную панель об успешной записи.
            result = true;

            // Обновляет внутреннее состояние данной страницы.
            config = layout;
            configValid = true;
        } catch (ResourceConfigurationException e) {
            MainControlPane.showException(panel, e);
        }

        return result;
    }

    /**
     * With no usable baseline the page always counts as modified. Otherwise it compares a freshly
     * built layout with config by equals, and input that cannot be parsed also counts as modified.
     */
    public boolean isModified() {
        boolean modified = true;

        if (configValid) {
            try {
                FileLayout layout = buildConfig();

                modified = !layout.equals(config);
            } catch (ResourceConfigurationException e) {
                // Если этот блок кода сработал, значит, введены
                // некорректные данные в одном из полей формы.
                modified = true;
            }
        }

        return modified;
    }

    /**
     * Every kind of document change, and the checkbox action below, simply flags the master as
     * modified; the values themselves are read again later.
     */
    public void insertUpdate(DocumentEvent e) {
        if (master != null) {
            master.setModification();
        }
    }

    public void removeUpdate(DocumentEvent e) {
        if (master != null) {
            master.setModification();
        }
    }

    public void changedUpdate(DocumentEvent e) {
        if (master != null) {
            master.setModification();
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (master != null) {
            master.setModification();
        }
    }

    /**
     * Three rows: the ATR, mask and application fields, a titled panel holding the three size
     * fields and the reserved checkbox, and a spacer that takes up extra height.
     */
    private void initComponents() {
        panel = new JPanel();
        panel.setLayout(new GridLayoutManager(3, 1, new Insets(9, 9, 9, 9), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 2, new Insets(0, 12, 0, 12), -1, -1));
        panel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        atrField = new JFormattedTextField();
        panel1.add(atrField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        maskField = new JFormattedTextField();
        panel1.add(maskField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        applicationField = new JFormattedTextField();
        panel1.add(applicationField, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        atrLabel = new JLabel();
        // Label text comes from the resource bundle and passes through setLabelText, which strips
        // the '&' mnemonic markers.
        setLabelText(atrLabel, ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/Oscar/resources/panelres").getString("panel.ATR"));
        panel1.add(atrLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        maskLabel = new JLabel();
        setLabelText(maskLabel, ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/Oscar/resources/panelres").getString("panel.Mask"));
        panel1.add(maskLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        applicationLabel = new JLabel();
        setLabelText(applicationLabel, ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/Oscar/resources/panelres").getString("panel.Application"));
        panel1.add(applicationLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
        panel.add(panel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        panel2.setBorder(BorderFactory.createTitledBorder(null, ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/Oscar/resources/panelres").getString("panel.size"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(panel2.getFont().getName(), panel2.getFont().getStyle(), panel2.getFont().getSize())));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel2.add(panel3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        primaryLabel = new JLabel();
        setLabelText(primaryLabel, ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/Oscar/resources/panelres").getString("panel.file.primary"));
        panel3.add(primaryLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        masksLabel = new JLabel();
        setLabelText(masksLabel, ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/Oscar/resources/panelres").getString("panel.file.Masks"));
        panel3.add(masksLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        nameLabel = new JLabel();
        setLabelText(nameLabel, ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/Oscar/resources/panelres").getString("panel.file.Name"));
        panel3.add(nameLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        nameField = new JFormattedTextField();
        panel3.add(nameField, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        primaryField = new JFormattedTextField();
        panel3.add(primaryField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        masksField = new JFormattedTextField();
        panel3.add(masksField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        reservedCheckBox = new JCheckBox();
        setButtonText(reservedCheckBox, ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/Oscar/resources/panelres").getString("panel.reserv"));
        panel2.add(reservedCheckBox, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
    }

    /**
     * A single '&' marks the next character as the mnemonic, "&&" gives a literal '&', a trailing
     * '&' is dropped, and only the first marker counts. For example, "&File" shows "File" with
     * mnemonic 'F' at index 0, and "A&&B" shows "A&B" with no mnemonic.
     */
    private void setLabelText(JLabel l, String s) {
        final StringBuffer buff = new StringBuffer();
        boolean set = false;
        char mnemonic = 0;
        int mnemonicIndex = -1;

        for (int p = 0; p < s.length(); p++) {
            if (s.charAt(p) == '&') {
                p++;

                if (p == s.length()) {
                    break;
                }

                if (!set && s.charAt(p) != '&') {
                    set = true;
                    mnemonic = s.charAt(p);
                    mnemonicIndex = buff.length();
                }
            }

            buff.append(s.charAt(p));
        }

        l.setText(buff.toString());

        if (set) {
            l.setDisplayedMnemonic(mnemonic);
            l.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Same marker rules as setLabelText, applied to a button's text and mnemonic.
     */
    private void setButtonText(AbstractButton b, String s) {
        final StringBuffer buff = new StringBuffer();
        boolean set = false;
        char mnemonic = 0;
        int mnemonicIndex = -1;

        for (int p = 0; p < s.length(); p++) {
            if (s.charAt(p) == '&') {
                p++;

                if (p == s.length()) {
                    break;
                }

                if (!set && s.charAt(p) != '&') {
                    set = true;
                    mnemonic = s.charAt(p);
                    mnemonicIndex = buff.length();
                }
            }

            buff.append(s.charAt(p));
        }

        b.setText(buff.toString());

        if (set) {
            b.setMnemonic(mnemonic);
            b.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * One bundle is shared by all instances for page names, mnemonic keys and warnings.
     */
    private static final ResourceBundle bundle = MessageLoader.getBundle();
    /**
     * Stays null until setMaster is called; the listeners check for null before flagging a change.
     */
    private MainControlPane master = null;
    private JPanel panel;
    private JLabel primaryLabel;
    private JLabel masksLabel;
    private JLabel nameLabel;
    private JFormattedTextField primaryField;
    private JFormattedTextField masksField;
    private JFormattedTextField nameField;
    private JCheckBox reservedCheckBox;
    private JLabel maskLabel;
    private JLabel atrLabel;
    private JFormattedTextField maskField;
    private JLabel applicationLabel;
    private JFormattedTextField applicationField;
    private JFormattedTextField atrField;
    /**
     * Конфигурация записи, полученная из настроек
     * и актуальная на момент построения страницы.
     */
    private FileLayout config;

    /**
     * Признак того, что исходная конфигурация может быть использована
     * для получения текущего состояния страницы.
     * <p>
     * <ul>
     * <li> <code>true</code> &mdash; конфигурация имеет смысл;
     * <li> <code>false</code> &mdash; конфигурацию нельзя использовать.
     * </ul>
     *
     * @see #config
     */
    private boolean configValid = true;
}
