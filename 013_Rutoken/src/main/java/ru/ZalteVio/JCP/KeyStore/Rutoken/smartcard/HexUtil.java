/*
 * Static helpers that write integers and byte arrays as upper-case hex text, parse hex text back
 * into bytes and reorder byte pairs for a chosen ByteOrder. hexToBytesOrdered chains separator
 * removal, parsing and the pair swap.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard;

import java.nio.ByteOrder;

public class HexUtil {

    public static final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
    '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    // Integer value to a four-digit upper-case hex string
    public static String intToHex(int iValue) {
	// Setting bit 16 forces a fifth hex digit, which is then dropped so leading zeros stay: 0x3F
	// becomes 1003f and then 003F. Values outside 0 to 0xFFFF come out longer than four digits.
	int i = iValue | 0x10000;
	String str = Integer.toHexString(i);

	return ((str.substring(1)).toUpperCase());
    }

    public static String bytesToHex(byte[] bytes) {
	if ((bytes == null) || (bytes.length == 0))
	    return null;

        char hexValue[] = new char[bytes.length * 2];
        for (int iValue = 0; iValue < bytes.length; iValue++) {
            // The mask removes sign extension, so byte -1 becomes 255 and is written FF; {0x0A,
            // (byte)0xFF} gives 0AFF.
            int value = bytes[iValue] & 0xFF;
            hexValue[iValue << 1] = hexDigits[(value >>> 4)];
            hexValue[1 + (iValue << 1)] = hexDigits[(value & 0xf)];
        }

	return new String(hexValue);
    }

    /**
     * Expects an even number of hex digits, two per output byte; 0AFF gives {0x0A, (byte)0xFF}.
     */
    public static byte[] hexToBytes(String str) {
	int len = str.length();
        byte[] bytes = new byte[len / 2];
	
        for (int i = 0; i < len; i += 2)
            bytes[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)
		+ Character.digit(str.charAt(i + 1), 16));
 
        return bytes;
    }

    // Matches a doubled backslash or a slash
    private static final String sortRegex = "\\\\\\\\|/";

    public static String stripSeparators(String addr) throws Exception {
        return addr.replaceAll(sortRegex, "");
    }

    public static String dropLastFour(String addr) throws Exception {
        return addr.substring(0, addr.length() - 4);
    }
    
    public static byte[] hexToBytesOrdered(String addr, ByteOrder byteOrder) 
	    throws Exception{
	// Pairs are swapped only for little-endian order: 12/34 first gives {0x12, 0x34} and then
	// {0x34, 0x12}.
	byte[] bytes = hexToBytes(stripSeparators(addr));	
	if (byteOrder == ByteOrder.LITTLE_ENDIAN)
	    swapBytePairs(bytes);
        return bytes;
    }
    
    public static short parseTrailingShort(String addr) throws Exception {
        // The last four characters are parsed as a signed 16-bit number, so 7FFF is the largest
        // accepted value and 8000 makes Short.parseShort throw.
        return Short.parseShort(new String(addr.substring(addr.length() - 4)),
	    16);
    }
    /**
     * Swaps in place and returns the same array; the array needs an even length.
     */
    public static byte[] swapBytePairs(byte bytes[]) 
    {
        byte b;
	for(int ib = 0; ib < bytes.length; ib += 2){
	    b = bytes[ib];
	    bytes[ib] = bytes[ib + 1];
	    bytes[ib + 1] = b;
   	} 
        return bytes;
    }
   public static byte lowByteInOrder(int value, ByteOrder bo) {
             // For 0x1234, big-endian gives 0x34 and little-endian gives 0x12; highByteInOrder
             // returns the other byte.
             return (byte)((bo == ByteOrder.BIG_ENDIAN)? (value & 0xff): 
                 ((value >> 8) & 0xff));
    }
    public static byte highByteInOrder(int value, ByteOrder bo) {
        return (byte)((bo == ByteOrder.BIG_ENDIAN)? ((value >> 8) & 0xff): 
            (value & 0xff));        
    }
}
