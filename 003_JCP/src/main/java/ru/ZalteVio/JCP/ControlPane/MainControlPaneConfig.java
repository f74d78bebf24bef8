package ru.ZalteVio.JCP.ControlPane;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Список классов страниц (PageInterface), которые панель управления
 * показывает вкладками после своих страниц. Хранится в настройках;
 * установщики хранилищ добавляют и удаляют в нём свои страницы.
 */
public final class MainControlPaneConfig {

	/**
	 * Stored as one preference string of class names joined by SEPARATOR, so a name containing ";"
	 * would split into two names when read back.
	 */
	private static final String PAGES_KEY = "Pages";
	private static final String SEPARATOR = ";";

	private final JCPPref prefs = new JCPPref(MainControlPaneConfig.class);
	private final List classes = new ArrayList();

	private MainControlPaneConfig() {
		String list = prefs.get(PAGES_KEY, "");
		// An empty stored value means no pages; splitting "" would give one empty class name.
		if (list.length() > 0)
			classes.addAll(Arrays.asList(list.split(SEPARATOR)));
	}

	/** @return конфигурация, прочитанная из настроек */
	public static MainControlPaneConfig getConfig() {
		// Each call reads the preferences again; instances share no state beyond the stored value.
		return new MainControlPaneConfig();
	}

	/** @return имена классов страниц в порядке их добавления */
	public List getClasses() {
		// A copy, so callers cannot change the list that save() writes.
		return new ArrayList(classes);
	}

	/**
	 * Добавляет класс страницы без его загрузки.
	 * @return true, если класс добавлен, false - если он уже был в списке
	 */
	public synchronized boolean addClassUnchecked(String className) {
		// The check keeps names unique, so a page added twice still gets only one tab.
		if (classes.contains(className))
			return false;
		classes.add(className);
		save();
		return true;
	}

	/** @return true, если класс был в списке и удалён */
	public synchronized boolean removeClass(String className) {
		if (!classes.remove(className))
			return false;
		save();
		return true;
	}

	/**
	 * Writes the names in order, e.g. [a.B, c.D] becomes "a.B;c.D"; an empty list is stored as "".
	 */
	private void save() {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < classes.size(); i++) {
			if (i > 0)
				list.append(SEPARATOR);
			list.append(classes.get(i));
		}
		prefs.put(PAGES_KEY, list.toString());
	}
}
