/*
 * Holds one card response: the status word, a copy of the data bytes, the reported length and the
 * byte order the caller chose for multi-byte values. SmartCardConnection.transmit fills it through
 * setResponse. The getters and tag searches then decode the data using the stored order and
 * length.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import ru.ZalteVio.JCP.tools.Array;
import ru.ZalteVio.JCP.tools.JCPLogger;

public final class ResponseApdu {
    private int statusWord;
    private byte[] data;
    private int length;
    private ByteOrder byteOrder;

    public ResponseApdu() {
	// A new response starts with the non-success status 0x6985 until setResponse overwrites it.
	this(0x6985);
    }

    public ResponseApdu(int statusWord) {
	this.statusWord = statusWord;
	this.data = null;
	this.length = 0;
	this.byteOrder = ByteOrder.LITTLE_ENDIAN;
    }

    public void setResponse( int statusWord, byte data[], 
	    int length, ByteOrder byteOrder) 
    {
	JCPLogger.finer("Set response: ", statusWord);
	this.statusWord = statusWord;
	if (data != null) {
	    // Copies exactly length bytes and zero-pads if length is larger than the array; the length
	    // is stored even when data is null.
	    this.data = Arrays.copyOf(data, length);
	    if (JCPLogger.isAllEnabled())
		JCPLogger.dump("Response: ", ByteBuffer.wrap(this.data));
	} else {
	    JCPLogger.finer("No response data");
	}    
	this.length = length;
	this.byteOrder = byteOrder;
    }

    public int getStatusWord() {
	return this.statusWord;
    }

    public byte[] getData() {
	return this.data;
    }

    public int getLength() {
	return this.length;
    }

    public ByteOrder getByteOrder() {
	return this.byteOrder;
    }

    public boolean isSuccess() {
	// Only status word 0x9000 counts as success.
	return (this.statusWord == 0x9000);
    }

    public void clearData() {
        Array.clear(this.data);
    }
    
    /**
     * Needs at least 4 data bytes. For big-endian data a reversed copy is read; the stored array
     * is left as it is.
     */
    public String getSerialNumber() {
	char hexValue[] = new char[8];
	byte serial[] = this.data;

	if (getByteOrder() == ByteOrder.BIG_ENDIAN)
	    Array.invByteOrder(serial = this.data.clone());
	// Reads bytes 3 down to 0, so little-endian data {0x78, 0x56, 0x34, 0x12} gives 12345678.
	for(int iValue = 0; iValue < 4; iValue++) {
            int value = serial[3 - iValue] & 0xFF;
            hexValue[ 2*iValue ] = HexUtil.hexDigits[(value >>> 4)];
            hexValue[ 2*iValue + 1] = HexUtil.hexDigits[(value & 0xf)];
	}
	return new String(hexValue);
    }
    public int getIntValue(){
        if (getByteOrder() == ByteOrder.LITTLE_ENDIAN) {
            // Returns -1 unless exactly 4 bytes arrived; data FF FF FF FF decodes to that same
            // value. Little-endian {0x01, 0x02, 0x03, 0x04} gives 0x04030201.
            return (length != 4)? -1: 
                (data[3] << 24) & 0xff000000  | 
                (data[2] << 16) & 0x00ff0000  | 
                (data[1] << 8)  & 0x0000ff00  |
                (data[0] << 0)  & 0x000000ff;     
        } else {
            return (length != 4)? -1: 
                (data[0] << 24) & 0xff000000  | 
                (data[1] << 16) & 0x00ff0000  | 
                (data[2] << 8)  & 0x0000ff00  |
                (data[3] << 0)  & 0x000000ff;
        }
    }
        
    /**
     * Reads the first two bytes without checking the length; little-endian {0x34, 0x12} gives
     * 0x1234.
     */
    public short getShortValue(){
        if (getByteOrder() == ByteOrder.LITTLE_ENDIAN) {
            return (short)(((short)data[1] << 8) & 0xff00 | ((short)data[0] << 0) & 0x00ff);     
        } else {
	    return (short)(((short)data[0] << 8) & 0xff00 | ((short)data[1] << 0) & 0x00ff);     
        }
    }

    /**
     * Walks the tag-length-value entries after a two-byte header, which must start with 0x62 and
     * give a length above 2. A length byte of 0x80 or more is negative as a Java byte and stops
     * the walk. The first entry with the tag decides the result: a 2-byte value is returned and
     * any other length gives -1. The high byte keeps its sign, so little-endian 34 12 gives 0x1234
     * but 34 92 gives a negative number.
     */
    public int findTagValue(byte tag, ByteOrder byteOrder) throws Exception {
        if(data == null || length <= 2 || data[0] != 0x62 || data[1] <= 2)
    	return -1;

        int i = 2;
        while(i + 1 < length) {
            int tagLength = data[i + 1];
            if(tagLength < 0)
                break;
            if(data[i] != tag) {
                i += tagLength + 2;
                continue;
            }
            if(tagLength == 2 && i + 3 < length)
    		return byteOrder == ByteOrder.LITTLE_ENDIAN?
    		    (data[i + 2] & 0xFF) + (data[i + 3] << 8): 
    		    (data[i + 3] & 0xFF) + (data[i + 2] << 8); 
            break;
        }

        return -1;
    }
    
    public byte[] findTagData(byte tag) throws Exception {
        if(data == null || length <= 2 || data[0] != 0x62 || data[1] <= 2)
	    return null;

        int i = 2;
        byte[] found = null;
        while(found == null && i + 1 < length) {
            int tagLength = data[i + 1];
            if(tagLength < 0)
                break;
            if(data[i] != tag)
                i += tagLength + 2;
            else  {
    		// A value that runs past the received length ends the search with null.
    		if(i + 2 + tagLength > length)
    		    break;
    		found = new byte[tagLength];
    		for(int j = 0; j < found.length; j++)
    		    found[j] = data[i + 2 + j];
            }    
        }

        return found;
    }
}
