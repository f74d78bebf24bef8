package ru.ZalteVio.JCP.tools.CPVerify;

import java.io.File;

/**
 * Файл списка проверки, его контрольная сумма и результат последней проверки.
 */
public class VerifyEntry {

	public static final int OK = 1;        //сумма совпала
	public static final int ERROR = 2;     //файл изменен
	public static final int QUESTION = 3;  //не проверялся или нет суммы
	public static final int DELETED = 4;   //файла нет

	private final File file;
	String digest; //шестнадцатеричная сумма или null
	/**
	 * A new entry is unchecked until verify or createDigest sets its status.
	 */
	int status = QUESTION;

	VerifyEntry(File file, String digest) {
		this.file = file;
		this.digest = digest;
	}

	File getFile() {
		return file;
	}

	/** @return OK, ERROR, QUESTION или DELETED */
	public int getStatus() {
		return status;
	}

	/**
	 * The path as it was given to the entry.
	 */
	public String toString() {
		return file.getPath();
	}
}
