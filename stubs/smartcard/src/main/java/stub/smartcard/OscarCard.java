/*
 * Each command is parsed once in process into P1, P2, a short Le for 5-byte commands and the Lc
 * data of longer ones. The state it reads and writes is the selected file id, the PIN retry count
 * and the FCP that a SELECT with P2 00 leaves pending. GET RESPONSE hands that FCP over once, and
 * reset drops it.
 */
package stub.smartcard;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for an Oscar (OsCOS) card: a master file 3F00 holding the PIN file 0001 and, for each
 * container folder N (0B00, 0C00, 0D00, 0E00), the transparent files N+3 and N+6. It answers
 * SELECT (P2 0C: no data; P2 00: FCP announced with 61xx, fetched with GET RESPONSE), VERIFY,
 * READ BINARY, UPDATE BINARY and GET DATA (4-byte card id). The user PIN is the system property
 * stub.smartcard.pin (default 12345678); three wrong PINs block it.
 */
final class OscarCard implements CardModel {

	private static final byte[] ATR = {0x3B, 0x1C, 0x11, (byte) 0x80, 0, 0, 0,
		0x43, 0x50, 0x43, 0x53, 0x50, 0x01, 0x01, 0x02};
	private static final int MF = 0x3F00;
	private static final int PIN_FILE = 0x0001;
	private static final int MAX_TRIES = 3;

	private final Map<Integer, byte[]> files = new TreeMap<Integer, byte[]>();
	private final byte[] pin = Arrays.copyOf(System.getProperty("stub.smartcard.pin", "12345678").getBytes(), 8);
	private final byte[] id = new byte[4];
	private int tries = MAX_TRIES;
	private int current = MF;
	private byte[] pending;

	OscarCard() {
		files.put(PIN_FILE, new byte[0]);
		for (int folder = 0x0B00; folder <= 0x0E00; folder += 0x100) {
			files.put(folder + 3, new byte[260]);
			files.put(folder + 6, new byte[4096]);
		}
		new SecureRandom().nextBytes(id);
	}

	public byte[] atr() {
		return ATR.clone();
	}

	public void reset() {
		current = MF;
		pending = null;
	}

	public byte[] process(byte[] c) {
		int cla = c[0] & 0xFF;
		if (cla != 0 && cla != 0x80)
			return sw(0x6E00);
		int p1 = c[2] & 0xFF, p2 = c[3] & 0xFF;
		int ne = c.length == 5 ? (c[4] & 0xFF) : 0;
		byte[] data = c.length > 5 ? Arrays.copyOfRange(c, 5, 5 + (c[4] & 0xFF)) : new byte[0];
		switch (c[1] & 0xFF) {
		case 0xA4:
			return select(p1, p2, data);
		case 0xC0:
			if (pending == null)
				return sw(0x6985);
			byte[] answer = pending;
			pending = null;
			return withSw(answer, 0x9000);
		case 0x20:
			return verify(data);
		case 0xB0: {
			byte[] file = files.get(current);
			if (current == MF || current == PIN_FILE)
				return sw(0x6985);
			int offset = (p1 << 8) | p2;
			int length = ne == 0 ? 256 : ne;
			if (offset + length > file.length)
				return sw(0x6B00);
			return withSw(Arrays.copyOfRange(file, offset, offset + length), 0x9000);
		}
		case 0xD6: {
			byte[] file = files.get(current);
			if (current == MF || current == PIN_FILE)
				return sw(0x6985);
			int offset = (p1 << 8) | p2;
			if (offset + data.length > file.length)
				return sw(0x6B00);
			System.arraycopy(data, 0, file, offset, data.length);
			return sw(0x9000);
		}
		case 0xCA:
			if (p1 == 0x01 && p2 == 0x00)
				return withSw(id.clone(), 0x9000);
			return sw(0x6A88);
		default:
			return sw(0x6D00);
		}
	}

	private byte[] select(int p1, int p2, byte[] data) {
		if (p1 != 0 || data.length != 2)
			return sw(0x6A86);
		int fid = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
		if (fid != MF && !files.containsKey(fid))
			return sw(0x6A82);
		current = fid;
		if (p2 == 0x0C)
			return sw(0x9000);
		int size = fid == MF ? 0 : files.get(fid).length;
		pending = new byte[] {0x6F, 0x16,
			(byte) 0x80, 2, (byte) (size >> 8), (byte) size,
			(byte) 0x81, 2, (byte) (size >> 8), (byte) size,
			(byte) 0x82, 1, (byte) (fid == MF ? 0x0D : 0x00),
			(byte) 0x83, 4, (byte) (fid >> 8), (byte) fid, 0, 0,
			(byte) 0x85, 3, 0, 0, 0};
		return sw(0x6100 | pending.length);
	}

	private byte[] verify(byte[] data) {
		if (current != PIN_FILE)
			return sw(0x6985);
		if (tries == 0)
			return sw(0x6983);
		if (Arrays.equals(data, pin)) {
			tries = MAX_TRIES;
			return sw(0x9000);
		}
		tries--;
		return sw(tries == 0 ? 0x6983 : 0x63C0 | tries);
	}

	static byte[] sw(int sw) {
		return new byte[] {(byte) (sw >> 8), (byte) sw};
	}

	static byte[] withSw(byte[] data, int sw) {
		byte[] r = Arrays.copyOf(data, data.length + 2);
		r[data.length] = (byte) (sw >> 8);
		r[data.length + 1] = (byte) sw;
		return r;
	}
}
