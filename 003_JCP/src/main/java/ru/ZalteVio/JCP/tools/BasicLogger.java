/*
 * Static helpers that write java.util.logging records and name the class and method of a caller
 * higher up the stack as the source of each record. Each helper builds a fresh Throwable and reads
 * frame 2 of its stack trace, then passes the class and method names to logp. Most helpers first
 * run isLoggable and return early, so a record that would be dropped costs no stack walk. fatal
 * uses SEVERE, the error overloads use WARNING, trace and INFO use INFO, enter and exit use FINER,
 * subEnter and subExit use FINEST, and the remaining helpers use FINE, FINER or CONFIG.
 */
package ru.ZalteVio.JCP.tools;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * @see Logger
 */
public class BasicLogger extends Logger {

  /**
   * Registers the new logger with the global LogManager under arg1, with arg2 passed to Logger as
   * the resource bundle name; addLogger returns false and keeps the earlier logger when the name
   * is already taken, and that result is not checked here.
   */
  protected BasicLogger(String arg1, String arg2) {
    super(arg1, arg2);

    java.util.logging.LogManager.getLogManager().addLogger(this);
  }

  // Falls back to the parent's level when the logger has none of its own.
  private static boolean isLoggable(
    Logger log,
    Level level
  ) {
    // A null logger disables logging quietly rather than throwing.
    if (log == null) return false;
    Level l = log.getLevel();
    // Only the direct parent is consulted, not the whole ancestor chain, so a logger whose parent
    // also has no explicit level reports nothing from these helpers.
    if (l == null) l = log.getParent().getLevel();
    if(l == null) return false;

    // Compares the numeric level values: with an effective level of INFO (800), FINE (500) is
    // rejected and WARNING (900) passes.
    return level.intValue() >= l.intValue();
  }

