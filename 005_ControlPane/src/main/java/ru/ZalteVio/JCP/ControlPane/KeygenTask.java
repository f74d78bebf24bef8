/*
 * Packs the arguments for StoreView.keygen into a Runnable so that key generation can be handed to
 * a thread or executor; run makes one keygen call with the values given at construction.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.util.Properties;

class KeygenTask implements Runnable
{
	final Properties fields;
	final boolean containerExists;
	final char[] existingContainerPassword;
	final PageKeys.StoreView storeView;
	
	KeygenTask(PageKeys.StoreView storeView, Properties fields, boolean containerExists, char[] existingContainerPassword)
	{
		this.storeView = storeView;
		this.fields = fields;
		this.containerExists = containerExists;
		this.existingContainerPassword = existingContainerPassword;
	}
	
	@Override
	public void run() {
		storeView.keygen(fields, containerExists, existingContainerPassword);
	}
}
