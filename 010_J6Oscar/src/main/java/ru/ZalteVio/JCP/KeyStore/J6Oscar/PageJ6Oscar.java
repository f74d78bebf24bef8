/*
 * Swing page for the control pane that edits the stored OscarConfig: the ATR, mask and folder as
 * hex fields, plus three size fields and a checkbox. The constructor loads the configuration,
 * fills the fields and then attaches one PageEventListener to every field document and the
 * checkbox. isModified compares the field contents with the loaded settings, and apply writes them
 * through OscarConfig.setDefault and reloads. The shared flags loaded and parseError decide
 * whether changes are reported. When OscarConfig.isWriteAvailable is false, every input is
 * disabled.
 */
package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

import ru.ZalteVio.JCP.ControlPane.MainControlPane;
import ru.ZalteVio.JCP.ControlPane.PageInterface;
import ru.ZalteVio.JCP.KeyStore.J6CF.ConfigurationException;
import ru.ZalteVio.JCP.KeyStore.J6CF.Order;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * <p>Панель конфигурационных настроек для Oscar в панели управления.
 *
 */
public class PageJ6Oscar implements PageInterface
{
	/**
	 * Container built by $$$setupUI$$$ and returned by both getPage and $$$getRootComponent$$$.
	 */
	private JPanel            rootPanel;
	private JFormattedTextField atrField;
	private JFormattedTextField foldField;
	private JFormattedTextField maskField;
	private JFormattedTextField primField;
	private JFormattedTextField nameField;
	private JFormattedTextField masksField;
	private JLabel            foldLabel;
	private JLabel            maskLabel;
	private JLabel            atrLabel;
	private JLabel            primLabel;
	private JLabel            masksLabel;
	private JLabel            nameLabel;
	/**
	 * When selected, readValues copies the prim and masks sizes into slots 3 and 4; when cleared,
	 * those slots are 0.
	 */
	private JCheckBox         backCheckBox;
	
	/**
	 * Shown while the page holds data that cannot be applied. parseValue and
	 * enableApplyButton(false) make it visible, and isModified hides it once it finds a change.
	 */
	private JLabel            errorLabel;
	/**
	 * Control pane hosting this page, set through setMaster.
	 */
	MainControlPane master;
	private static final ResourceBundle
		panelBundle = ResourceBundle.getBundle(
				"ru.ZalteVio.JCP.KeyStore.J6Oscar.resources.panelres",
				Locale.getDefault());
	private static final ResourceBundle
		messageBundle = ResourceBundle.getBundle(
				"ru.ZalteVio.JCP.KeyStore.J6Oscar.resources.message",
				Locale.getDefault());
	
	/**
	 * A single listener instance serves all six documents and the checkbox, and it is given this
	 * page.
	 */
	private PageEventListener listener = new PageEventListener(this);
	/**
	 * Last loaded configuration, used as the baseline in isModified and replaced after a
	 * successful apply.
	 */
	private OscarConfig       settings;
	/**
	 * While false, isModified always returns false. It is cleared when loading fails or when the
	 * stored back sizes cannot be shown by the checkbox, and set again by a successful apply.
	 */
	private boolean           loaded   = true;
	/**
	 * Set by parseValue on a number that cannot be parsed and reset at the start of each
	 * readValues call; isModified ignores size differences while it is set.
	 */
	boolean                   parseError = false;
	

