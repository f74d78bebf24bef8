/*
 * Contract for one card connection: call connect before transmit or exclusive access, and connect,
 * disconnect and transmit return a ResponseApdu carrying a status word.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard;

import java.nio.ByteOrder;

import javax.smartcardio.CommandAPDU;

public interface SmartCardIO {

    ResponseApdu connect(String readerName, String protocol) 
	    throws Exception;
    ResponseApdu disconnect() throws Exception;

    ResponseApdu transmit(CommandAPDU commandApdu, ByteOrder byteOrder)
	    throws Exception;

    boolean isConnected();

    void beginExclusive() throws Exception;
    void endExclusive() throws Exception;
}
