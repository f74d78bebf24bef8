/*
 * Wraps a CardModel for javax.smartcardio; transmit locks on the model, so connections sharing one
 * card never interleave commands.
 */
package stub.smartcard;

import java.nio.ByteBuffer;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

/**
 * Stand-in for a PC/SC connection to a card. As a PC/SC T=0 channel does, a channel of a card
 * connected with T=0 fetches an answer announced by 61xx with GET RESPONSE itself; connected with
 * T=1 ("*") it hands the 61xx on.
 */
final class SimCard extends Card {

	private final SimTerminal terminal;
	private final CardModel model;
	private final String protocol;
	private final CardChannel basic = new Channel();
	private boolean connected = true;
	private Thread exclusive;

	SimCard(SimTerminal terminal, CardModel model, String protocol) {
		this.terminal = terminal;
		this.model = model;
		this.protocol = protocol;
	}

	private void check() {
		if (!connected)
			throw new IllegalStateException("Card has been disconnected");
	}

	@Override
	public ATR getATR() {
		return new ATR(model.atr());
	}

	@Override
	public String getProtocol() {
		return protocol;
	}

	@Override
	public CardChannel getBasicChannel() {
		check();
		return basic;
	}

	@Override
	public CardChannel openLogicalChannel() throws CardException {
		throw new CardException("Logical channels are not supported");
	}

	@Override
	public synchronized void beginExclusive() throws CardException {
		check();
		if (exclusive != null)
			throw new CardException("Exclusive access has already been assigned to thread " + exclusive.getName());
		exclusive = Thread.currentThread();
	}

	@Override
	public synchronized void endExclusive() throws CardException {
		check();
		if (exclusive != Thread.currentThread())
			throw new IllegalStateException("Exclusive access not assigned to current Thread");
		exclusive = null;
	}

	@Override
	public byte[] transmitControlCommand(int controlCode, byte[] command) throws CardException {
		throw new CardException("Control commands are not supported");
	}

	@Override
	public void disconnect(boolean reset) throws CardException {
		if (!connected)
			return;
		connected = false;
		exclusive = null;
		if (reset)
			model.reset();
	}

	private final class Channel extends CardChannel {

		@Override
		public Card getCard() {
			return SimCard.this;
		}

		@Override
		public int getChannelNumber() {
			return 0;
		}

		@Override
		public ResponseAPDU transmit(CommandAPDU command) throws CardException {
			check();
			if (!terminal.isCardPresent())
				throw new CardException("Card removed from " + terminal.getName());
			synchronized (model) {
				byte[] response = model.process(command.getBytes());
				int last = response.length;
				// Only one GET RESPONSE is sent and its answer is returned as it is, where the
				// JDK's PC/SC channel repeats it while 61xx comes back. This transmit also ignores
				// an exclusive lock held by another thread, which the JDK's PC/SC card refuses.
				if (protocol.equals("T=0") && response[last - 2] == 0x61)
					response = model.process(new byte[] {(byte) command.getCLA(), (byte) 0xC0, 0, 0, response[last - 1]});
				return new ResponseAPDU(response);
			}
		}

		@Override
		public int transmit(ByteBuffer command, ByteBuffer response) throws CardException {
			byte[] apdu = new byte[command.remaining()];
			command.get(apdu);
			byte[] answer = transmit(new CommandAPDU(apdu)).getBytes();
			response.put(answer);
			return answer.length;
		}

		@Override
		public void close() throws CardException {
			throw new IllegalStateException("Cannot close basic channel");
		}
	}
}
