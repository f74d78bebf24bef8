/*
 * Derives a year string from the timestamp of the first entry in the JAR holding the JCP class,
 * caching that class in JCP.jcpClass if unset.
 */
package ru.ZalteVio.JCP;

import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.Calendar;
import java.util.Date;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import ru.ZalteVio.JCP.tools.JarChecker;

final class YearAction implements PrivilegedAction {

  public Object run() {
    String year = "2010";
    JarFile jar = null;
    try {
      jar = JarChecker.getJAR(JCP.jcpClass == null ? JCP.jcpClass = JCP.forName("ru.ZalteVio.JCP.JCP") : JCP.jcpClass);
      ZipEntry entry = (ZipEntry)jar.entries().nextElement();
      Calendar date = Calendar.getInstance();
      date.setTime(new Date(entry.getTime()));
      year = String.valueOf(date.get(Calendar.YEAR));
    }
    catch(Exception e) {}
    finally {
      try {
        if(jar != null)
          jar.close();
      }
      catch(IOException e) {}
    }
    return year;
  }
}