	public PageJ6Oscar()
	{
		// Must run first, because it creates every label, field and panel used below.
		$$$setupUI$$$();
		String title = panelBundle.getString("panel.title");
		rootPanel.setName(title);
		foldLabel.setLabelFor(foldField);
		atrLabel.setLabelFor(atrField);
		maskLabel.setLabelFor(maskField);
		masksLabel.setLabelFor(masksField);
		nameLabel.setLabelFor(nameField);
		primLabel.setLabelFor(primField);
		
		errorLabel.setVisible(false);

		// If the stored configuration cannot be read, the page falls back to an OscarConfig built
		// from null arguments and marks itself as not loaded.
		try {
			settings = new OscarConfig();
		}
		catch (ConfigurationException e)	{
			JCPLogger.error(e);
			loaded = false;
			try {
				settings = new OscarConfig(null, null, null, null);
			}
			catch (ConfigurationException cause)	{
				JCPLogger.error(cause);
			}
		}
		
		// The folder takes exactly four hex digits, with '0' as the placeholder, and overwrite
		// mode makes typing replace characters instead of shifting them.
		MaskFormatter formatter = 
			createMaskFormatter("HHHH", '0');
		DefaultFormatterFactory factory;
		factory = new DefaultFormatterFactory(formatter);
		foldField.setFormatterFactory(factory);
		// PERSIST keeps the text on focus loss even when it does not yet match the mask, so
		// partial input is not reverted.
		foldField.setFocusLostBehavior(JFormattedTextField.PERSIST);

		// ATR and mask take up to 32 hex digits each; the trailing space placeholders are removed
		// by the trim in getFieldText.
		formatter = createMaskFormatter("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH", 
				' ');
		factory = new DefaultFormatterFactory(formatter);
		atrField.setFormatterFactory(factory);
		atrField.setFocusLostBehavior(JFormattedTextField.PERSIST);

		formatter = createMaskFormatter("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH", 
				' ');
		factory = new DefaultFormatterFactory(formatter);
		maskField.setFormatterFactory(factory);
		maskField.setFocusLostBehavior(JFormattedTextField.PERSIST);
	
		// Each of the three fields gets its own formatter; values are limited to
		// 1..Short.MAX_VALUE and invalid keystrokes are rejected while typing.
		NumberFormatter nformatter = createSizeFormatter();
		factory = new DefaultFormatterFactory(nformatter);
		masksField.setFormatterFactory(factory);
		nameField.setFormatterFactory(new DefaultFormatterFactory(createSizeFormatter()));
		primField.setFormatterFactory(new DefaultFormatterFactory(createSizeFormatter()));

		// Each size field shows the same slot of the sizes array that readValues writes back: prim
		// slot 0, masks slot 1, name slot 5.
		foldField.setText(settings.getConfigurationFolders());
		atrField.setText(Order.toHexSequence(settings.getConfigurationATR()));
		maskField.setText(Order.toHexSequence(settings.getConfigurationMask()));
		int[] sizes = settings.getConfigurationSizes();
		primField.setValue(new Short((short)sizes[0]));
		masksField.setValue(new Short((short)sizes[1]));
		nameField.setValue(new Short((short)sizes[5]));

		// Zero in both slots 3 and 4 means the copy is off. Otherwise the box is checked, but the
		// page can only store copies of slots 0 and 1. For example, {10,20,-1,10,20,5} loads
		// cleanly, while {10,20,-1,8,20,5} clears loaded.
		if ((sizes[3] == 0) && (sizes[4] == 0)) {
			backCheckBox.setSelected(false);
		}
		else	{
			if ((sizes[3] != sizes[0]) || (sizes[4] != sizes[1]))
				loaded = false;
			backCheckBox.setSelected(true);
		}
		
		// Listeners are attached only after the fields are filled, so the initial setText and
		// setValue calls do not reach them.
		atrField.getDocument().addDocumentListener(listener);
		foldField.getDocument().addDocumentListener(listener);
		maskField.getDocument().addDocumentListener(listener);
		masksField.getDocument().addDocumentListener(listener);
		nameField.getDocument().addDocumentListener(listener);
		primField.getDocument().addDocumentListener(listener);
		backCheckBox.addActionListener(listener);
		// The values are still shown when writing is unavailable; only editing is blocked.
		if (!OscarConfig.isWriteAvailable()) {
			atrField.setEnabled(false);
			foldField.setEnabled(false);
			maskField.setEnabled(false);
			masksField.setEnabled(false);
			nameField.setEnabled(false);
			primField.setEnabled(false);
			backCheckBox.setEnabled(false);
		}
	}

