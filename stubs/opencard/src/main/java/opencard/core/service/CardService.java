/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

/**
 * Base of card services: SmartCard.getCardService creates one and binds it to the card; it sends
 * its commands on the channel it allocates.
 */
public abstract class CardService {

	private SmartCard card;
	private CardChannel channel;

	public CardService() {
	}

	void bind(SmartCard card) {
		this.card = card;
	}

	protected void allocateCardChannel() {
		channel = card.channel;
	}

	protected CardChannel getCardChannel() {
		return channel;
	}

	protected void releaseCardChannel() {
		channel = null;
	}

	protected SmartCard getCard() {
		return card;
	}
}
