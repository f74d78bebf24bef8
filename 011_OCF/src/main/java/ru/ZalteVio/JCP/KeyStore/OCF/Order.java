package ru.ZalteVio.JCP.KeyStore.OCF;

/**
 * Байты, полубайты и шестнадцатеричная запись для команд карты.
 */
public class Order {

  public static final char hex_digits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
      '9', 'A', 'B', 'C', 'D', 'E', 'F'};

  /**
   * Reads a big-endian 16-bit value, e.g. {0x0B, 0x03} gives 0x0B03.
   */
  public static short get(byte[] buf, int offset) {
    // The cast keeps the low 16 bits, so {0x90, 0x00} gives (short) 0x9000, which is negative.
    return (short) ((buf[offset] << 8) | (buf[offset + 1] & 0xff));
  }

  /** Старший байт, например 0x61 для 0x6110. */
  public static int msb(short s) {
    // Masked to 0..255 even for a negative short, e.g. 0x90 for 0x9000.
    return (s >> 8) & 0xff;
  }

  /** Младший полубайт, например 2 для 0xC2. */
  public static byte ldigit(byte b) {
    return (byte) (b & 0xf);
  }

  /** Старший полубайт, например 0xC для 0xC2. */
  public static byte mdigit(byte b) {
    return (byte) ((b >> 4) & 0xf);
  }

  public static String toHexSequence(byte[] bb) {
    StringBuffer sb = new StringBuffer(bb.length << 1);
    for (int i = 0; i < bb.length; i++) {
      // The mask drops the sign extension, and digits come out upper case: {0x0A, (byte) 0xFF}
      // gives "0AFF".
      sb.append(hex_digits[(bb[i] >>> 4) & 0xf]);
      sb.append(hex_digits[bb[i] & 0xf]);
    }
    return sb.toString();
  }

  /**
   * Returns null for null input, odd length or any non-hex character; "0aFF" gives {0x0A, (byte) 0xFF}.
   */
  public static byte[] toByteArray(String s) {
    // An empty string gives an empty array, not null.
    if (s == null || (s.length() & 1) != 0)
      return null;
    byte[] buf = new byte[s.length() >> 1];
    for (int i = 0; i < buf.length; i++) {
      int h = Character.digit(s.charAt(2 * i), 16);
      int l = Character.digit(s.charAt(2 * i + 1), 16);
      if (h < 0 || l < 0)
        return null;
      buf[i] = (byte) ((h << 4) | l);
    }
    return buf;
  }
}
