/*
 * Builds the control-panel page that keeps a list of files and their digests, stored either in
 * preferences or in a ".cpv" repository file. The constructor lays out the Swing widgets, reads
 * the storage choice from VerifyPreferences, and calls loadRepository to build a VerifyList over
 * the chosen Repository and show its entries. actionPerformed handles every button, radio button
 * and the path field, marks the page modified, and notifies the master pane, so setMaster must be
 * called before any event arrives. apply() saves the list, asking to create a missing repository,
 * and then records the storage choice in the preferences.
 */
package ru.ZalteVio.JCP.ControlPane;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import ru.ZalteVio.JCP.ControlPane.images.IconsChooser;
import ru.ZalteVio.JCP.tools.CPVerify.CPVerifyException;
import ru.ZalteVio.JCP.tools.CPVerify.FileRepository;
import ru.ZalteVio.JCP.tools.CPVerify.PrefRepository;
import ru.ZalteVio.JCP.tools.CPVerify.Repository;
import ru.ZalteVio.JCP.tools.CPVerify.VerifyEntry;
import ru.ZalteVio.JCP.tools.CPVerify.VerifyList;
import ru.ZalteVio.JCP.tools.CPVerify.VerifyPreferences;

public class PageVerify implements ActionListener, PageInterface {
    private JPanel page;
    private MainControlPane master;
    private JList fileList;
    private JButton verifyButton;
    private JButton createDigestButton;
    private JButton addFileButton;
    private JButton deleteFileButton;

    private static final ResourceBundle panelBundle = ResourceBundle.getBundle("ru.ZalteVio.JCP.pref.resources.panelres", Locale.getDefault());
    private static final ResourceBundle frameBundle = ResourceBundle.getBundle("ru.ZalteVio.JCP.pref.resources.frameres", Locale.getDefault());
    private JTextField repositoryField;
    private JButton openKeyButton;
    private JRadioButton prefRepositoryRadio;
    private JRadioButton fileRepositoryRadio;
    private VerifyList repository; //ссылка на список, в котором хранятся файлы
    /**
     * True when entries are kept in preferences. When false, the path in repositoryField names the
     * repository file.
     */
    private boolean usePrefRepository;
    /**
     * Set by any change to the list or to the repository choice. Cleared only inside apply once
     * saving has gone through.
     */
    private boolean modified = false;
    /**
     * Read from VerifyPreferences. When false, apply writes nothing, isModified reports false and
     * the storage radio buttons are disabled.
     */
    private boolean writable = false;
    /**
     * Package-visible so that ListOfVerifyCellRenderer can pick the status icon for each entry.
     */
    static final ImageIcon okIcon = IconsChooser.OK_ICON;
    static final ImageIcon questIcon = IconsChooser.QUEST_ICON;
    static final ImageIcon errorIcon = IconsChooser.ERROR_ICON;
    static final ImageIcon deletedIcon = IconsChooser.DELETED_ICON;

