package stub.smartcard;

import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactorySpi;

/**
 * Stand-in for the PC/SC terminal factory: hands out the simulated readers of this JVM.
 */
public final class SimTerminalFactory extends TerminalFactorySpi {

	public SimTerminalFactory(Object params) {
	}

	@Override
	protected CardTerminals engineTerminals() {
		return SimTerminals.INSTANCE;
	}
}
