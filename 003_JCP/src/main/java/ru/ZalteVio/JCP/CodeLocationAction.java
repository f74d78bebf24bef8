/*
 * Returns the URL the JCP class was loaded from, or null when its protection domain has no code
 * source; JCP runs it once, with privileges.
 */
package ru.ZalteVio.JCP;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class CodeLocationAction implements PrivilegedAction
{
	public final Object run()
	{
		CodeSource codecSource = (ru.ZalteVio.JCP.JCP.jcpClass == null ? (ru.ZalteVio.JCP.JCP.jcpClass = ru.ZalteVio.JCP.JCP.forName("ru.ZalteVio.JCP.JCP")) : ru.ZalteVio.JCP.JCP.jcpClass).getProtectionDomain().getCodeSource();
		if(codecSource != null)
			return codecSource.getLocation();
		return null;
	}
}