    public PageVerify() {
        JPanel rootPanel = this.page = new JPanel();
        // GridConstraints arguments run row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policy, minimum, preferred and maximum size, indent, and
        // the parent-layout flag.
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(9, 9, 9, 9), -1, -1));
        JPanel integrityPanel = new JPanel();
        integrityPanel.setLayout(new GridLayoutManager(2, 2, new Insets(6, 6, 6, 6), -1, -1));
        integrityPanel.setToolTipText("");
        rootPanel.add(integrityPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        integrityPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("Integrity")));
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        integrityPanel.add(listPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        listPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(30);
        listPanel.add(scrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        this.fileList = new JList();
        this.fileList.setValueIsAdjusting(false);
        scrollPane.setViewportView(this.fileList);
        JPanel buttonPanel = new JPanel();
        // Six rows: the storage panel at row 0, the add, delete, create-digest and verify buttons
        // in rows 1 to 4, and a spacer at row 5 that pushes them up.
        buttonPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1));
        integrityPanel.add(buttonPanel, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        this.addFileButton = new JButton();
        setMnemonicText(this.addFileButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("AddFileKey"));
        buttonPanel.add(this.addFileButton, new GridConstraints(1, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        this.deleteFileButton = new JButton();
        setMnemonicText(this.deleteFileButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("DeleteFileKey"));
        buttonPanel.add(this.deleteFileButton, new GridConstraints(2, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        this.createDigestButton = new JButton();
        setMnemonicText(this.createDigestButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("CreateDigestFileKey"));
        buttonPanel.add(this.createDigestButton, new GridConstraints(3, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        this.verifyButton = new JButton();
        setMnemonicText(this.verifyButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("CheckFileKey"));
        buttonPanel.add(this.verifyButton, new GridConstraints(4, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        JPanel storagePanel = new JPanel();
        storagePanel.setLayout(new GridLayoutManager(2, 1, new Insets(6, 6, 6, 6), -1, -1));
        buttonPanel.add(storagePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        storagePanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("DigestRepository")));
        JPanel prefPanel = new JPanel();
        prefPanel.setLayout(new GridLayoutManager(1, 2, new Insets(1, 1, 1, 1), -1, -1));
        storagePanel.add(prefPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        this.prefRepositoryRadio = new JRadioButton();
        setMnemonicText(this.prefRepositoryRadio, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("PrefRepository"));
        prefPanel.add(this.prefRepositoryRadio, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel filePanel = new JPanel();
        filePanel.setLayout(new GridLayoutManager(2, 1, new Insets(1, 1, 1, 1), -1, -1));
        filePanel.setEnabled(true);
        storagePanel.add(filePanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel filePathPanel = new JPanel();
        filePathPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        filePanel.add(filePathPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        this.repositoryField = new JTextField();
        this.repositoryField.setEditable(true);
        this.repositoryField.setEnabled(true);
        // The path field asks for a preferred width of 150 pixels and may grow horizontally.
        filePathPanel.add(this.repositoryField, new GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        this.openKeyButton = new JButton();
        this.openKeyButton.setEnabled(true);
        setMnemonicText(this.openKeyButton, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("OpenKey"));
        filePathPanel.add(this.openKeyButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        this.fileRepositoryRadio = new JRadioButton();
        this.fileRepositoryRadio.setEnabled(true);
        setMnemonicText(this.fileRepositoryRadio, ResourceBundle.getBundle("ru/ZalteVio/JCP/pref/resources/panelres").getString("FileRepositoryLabel"));
        filePanel.add(this.fileRepositoryRadio, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        buttonPanel.add(new Spacer(), new GridConstraints(5, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        integrityPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));

        this.page.setName(PageVerify.panelBundle.getString("ENVIRONKEY"));
        this.fileList.setCellRenderer(new ListOfVerifyCellRenderer());

        MainControlPane.setMnemonic(PageVerify.panelBundle, "panel.PageVerify.VerifyFileB.accelerator", this.verifyButton);
        MainControlPane.setMnemonic(PageVerify.panelBundle, "panel.PageVerify.CheckFileB.accelerator", this.createDigestButton);
        MainControlPane.setMnemonic(PageVerify.panelBundle, "panel.PageVerify.AddFilesB.accelerator", this.addFileButton);
        MainControlPane.setMnemonic(PageVerify.panelBundle, "panel.PageVerify.DeleteFilesB.accelerator", this.deleteFileButton);
        MainControlPane.setMnemonic(PageVerify.panelBundle, "panel.PageVerify.FileLabel.accelerator", this.fileRepositoryRadio);
        MainControlPane.setMnemonic(PageVerify.panelBundle, "panel.PageVerify.PrefLabel.accelerator", this.prefRepositoryRadio);

        // One listener handles every control, and actionPerformed tells them apart by event
        // source.
        this.verifyButton.addActionListener(this);
        this.createDigestButton.addActionListener(this);
        this.addFileButton.addActionListener(this);
        this.deleteFileButton.addActionListener(this);
        this.fileRepositoryRadio.addActionListener(this);
        this.prefRepositoryRadio.addActionListener(this);
        this.openKeyButton.addActionListener(this);
        this.repositoryField.addActionListener(this);
        // The path is put into the field before loadRepository, because that method builds the
        // file repository from the field's text. writable must also be set before it, because it
        // decides whether the radio buttons end up disabled.
        this.usePrefRepository = VerifyPreferences.isPrefRepository();
        if (!this.usePrefRepository) {
            this.repositoryField.setText(VerifyPreferences.getRepositoryPath());
        }
        this.writable = VerifyPreferences.isWritable();
        loadRepository();
    }


    /**
     * Replaces the page's VerifyList with a new one over the storage the flag selects, so entries
     * held only in the previous list are dropped. In file mode the field text gets ".cpv" appended
     * when it lacks an extension, while the field itself keeps the typed text.
     */
    private void loadRepository() {
        Repository s;
        if (this.usePrefRepository) {
            this.repositoryField.setEnabled(false);
            this.openKeyButton.setEnabled(false);
            this.prefRepositoryRadio.setSelected(true);
            this.fileRepositoryRadio.setSelected(false);
            s = new PrefRepository();
        } else {
            this.repositoryField.setEnabled(true);
            this.openKeyButton.setEnabled(true);
            this.prefRepositoryRadio.setSelected(false);
            this.fileRepositoryRadio.setSelected(true);
            FileFilterForCPV fileFilter = new FileFilterForCPV();
            File f = new File(this.repositoryField.getText());
            f = FileFilterForCPV.withCpvExtension(f);
            s = new FileRepository(f);
        }
        this.repository = new VerifyList(s);
        VerifyEntry[] f1;
        // A missing repository is not an error here: the list starts from whatever getEntries
        // returns and is created later by apply.
        if (s.exists()) {
            try {
                f1 = this.repository.readEntries();
            } catch (CPVerifyException ex) {
                String exc = ex.getLocalizedMessage();
                showMessage(this.repositoryField, PageVerify.panelBundle.getString("ErrorReadingRep"), exc, 0);
                f1 = this.repository.getEntries();
            }
        } else {
            f1 = this.repository.getEntries();
        }
        this.fileList.setListData(f1);
        updateButtonStates();
        // This runs after updateButtonStates, so read-only settings only lock the storage choice
        // and leave the button states alone.
        if (!this.writable) {
            this.prefRepositoryRadio.setEnabled(false);
            this.fileRepositoryRadio.setEnabled(false);
        }
    }

    /**
     * All four buttons start disabled and are then enabled by state. An existing readable
     * repository enables verify. An existing writable one enables all four. A missing repository
     * with entries in memory enables all four. A missing, empty one enables only add.
     */
    private void updateButtonStates() {
        this.verifyButton.setEnabled(false);
        this.createDigestButton.setEnabled(false);
        this.addFileButton.setEnabled(false);
        this.deleteFileButton.setEnabled(false);
        if (this.repository != null) {
            if (this.repository.exists()) {
                if (this.repository.isReadable()) {
                    this.verifyButton.setEnabled(true);
                }
                if (this.repository.isWritable()) {
                    this.verifyButton.setEnabled(true);
                    this.createDigestButton.setEnabled(true);
                    this.addFileButton.setEnabled(true);
                    this.deleteFileButton.setEnabled(true);
                }
            } else if (!this.repository.isEmpty()) {
                this.verifyButton.setEnabled(true);
                this.createDigestButton.setEnabled(true);
                this.addFileButton.setEnabled(true);
                this.deleteFileButton.setEnabled(true);
            } else {
                this.addFileButton.setEnabled(true);
            }
        }
    }


    @Override
    public void setMaster(MainControlPane master) {
        this.master = master;
    }

    @Override
    public JPanel getPage() {
        return page;
    }

    /**
     * Shows a dialog with a single "yes" button and returns JOptionPane's choice index. A string
     * array as the message is shown line by line.
     */
    private static int showMessage(Component parentComponent, String title, Object message, int messageType) {
        String[] options = {PageVerify.frameBundle.getString("YESKey")};
        int res = JOptionPane.showOptionDialog(parentComponent, message, title, JOptionPane.YES_NO_OPTION, messageType, null, options, options[0]);
        return res;
    }


    /**
     * Does nothing and returns true unless the page is both modified and writable. Step one saves
     * the list, creating the repository first when it doesn't exist. Step two runs only if step
     * one succeeded and records preference or file storage in VerifyPreferences. A failure at any
     * step shows a message and returns false.
     */
    @Override
    public boolean apply() {
        boolean result = true;
        if (this.modified && this.writable) {
            try {
                // An existing but read-only repository is skipped silently and still counts as
                // success.
                if (this.repository.exists()) {
                    if (this.repository.isWritable()) {
                        if (!this.repository.save()) {
                            String[] choice = new String[2];
                            choice[0] = PageVerify.panelBundle.getString("error.during.files.verify.1");
                            choice[1] = PageVerify.panelBundle.getString("error.during.files.verify.2");
                            int choosenIndex = showMessage(this.repositoryField, PageVerify.panelBundle.getString("RepErrorMess"), choice, 0);
                            result = false;
                        }
                    }
                } else if (!createRepository()) {
                    result = false;
                } else {
                    // createRepository has already saved once; the list is saved again here when
                    // the new repository is writable.
                    if (this.repository.isWritable()) {
                        if (!this.repository.save()) {
                            String[] choice = new String[2];
                            choice[0] = PageVerify.panelBundle.getString("error.during.files.verify.1");
                            choice[1] = PageVerify.panelBundle.getString("error.during.files.verify.2");
                            int choosenIndex = showMessage(this.repositoryField, PageVerify.panelBundle.getString("RepErrorMess"), choice, JOptionPane.ERROR_MESSAGE);
                            result = false;
                        }
                    }
                }
            } catch (CPVerifyException ex1) {
                String[] choice = new String[2];
                choice[0] = PageVerify.panelBundle.getString("CantWriteToRepOrRepDeleted");
                choice[1] = ex1.getLocalizedMessage();
                int choosenIndex = showMessage(this.repositoryField, PageVerify.panelBundle.getString("RepErrorMess"), choice, 0);
                result = false;
            }
        }
        if (result) {
            if (this.modified && this.writable) {
                try {
                    if (this.usePrefRepository) {
                        VerifyPreferences.setPrefRepository();
                    } else {
                        new FileFilterForCPV();
                        // The cast relies on file mode: with usePrefRepository false,
                        // loadRepository and createRepository only ever set a FileRepository.
                        File f = ((FileRepository) this.repository.getRepository()).getFile();
                        f = FileFilterForCPV.withCpvExtension(f);
                        String
                                br = f.toString();
                        VerifyPreferences.setRepositoryPath(br);
                    }
                } catch (CPVerifyException cpException) {
                    String[] choice = new String[2];
                    choice[0] = PageVerify.panelBundle.getString("CantWriteToRepOrRepDeleted");
                    choice[1] = cpException.getLocalizedMessage();
                    int choosenIndex = showMessage(this.repositoryField, PageVerify.panelBundle.getString("RepErrorMess"), choice, 0);
                    result = false;
                }
                // Cleared once this branch is reached, even when recording the preference failed
                // and result is false.
                this.modified = false;
            }
        }
        return result;
    }


    @Override
    public boolean isModified() {
        // Reports pending changes only when they could actually be written.
        if (this.writable && (modified)) {
            return true;
        } else return false;
    }

    /**
     * Opens the page on its own inside a new MainControlPane for manual use.
     */
    public static void main(String[] args) {
        MainControlPane mainPane = new MainControlPane(new JFrame());
        MainControlPane.setStyle();
        mainPane.start(new PageVerify());
    }


    @Override
    public void actionPerformed(ActionEvent ev) {
        Object src = ev.getSource();
        // With no selection, every entry is verified through verifyAll. Otherwise each selected
        // index is mapped to the entry at the same position in getEntries, which matches the list
        // because the list was filled from that array.
        if (src.equals(this.verifyButton)) {
            boolean result = false;
            PageVerify verify = this;
            int[] selectindInices = this.fileList.getSelectedIndices();
            if (selectindInices == null) {
                result = verify.repository.verifyAll();
            } else if (selectindInices.length == 0) {
                result = verify.repository.verifyAll();
            } else {
                VerifyEntry[] f = new VerifyEntry[selectindInices.length];
                for (int i = 0; i < selectindInices.length; i++) {
                    f[i] = verify.repository.getEntries()[selectindInices[i]];
                }
                VerifyEntry[] sel = f;
                result = true;
                for (int i = 0; i < sel.length; i++) {
                    boolean ret = VerifyList.verify(sel[i]);
                    // The non-short-circuit & verifies every selected entry even after one fails.
                    // For example, results true, false, true give false, with all three checked.
                    result = result & ret;
                }
            }

            if (result) {
                // The list is reset in both outcomes so the renderer shows the new status icons.
                this.fileList.setListData(this.repository.getEntries());
                showMessage(this.repositoryField, PageVerify.panelBundle.getString("FilesAreChecked"), PageVerify.panelBundle.getString("FilesAreCheckedNoErrors"), 1);
            } else {
                this.fileList.setListData(this.repository.getEntries());
                showMessage(this.repositoryField, PageVerify.panelBundle.getString("FilesAreCorrupted"), PageVerify.panelBundle.getString("FilesAreCorruptedDigestsIncorrect"), 0);
            }

        } else if (src.equals(this.createDigestButton)) {
            // Uses the same selection rule as verify: no selection means createAllDigests,
            // otherwise each selected entry on its own. The page is marked modified whatever the
            // outcome, since digests may have changed.
            boolean result = false;
            PageVerify verify = this;
            int[] selectindInices = this.fileList.getSelectedIndices();
            if (selectindInices == null) {
                result = verify.repository.createAllDigests();
            } else if (selectindInices.length == 0) {
                result = verify.repository.createAllDigests();
            } else {
                boolean ret;
                VerifyEntry[] files = new VerifyEntry[selectindInices.length];
                for (int i = 0; i < selectindInices.length; i++) {
                    files[i] = verify.repository.getEntries()[selectindInices[i]];
                }
                VerifyEntry[] sel = files;
                result = true;
                for (int i = 0; i < sel.length; i++) {
                    ret = VerifyList.createDigest(sel[i]);
                    result = result & ret;
                }
            }

            if (result) {
                showMessage(this.repositoryField, PageVerify.panelBundle.getString("FilesDigests"), PageVerify.panelBundle.getString("DigestCreateComplete"), 1);
            } else {
                String[] text = new String[2];
                text[0] = PageVerify.panelBundle.getString("DigestCreateCompleteError1");
                text[1] = PageVerify.panelBundle.getString("DigestCreateCompleteError2");
                showMessage(this.repositoryField, PageVerify.panelBundle.getString("FilesDigests"), text, 0);
            }
            this.modified = true;
            this.fileList.setListData(this.repository.getEntries());

        } else if (src.equals(this.addFileButton)) {
            // Only the filter that hides the repository file is left in the chooser, so the
            // default all-files filter is removed. The last directory is remembered whether or not
            // files were picked.
            JFileChooser jc = new JFileChooser();
            FileFilterWithoutRepository ff = new FileFilterWithoutRepository(this);
            jc.setFileFilter(ff);
            FileFilter[] acceptedFilters = jc.getChoosableFileFilters();
            for (int i = 0; i < acceptedFilters.length; i++) {
                if (!acceptedFilters[i].equals(ff)) {
                    jc.removeChoosableFileFilter(acceptedFilters[i]);
                }
            }
            jc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            jc.setMultiSelectionEnabled(true);
            jc.setCurrentDirectory(VerifyPreferences.getAddDirectory());
            int returnVal = jc.showDialog(this.page, PageVerify.panelBundle.getString("AddFileControlMenu"));
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File[] f = jc.getSelectedFiles();
                PageVerify verify = this;
                // A chooser approval with no files leaves the list and the modified flag
                // untouched.
                if ((f != null) && (f.length != 0)) {
                    verify.repository.addFiles(f);
                    verify.fileList.setListData(verify.repository.getEntries());
                    verify.modified = true;
                }
                VerifyPreferences.setAddDirectory(jc.getCurrentDirectory());
            }
        } else if (src.equals(this.deleteFileButton)) {
            PageVerify verify = this;
            int[] selectedIndices = this.fileList.getSelectedIndices();
            if (selectedIndices != null) {
                if (selectedIndices.length != 0) {
                    verify.repository.removeFiles(selectedIndices);
                    verify.fileList.setListData(verify.repository.getEntries());
                    verify.modified = true;
                }
            }

        } else if (src.equals(this.prefRepositoryRadio)) {
            if (this.usePrefRepository) {
                this.prefRepositoryRadio.setSelected(true);
            } else {
                this.usePrefRepository = !this.usePrefRepository;
                Repository s = this.repository.getRepository();
                loadRepository();
                if (!this.repository.getRepository().equals(s)) {
                    this.modified = true;
                }
            }
        } else if (src.equals(this.fileRepositoryRadio)) {
            if (this.usePrefRepository) {
                this.usePrefRepository = !this.usePrefRepository;
                Repository s = this.repository.getRepository();
                loadRepository();
                if (!this.repository.getRepository().equals(s)) {
                    this.modified = true;
                }
            } else {
                this.fileRepositoryRadio.setSelected(true);
            }
        } else if (src.equals(this.openKeyButton)) {
            // Picks a single ".cpv" file, puts it in the path field with the extension ensured,
            // and reloads from that file. Cancelling changes nothing.
            JFileChooser jc = new JFileChooser();
            jc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            FileFilterForCPV ff = new FileFilterForCPV();
            jc.setFileFilter(ff);
            FileFilter[] acceptedFilters = jc.getChoosableFileFilters();
            for (int i = 0; i < acceptedFilters.length; i++) {
                if (!acceptedFilters[i].equals(ff)) {
                    jc.removeChoosableFileFilter(acceptedFilters[i]);
                }
            }
            jc.setCurrentDirectory(VerifyPreferences.getRepositoryDirectory());
            jc.setMultiSelectionEnabled(false);
            int returnVal = jc.showDialog(this.page, PageVerify.panelBundle.getString("StoreFileChoose"));
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                new FileFilterForCPV();
                File f = jc.getSelectedFile();
                f = FileFilterForCPV.withCpvExtension(f);
                String fname = f.toString();
                this.repositoryField.setText(fname);
                Repository s = this.repository.getRepository();
                loadRepository();
                if (!this.repository.getRepository().equals(s)) {
                    this.modified = true;
                }
                VerifyPreferences.setRepositoryDirectory(jc.getCurrentDirectory());
            }
        } else if (src.equals(this.repositoryField)) {
            FileFilterForCPV fileFilter = new FileFilterForCPV();
            File repFile = new File(this.repositoryField.getText());
            repFile = FileFilterForCPV.withCpvExtension(repFile);
            if (repFile.toString().length() != 0) {
                this.repositoryField.setText(repFile.toString());
            }
            Repository s = this.repository.getRepository();
            loadRepository();
            if (!this.repository.getRepository().equals(s)) {
                this.modified = true;
            }
        }
        // Runs after every event, even one that changed nothing, so the button states and the
        // master pane's modification mark follow the current state.
        updateButtonStates();
        this.master.setModification();
    }


    /**
     * Asks whether to create the missing repository, with Cancel as the default. Only "yes", index
     * 0, proceeds. No, Cancel or closing the dialog (-1) return false. On yes, a fresh preference
     * or file repository is attached to the current list and saved. The save result is not
     * checked; only a CPVerifyException makes this return false.
     */
    private boolean createRepository() {
        boolean result = true;
        JButton src = this.verifyButton;
        String[] choice = new String[3];
        choice[0] = PageVerify.frameBundle.getString("YESKey");
        choice[1] = PageVerify.frameBundle.getString("NOKey");
        choice[2] = PageVerify.frameBundle.getString("CANCELKey");
        String title = PageVerify.panelBundle.getString("Rep.doesnt.exist");
        String text = PageVerify.panelBundle.getString("try.to.create.rep");
        int msgType = JOptionPane.INFORMATION_MESSAGE;
        int choosenIndex = JOptionPane.showOptionDialog(src, text, title, JOptionPane.YES_NO_CANCEL_OPTION, msgType, null, choice, choice[2]);
        switch (choosenIndex) {
            case 0: {
                try {
                    Repository s;
                    if (this.usePrefRepository) {
                        s = new PrefRepository();
                    } else {
                        FileFilterForCPV fileFilter = new FileFilterForCPV();
                        File repFile = new File(this.repositoryField.getText());
                        repFile = FileFilterForCPV.withCpvExtension(repFile);
                        if (repFile.toString().length() != 0) {
                            this.repositoryField.setText(repFile.toString());
                        }
                        s = new FileRepository(repFile);
                    }
                    this.repository.setRepository(s);
                    this.repository.save();
                } catch (CPVerifyException ex1) {
                    String message = ex1.getLocalizedMessage() + PageVerify.panelBundle.getString("choose.another.one");
                    showMessage(this.verifyButton, PageVerify.panelBundle.getString("creation.error"), message, 0);
                    result = false;
                }
                break;
            }
            default:
                result = false;
                break;
        }
        return result;
    }


    /**
     * Strips '&' markers from a label and uses the first marked character as the mnemonic. "&Add
     * file" gives the text "Add file" with mnemonic 'A' at index 0. "&&" gives a literal '&', and
     * a trailing lone '&' is dropped.
     */
    private static void setMnemonicText(AbstractButton jb, String text) {
        StringBuffer label = new StringBuffer();
        char mnemonic = '\0';
        int position = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if ((mnemonic == 0) && (text.charAt(i) != '&')) {
                    mnemonic = text.charAt(i);
                    position = label.length();
                }
            }
            label.append(text.charAt(i));
        }
        jb.setText(label.toString());
        if (mnemonic != 0) {
            jb.setMnemonic(mnemonic);
            jb.setDisplayedMnemonicIndex(position);
        }
    }

    /**
     * Static accessors let the package-private filters read this page's state without public
     * getters.
     */
    static boolean isPrefRepository(PageVerify verify) {
        return verify.usePrefRepository;
    }

    static VerifyList getRepository(PageVerify verify) {
        return verify.repository;
    }

    static ResourceBundle getPanelBundle() {
        return panelBundle;
    }
}
