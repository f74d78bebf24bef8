package stub.smartcard;

import java.security.Provider;

/**
 * Stand-in for a PC/SC card reader (there is none here): a JCA provider whose
 * javax.smartcardio TerminalFactory type "Sim" lists simulated readers with cards whose files
 * live in memory. Chosen with -Djavax.smartcardio.TerminalFactory.DefaultType=Sim once the
 * provider is registered (Security.addProvider, or stubs/smartcard/sim.security given with
 * -Djava.security.properties=).
 */
public final class SimProvider extends Provider {

	public SimProvider() {
		super("SimSmartCard", "1.0", "Simulated smart card readers (TerminalFactory type Sim)");
		put("TerminalFactory.Sim", SimTerminalFactory.class.getName());
	}
}
