package ru.ZalteVio.JCP.KeyStore.J6CF;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import ru.ZalteVio.JCP.ControlPane.MainControlPane;
import ru.ZalteVio.JCP.ControlPane.PageInterface;
import ru.ZalteVio.JCP.tools.JCPLogger;

public class PageJ6CF implements ActionListener, DocumentListener,
    PageInterface {
  private JPanel panel;
  private JComboBox readerCombo;
  private JComboBox serviceCombo;
  private JLabel timeoutLabel;
  private JLabel readerLabel;
  private JLabel serviceLabel;
  private JFormattedTextField timeoutField;
  private JButton errorButton;
  private MainControlPane master;
  private ReaderConfig config;

  private final static ResourceBundle panelBundle = 
      ResourceBundleLoader.getBundle("ru.ZalteVio.JCP.KeyStore.J6CF.resources.panelres");
  private final static ResourceBundle messageBundle = 
      ResourceBundleLoader.getBundle("ru.ZalteVio.JCP.KeyStore.J6CF.resources.message");

  private final static String noServiceMessage = messageBundle.getString("er.no.service.impl");
  private final static String noTerminalMessage = messageBundle.getString("er.no.terminal");
  private final static String firstItem = panelBundle.getString("panel.first");
  private String errorText;

  public PageJ6CF() {

    $$$setupUI$$$();

    String title = panelBundle.getString("panel.title");
    panel.setName(title);
    readerLabel.setLabelFor(readerCombo);
    serviceLabel.setLabelFor(serviceCombo);
    timeoutLabel.setLabelFor(timeoutField);


    try {
      config = new ReaderConfig();

      NumberFormatter formatter = new NumberFormatter();
      formatter.setAllowsInvalid(false);
      formatter.setMinimum(new Integer(-1));
      formatter.setMaximum(new Integer(Integer.MAX_VALUE));
      DefaultFormatterFactory fFactory = new DefaultFormatterFactory(formatter);
      timeoutField.setFormatterFactory(fFactory);
      timeoutField.setValue(new Integer(config.getTimeout()));
      fillTerminals();
      fillServices();
      
      timeoutField.getDocument().addDocumentListener(this);
      readerCombo.addActionListener(this);
      serviceCombo.addActionListener(this);

      if (!ReaderConfig.canWrite())
        disableFields();
      
      errorButton.setVisible(false);
    } catch (ConfigurationException e) {
      showError(e);
    } catch (CardException e) {
      showError(e);
    }

  }

  private void disableFields() {
    readerCombo.setEnabled(false);
    serviceCombo.setEnabled(false);
    timeoutField.setEnabled(false);
  }

  private void showError(Exception e) {
    disableFields();
    errorButton.setVisible(true);
    errorButton.addActionListener(this);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream stream = null;
    try {
      stream = new PrintStream(baos);
      e.printStackTrace(stream);
      errorText = baos.toString();
    } finally {
      if (stream != null)
        stream.close();
    }
  }

  private void fillTerminals() throws CardException {
    TerminalFactory factory = TerminalFactory.getDefault();
    List terminals = factory.terminals().list();
    Iterator iterator = terminals.iterator();
    String item = null;
    if (iterator.hasNext()) {
      readerCombo.addItem(firstItem);
    } else {
      readerCombo.addItem(noTerminalMessage);
    }

    while (iterator.hasNext()) {
      item = ((CardTerminal) iterator.next()).getName();
      readerCombo.addItem(item);
      if (item.equals(config.getReader()))
        readerCombo.setSelectedItem(item);
    }

  }

  private void fillServices() throws ConfigurationException {
    String[] array = ReaderConfig.getServices();
    if (array != null) {
      serviceCombo.addItem(firstItem);
      for (int i = 0; i < array.length; i++) {
        if (array[i].length() == 0)
          continue;
        serviceCombo.addItem(array[i]);
        if (array[i].equals(config.getMedia().getClass().getName()))
          serviceCombo.setSelectedItem(array[i]);
      }
    } else {
      serviceCombo.addItem(noServiceMessage);
      throw new ConfigurationException(noServiceMessage);
    }

  }

  public void setMaster(MainControlPane _master) {
    master = _master;
  }

  public JPanel getPage() {
    return panel;
  }

  public boolean apply() {
    if (!errorButton.isVisible()) {
      int timeout = ((Integer) (timeoutField.getValue())).intValue();
      String reader = (String) readerCombo.getSelectedItem();
      if (reader.equals(firstItem) || reader.equals(noTerminalMessage))
        reader = null;
      String service = (String) serviceCombo.getSelectedItem();
      if (service.equals(firstItem) || service.equals(noServiceMessage))
        service = null;
      try {
        ReaderConfig.saveConfig(reader, timeout, service);
        config = new ReaderConfig();
        // select the service and timeout actually in use after saving
        service = config.getMedia().getClass().getName();
        serviceCombo.setSelectedItem(service);
        timeoutField.setValue(new Integer(config.getTimeout()));
      } catch (ConfigurationException e) {
        JCPLogger.warning(e);
        return false;
      }
    }

    return true;
  }

  public boolean isModified() {
    boolean modified = false;
    if (!errorButton.isVisible()) {
      try {
        int timeout = ((Number) timeoutField.getFormatter().stringToValue(timeoutField.getText())).intValue();
        if (timeout != config.getTimeout())
          modified = true;
      } catch (ParseException ex) {
        
      }
      String reader = (String) readerCombo.getSelectedItem();
      String cfgReader = config.getReader();
      boolean nullIgnored = cfgReader == null ? reader.equals(firstItem) : false;
      if (!reader.equals(cfgReader)
          && !reader.equals(noTerminalMessage)
          && !nullIgnored)
        modified = true;
      String service = (String) serviceCombo.getSelectedItem();
      String cfgService = config.getMedia().getClass().getName();
      boolean nullServiceIngored = cfgService == null ? service.equals(firstItem) : false;
      if (!service.equals(cfgService)
          && !service.equals(noServiceMessage)
          && !nullServiceIngored)
        modified = true;
    }
    return modified;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    master.setModification();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    master.setModification();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    master.setModification();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    master.setModification();
    if (e.getSource().equals(errorButton)) {
      String title = panelBundle.getString("panel.er.title");
      JOptionPane.showMessageDialog(panel, errorText, title, JOptionPane.ERROR_MESSAGE);
    }
  }

  public static void main(String[] args) {
    MainControlPane master = new MainControlPane(new JFrame());
    MainControlPane.setStyle();
    master.start(new PageJ6CF());
  }



  /**
   * Method generated by IntelliJ IDEA GUI Designer >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    panel = new JPanel();
    panel.setLayout(new GridLayoutManager(8, 1, new Insets(9, 9, 9, 9), -1, -1));
    timeoutLabel = new JLabel();
    setLabelText(timeoutLabel, ResourceBundle.getBundle("ru/CryptoPro/JCP/KeyStore/J6CF/resources/panelres").getString("panel.label.timeout"));
    panel.add(timeoutLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    readerLabel = new JLabel();
    setLabelText(readerLabel, ResourceBundle.getBundle("ru/CryptoPro/JCP/KeyStore/J6CF/resources/panelres").getString("panel.label.reader"));
    panel.add(readerLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    serviceLabel = new JLabel();
    setLabelText(serviceLabel, ResourceBundle.getBundle("ru/CryptoPro/JCP/KeyStore/J6CF/resources/panelres").getString("panel.label.service"));
    panel.add(serviceLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    serviceCombo = new JComboBox();
    panel.add(serviceCombo, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    readerCombo = new JComboBox();
    panel.add(readerCombo, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    timeoutField = new JFormattedTextField();
    panel.add(timeoutField, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
    errorButton = new JButton();
    setButtonText(errorButton, ResourceBundle.getBundle("ru/CryptoPro/JCP/KeyStore/J6CF/resources/panelres").getString("panel.er.button"));
    panel.add(errorButton, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    final Spacer spacer1 = new Spacer();
    panel.add(spacer1, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
  }

  private void setLabelText(JLabel component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  private void setButtonText(AbstractButton component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return panel;
  }

}
