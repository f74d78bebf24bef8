/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

import opencard.core.terminal.CardTerminal;

/** What SmartCard.waitForCard waits for: a card in the terminal with a service of the given class. */
public class CardRequest {

	final int behavior;
	final CardTerminal terminal;
	final Class serviceClass;
	int timeout = -1;

	public CardRequest(int behavior, CardTerminal terminal, Class serviceClass) {
		this.behavior = behavior;
		this.terminal = terminal;
		this.serviceClass = serviceClass;
	}

	/** @param seconds how long to wait for a card; negative: without end */
	public void setTimeout(int seconds) {
		timeout = seconds;
	}
}
