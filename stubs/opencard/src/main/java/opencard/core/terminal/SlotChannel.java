/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.terminal;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;

/** A connection to the card in a reader's slot. */
public class SlotChannel {

	private final Card card;

	SlotChannel(Card card) {
		this.card = card;
	}

	public ResponseAPDU sendAPDU(CommandAPDU command) throws CardTerminalException {
		try {
			return new ResponseAPDU(card.getBasicChannel()
				.transmit(new javax.smartcardio.CommandAPDU(command.getBytes())).getBytes());
		} catch (CardException e) {
			throw CardTerminal.exception(e);
		}
	}

	public void close() throws CardTerminalException {
		try {
			card.disconnect(false);
		} catch (CardException e) {
			throw CardTerminal.exception(e);
		}
	}
}
