/*
 * Loads every control panel icon once, when the class is initialized, from png resources next to
 * this class. Every caller shares the same ImageIcon constants.
 */
package ru.ZalteVio.JCP.ControlPane.images;

import javax.swing.ImageIcon;

/**
 * Значки панели управления (файлы png в этом пакете: малые 16x16,
 * большие 32x32).
 */
public final class IconsChooser {

	/**
	 * Static initialization runs in declaration order, so the first use of any icon loads all of
	 * them.
	 */
	public static final ImageIcon CONTAINER_ICON = load("container.png");
	public static final ImageIcon ROOT_ICON = load("root.png");
	public static final ImageIcon SOME_STORE_ICON = load("store.png");
	public static final ImageIcon HDIMAGE_STORE_ICON = load("hdimage.png");
	public static final ImageIcon FAT12_STORE_ICON = load("fat12.png");
	public static final ImageIcon KEY_ICON = load("key.png");
	public static final ImageIcon CS_ICON = load("certstore.png");
	public static final ImageIcon CERTIFICATES_ICON = load("certificates.png");
	public static final ImageIcon GOOD_CER_ICON = load("goodcer.png");
	public static final ImageIcon BAD_CER_ICON = load("badcer.png");
	public static final ImageIcon OK_ICON = load("ok.png");
	public static final ImageIcon QUEST_ICON = load("quest.png");
	public static final ImageIcon ERROR_ICON = load("error.png");
	public static final ImageIcon DELETED_ICON = load("deleted.png");

	public static final ImageIcon ERROR_LARGE_ICON = load("error_large.png");
	public static final ImageIcon INFO_LARGE_ICON = load("info_large.png");
	public static final ImageIcon OK_LARGE_ICON = load("ok_large.png");
	public static final ImageIcon QUEST_LARGE_ICON = load("quest_large.png");
	public static final ImageIcon WARN_LARGE_ICON = load("warn_large.png");
	public static final ImageIcon CERTIFICATES_LARGE_ICON = load("certificates_large.png");
	public static final ImageIcon GOOD_LARGE_CER_ICON = load("goodcer_large.png");
	public static final ImageIcon BAD_LARGE_CER_ICON = load("badcer_large.png");

	/**
	 * No instances: only the static constants are used.
	 */
	private IconsChooser() {
	}

	/**
	 * getResource resolves the name relative to this class's package, so the png files must be in
	 * that package.
	 */
	private static ImageIcon load(String name) {
		return new ImageIcon(IconsChooser.class.getResource(name));
	}
}
