/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

import java.util.Enumeration;

import opencard.core.terminal.CardID;
import opencard.core.terminal.CardTerminalException;

/**
 * Knows some kinds of card and the card service classes for them. The factories in use are listed
 * in the framework's settings (see SmartCard).
 */
public abstract class CardServiceFactory {

	public CardServiceFactory() {
	}

	/** @return the type of the card, or CardType.UNSUPPORTED */
	protected abstract CardType getCardType(CardID id, CardServiceScheduler scheduler) throws CardTerminalException;

	/** @return the card service classes for cards of that type */
	protected abstract Enumeration getClasses(CardType type);
}
