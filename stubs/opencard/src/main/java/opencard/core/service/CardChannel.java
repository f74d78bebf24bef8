/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;
import opencard.core.terminal.SlotChannel;

/** The channel a card service sends its commands on. */
public class CardChannel {

	private final SlotChannel slot;

	CardChannel(SlotChannel slot) {
		this.slot = slot;
	}

	public ResponseAPDU sendCommandAPDU(CommandAPDU command) throws CardTerminalException {
		return slot.sendAPDU(command);
	}
}
