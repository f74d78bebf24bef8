/*
 * Builds a settings page with two text fields and a checkbox, backed by LocalMutex, ShellChmod and
 * PublicKeySpec, plus a table that lists the jar files holding a fixed set of classes. The
 * constructor reads each current value into a saved copy and into its control, then registers the
 * page as a listener. From then on, every edit calls master.setModification. isModified compares
 * the controls with the saved copies. apply writes back only the values that changed and updates
 * the copies. The table is filled once, in the constructor, from each jar's manifest.
 */
package ru.ZalteVio.JCP.ControlPane;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import ru.ZalteVio.JCP.Key.PublicKeySpec;
import ru.ZalteVio.JCP.KeyStore.HDImage.ShellChmod;
import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCP.tools.JarChecker;
import ru.ZalteVio.JCP.tools.LocalMutex;

public class PageOther implements ActionListener, DocumentListener, PageInterface  {

   private JLabel mutexLabel;
   private JTextField mutexField;
   private JCheckBox verifyPublicKeyBox;
   private JTable versionTable;
   private JTextField chmodField;
   private JLabel chmodLabel;

   private JPanel page;
   private final ResourceBundle bundle;
   private MainControlPane master;

   /**
    * Each name is loaded with Class.forName, and the jar that contains it yields one table row; a
    * name that cannot be loaded, or whose jar has no manifest, adds no row, so the table can hold
    * fewer than these thirteen entries.
    */
   private static final String[] jarClasses = new String[] {
      "com.objsys.asn1j.runtime.Asn1Value",
      "ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.GostPrivateKeys",
      "com.intellij.uiDesigner.core.Spacer",
      "ru.ZalteVio.JCP.JCP",
      "ru.ZalteVio.JCP.ASN.Gost_ZalteVio_Policy._Gost_ZalteVio_PolicyValues",
      "ru.ZalteVio.Install.ShellInstaller",
      "ru.ZalteVio.JCPRequest.GostCertificateRequest",
      "ru.ZalteVio.JCPxml.xmldsig.JCPXMLDSigInit",
      "ru.ZalteVio.Crypto.CryptoProvider",
      "ru.ZalteVio.ssl.Provider",
      "ru.ZalteVio.JCP.KeyStore.OCF.OCFReader",
      "ru.ZalteVio.JCP.KeyStore.Oscar.ConfigCardServiceFactory",
      "ru.ZalteVio.TestUtil.TestUtils"
   };

   /**
    * Must be called before the user touches any control, because all four listener methods below
    * dereference master.
    */
   public void setMaster(MainControlPane master) {
      this.master = master;
   }
   public JPanel getPage() {
      return page;
   }
   /**
    * Last values read from or written to the stores; isModified and apply compare the controls
    * against these rather than asking the stores again.
    */
   private String savedMutex;
   private boolean savedCheckType;
   private String savedChmod;

