/*
 * Holds the smart-card reader settings (terminal name, timeout, ReaderMedia implementation) and
 * keeps them in JCPPref preferences keyed under ReaderConfig. The no-argument constructor reads
 * the stored defaults, while the static methods edit the comma-separated list of registered
 * service classes and the default values. A class name passed in as the service, a default or a
 * new list entry is checked by loading and instantiating it before it is used or stored, so a name
 * that cannot be instantiated surfaces as a ConfigurationException.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;

import ru.ZalteVio.JCP.pref.JCPPref;

public class ReaderConfig
{
 /**
  * Never negative: negative input is replaced by 5.
  */
 private int               timeout;
 private String            terminal;
 private ReaderMedia       service;
 private static final JCPPref PREFS = new JCPPref(ReaderConfig.class);
 private static final ResourceBundle messages;

 static  {
   String packageName = "ru.ZalteVio.JCP.KeyStore.J6CF";
   String resName = packageName+".resources.message";
   messages = ResourceBundle.getBundle(resName,Locale.getDefault());
 }

 /**
  * Missing keys fall back to no terminal, a timeout of 5 and automatic service choice.
  */
 public ReaderConfig()
        throws ConfigurationException {
   this(PREFS.get("ConfigReader_class_Reader", null),
        PREFS.getInt("ConfigReader_class_Timeout", 5),
        PREFS.get("ConfigReader_class_Service", null));
 }

 public ReaderConfig(String terminal,int timeout,String service)
        throws ConfigurationException {
   if (timeout<0) this.timeout = 5; else this.timeout = timeout;
   this.terminal = terminal;
   // A fresh ReaderMedia instance is created for every ReaderConfig.
   this.service = resolveService(service);
 }

 public int                            getTimeout()                      {return timeout;}
 public String                         getTerminal()                     {return terminal;}
 public ReaderMedia                    getService()                      { return service; }
 /**
  * Returns null rather than an empty array when no services are registered.
  */
 public static String[]                getServices()
 {
    String sValue = PREFS.get("ConfigReader_class_Services", null);
    return sValue != null ? sValue.split(",") : null;
 }

 // Without an explicit implementation, the first registered service that can be instantiated is used
 private static ReaderMedia            resolveService(String implementation)
                                          throws ConfigurationException {
   ReaderMedia s = null;
   // Failing list entries are skipped silently; for "A,B" where A cannot be loaded, B is tried
   // next and its instance is kept.
   if (implementation == null) {
        String services = PREFS.get("ConfigReader_class_Services", null);
        if (services != null) {
        String ss[] = services.split(",");
        for (int i=0; i<ss.length; i++) {
          try {
              s = instantiateService(ss[i]);
              break;
          } catch (ConfigurationException ex) {}
        }}
   } else s = instantiateService(implementation);
   // s is still null here both when the list is missing and when every entry failed.
   if (s == null) throw new ConfigurationException(messages.getString("er.no.service.impl"));
   else return s;
 }

 private static ReaderMedia            instantiateService(String classname)
                                          throws ConfigurationException {
   try {
        // Uses this class's loader and runs static initializers; newInstance needs an accessible
        // no-argument constructor.
        Class c = Class.forName(classname,true,ReaderConfig.class.getClassLoader());
   return (ReaderMedia)c.newInstance();
   } catch (ClassNotFoundException ex) {
     ConfigurationException e = new ConfigurationException();
     e.initCause(ex);
     throw e;
   } catch (IllegalAccessException ex) {
     ConfigurationException e = new ConfigurationException();
     e.initCause(ex);
     throw e;
   } catch (InstantiationException ex) {
     ConfigurationException e = new ConfigurationException();
     e.initCause(ex);
     throw e;
   }
 }

 /**
  * Instantiates first so an unusable class name throws before the list changes; returns false when
  * the name is already listed.
  */
 public static boolean             addService(String implementation)
                                        throws ConfigurationException {
   instantiateService(implementation);
   String services = PREFS.get("ConfigReader_class_Services", null);
   if (services != null) {
      String ss[] = services.split(",");
      if (indexOf(ss,implementation) == -1) {
          services += ","+implementation;
          PREFS.put("ConfigReader_class_Services",services);
          return true;
       } else return false;
   } else {
        PREFS.put("ConfigReader_class_Services",implementation);
        return true;
   }
 }

 /**
  * Rebuilds the list without the matching entry, e.g. "a,b,c" minus b gives "a,c"; removing the
  * only entry deletes the key.
  */
 public static void                removeService(String implementation)  {
   String services = PREFS.get("ConfigReader_class_Services", null);
   if (services != null) {
      String ss[] = services.split(",");
      int index = indexOf(ss,implementation);
      if (index != -1) {
          services = "";
          for (int i=0; i<ss.length; i++) {
           if (i!=index) services += (services.length()>0 ? "," : "")+ss[i];
          }
      }
   }
   if ("".equals(services)) PREFS.remove("ConfigReader_class_Services");
   else PREFS.put("ConfigReader_class_Services",services);
 }

 /**
  * Returns the last matching position, or -1 when absent.
  */
 private static int                indexOf(String ss[],String impl)      {
   int index = -1;
   for (int i=0; i<ss.length; i++)
   if (ss[i].equals(impl)) index=i;
   return index;
 }

 /**
  * Only the service name is verified by instantiation; the terminal is stored unchecked.
  */
 public static void                setDefault(String terminal,int timeout,String implementation)
                                        throws ConfigurationException {
   if (terminal==null) PREFS.remove("ConfigReader_class_Reader");
   else PREFS.put("ConfigReader_class_Reader",terminal);
   // Same rule as the constructor: a negative timeout is stored as 5.
   if (timeout<0) timeout = 5;
   PREFS.putInt("ConfigReader_class_Timeout",timeout);
   if (implementation==null) PREFS.remove("ConfigReader_class_Service");
   else {
     instantiateService(implementation);
     PREFS.put("ConfigReader_class_Service",implementation);
   }
 }

 public static void                reset()
                                        throws ConfigurationException {
      setDefault(null,5,null);
 }

 public static boolean             isWriteAvailable()                {return PREFS.isWriteAvailable();}

 /**
  * Writes full defaults only when none of the three keys exist; otherwise it fills in just a
  * missing timeout and leaves terminal and service as stored.
  */
 public static void                preset()
                                        throws BackingStoreException,ConfigurationException {
   if (! (PREFS.get("ConfigReader_class_Reader", null) != null ||
          PREFS.get("ConfigReader_class_Service", null) != null ||
          PREFS.get("ConfigReader_class_Timeout", null) != null)) {
     setDefault(null,5,null);
   } else {
     if (PREFS.get("ConfigReader_class_Timeout", null) == null)
     PREFS.putInt("ConfigReader_class_Timeout",5);
  }
 }
}
