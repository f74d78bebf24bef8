/*
 * Static helpers that read a big-endian short and convert between bytes and uppercase hex text.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

public class Order {

  public static final char hex_digits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
      '9', 'A', 'B', 'C', 'D', 'E', 'F'};

  public static short get(byte[] buf, int offset) {
    short s1 = buf[offset];
    // The high byte keeps its sign while the low byte is masked: {0x12, 0x34} gives 0x1234, {0xFF,
    // 0x80} gives -128.
    return (short) ((short) (s1 << 8) | (short) (buf[offset + 1] & 0xff));
  }

  public static String toHexSequence(byte[] bb) {
    // Two digits per byte, high nibble first, so {0x0A, 0xF0} gives "0AF0".
    StringBuffer sb = new StringBuffer(bb.length << 1);

    for (int i = 0; i < bb.length; i++) {
      sb.append(hex_digits[(byte) ((bb[i] >>> 4) & 0xf)]);
      sb.append(hex_digits[(byte) (bb[i] & 0xf)]);
    }
    return sb.toString();
  }

  public static int digest(char _c) {
    char c = Character.toUpperCase(_c);
    if ((c >= '0') && (c <= '9'))
      return c - '0';
    if ((c >= 'A') && (c <= 'F'))
      return c - 'A' + 10;
    return -1;
  }

  /**
   * Returns null for null, odd-length or any non-hex input; digits are case-insensitive, so "0af0"
   * gives {0x0A, 0xF0} and "" an empty array.
   */
  public static byte[] toByteArray(String _s) {
    if (_s == null)
      return null;
    int len = _s.length();
    if ((len & 1) != 0)
      return null;
    len = len >> 1;
    byte[] buf = new byte[len];
    int j;
    char c1;
    char c2;
    int i1;
    int i2;
    for (int i = 0; i < len; i++) {
      c1 = _s.charAt(j = i << 1);
      c2 = _s.charAt(j + 1);

      i1 = digest(c1);
      i2 = digest(c2);
      if ((i1 < 0) || (i2 < 0))
        return null;
      buf[i] = (byte) ((i1 << 4) | i2);
    }
    return buf;
  }
}
