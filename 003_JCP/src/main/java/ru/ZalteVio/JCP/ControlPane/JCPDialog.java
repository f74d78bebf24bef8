package ru.ZalteVio.JCP.ControlPane;

import java.awt.Frame;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JDialog;

/**
 * Диалог панели управления: имя диалога и заголовок окна; общий для
 * диалогов набор строк panelres.
 */
public class JCPDialog extends JDialog {

	/** строки панели управления */
	static final ResourceBundle resources =
		ResourceBundle.getBundle("ru.ZalteVio.JCP.pref.resources.panelres", Locale.getDefault());

	/**
	 * @param name имя диалога ("KeyGen", "CertReq", ...)
	 * @param owner окно-владелец
	 * @param title заголовок
	 */
	public JCPDialog(String name, Frame owner, String title) {
		super(owner, title);
		// The component name is separate from the title shown in the window.
		setName(name);
	}
}
