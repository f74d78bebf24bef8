/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.terminal;

import javax.smartcardio.CardException;

/**
 * A card reader of the framework, bridged to a javax.smartcardio reader (type "PCSC", one slot).
 */
public class CardTerminal {

	private final javax.smartcardio.CardTerminal terminal;

	CardTerminal(javax.smartcardio.CardTerminal terminal) {
		this.terminal = terminal;
	}

	public String getType() {
		// Fixed here; OCF returns the type the terminal was configured with.
		return "PCSC";
	}

	public String getName() {
		return terminal.getName();
	}

	public boolean isCardPresent(int slot) throws CardTerminalException {
		try {
			return terminal.isCardPresent();
		} catch (CardException e) {
			throw exception(e);
		}
	}

	/** @return the id (ATR) of the card in the slot, or null if the slot is empty */
	public CardID getCardID(int slot) throws CardTerminalException {
		if (!isCardPresent(slot))
			return null;
		try {
			javax.smartcardio.Card card = terminal.connect("*");
			byte[] atr = card.getATR().getBytes();
			card.disconnect(false);
			return new CardID(atr);
		} catch (CardException e) {
			throw exception(e);
		}
	}

	/** Connects to the card; a card connected with any protocol passes 61xx answers on as they come. */
	public SlotChannel openSlotChannel(int slot) throws CardTerminalException {
		try {
			return new SlotChannel(terminal.connect("*"));
		} catch (CardException e) {
			throw exception(e);
		}
	}

	static CardTerminalException exception(CardException e) {
		CardTerminalException r = new CardTerminalException(e.getMessage());
		r.initCause(e);
		return r;
	}
}
