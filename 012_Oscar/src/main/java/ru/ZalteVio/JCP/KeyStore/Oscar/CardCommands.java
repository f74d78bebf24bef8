/*
 * Builds raw command APDUs for the card and sends them over one OpenCard channel held for the
 * object's lifetime. Every command writes the class byte chosen at construction into byte 0, sends
 * the bytes, and passes any status other than 0x9000 to StatusWordChecker, which turns it into an
 * exception. selectFileAndGetResponse chains into getResponse, so a file's control data arrives in
 * two exchanges. readBinary and updateBinary act on whichever file the last select made current,
 * so a select has to come first.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

import opencard.core.service.CardChannel;
import opencard.core.service.CardServiceException;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;

/**
 * Operations with Smart card.
 */
public final class CardCommands {
    private final CardChannel channel;
    /**
     * Class byte placed in byte 0 of every APDU: 0x80 when built as secure, otherwise 0.
     */
    private final byte cla;

    public CardCommands(CardChannel channel) {
	this(channel, false);
    }

    public CardCommands(CardChannel channel, boolean secure) {
	if (secure) {
	    cla = (byte)0x80;
	} else {
	    cla = 0;
	}
	this.channel = channel;
    }

    /**
     * GET DATA (0xCA) with P1 0x01 and an expected length of 4 bytes; returns only the data part
     * of the reply.
     */
    public byte[] getIdentifier() throws CardTerminalException,
					  CardServiceException {
	byte[] apdu = new byte[] {0x0, (byte)0xca, 0x01, 0x00, 0x04 };
	apdu[0] = cla;
	CommandAPDU command = new CommandAPDU(apdu);
	ResponseAPDU response = channel.sendCommandAPDU(command);
	if (response.sw() != 0x9000)
	    StatusWordChecker.checkResponse(response);
	return response.data();
    }

    /**
     * SELECT (0xA4) with P2 0x0C, which asks for no response data. The two-byte id goes high byte
     * first into the data field, so 0x3F00 becomes bytes 3F 00.
     */
    public void selectFile(short id) throws CardTerminalException,
					    CardServiceException {
	byte[] apdu = new byte[] { 0x0, (byte)0xa4, 0x0, 0x0c, 0x02, 0x0, 0x0 };
	apdu[0] = cla;
	apdu[5] = (byte)(id >>> 8);
	apdu[6] = (byte)(id & 0xff);
	CommandAPDU command = new CommandAPDU(apdu);
	ResponseAPDU response = channel.sendCommandAPDU(command);
	if (response.sw() != 0x9000)
	    StatusWordChecker.checkResponse(response);
    }

    /**
     * Same SELECT but with P2 0x00, so the card answers 61xx, meaning xx bytes are waiting. That
     * count is passed to GET RESPONSE, and its result is returned.
     */
    public byte[] selectFileAndGetResponse(short id)
	throws CardTerminalException, CardServiceException {
	byte[] apdu = new byte[] { 0x0, (byte)0xa4, 0x0, 0x00, 0x02, 0x0, 0x0 };
	apdu[0] = cla;
	apdu[5] = (byte)(id >>> 8);
	apdu[6] = (byte)(id & 0xff);
	final CommandAPDU command = new CommandAPDU(apdu);
	final ResponseAPDU response = channel.sendCommandAPDU(command);
	if (response.sw1() != 0x61)
	    StatusWordChecker.checkResponse(response);
	return getResponse((byte)response.sw2());
    }
    
    /**
     * GET RESPONSE (0xC0), with the byte count as Le.
     */
    public byte[] getResponse(byte size) throws CardTerminalException,
						CardServiceException {
	byte[] apdu = new byte[] { 0x0, (byte)0xc0, 0x0, 0x0, 0x0 };
	apdu[0] = cla;
	apdu[4] = size;
	CommandAPDU command =
	    new CommandAPDU(apdu);
	ResponseAPDU response = channel.sendCommandAPDU(command);
	if (response.sw() != 0x9000)
	    StatusWordChecker.checkResponse(response);
	return response.data();
    }

    /**
     * VERIFY (0x20) with exactly eight PIN bytes copied from pin; a shorter array makes
     * System.arraycopy throw before anything is sent.
     */
    public void verifyPin(byte[] pin) throws CardTerminalException,
					     CardServiceException {
	byte[] apdu = new byte[] {
	    0x0, 0x20, 0x0, 0x0, 0x08,
	    0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0
	};
	apdu[0] = cla;
	System.arraycopy(pin, 0, apdu, 5, 8);
	CommandAPDU command = new CommandAPDU(apdu);
	ResponseAPDU response = channel.sendCommandAPDU(command);
	if (response.sw() != 0x9000)
	    StatusWordChecker.checkResponse(response);
    }
    
    /**
     * READ BINARY (0xB0) on the current file: offset fills P1 and P2 high byte first, and size is
     * Le. Negative offsets are rejected before the card sees them.
     */
    public byte[] readBinary(short offset, byte size)
	throws CardTerminalException, CardServiceException {
	byte[] apdu = new byte[] { 0x0, (byte)0xb0, 0x0, 0x0, 0x0 };
	if (offset < 0)
	    throw new NegativeOffsetException();
	apdu[0] = cla;
	apdu[2] = (byte)(offset >>> 8);
	apdu[3] = (byte)(offset & 0xff);
	apdu[4] = size;
	CommandAPDU command = new CommandAPDU(apdu);
	ResponseAPDU response = channel.sendCommandAPDU(command);
	if (response.sw() != 0x9000)
	    StatusWordChecker.checkResponse(response);
	return response.data();
    }
    
    /**
     * UPDATE BINARY (0xD6): copies size bytes of data, starting at start, into the APDU body after
     * the five header bytes. The offset goes into P1 and P2 as in readBinary.
     */
    public void updateBinary(short offset, byte[] data, int start, byte size)
	throws CardTerminalException, CardServiceException {
	if (offset < 0)
	    throw new NegativeOffsetException();
	byte[] apdu = new byte[5+size];
	apdu[0] = cla;
	apdu[1] = (byte)0xd6;
	apdu[2] = (byte)(offset >>> 8);
	apdu[3] = (byte)(offset & 0xff);
	apdu[4] = size;
	System.arraycopy(data, start, apdu, 5, size);
	CommandAPDU command = new CommandAPDU(apdu);
	ResponseAPDU response = channel.sendCommandAPDU(command);
	if (response.sw() != 0x9000)
	    StatusWordChecker.checkResponse(response);
    }
}
