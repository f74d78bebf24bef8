/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.terminal;

import java.util.Enumeration;
import java.util.Vector;

import javax.smartcardio.CardException;
import javax.smartcardio.TerminalFactory;

/**
 * The readers of the framework: every reader of the default javax.smartcardio TerminalFactory.
 */
public final class CardTerminalRegistry {

	private static final CardTerminalRegistry REGISTRY = new CardTerminalRegistry();

	public static CardTerminalRegistry getRegistry() {
		return REGISTRY;
	}

	public Enumeration getCardTerminals() throws CardTerminalException {
		Vector terminals = new Vector();
		try {
			// Built anew each call; OCF keeps registered terminals.
			for (javax.smartcardio.CardTerminal t : TerminalFactory.getDefault().terminals().list())
				terminals.add(new CardTerminal(t));
		} catch (CardException e) {
			throw CardTerminal.exception(e);
		}
		return terminals.elements();
	}
}
