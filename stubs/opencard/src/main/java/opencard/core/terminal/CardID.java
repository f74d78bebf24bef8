/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.terminal;

/** Identity of a card: its answer to reset. */
public class CardID {

	private final byte[] atr;

	public CardID(byte[] atr) {
		this.atr = atr.clone();
	}

	public byte[] getATR() {
		return atr.clone();
	}
}
