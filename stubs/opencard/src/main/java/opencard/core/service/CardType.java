/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

/** The type a card service factory gives a card it knows; UNSUPPORTED for one it does not. */
public class CardType {

	public static final CardType UNSUPPORTED = new CardType(0);

	private final int type;

	public CardType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