  public static final String MSG_IGNORE_EXCEPTION = "Exception ignored";
  /**
   * Always emits at SEVERE with no isLoggable pre-check, so any filtering is left to logp itself.
   */
  public static void fatal(Logger log, String msg) {
    StackTraceElement [] stack = new Throwable().getStackTrace();
    // stack[0] is this helper and stack[1] is its direct caller, so stack[2] names the frame one
    // above that caller; the call stack therefore needs at least three frames when this runs.
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.SEVERE, clsName, mthName, msg);
  }
  public static void fatal(Logger log, String msg, Throwable th) {
    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.SEVERE, clsName, mthName, msg, th);
  }
  
  /**
   * Unlike the trace helpers, the error overloads skip the isLoggable pre-check and always walk
   * the stack before logp filters at WARNING.
   */
  public static void error(Logger log, String msg) {
    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.WARNING, clsName, mthName, msg);
  }
  
  public static void error(Logger log, Throwable th) {
    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    // A fixed "ERROR" text stands in for the message when only a throwable is given.
    log.logp(Level.WARNING, clsName, mthName, "ERROR", th);
  }

  public static void error(Logger log, String msg, Throwable th) {
    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    // A null message is replaced with "ERROR", so the record shows the same text as the
    // throwable-only overload.
    if(msg == null)
      log.logp(Level.WARNING, clsName, mthName, "ERROR", th);
    else
      log.logp(Level.WARNING, clsName, mthName, msg, th);
  }
  
  /**
   * The caller picks the level here, so this helper can log at anything from FINEST to SEVERE
   * under the same isLoggable gate.
   */
  public static void subTrace(Logger log, Level level, String msg) {
    if (!isLoggable(log, level)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(level, clsName, mthName, msg);
  }

  public static void subTrace(
    Logger log, Level level, String msg, Throwable th
  ) {
    if (!isLoggable(log, level)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(level, clsName, mthName, msg, th);
  }

  public static void subTraceArray(
    Logger log, Level level, String msg, byte [] array
  ) {
    if (!isLoggable(log, level)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    // Builds msg, then the element count, a colon and the hex text, so msg "key=" with a 3-byte
    // array yields "key=3:" followed by HexString's rendering.
    StringBuffer sb = new StringBuffer().append(msg)
      .append(array.length).append(":").append(HexString.toHex(array));
    log.logp(level, clsName, mthName, sb.toString());
  }

  public static void subTraceArray(
    Logger log, Level level, String msg, int [] array
  ) {
    if (!isLoggable(log, level)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    // Same layout as the byte overload, with the length counting ints rather than bytes.
    StringBuffer sb = new StringBuffer().append(msg)
      .append(array.length).append(":").append(HexString.toHex(array));
    log.logp(level, clsName, mthName, sb.toString());
  }

  public static void subTrace(
    Logger log, Level level, String msg, Object value
  ) {
    if (!isLoggable(log, level)) return;
    
    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    // value travels as a parameter array, so msg needs a {0} placeholder for a MessageFormat-based
    // formatter to show it.
    Object [] args = { value };
    log.logp(level, clsName, mthName, msg, args);
  }

  public static void trace(Logger log, Level level, String msg) {
      if (!isLoggable(log, level)) return;

      StackTraceElement [] stack = new Throwable().getStackTrace();
      StackTraceElement ste = stack[2];
      String clsName = ste.getClassName();
      String mthName = ste.getMethodName();
      log.logp(level, clsName, mthName, msg);
  }


  /**
   * Fixed at INFO, unlike the three-argument trace whose level the caller chooses.
   */
  public static void trace(Logger log, String msg, Throwable thrown) {
      if (!isLoggable(log, Level.INFO)) return;
      
      StackTraceElement [] stack = new Throwable().getStackTrace();
      StackTraceElement ste = stack[2];
      String clsName = ste.getClassName();
      String mthName = ste.getMethodName();
      log.logp(Level.INFO, clsName, mthName, msg, thrown);
  }
    

  /**
   * Same effect as trace(log, Level.INFO, msg).
   */
  public static void INFO(Logger log, String msg) {
        if (!isLoggable(log, Level.INFO)) return;
        
        StackTraceElement [] stack = new Throwable().getStackTrace();
        StackTraceElement ste = stack[2];
        String clsName = ste.getClassName();
        String mthName = ste.getMethodName();
        log.logp(Level.INFO, clsName, mthName, msg);
    }

  /**
   * Fixed at INFO; msg should carry a {0} placeholder for value to appear once formatted.
   */
  public static void trace(
    Logger log, String msg, Object value
  ) {
      if (!isLoggable(log, Level.INFO)) return;
      
      StackTraceElement [] stack = new Throwable().getStackTrace();
      StackTraceElement ste = stack[2];
      String clsName = ste.getClassName();
      String mthName = ste.getMethodName();
      Object [] args = { value };
      log.logp(Level.INFO, clsName, mthName, msg, args);
  }

  
  /**
   * enter and exit log at FINER with "ENTRY" and "RETURN" texts, and the extra arguments fill
   * numbered placeholders in order.
   */
  public static void enter(Logger log) {
    if (!isLoggable(log, Level.FINER)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.FINER, clsName, mthName, "ENTRY"); 
  }

  public static void enter(Logger log, Object arg) {
    if (!isLoggable(log, Level.FINER)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    Object [] params = { arg };
    log.logp(Level.FINER, clsName, mthName, "ENTRY {0}", params); 
  }

  public static void enter(Logger log, Object arg1, Object arg2) {
    if (!isLoggable(log, Level.FINER)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    Object [] params = { arg1, arg2 };
    // With arg1 "a" and arg2 "b", a MessageFormat-based formatter renders "ENTRY a b".
    log.logp(Level.FINER, clsName, mthName, "ENTRY {0} {1}", params); 
  }

  public static void enter(Logger log, Object arg1, Object arg2, Object arg3) {
    if (!isLoggable(log, Level.FINER)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    Object [] params = { arg1, arg2, arg3 };
    log.logp(Level.FINER, clsName, mthName, "ENTRY {0} {1} {2}", params); 
  }

  public static void exit(Logger log) {
    if (!isLoggable(log, Level.FINER)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.FINER, clsName, mthName, "RETURN"); 
  }

  public static void exit(Logger log, Object arg) {
    if (!isLoggable(log, Level.FINER)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    // Uses the single-parameter logp overload, so arg becomes {0} without an explicit array.
    log.logp(Level.FINER, clsName, mthName, "RETURN {0}", arg);
  }

  /**
   * Logs at FINE, one level above the FINER entry and exit records, so a thrown record can show
   * when entry and exit records are filtered out.
   */
  public static void thrown(Logger log, Throwable thrown) {
    if (!isLoggable(log, Level.FINE)) return;
  
    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.FINE, clsName, mthName, "THROW", thrown);
  }

  /**
   * The sub helpers repeat enter and exit at FINEST, so they show only when the effective level is
   * FINEST or ALL.
   */
  public static void subEnter(Logger log) {
    if (!isLoggable(log, Level.FINEST)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.FINEST, clsName, mthName, "ENTRY");
  }

  public static void subEnter(Logger log, Object arg) {
    if (!isLoggable(log, Level.FINEST)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    Object [] params = { arg };
    log.logp(Level.FINEST, clsName, mthName, "ENTRY {0}", params);
  }

  public static void subEnter(Logger log, Object arg1, Object arg2) {
    if (!isLoggable(log, Level.FINEST)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    Object [] params = { arg1, arg2 };
    log.logp(Level.FINEST, clsName, mthName, "ENTRY {0} {1}", params);
  }

  public static void subExit(Logger log) {
    if (!isLoggable(log, Level.FINEST)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.FINEST, clsName, mthName, "RETURN"); 
  }

  public static void subExit(Logger log, Object arg) {
    if (!isLoggable(log, Level.FINEST)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.FINEST, clsName, mthName, "RETURN {0}", arg);
  }

  /**
   * subThrown logs at FINER, one step above subEnter and subExit at FINEST.
   */
  public static void subThrown(Logger log, Throwable thrown) {
    if (!isLoggable(log, Level.FINER)) return;
  
    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.FINER, clsName, mthName, "THROW", thrown);
  }

  /**
   * Logs a preference setting at CONFIG as node, key and value joined by "." and "=", with the
   * node written as its toString text.
   */
  public static void pref(Logger log, Preferences prefs, String key, Object value) {
    if (!isLoggable(log, Level.CONFIG)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    Object [] params = { prefs, key, value };
    log.logp(Level.CONFIG, clsName, mthName, "{0}.{1}={2}", params);
  }

  /**
   * Records a deliberately swallowed throwable at FINE under the fixed text "IGNORE THROWN" rather
   * than MSG_IGNORE_EXCEPTION.
   */
  public static void ignoredException(Logger log, Throwable thrown) {
    if (!isLoggable(log, Level.FINE)) return;

    StackTraceElement [] stack = new Throwable().getStackTrace();
    StackTraceElement ste = stack[2];
    String clsName = ste.getClassName();
    String mthName = ste.getMethodName();
    log.logp(Level.FINE, clsName, mthName, "IGNORE THROWN", thrown);
  }
  
}