	/**
	 * Builds the panel layout: the values group (ATR, mask, folder),
	 * the sizes group and the error message line.
	 */
	private void $$$setupUI$$$()
	{
		rootPanel = new JPanel();
		// Four rows from top to bottom: values group, sizes group, error line and a vertical
		// spacer that absorbs the extra height.
		rootPanel.setLayout(new GridLayoutManager(4, 1, new Insets(9, 9, 9, 9), -1, -1));
		JPanel valuesPanel = new JPanel();
		valuesPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
		rootPanel.add(valuesPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		valuesPanel.setBorder(BorderFactory.createTitledBorder(
				ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/J6Oscar/resources/panelres")
				.getString("panel.title.values")));
		JPanel valuesLabels = new JPanel();
		valuesLabels.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
		valuesPanel.add(valuesLabels, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		atrLabel = new JLabel();
		setMnemonicText(atrLabel,
				ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/J6Oscar/resources/panelres")
				.getString("panel.label.atr"));
		valuesLabels.add(atrLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		maskLabel = new JLabel();
		setMnemonicText(maskLabel,
				ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/J6Oscar/resources/panelres")
				.getString("panel.label.mask"));
		valuesLabels.add(maskLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		foldLabel = new JLabel();
		setMnemonicText(foldLabel,
				ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/J6Oscar/resources/panelres")
				.getString("panel.label.fold"));
		valuesLabels.add(foldLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		JPanel valuesFields = new JPanel();
		valuesFields.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
		valuesPanel.add(valuesFields, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		atrField = new JFormattedTextField();
		// Placement comes from the row index in the constraints, not from the order of the add
		// calls: ATR is row 0, mask row 1 and folder row 2, matching their labels.
		valuesFields.add(atrField, new GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
		foldField = new JFormattedTextField();
		valuesFields.add(foldField, new GridConstraints(2, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
		maskField = new JFormattedTextField();
		valuesFields.add(maskField, new GridConstraints(1, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
		valuesPanel.add(new Spacer(),
				new GridConstraints(1, 0, 1, 1, 0, 1, 4, 1, new Dimension(80, -1), null, null, 0, false));
		valuesPanel.add(new Spacer(), new GridConstraints(1, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		Spacer spacer = new Spacer();
		rootPanel.add(spacer, new GridConstraints(3, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
		JPanel sizesPanel = new JPanel();
		sizesPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
		rootPanel.add(sizesPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		sizesPanel.setBorder(BorderFactory.createTitledBorder(
				ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/J6Oscar/resources/panelres")
				.getString("panel.title.sizes")));
		JPanel sizesLabels = new JPanel();
		sizesLabels.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
		sizesPanel.add(sizesLabels, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		nameLabel = new JLabel();
		setMnemonicText(nameLabel,
				ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/J6Oscar/resources/panelres")
				.getString("panel.label.name"));
		sizesLabels.add(nameLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		masksLabel = new JLabel();
		setMnemonicText(masksLabel,
				ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/J6Oscar/resources/panelres")
				.getString("panel.label.masks"));
		sizesLabels.add(masksLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		primLabel = new JLabel();
		setMnemonicText(primLabel,
				ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/J6Oscar/resources/panelres")
				.getString("panel.label.prim"));
		sizesLabels.add(primLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		JPanel sizesFields = new JPanel();
		sizesFields.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
		sizesPanel.add(sizesFields, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		primField = new JFormattedTextField();
		sizesFields.add(primField, new GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
		nameField = new JFormattedTextField();
		nameField.setText("");
		sizesFields.add(nameField, new GridConstraints(2, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
		masksField = new JFormattedTextField();
		sizesFields.add(masksField, new GridConstraints(1, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
		sizesPanel.add(new Spacer(),
				new GridConstraints(1, 0, 1, 1, 0, 1, 4, 1, new Dimension(80, -1), null, null, 0, false));
		sizesPanel.add(new Spacer(), new GridConstraints(1, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		backCheckBox = new JCheckBox();
		setMnemonicText(backCheckBox,
				ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/J6Oscar/resources/panelres")
				.getString("panel.box.back"));
		// The checkbox spans both columns of the third row under the size labels and fields.
		sizesPanel.add(backCheckBox, new GridConstraints(2, 0, 1, 2, 8, 0, 3, 0, null, null, null, 0, false));
		JPanel errorPanel = new JPanel();
		errorPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		rootPanel.add(errorPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		errorLabel = new JLabel();
		// Disabled so the message is drawn greyed; its visibility is toggled later by the
		// constructor, parseValue, enableApplyButton and isModified.
		errorLabel.setEnabled(false);
		setMnemonicText(errorLabel,
				ResourceBundle.getBundle("ru/ZalteVio/JCP/KeyStore/J6Oscar/resources/message")
				.getString("er.wrong.data"));
		errorPanel.add(errorLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
	}

	/**
	 * Logs the error and returns null when the mask pattern is rejected; the result goes straight
	 * into a DefaultFormatterFactory.
	 */
	private static MaskFormatter createMaskFormatter(String mask, char ch)
	{
		MaskFormatter formatter = null;
		try {
			formatter = new MaskFormatter(mask);
			formatter.setPlaceholderCharacter(ch);
			formatter.setOverwriteMode(true);
		}
		catch (ParseException e)	{
			JCPLogger.error(messageBundle.getString("er.internal.format"), e);
		}
		return formatter;
	}

	/**
	 * Size field formatter without digit grouping, limited to 1..Short.MAX_VALUE.
	 */
	private static NumberFormatter createSizeFormatter()
	{
		// Grouping is disabled so that 1000 stays "1000" rather than "1,000", which Integer.decode
		// in parseValue could not read.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setGroupingUsed(false);
		NumberFormatter nformatter = new NumberFormatter(format);
		nformatter.setAllowsInvalid(false);
		nformatter.setMinimum(new Short((short)1));
		nformatter.setMaximum(new Short(Short.MAX_VALUE));
		return nformatter;
	}
	
	/**
	 * While the page holds data that cannot be applied, the error line is shown instead.
	 */
	void enableApplyButton(boolean enable)
	{
		errorLabel.setVisible(!enable);
	}

	public void setMaster(MainControlPane panel)
	{
		master = panel;
	}

	public JPanel getPage()
	{
		return rootPanel;
	}

	/**
	 * An empty or unparsable size makes readValues return null. That case is turned into a
	 * ConfigurationException, so it shows the same error dialog as a rejected save. On success,
	 * settings is reloaded from storage so that isModified compares against what was actually
	 * written. apply returns true whether or not the save went through.
	 */
	public boolean apply()
	{
		byte[] atr_ = Order.toByteArray(getFieldText(atrField));
		byte[] mask_= Order.toByteArray(getFieldText(maskField));
		String folder = getFieldText(foldField);
		int tab[] = readValues();

		try {
			if (tab == null)
				throw new ConfigurationException();
			OscarConfig.setDefault(atr_, mask_, folder, tab);
			settings = new OscarConfig();
			loaded = true;
		}
		catch (ConfigurationException e)	{
			JOptionPane.showMessageDialog(
					rootPanel,
					messageBundle.getString("er.wrong.data"),
					panelBundle.getString("panel.er.title"),
					JOptionPane.ERROR_MESSAGE);
		}
		return true;
	}
	
	/**
	 * Field contents are compared as byte arrays for ATR and mask, as a string for the folder and
	 * as the full six-slot array for the sizes. Nothing is reported while loaded is false.
	 */
	public boolean isModified()	{
		boolean changed = false;
		if (loaded) {
			if (!Arrays.equals(Order.toByteArray(getFieldText(atrField)), 
					settings.getConfigurationATR()))
				changed = true;
			if (!Arrays.equals(Order.toByteArray(getFieldText(maskField)), 
					settings.getConfigurationMask()))
				changed = true;
			if (!getFieldText(foldField).equals(settings.getConfigurationFolders()))
				changed = true;
			int[] tab = readValues();
			int[] original = settings.getConfigurationSizes();
			// A size difference counts only when no parse error occurred. For example, masks "1x"
			// sets parseError, so that field alone does not mark the page as modified.
			if (((tab == null) || !Arrays.equals(tab, original)) && !parseError)
				changed = true;
		}
		if (changed)
			errorLabel.setVisible(false);
		return changed;
	}
	
	
	/**
	 * Result layout: [0] prim, [1] masks, [2] always -1, [3] and [4] copies of [0] and [1] when
	 * the box is checked and 0 otherwise, [5] name. Returns null when any of the three parsed
	 * values is negative. For example, prim "12", masks empty and name "3" gives masks -1 and
	 * therefore null.
	 */
	private int[] readValues()	{
		// Reset first, so the flag reflects only the fields read in this call.
		parseError = false;
		int res[] = new int[6];
		res[0] = parseValue(getFieldText(primField));
		res[1] = parseValue(getFieldText(masksField));
		res[2] = -1;
		res[3] = 0;
		res[4] = 0;
		res[5] = parseValue(getFieldText(nameField));
		if (backCheckBox.isSelected())	{
			res[3] = res[0];
			res[4] = res[1];
		}
		if ((res[0] < 0) || (res[1] < 0) || (res[5] < 0))
			res = null;
		return res;
	}

	/**
	 * Returns -1 for null input and on a parse failure. Integer.decode also accepts hex or octal
	 * prefixes, so "0x10" gives 16. parseError is set here and is reset by readValues.
	 */
	private int parseValue(String value)	{
		int res = -1;
		if (value == null)
			return res;
		try {
			res = Integer.decode(value).intValue(); 
		}
		catch (NumberFormatException e)	{
		    parseError = true;
		    // The error line is shown immediately, without waiting for isModified or apply.
		    errorLabel.setVisible(true);
		}
		return res;
	}

	/**
	 * Returns the whole document text trimmed, or null when it is empty or only whitespace, or
	 * when reading fails. For example, "3B80" followed by placeholder spaces gives "3B80".
	 */
	private static String getFieldText(JFormattedTextField field)	{
		String res = null;
		Document doc = field.getDocument();
		int length = doc.getLength();
		try {
			res = doc.getText(0, length).trim();
			if ("".equals(res))
				res = null;
		}
		catch (BadLocationException e)	{
			JCPLogger.error(messageBundle.getString("er.internal.format"), e);
		}
		return res;
	}
	
	/**
	 * Runs the page on its own inside a MainControlPane attached to a new frame.
	 */
	public static void main(String args[])
	{
		MainControlPane p = new MainControlPane(new JFrame());
		MainControlPane.setStyle();
		p.start(new PageJ6Oscar());
	}

	/**
	 * '&' marks the next character as the mnemonic, and only the first marker counts. "&&"
	 * produces a literal '&', and a trailing '&' is dropped. For example, "Fo&lder && path"
	 * becomes "Folder & path" with mnemonic 'l' at index 2.
	 */
	private static void setMnemonicText(JLabel label, String text)
	{
		StringBuffer buf = new StringBuffer();
		boolean noMnemonic = true;
		char mnemonic = '\000';
		int idx = -1;
		for (int n = 0; n < text.length(); n++) {
			if (text.charAt(n) == '&') {
				n++;
				if (n == text.length())	{
					break;
				}
				if (noMnemonic && text.charAt(n) != '&') {
					noMnemonic = false;
					mnemonic = text.charAt(n);
					idx = buf.length();
				}
			}
			buf.append(text.charAt(n));
		}
		label.setText(buf.toString());
		if (!noMnemonic) {
			label.setDisplayedMnemonic(mnemonic);
			label.setDisplayedMnemonicIndex(idx);
		}
	}

	/**
	 * Same '&' parsing as the label version, but it sets the mnemonic through
	 * AbstractButton.setMnemonic(char).
	 */
	private static void setMnemonicText(AbstractButton button, String text)
	{
		StringBuffer buf = new StringBuffer();
		boolean noMnemonic = true;
		char mnemonic = '\000';
		int idx = -1;
		for (int n = 0; n < text.length(); n++) {
			if (text.charAt(n) == '&') {
				n++;
				if (n == text.length())	{
					break;
				}
				if (noMnemonic && text.charAt(n) != '&') {
					noMnemonic = false;
					mnemonic = text.charAt(n);
					idx = buf.length();
				}
			}
			buf.append(text.charAt(n));
		}
		button.setText(buf.toString());
		if (!noMnemonic) {
			button.setMnemonic(mnemonic);
			button.setDisplayedMnemonicIndex(idx);
		}
	}

	/**
	 * Returns the same panel as getPage.
	 */
	public JComponent $$$getRootComponent$$$()
	{
		return rootPanel;
	}

}
