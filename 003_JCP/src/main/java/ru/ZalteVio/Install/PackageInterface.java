package ru.ZalteVio.Install;

import java.util.BitSet;

/**
 * Пакет, который устанавливает и удаляет ShellInstaller.
 */
public interface PackageInterface {

	/** @return псевдоним пакета (по нему указываются зависимости) */
	String nickname();

	/**
	 * Передаёт пакету разобранную командную строку.
	 * @param args вся командная строка
	 * @param argOpt значения опций пакета (argOpt[i] для options()[i], null - без значения)
	 * @param flags установлен бит i, если опция options()[i] задана
	 * @param generalSettings общие настройки установки
	 */
	void parseArgs(String[] args, String[] argOpt, BitSet flags, GeneralSettingsInterface generalSettings)
		throws ArgumentException;

	/** Устанавливает пакет; при ошибке откатывает то, что успел сделать. */
	void install() throws Exception;

	/**
	 * Removes the package. ShellInstaller also calls this to roll back, only for packages whose
	 * install() returned, and there an exception is printed, not propagated.
	 */
	void uninstall() throws Exception;

	/** @return опции пакета ("-имя") */
	String[] options();

	/** @return описания опций пакета для справки */
	String[] optionsAnnotation();

	/** @return псевдонимы пакетов через запятую, которые должны быть установлены раньше */
	String depends();
}
