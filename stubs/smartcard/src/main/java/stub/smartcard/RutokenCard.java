package stub.smartcard;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stub.smartcard.OscarCard.sw;
import static stub.smartcard.OscarCard.withSw;

/**
 * Stand-in for a Rutoken: a tree of folders and files under the master file 3F00 (with the
 * folders 0000/0000/0002 made), file ids and sizes little-endian. It answers
 * SELECT (00 A4 00 04 [3F00 | id]: master file or child of the current folder; 00 A4 00 04 without
 * data: first child of the current folder; 00 A4 00 06 id: the child after id; 00 A4 03 04: parent
 * folder; 00 A4 08 04 path: by path from the master file) with the file's FCP (62 L 80 size 82 type
 * 83 id ...), CREATE FILE (00 E0, the FCP of the new file, type 38 = folder), DELETE FILE (00 E4:
 * the current file or folder), READ/UPDATE BINARY on the current file, VERIFY (00 20 00 role),
 * CHANGE PIN (00 24 01 role new-PIN, after VERIFY of that role), RESET RETRY COUNTER (00 2C 03 role,
 * after VERIFY of the administrator), GET DATA 00 CA 01 81 (4-byte serial) and 00 CA 01 82 (number
 * of files, 4 bytes little-endian). Roles: 01 administrator (PIN 87654321), 02 user (PIN: system
 * property stub.smartcard.pin, default 12345678); ten wrong PINs block a role.
 */
final class RutokenCard implements CardModel {

	private static final byte[] ATR = {0x3B, 0x09, 'R', 'u', 't', 'o', 'k', 'e', 'n', ' ', 'S'};
	private static final int MAX_TRIES = 10;
	private static final int FOLDER = 0x38;

	private static final class Node {
		final int fid;
		final boolean folder;
		final byte[] fcp;
		final byte[] data;
		final Node parent;
		final List<Node> children = new ArrayList<Node>();

		Node(Node parent, int fid, boolean folder, byte[] fcp, int size) {
			this.parent = parent;
			this.fid = fid;
			this.folder = folder;
			this.fcp = fcp;
			this.data = new byte[size];
		}
	}

	private final Node root = new Node(null, 0x3F00, true, folderFcp(0x3F00), 0);
	private final byte[][] pins = {null, "87654321".getBytes(),
		System.getProperty("stub.smartcard.pin", "12345678").getBytes()};
	private final int[] tries = {0, MAX_TRIES, MAX_TRIES};
	private final boolean[] verified = new boolean[3];
	private final byte[] serial = new byte[4];
	private Node folder = root;
	private Node file;

	RutokenCard() {
		Node n = root;
		for (int fid : new int[] {0x0000, 0x0000, 0x0002}) {
			Node child = new Node(n, fid, true, folderFcp(fid), 0);
			n.children.add(child);
			n = child;
		}
		new SecureRandom().nextBytes(serial);
	}

	private static byte[] folderFcp(int fid) {
		return new byte[] {0x62, 0x0C, (byte) 0x80, 2, 0, 0, (byte) 0x82, 2, FOLDER, 0, (byte) 0x83, 2, (byte) fid, (byte) (fid >> 8)};
	}

	public byte[] atr() {
		return ATR.clone();
	}

	public void reset() {
		folder = root;
		file = null;
		Arrays.fill(verified, false);
	}

