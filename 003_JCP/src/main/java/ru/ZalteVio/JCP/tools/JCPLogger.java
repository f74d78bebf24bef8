/*
 * A static front for one shared logger named "ru.ZalteVio.JCP". Each logging method picks a level
 * and builds the text, then passes it to BasicLogger. warning, info and trace, fine, and finer use
 * WARNING, INFO, FINE and FINER; the subTrace methods and dump use FINEST; the error methods go
 * through BasicLogger.error. The format variants run MessageFormat before the call, so the pattern
 * is formatted even when the level is off. isAllEnabled only queries the logger.
 */
package ru.ZalteVio.JCP.tools;

import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Журнал провайдера JCP. Каждый метод передаёт запись в BasicLogger ровно
 * через один вызов, поэтому в записи указываются класс и метод вызывающего.
 */
public final class JCPLogger {

	/**
	 * The single logger behind every method, including the level query in isAllEnabled.
	 */
	private static final Logger LOG = new BasicLogger("ru.ZalteVio.JCP", null);

	private JCPLogger() {
	}

	public static void enter() {
		BasicLogger.enter(LOG);
	}

	public static void exit() {
		BasicLogger.exit(LOG);
	}

	public static void thrown(Throwable th) {
		BasicLogger.thrown(LOG, th);
	}

	public static void ignoredException(Throwable th) {
		BasicLogger.ignoredException(LOG, th);
	}

	public static void error(String msg) {
		BasicLogger.error(LOG, msg);
	}

	public static void error(Throwable th) {
		BasicLogger.error(LOG, th);
	}

	public static void error(String msg, Throwable th) {
		BasicLogger.error(LOG, msg, th);
	}

	public static void errorFormat(String pattern, Object... args) {
		// MessageFormat turns the pattern "{0} of {1}" with 3 and 5 into "3 of 5". Single quotes
		// act as quoting, so an apostrophe in a pattern disappears unless it is doubled.
		BasicLogger.error(LOG, MessageFormat.format(pattern, args));
	}

	public static void warning(String msg) {
		BasicLogger.trace(LOG, Level.WARNING, msg);
	}

	public static void warning(Throwable th) {
		// The message is the exception's toString, such as "java.io.IOException: text", and the
		// throwable is passed along as well.
		BasicLogger.subTrace(LOG, Level.WARNING, String.valueOf(th), th);
	}

	public static void warning(String msg, Object value) {
		// The value is appended by string conversion, so a null value prints as "null".
		BasicLogger.trace(LOG, Level.WARNING, msg + value);
	}

	public static void warning(String msg, Throwable th) {
		BasicLogger.subTrace(LOG, Level.WARNING, msg, th);
	}

	public static void warningFormat(String pattern, Object... args) {
		BasicLogger.trace(LOG, Level.WARNING, MessageFormat.format(pattern, args));
	}

	public static void info(String msg) {
		BasicLogger.trace(LOG, Level.INFO, msg);
	}

	public static void trace(String msg) {
		// trace logs at INFO, the same as info.
		BasicLogger.trace(LOG, Level.INFO, msg);
	}

	public static void fine(String msg) {
		BasicLogger.trace(LOG, Level.FINE, msg);
	}

	public static void fine(String msg, Object value) {
		BasicLogger.trace(LOG, Level.FINE, msg + value);
	}

	public static void fineFormat(String pattern, Object... args) {
		BasicLogger.trace(LOG, Level.FINE, MessageFormat.format(pattern, args));
	}

	public static void finer(String msg) {
		BasicLogger.trace(LOG, Level.FINER, msg);
	}

	public static void finer(String msg, Object value) {
		BasicLogger.trace(LOG, Level.FINER, msg + value);
	}

	public static void finerFormat(String pattern, Object... args) {
		BasicLogger.trace(LOG, Level.FINER, MessageFormat.format(pattern, args));
	}

	public static void subTrace(String msg) {
		BasicLogger.subTrace(LOG, Level.FINEST, msg);
	}

	public static void subTrace(String msg, Object value) {
		BasicLogger.subTrace(LOG, Level.FINEST, msg + value);
	}

	public static void subTrace(String msg, Throwable th) {
		BasicLogger.subTrace(LOG, Level.FINEST, msg, th);
	}

	public static void subTraceFormat(String pattern, Object... args) {
		BasicLogger.subTrace(LOG, Level.FINEST, MessageFormat.format(pattern, args));
	}

	public static void subSubTraceFormat(String pattern, Object... args) {
		// Logs the same way as subTraceFormat, at FINEST.
		BasicLogger.subTrace(LOG, Level.FINEST, MessageFormat.format(pattern, args));
	}

	public static void dump(String msg, ByteBuffer data) {
		// Copies only the remaining bytes, through a duplicate, so the caller's position and limit
		// stay unchanged; position 2 with limit 10 dumps 8 bytes.
		byte[] bytes = new byte[data.remaining()];
		data.duplicate().get(bytes);
		BasicLogger.subTraceArray(LOG, Level.FINEST, msg, bytes);
	}

	/** @return true, если журнал пишет все уровни */
	public static boolean isAllEnabled() {
		// Level.ALL has the lowest value, so this is true only when the logger's effective level
		// is ALL; FINEST is not enough.
		return LOG.isLoggable(Level.ALL);
	}
}
