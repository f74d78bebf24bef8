package stub.smartcard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;

/**
 * Stand-in for the PC/SC reader list. The readers are made once per JVM from the system property
 * stub.smartcard.readers (default "Oscar,Rutoken"): one reader per entry, "Oscar" with an Oscar
 * card, "Rutoken" with a token, "none" empty. Card memory lives as long as the JVM.
 */
public final class SimTerminals extends CardTerminals {

	static final SimTerminals INSTANCE = new SimTerminals();

	private final List<CardTerminal> terminals = new ArrayList<CardTerminal>();

	private SimTerminals() {
		String[] kinds = System.getProperty("stub.smartcard.readers", "Oscar,Rutoken").split(",");
		for (int i = 0; i < kinds.length; i++) {
			String kind = kinds[i].trim();
			CardModel card = null;
			if (kind.equalsIgnoreCase("Oscar"))
				card = new OscarCard();
			else if (kind.equalsIgnoreCase("Rutoken"))
				card = new RutokenCard();
			else
				kind = "";
			terminals.add(new SimTerminal("Sim " + kind + (kind.length() > 0 ? " " : "") + "Reader " + i, card));
		}
	}

	/** @return the simulated reader of that name, or null */
	public static SimTerminal get(String name) {
		return (SimTerminal) INSTANCE.getTerminal(name);
	}

	@Override
	public List<CardTerminal> list(State state) throws CardException {
		List<CardTerminal> result = new ArrayList<CardTerminal>();
		for (CardTerminal t : terminals) {
			boolean present = t.isCardPresent();
			if (state == State.ALL || (state == State.CARD_PRESENT && present)
				|| (state == State.CARD_ABSENT && !present))
				result.add(t);
		}
		return Collections.unmodifiableList(result);
	}

	@Override
	public boolean waitForChange(long timeout) throws CardException {
		try {
			// This always returns false after sleeping, 1 s for a timeout of 0; javax.smartcardio
			// returns true on a reader change and waits without end for 0.
			Thread.sleep(timeout == 0 ? 1000 : timeout);
		} catch (InterruptedException e) {
			throw new CardException(e);
		}
		return false;
	}
}
