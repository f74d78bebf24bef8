/*
 * Copies a prepared service map into the provider inside a privileged action, so the property
 * writes use this library's own permissions.
 */
package ru.ZalteVio.JCP;

import java.security.PrivilegedAction;
import java.util.Map;

final class ProviderRegistrar
	implements PrivilegedAction
{
	private final JCP provider;
	private final Map services;

	ProviderRegistrar(JCP provider, Map services)
	{
		this.provider = provider;
		this.services = services;
	}

	public final Object run()
	{
		provider.putAll(services);
		return null;
	}
}
