/*
 * Reads one main attribute from the manifest of the jar that contains a given class. It returns
 * the default when the jar, manifest or attribute is missing, or when any exception occurs.
 */
package ru.ZalteVio.JCP;

import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import ru.ZalteVio.JCP.tools.JarChecker;

final class ManifestAttributeReader implements PrivilegedAction
{
	private final String defaultValue;
	private final Class jarClass;
    private final String attributeName;
	
    ManifestAttributeReader(String defaultValue, Class jarClass, String attributeName)
    {
    	this.defaultValue = defaultValue;
    	this.jarClass = jarClass;
    	this.attributeName = attributeName;
    }
    
	public final Object run()
	{
		String result = defaultValue;
		JarFile jar = null;
		try
		{
			jar = JarChecker.getJAR(jarClass);
			Manifest man = jar.getManifest();
			if(man != null)
			{
				String value = man.getMainAttributes().getValue(attributeName);
				if(value != null)
					result = value;
			}
		}
		catch(Exception e) {}
		finally
		{
			// The reader owns the jar it opened and closes it on every path; a failing close is
			// ignored so the result is still returned.
			try
			{
				if(jar != null)
					jar.close();
			}
			catch(IOException ioe) { }
		}
		return result;
	}
}
