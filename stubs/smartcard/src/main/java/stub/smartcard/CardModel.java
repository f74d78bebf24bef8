package stub.smartcard;

/**
 * A simulated card: its answer-to-reset and its answers to command APDUs, computed from the
 * files it keeps in memory.
 */
interface CardModel {

	byte[] atr();

	/** @return response data followed by SW1 SW2 */
	byte[] process(byte[] command);

	/** Power cycle: security state and selection are cleared, files stay. */
	void reset();
}
