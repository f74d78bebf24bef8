package stub.smartcard;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;

/**
 * Stand-in for one PC/SC reader. Its card can be taken out and put back (the card keeps its
 * memory), as a user does with a real one.
 */
public final class SimTerminal extends CardTerminal {

	private final String name;
	private final CardModel card;
	private volatile boolean present;

	SimTerminal(String name, CardModel card) {
		this.name = name;
		this.card = card;
		this.present = card != null;
	}

	/** Takes the card out of the reader. */
	public void eject() {
		present = false;
		if (card != null)
			card.reset();
	}

	/** Puts the card back. */
	public void insert() {
		present = card != null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Card connect(String protocol) throws CardException {
		if (!present)
			throw new CardNotPresentException("No card present in " + name);
		// "*" always gives T=1 here, where a real reader would negotiate T=0 or T=1 with the card.
		if (protocol.equals("*"))
			protocol = "T=1";
		if (!protocol.equals("T=0") && !protocol.equals("T=1"))
			throw new CardException("Protocol " + protocol + " not supported");
		return new SimCard(this, card, protocol);
	}

	@Override
	public boolean isCardPresent() {
		return present;
	}

	@Override
	public boolean waitForCardPresent(long timeout) throws CardException {
		return waitFor(true, timeout);
	}

	@Override
	public boolean waitForCardAbsent(long timeout) throws CardException {
		return waitFor(false, timeout);
	}

	/**
	 * A negative timeout returns false at once here, whereas javax.smartcardio throws
	 * IllegalArgumentException.
	 */
	private boolean waitFor(boolean state, long timeout) throws CardException {
		long end = System.currentTimeMillis() + timeout;
		try {
			while (present != state) {
				if (timeout != 0 && System.currentTimeMillis() >= end)
					return false;
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			throw new CardException(e);
		}
		return true;
	}

	@Override
	public String toString() {
		return "SimTerminal: " + name;
	}
}