   public PageOther() {
      // построение формы
      page = new JPanel();
      // Four stacked rows, top to bottom: the LocalMutex field, the PublicKeySpec checkbox, the
      // ShellChmod field and the version table.
      page.setLayout(new GridLayoutManager(4, 1, new Insets(9, 9, 9, 9), -1, -1));
      JPanel mutexPanel = new JPanel();
      mutexPanel.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
      page.add(mutexPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
      mutexLabel = new JLabel();
      setLabelMnemonicText(mutexLabel,
              ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("LocalUnixMutexLabel"));
      mutexPanel.add(mutexLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
      mutexField = new JTextField();
      mutexPanel.add(mutexField, new GridConstraints(1, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));

      JPanel checkPanel = new JPanel();
      checkPanel.setLayout(new GridLayoutManager(1, 1, new Insets(6, 6, 6, 6), -1, -1));
      page.add(checkPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
      verifyPublicKeyBox = new JCheckBox();
      setButtonMnemonicText(verifyPublicKeyBox,
              ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("VerPublickKeyLabel"));
      checkPanel.add(verifyPublicKeyBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));

      JPanel chmodPanel = new JPanel();
      chmodPanel.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
      page.add(chmodPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
      chmodLabel = new JLabel();
      setLabelMnemonicText(chmodLabel,
              ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("ShellChmodLabel"));
      chmodPanel.add(chmodLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
      chmodField = new JTextField();
      chmodPanel.add(chmodField, new GridConstraints(1, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));

      JPanel versionPanel = new JPanel();
      versionPanel.setLayout(new GridLayoutManager(1, 1, new Insets(6, 6, 6, 6), -1, -1, true, false));
      // Vertical and horizontal size policy 5 here, versus 3 for the other rows, adds the
      // want-grow flag, so this row takes the extra space when the page is enlarged.
      page.add(versionPanel, new GridConstraints(3, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
      versionPanel.setBorder(BorderFactory.createTitledBorder(
              ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("FileVersions")));
      JScrollPane scrollPane = new JScrollPane();
      versionPanel.add(scrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
      versionTable = new JTable();
      // Mode 2 is JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS: widening a column takes the space from
      // the columns to its right.
      versionTable.setAutoResizeMode(2);
      versionTable.setEnabled(true);
      versionTable.setPreferredScrollableViewportSize(new Dimension(10, 300));
      versionTable.setShowHorizontalLines(true);
      versionTable.setShowVerticalLines(true);
      scrollPane.setViewportView(versionTable);

      String panelResources = "ru.ZalteVio.JCP.pref.resources.panelres";
      bundle = ResourceBundle.getBundle(panelResources, Locale.getDefault());
      String tag = bundle.getString("OTHERKey");
      page.setName(tag);

      // The saved copy is taken and put into the field before the document listener is attached at
      // the end of this block, so filling the field does not mark the page modified.
      savedMutex = LocalMutex.getDefault();
      mutexField.setText(savedMutex);
      mutexLabel.setLabelFor(mutexField);
      MainControlPane.setMnemonic(bundle, "panel.PageOther.UnMutLabel.accelerator", mutexLabel);
      // The value is still shown when the store cannot be written; only editing is blocked.
      if (!LocalMutex.ifWrite())
         mutexField.setEnabled(false);
      mutexField.getDocument().addDocumentListener(this);

      savedCheckType = PublicKeySpec.getCheckType();
      verifyPublicKeyBox.setSelected(savedCheckType);
      MainControlPane.setMnemonic(bundle, "panel.PageOther.VerOpenKey.accelerator", verifyPublicKeyBox);
      if (!PublicKeySpec.ifWrite())
         verifyPublicKeyBox.setEnabled(false);
      // The action listener is added after setSelected for the same reason as the document
      // listeners: the initial state must not count as a user change.
      verifyPublicKeyBox.addActionListener(this);

      savedChmod = ShellChmod.getDefault();
      chmodField.setText(savedChmod);
      chmodLabel.setLabelFor(chmodField);
      MainControlPane.setMnemonic(bundle, "panel.PageOther.ShChmodLabel.accelerator", chmodLabel);
      if (!ShellChmod.ifWrite())
         chmodField.setEnabled(false);
      chmodField.getDocument().addDocumentListener(this);

      // Starts with no rows and three columns: the jar file name, its Implementation-Version and
      // its full path.
      DefaultTableModel model = new DefaultTableModel(
              null,
              new String[]{
                 bundle.getString("FVTableName"),
                 bundle.getString("FVTableVersion"),
                 bundle.getString("FVTablePath")
              }
      );
      for (final String jarPath : jarClasses) {
         // версия из манифеста jar-файла, содержащего класс
         AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
               JarFile jarFile = null;
               try {
                  Class cls = Class.forName(jarPath);
                  jarFile = JarChecker.getJAR(cls);
                  Manifest manifest;
                  // A jar without a manifest adds no row; a manifest without
                  // Implementation-Version still adds a row, with a null version cell.
                  if ((manifest = jarFile.getManifest()) != null) {
                     String version = manifest.getMainAttributes().getValue("Implementation-Version");
                     String name = jarFile.getName();
                     String n = name;
                     int lastPos;
                     // For example, with '/' as separator, "/opt/lib/a.jar" gives the name
                     // "a.jar", while the path column keeps the full string.
                     if ((lastPos = name.lastIndexOf(File.separatorChar)) != -1)
                        n = n.substring(lastPos+1);
                     model.addRow(new String[]{n, version, name});
                  }
               }
               catch (Throwable e) {
                  // Any failure, from a missing class to an error thrown by JarChecker.getJAR, is
                  // only logged; that row is skipped and the loop goes on to the next class.
                  JCPLogger.subTrace("Failed to get jar version from manifest", e);
               }
               finally {
                  // The jar is closed whether or not a row was added; an IOException on close is
                  // ignored.
                  if (jarFile != null) {
                     try {
                        jarFile.close();
                     }
                     catch (IOException e) {
                     }
                  }
               }
               return null;
            }
         });
      }
      versionTable.setModel(model);
   }

   /**
    * Every toggle and every text insert, removal or change marks the master as modified without
    * comparing against the saved values; isModified does the real comparison.
    */
   public void actionPerformed(ActionEvent e) {
      master.setModification();
   }
   public void changedUpdate(DocumentEvent e) {
      master.setModification();
   }
   public void insertUpdate(DocumentEvent e) {
      master.setModification();
   }
   public void removeUpdate(DocumentEvent e) {
      master.setModification();
   }
   /**
    * Applies the settings in a fixed order: checkbox, then mutex, then chmod. The checkbox value
    * is written without reading it back. Each text value is written and then read back from its
    * store. If the stored value differs, the field is reset to it and false is returned at once.
    * So a rejected mutex leaves any chmod edit unapplied, and that edit still shows as modified.
    */
   public boolean apply() {
      boolean newCheckType = verifyPublicKeyBox.isSelected();
      if (newCheckType != savedCheckType) {
         PublicKeySpec.setCheckType(newCheckType);
         savedCheckType = newCheckType;
      }
      String newMutex = mutexField.getText();
      if (!savedMutex.equals(newMutex)) {
         LocalMutex.setDefault(newMutex);
         if (!LocalMutex.getDefault().equals(newMutex)) {
            savedMutex = LocalMutex.getDefault();
            mutexField.setText(savedMutex);
            return false;
         }
         savedMutex = newMutex;
      }
      String newChmod = chmodField.getText();
      if (!savedChmod.equals(newChmod)) {
         ShellChmod.setDefault(newChmod);
         if (!ShellChmod.getDefault().equals(newChmod)) {
            savedChmod = ShellChmod.getDefault();
            chmodField.setText(savedChmod);
            return false;
         }
         savedChmod = newChmod;
      }
      return true;
   }
   /**
    * True as soon as any one of the three controls differs from its saved copy.
    */
   public boolean isModified() {
      try {
         return !savedMutex.equals(mutexField.getText()) ||
                 !savedChmod.equals(chmodField.getText()) ||
                 verifyPublicKeyBox.isSelected() != savedCheckType;
      }
      catch (NumberFormatException e) {
         return true;
      }
   }

   /**
    * Strips '&' markers from the text and uses the character after the first single '&' as the
    * displayed mnemonic, at its index in the cleaned text. "&Save" gives "Save" with mnemonic 'S'
    * at index 0. "A&&B" gives "A&B" with no mnemonic. A trailing '&' is dropped. In "a&b&c" only
    * 'b' becomes the mnemonic, and the text is "abc".
    */
   private static void setLabelMnemonicText(JLabel label, String text) {
      StringBuffer buffer = new StringBuffer();
      boolean setMnemonic = false;
      char mnemonic = 0;
      int pos = -1;
      for (int i = 0; i < text.length(); i++) {
         if (text.charAt(i) == '&') {
            if (++i == text.length())
               break;
            if (!setMnemonic && text.charAt(i) != '&') {
               setMnemonic = true;
               mnemonic = text.charAt(i);
               pos = buffer.length();
            }
         }
         buffer.append(text.charAt(i));
      }
      label.setText(buffer.toString());
      if (setMnemonic) {
         label.setDisplayedMnemonic(mnemonic);
         label.setDisplayedMnemonicIndex(pos);
      }
   }

   /**
    * Follows the same '&' parsing as setLabelMnemonicText, but on a button, where setMnemonic also
    * binds the keyboard shortcut.
    */
   private static void setButtonMnemonicText(AbstractButton button, String text) {
      StringBuffer buffer = new StringBuffer();
      boolean setMnemonic = false;
      char mnemonic = 0;
      int pos = -1;
      for (int i = 0; i < text.length(); i++) {
         if (text.charAt(i) == '&') {
            if (++i == text.length())
               break;
            if (!setMnemonic && text.charAt(i) != '&') {
               setMnemonic = true;
               mnemonic = text.charAt(i);
               pos = buffer.length();
            }
         }
         buffer.append(text.charAt(i));
      }
      button.setText(buffer.toString());
      if (setMnemonic) {
         button.setMnemonic(mnemonic);
         button.setDisplayedMnemonicIndex(pos);
      }
   }

   /**
    * Runs the page on its own inside a MainControlPane built on a new, empty JFrame, with setStyle
    * applied before start.
    */
   public static void main(String[] args) {
      final MainControlPane master = new MainControlPane(new JFrame());
      MainControlPane.setStyle();
      master.start(new PageOther());
   }
}
