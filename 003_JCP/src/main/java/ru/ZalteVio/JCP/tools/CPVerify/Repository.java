package ru.ZalteVio.JCP.tools.CPVerify;

import java.util.Properties;

/**
 * Хранилище списка файлов и их контрольных сумм: записи "count",
 * "file.N" (путь) и "digest.N" (шестнадцатеричная сумма, если есть).
 */
public abstract class Repository {

	/**
	 * Entry keys are these prefixes plus a zero-based index, for example "file.0" and "digest.0";
	 * both repositories rely on this layout.
	 */
	static final String COUNT = "count";
	static final String FILE = "file.";
	static final String DIGEST = "digest.";

	/** @return true, если хранилище создано */
	public abstract boolean exists();

	/**
	 * These methods are package-private, so a concrete subclass has to live in this package.
	 */
	abstract boolean isReadable();

	abstract boolean isWritable();

	/** @return путь хранилища */
	abstract String getPath();

	/** читает записи хранилища */
	abstract Properties load() throws CPVerifyException;

	/** записывает записи хранилища (создает его, если его нет) */
	abstract void store(Properties entries) throws CPVerifyException;
}
