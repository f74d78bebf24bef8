/*
 * Produces the build year as a string from the timestamp of the first entry in the jar holding the
 * JCP class, and returns "2010" if any step fails.
 */
package ru.ZalteVio.JCP;

import java.security.PrivilegedAction;
import java.util.Calendar;
import java.util.Date;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import ru.ZalteVio.JCP.tools.JarChecker;

final class BuildYearAction implements PrivilegedAction
{
	public final Object run()
	{
		String result = "2010";
		try
		{
			JarFile jar = JarChecker.getJAR(ru.ZalteVio.JCP.JCP.jcpClass == null ? (ru.ZalteVio.JCP.JCP.jcpClass = ru.ZalteVio.JCP.JCP.forName("ru.ZalteVio.JCP.JCP")) : ru.ZalteVio.JCP.JCP.jcpClass);
			// год берётся из времени первой записи архива
			ZipEntry entry = (ZipEntry)jar.entries().nextElement();
			Calendar buildCal = Calendar.getInstance();
			buildCal.setTime(new Date(entry.getTime()));
			// Field 1 is Calendar.YEAR, read in the default time zone.
			result = String.valueOf(buildCal.get(1));
		}
		catch(Exception e) { }
		return result;
	}
}
