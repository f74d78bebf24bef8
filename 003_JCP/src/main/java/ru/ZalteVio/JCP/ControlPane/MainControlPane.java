package ru.ZalteVio.JCP.ControlPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Главное окно панели управления: по вкладке на каждую страницу
 * (PageInterface) и кнопки OK, Отмена, Применить. Кнопка "Применить"
 * становится доступной, когда страница сообщает об изменении
 * (setModification), и вызывает apply() страниц.
 */
public class MainControlPane implements ActionListener {

	private static final String FRAME_RESOURCES = "ru.ZalteVio.JCP.pref.resources.frameres";
	//страницы панели, которые показываются всегда
	private static final String[] PAGES = {
		"ru.ZalteVio.JCP.ControlPane.PageKeys",
		"ru.ZalteVio.JCP.ControlPane.PageOther",
		"ru.ZalteVio.JCP.ControlPane.PageVerify"};

	/**
	 * Static and overwritten by each new MainControlPane; getFrame returns the last one built.
	 */
	private static Frame frame; //окно панели, родитель диалогов страниц
	private static final ResourceBundle frameBundle =
		ResourceBundle.getBundle(FRAME_RESOURCES, Locale.getDefault());

	private final JFrame window;
	private final JTabbedPane tabs = new JTabbedPane();
	private final List pages = new ArrayList();
	private final JButton okButton = new JButton();
	private final JButton cancelButton = new JButton();
	private final JButton applyButton = new JButton();

	public MainControlPane(JFrame window) {
		this.window = window;
		frame = window;
		window.setTitle(frameBundle.getString("TITLEKey"));
		window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		okButton.setText(frameBundle.getString("OKKey"));
		cancelButton.setText(frameBundle.getString("CANCELKey"));
		applyButton.setText(frameBundle.getString("APPLYKey"));
		applyButton.setEnabled(false);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		buttons.add(applyButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		applyButton.addActionListener(this);
		window.getContentPane().setLayout(new BorderLayout());
		window.getContentPane().add(tabs, BorderLayout.CENTER);
		window.getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	//добавляет вкладку страницы
	private void addPage(PageInterface page) {
		page.setMaster(this);
		JPanel panel = page.getPage();
		pages.add(page);
		// The tab title is the panel's component name.
		tabs.addTab(panel.getName(), panel);
	}

	//показывает окно
	private void show() {
		window.pack();
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}

	/** открывает окно с одной страницей */
	public void start(PageInterface page) {
		addPage(page);
		show();
	}

	/** страница сообщает, что на ней есть непринятые изменения */
	public void setModification() {
		applyButton.setEnabled(true);
	}

	//принимает изменения всех страниц; false, если хоть одна страница их не сохранила
	private boolean applyPages() {
		boolean applied = true;
		for (int i = 0; i < pages.size(); i++) {
			PageInterface page = (PageInterface) pages.get(i);
			// Only modified pages are applied, and all of them are tried even after one fails.
			if (page.isModified() && !page.apply())
				applied = false;
		}
		// Apply stays enabled while any page failed, so the user can retry.
		applyButton.setEnabled(!applied);
		return applied;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == applyButton)
			applyPages();
		else if (source == okButton) {
			// OK closes only after every modified page applied; otherwise the window stays open.
			if (applyPages())
				window.dispose();
		}
		else if (source == cancelButton)
			window.dispose();
	}

	/** задает внешний вид окон системы */
	public static void setStyle() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {
			JCPLogger.ignoredException(e);
		}
	}

	/** @return окно панели управления (родитель диалогов) */
	public static Frame getFrame() {
		return frame;
	}

	/**
	 * назначает компоненту мнемонику - первый символ значения ключа key;
	 * метке - для поля, к которому она относится
	 */
	public static void setMnemonic(ResourceBundle bundle, String key, JComponent component) {
		String value;
		try {
			value = bundle.getString(key);
		}
		catch (java.util.MissingResourceException e) {
			JCPLogger.ignoredException(e);
			return;
		}
		// An empty value sets no mnemonic; a missing key is logged and skipped.
		if (value.length() == 0)
			return;
		// Example: "Save" gives 'S'.
		char mnemonic = value.charAt(0);
		if (component instanceof AbstractButton)
			((AbstractButton) component).setMnemonic(mnemonic);
		else if (component instanceof JLabel)
			((JLabel) component).setDisplayedMnemonic(mnemonic);
	}

	/** показывает сообщение об исключении */
	public static void showException(Component parent, Exception e) {
		JCPLogger.warning(e);
		String message = e.getLocalizedMessage();
		// Falls back to toString, which gives at least the exception class.
		if (message == null)
			message = e.toString();
		JOptionPane.showMessageDialog(parent, message,
			frameBundle.getString("ERRORKey"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Панель управления: регистрирует провайдер JCP и открывает окно
	 * со страницами панели и страницами из MainControlPaneConfig.
	 */
	public static void main(String[] args) {
		//провайдер с хранилищами, которые сейчас перечислены в настройках
		Security.removeProvider(JCP.PROVIDER_NAME);
		// Removal comes first because addProvider does nothing while a provider of that name is
		// registered, so the new instance would not take effect.
		Security.addProvider(new JCP());
		setStyle();
		MainControlPane master = new MainControlPane(new JFrame());
		List names = new ArrayList();
		for (int i = 0; i < PAGES.length; i++)
			names.add(PAGES[i]);
		// Configured pages come after the built-in ones; tabs follow this order.
		names.addAll(MainControlPaneConfig.getConfig().getClasses());
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			try {
				master.addPage((PageInterface) Class.forName(name)
					.getDeclaredConstructor().newInstance());
			}
			catch (Throwable e) {
				//страница, которой нет или которая не создается, пропускается
				JCPLogger.warning("Control panel page skipped: " + name, e);
			}
		}
		master.show();
	}
}
