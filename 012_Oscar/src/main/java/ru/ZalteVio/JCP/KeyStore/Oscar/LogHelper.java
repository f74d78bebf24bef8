/*
 * Provides one named logger, built in the static initializer and registered with the global
 * LogManager, plus helpers that log a throwable at WARNING or SEVERE. Each helper takes the source
 * class and method from the throwable's first stack frame, not from the caller.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public final class LogHelper extends Logger {
    public static final Logger LOGGER;

    private LogHelper() {
        super("ru.ZalteVio.JCP.KeyStore.Oscar.Logger",
                "ru.ZalteVio.JCP.KeyStore.Oscar.resources.logger");
    }

    public static void logWarning(String message, Throwable t) {
        // Needs a non-null throwable with at least one stack frame, or this line throws.
        StackTraceElement msgPlace = t.getStackTrace()[0];
        String classId = msgPlace.getClassName();
        String methodId = msgPlace.getMethodName();
        LOGGER.logp(Level.WARNING, classId, methodId, message, t);
    }

    /**
     * Same as logWarning, at level SEVERE.
     */
    public static void logError(String message, Throwable t) {
        StackTraceElement msgPlace = t.getStackTrace()[0];
        LOGGER.logp(Level.SEVERE, msgPlace.getClassName(), msgPlace.getMethodName(), message, t);
    }

    static {
        LOGGER = createLogger();
    }

    private static LogHelper createLogger() {
        LogHelper l = new LogHelper();
        LogManager.getLogManager().addLogger(l);
        return l;
    }
}
