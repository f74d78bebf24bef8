/*
 * Copies every entry of the stored map into the provider as a privileged action, returning null.
 */
package ru.ZalteVio.JCP;

import java.security.PrivilegedAction;
import java.util.Map;

class RegisterAction implements PrivilegedAction {
	private final JCP provider;
	private final Map map;

	RegisterAction(JCP provider, Map map) {
		super();
		this.provider = provider;
		this.map = map;
	}

	public Object run() {
		provider.putAll(map);
		return null;
	}

}
