package ru.ZalteVio.Install;

import java.io.File;

/**
 * Общие настройки установки, заданные в командной строке.
 */
public interface GeneralSettingsInterface {

	/** @return true, если при удалении пакета удаляются и его настройки */
	boolean isRemoveSettings();

	/** @return папка, откуда копируются .jar-файлы пакета */
	File getSourceFolder();

	/** @return папка, куда устанавливаются .jar-файлы пакета */
	File getInstallFolder();
}
