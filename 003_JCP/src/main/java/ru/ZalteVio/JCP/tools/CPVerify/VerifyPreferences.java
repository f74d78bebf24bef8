package ru.ZalteVio.JCP.tools.CPVerify;

import java.io.File;

import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Выбор хранилища списка проверки (системные настройки) и папки,
 * открывавшиеся пользователем последними (настройки пользователя).
 */
public final class VerifyPreferences {

	private static final String PREF_REPOSITORY = "PrefRepository";
	private static final String REPOSITORY_PATH = "RepositoryPath";
	private static final String ADD_DIRECTORY = "AddDirectory";
	private static final String REPOSITORY_DIRECTORY = "RepositoryDirectory";

	private VerifyPreferences() {
	}

	/**
	 * Where the list is kept is chosen in the system node, shared by all users.
	 */
	private static JCPPref system() {
		return new JCPPref(VerifyPreferences.class);
	}

	/**
	 * The last used directories belong to each user, so they go to the user node.
	 */
	private static JCPPref user() {
		return JCPPref.getUser(VerifyPreferences.class);
	}

	/** @return true, если список хранится в настройках, false - в файле */
	public static boolean isPrefRepository() {
		// If nothing has been chosen yet, the list is kept in preferences.
		return system().getBoolean(PREF_REPOSITORY, true);
	}

	/** @return путь файла списка */
	public static String getRepositoryPath() {
		return system().get(REPOSITORY_PATH, "");
	}

	/** @return true, если выбор хранилища можно изменить */
	public static boolean isWritable() {
		return system().isWriteAvailable();
	}

	/** список будет храниться в настройках */
	public static void setPrefRepository() throws CPVerifyException {
		try {
			system().putBoolean(PREF_REPOSITORY, true);
		}
		catch (RuntimeException e) {
			throw new CPVerifyException(e.getLocalizedMessage(), e);
		}
	}

	/** список будет храниться в файле path */
	public static void setRepositoryPath(String path) throws CPVerifyException {
		try {
			JCPPref prefs = system();
			// The path is written before the flag, so if writing the path fails the flag still
			// selects preferences.
			prefs.put(REPOSITORY_PATH, path);
			prefs.putBoolean(PREF_REPOSITORY, false);
		}
		catch (RuntimeException e) {
			throw new CPVerifyException(e.getLocalizedMessage(), e);
		}
	}

	public static File getAddDirectory() {
		return directory(ADD_DIRECTORY);
	}

	public static void setAddDirectory(File directory) {
		// A null directory throws NullPointerException.
		user().put(ADD_DIRECTORY, directory.getPath());
	}

	public static File getRepositoryDirectory() {
		return directory(REPOSITORY_DIRECTORY);
	}

	public static void setRepositoryDirectory(File directory) {
		user().put(REPOSITORY_DIRECTORY, directory.getPath());
	}

	//папка из настроек или null (папка по умолчанию)
	private static File directory(String key) {
		// A key never set gives null, which callers treat as the default directory.
		String path = user().get(key, null);
		return path == null ? null : new File(path);
	}
}