	public byte[] process(byte[] c) {
		if (c[0] != 0)
			return sw(0x6E00);
		int p1 = c[2] & 0xFF, p2 = c[3] & 0xFF;
		int ne = c.length == 5 ? (c[4] & 0xFF) : 0;
		byte[] data = c.length > 5 ? Arrays.copyOfRange(c, 5, 5 + (c[4] & 0xFF)) : new byte[0];
		switch (c[1] & 0xFF) {
		case 0xA4:
			return select(p1, p2, data);
		case 0xE0:
			return create(data);
		case 0xE4: {
			Node target = file != null ? file : folder;
			if (target == root)
				return sw(0x6982);
			target.parent.children.remove(target);
			folder = target.parent;
			file = null;
			return sw(0x9000);
		}
		case 0xB0: {
			if (file == null)
				return sw(0x6986);
			int offset = (p1 << 8) | p2, length = ne == 0 ? 256 : ne;
			if (offset + length > file.data.length)
				return sw(0x6B00);
			return withSw(Arrays.copyOfRange(file.data, offset, offset + length), 0x9000);
		}
		case 0xD6: {
			if (file == null)
				return sw(0x6986);
			int offset = (p1 << 8) | p2;
			if (offset + data.length > file.data.length)
				return sw(0x6B00);
			System.arraycopy(data, 0, file.data, offset, data.length);
			return sw(0x9000);
		}
		case 0x20:
			if (p2 != 1 && p2 != 2)
				return sw(0x6A86);
			if (tries[p2] == 0)
				return sw(0x6983);
			verified[p2] = Arrays.equals(data, pins[p2]);
			tries[p2] = verified[p2] ? MAX_TRIES : tries[p2] - 1;
			return sw(verified[p2] ? 0x9000 : tries[p2] == 0 ? 0x6983 : 0x63C0 | tries[p2]);
		case 0x24:
			if (p1 != 1 || (p2 != 1 && p2 != 2))
				return sw(0x6A86);
			if (!verified[p2])
				return sw(0x6982);
			if (data.length == 0)
				return sw(0x6700);
			pins[p2] = data;
			return sw(0x9000);
		case 0x2C:
			if (p1 != 3 || (p2 != 1 && p2 != 2))
				return sw(0x6A86);
			if (!verified[1])
				return sw(0x6982);
			tries[p2] = MAX_TRIES;
			return sw(0x9000);
		case 0xCA:
			if (p1 == 1 && p2 == 0x81)
				return withSw(serial.clone(), 0x9000);
			if (p1 == 1 && p2 == 0x82) {
				int n = count(root);
				return withSw(new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)}, 0x9000);
			}
			return sw(0x6A88);
		default:
			return sw(0x6D00);
		}
	}

	private static int count(Node n) {
		int result = 1;
		for (Node child : n.children)
			result += count(child);
		return result;
	}

	private static int fid(byte[] b, int i) {
		return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
	}

	private static Node child(Node parent, int fid) {
		for (Node n : parent.children)
			if (n.fid == fid)
				return n;
		return null;
	}

	private byte[] select(int p1, int p2, byte[] data) {
		Node target = null;
		if (p1 == 0 && data.length == 0) {
			target = folder.children.isEmpty() ? null : folder.children.get(0);
		} else if (p1 == 0 && data.length == 2 && p2 == 0x06) {
			Node previous = child(folder, fid(data, 0));
			int next = folder.children.indexOf(previous) + 1;
			target = previous == null || next == folder.children.size() ? null : folder.children.get(next);
		} else if (p1 == 0 && data.length == 2) {
			int fid = fid(data, 0);
			target = fid == 0x3F00 ? root : child(folder, fid);
		} else if (p1 == 3) {
			target = folder.parent;
		} else if (p1 == 8 && data.length % 2 == 0) {
			target = root;
			for (int i = 0; target != null && i < data.length; i += 2)
				target = target.folder ? child(target, fid(data, i)) : null;
		} else {
			return sw(0x6A86);
		}
		if (target == null)
			return sw(0x6A82);
		if (target.folder) {
			folder = target;
			file = null;
		} else {
			folder = target.parent;
			file = target;
		}
		return withSw(target.fcp, 0x9000);
	}

	private byte[] create(byte[] fcp) {
		if (fcp.length < 2 || fcp[0] != 0x62)
			return sw(0x6A80);
		int size = -1, type = -1, fid = -1;
		for (int i = 2; i + 1 < fcp.length; i += 2 + (fcp[i + 1] & 0xFF)) {
			if ((fcp[i] & 0xFF) == 0x80)
				size = fid(fcp, i + 2);
			else if ((fcp[i] & 0xFF) == 0x82)
				type = fid(fcp, i + 2);
			else if ((fcp[i] & 0xFF) == 0x83)
				fid = fid(fcp, i + 2);
		}
		if (size < 0 || type < 0 || fid < 0)
			return sw(0x6A80);
		if (child(folder, fid) != null)
			return sw(0x6A89);
		folder.children.add(new Node(folder, fid, type == FOLDER, fcp, type == FOLDER ? 0 : size));
		return sw(0x9000);
	}
}
