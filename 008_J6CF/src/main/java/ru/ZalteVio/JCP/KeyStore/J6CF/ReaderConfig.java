/*
 * Stores and loads the reader settings (terminal name, timeout, service class name) and a
 * comma-separated list of service class names in preferences shared by all instances. The
 * constructor seeds defaults first, then reads the three values and instantiates the service as a
 * ReaderMedia, falling back to the list or a fixed default class. Service names are loaded and
 * instantiated before addService or saveConfig store them, and the list keeps a comma after each
 * entry.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

import ru.ZalteVio.JCP.pref.JCPPref;

public class ReaderConfig {
  private final static JCPPref prefs = new JCPPref(ReaderConfig.class);
  private int timeout;
  private String reader;
  private ReaderMedia media;


  /**
   * A stored negative timeout reads as 5 without being written back; a missing one also reads as
   * 5.
   */
  ReaderConfig() throws ConfigurationException {
    initDefaults();
    String _reader = prefs.get("ConfigReader_class_Reader", null);
    int _timeout = prefs.getInt("ConfigReader_class_Timeout", 5);
    String _service = prefs.get("ConfigReader_class_Service", null);
    if (_timeout < 0)
      timeout = 5;
    else
      timeout = _timeout;
    reader = _reader;
    media = createMedia(_service);
  }

  int getTimeout() {
    return timeout;
  }

  String getReader() {
    return reader;
  }

  ReaderMedia getMedia() {
    return media;
  }

  /**
   * Returns null when no list is stored; String.split drops the trailing empty entry left by the
   * final comma, so "A,B," gives {A, B}.
   */
  static String[] getServices() {
    String[] result = null;
    String services= prefs.get("ConfigReader_class_Services", null);
    if (services != null)
      result = services.split(",");
    return result;
  }

  private static ReaderMedia createMedia(String _service) throws ConfigurationException {
    ReaderMedia result = null;

    // With no chosen service, the first listed class that instantiates wins and failures are
    // skipped silently.
    if (_service == null) {
      String services= prefs.get("ConfigReader_class_Services", null);
      if (services != null) {
        String[] array = services.split(",");
        for (int i = 0; i < array.length; i++) {
          try {
            result = instantiateMedia(array[i]);
            break;
          } catch (ConfigurationException e) {}
        }
      }
    } else {
      // If the chosen class fails, stored settings are reset to the default service with no reader
      // and timeout 5, and that default is instantiated; its own failure propagates.
      try {
        result = instantiateMedia(_service);
      } catch (ConfigurationException e) {
        resetToDefaultService();
        result = instantiateMedia("ru.ZalteVio.JCP.KeyStore.J6Oscar.OscarService");
      }
    }
    if (result == null)
      throw new ConfigurationException("No service implementation founded");

    return result;
  }


  private static ReaderMedia instantiateMedia(String _service) throws ConfigurationException {
    // The class's own loader is tried first; only a ClassNotFoundException falls back to the
    // thread context loader, and every failure is wrapped in ConfigurationException with its
    // cause.
    ClassLoader cl1 = ReaderConfig.class.getClassLoader();
    ReaderMedia result;
    try {
      result = (ReaderMedia) Class.forName(_service, true, cl1).newInstance();
    } catch (ClassNotFoundException e) {
      ClassLoader cl2 = Thread.currentThread().getContextClassLoader();
      try {
        result = (ReaderMedia) Class.forName(_service, true, cl2).newInstance();
      } catch (ClassNotFoundException e1) {
        ConfigurationException ee = new ConfigurationException();
        ee.initCause(e1);
        throw ee;
      } catch (InstantiationException e1) {
        ConfigurationException ee = new ConfigurationException();
        ee.initCause(e1);
        throw ee;
      } catch (IllegalAccessException e1) {
        ConfigurationException ee = new ConfigurationException();
        ee.initCause(e1);
        throw ee;
      }
    } catch (IllegalAccessException e) {
      ConfigurationException ee = new ConfigurationException();
      ee.initCause(e);
      throw ee;
    } catch (InstantiationException e) {
      ConfigurationException ee = new ConfigurationException();
      ee.initCause(e);
      throw ee;
    }
    return result;
  }

  /**
   * Returns false for a name already listed and true after appending; an unloadable name throws
   * before anything is stored. Example: "A," plus B becomes "A,B,".
   */
  public static boolean addService(String _service) throws ConfigurationException {
    instantiateMedia(_service);

    String services= prefs.get("ConfigReader_class_Services", null);
    if (services != null) {
      String[] array = services.split(",");
      int j = indexOfService(array, _service);
      if (j == -1) {
        services += _service + ",";
        prefs.put("ConfigReader_class_Services", services);
      } else {
        return false;
      }
    } else {
      services = _service + ",";
      prefs.put("ConfigReader_class_Services", services);
    }
    return true;
  }

  public static void removeService(String _service) {
    String services= prefs.get("ConfigReader_class_Services", null);
    if (services != null) {
      String[] array = services.split(",");
      int j = indexOfService(array, _service);
      if (j != -1) {
        services = "";
        for (int i = 0; i < array.length; i++) {
          if (i != j)
            services += array[i] + ",";
        }
      }
    }
    // Removing the last entry deletes the key, so getServices then returns null rather than an
    // empty array.
    if ("".equals(services))
      prefs.remove("ConfigReader_class_Services");
    else
      prefs.put("ConfigReader_class_Services", services);
  }

  /**
   * Exact, case-sensitive match; the last matching index is returned, or -1.
   */
  private static int indexOfService(String[] array, String _service) {
    int j = -1;
    for (int i = 0; i < array.length; i++) {
      if (array[i].equals(_service))
        j = i;
    }
    return j;
  }

  static void saveConfig(String _reader,
                         int _timeout,
                         String _media) throws ConfigurationException {
    // A null reader or service removes its key, so CardReader then takes the first terminal and
    // the constructor the first loadable listed class.
    if (_reader == null)
      prefs.remove("ConfigReader_class_Reader");
    else
      prefs.put("ConfigReader_class_Reader", _reader);
    if (_timeout < 0)
      _timeout = 5;
    prefs.putInt("ConfigReader_class_Timeout", _timeout);
    if (_media == null) {
      prefs.remove("ConfigReader_class_Service");
    } else {
      // The reader and timeout are already written when an unloadable service name throws here.
      instantiateMedia(_media);
      prefs.put("ConfigReader_class_Service", _media);
    }
  }

  private static void resetToDefaultService() throws ConfigurationException {
    String _media = "ru.ZalteVio.JCP.KeyStore.J6Oscar.OscarService";
    saveConfig(null, 5, _media);
  }

  static boolean canWrite() {
    return prefs.isWriteAvailable();
  }
  
  private static void initDefaults() throws ConfigurationException {
    // if no services are configured, register the default ones;
    // if no reader, service or timeout is configured, store the default
    // service and timeout, otherwise make sure a timeout is stored.
    if (prefs.get("ConfigReader_class_Services", null) == null) {
      addService("ru.ZalteVio.JCP.KeyStore.J6Oscar.OscarService");
      try {
        // The second default class is optional; only the first must load.
        addService("com.isbc.smartcard.esmarttoken.jcp.EsmartToken");
      } catch (ConfigurationException e) {}
    }
    if (prefs.get("ConfigReader_class_Reader", null) == null
        && prefs.get("ConfigReader_class_Service", null) == null
        && prefs.get("ConfigReader_class_Timeout", null) == null) {
      resetToDefaultService();
    } else {
      if (prefs.get("ConfigReader_class_Timeout", null) == null) {
        prefs.putInt("ConfigReader_class_Timeout", 5);
      }
    }
  }

}
