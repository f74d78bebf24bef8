/*
 * Sends ISO 7816 style command APDUs over a single CardChannel given to the constructor and
 * returns the card's response data. Each method builds the raw command bytes with class byte 0x00,
 * transmits them and, for every method except selectAndRead, passes any status word other than
 * 0x9000 to StatusWordChecker.checkResponse. Read and update address the file currently selected
 * on the card, so a selectFile or selectAndRead normally comes first.
 */
package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.security.InvalidKeyException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

public final class CardCommands
{
	private final CardChannel channel;
	private final byte cla = (byte)(0x00);
	private static final ResourceBundle
			messageBundle = ResourceBundle.getBundle(
			"ru.ZalteVio.JCP.KeyStore.J6Oscar.resources.message", 
			Locale.getDefault());
	
	public CardCommands(CardChannel channel)	{
		this(channel, false);
	}

	private CardCommands(CardChannel channel, boolean chained)	{
		this.channel = channel;
	}
	
	public final byte[] getCardId() throws CardException, InvalidKeyException	{
		// GET DATA with P1 0x01, P2 0x00 and Le 4, so the card is asked for at most four bytes.
		CommandAPDU command = new CommandAPDU(new byte[] 
			{cla, (byte)(0xca), 0x01, 0x00, 0x04});
		ResponseAPDU response = channel.transmit(command);
		if (response.getSW() != 0x9000)
			StatusWordChecker.checkResponse(response);
		return response.getData();
	}
	
	public final void selectFile(short fid) throws CardException, 
			InvalidKeyException	{
		// SELECT by a two-byte file identifier, high byte first: fid 0x3F00 is sent as 3F 00. P2
		// 0x0c asks the card to return no file data, so nothing is read from the response.
		CommandAPDU command = new CommandAPDU(
				new byte[] {cla, (byte)(0xa4), 0x00, 0x0c, 
			  (byte)(0x02), (byte)(fid >>> 8), (byte)(fid)});
		ResponseAPDU response = channel.transmit(command);
		if (response.getSW() != 0x9000)
			StatusWordChecker.checkResponse(response);
	}

	public final byte[] selectAndRead(short fid) throws CardException, 
			InvalidKeyException	{
		// Same select with P2 0x00. The status word is not examined here, and the caller gets the
		// response data exactly as the card returned it.
		CommandAPDU command = new CommandAPDU(
				new byte[] {cla, (byte)(0xa4), 0x00, 0x00, 
			  (byte)(0x02), (byte)(fid >>> 8), (byte)(fid)});
		ResponseAPDU response = channel.transmit(command);
		return response.getData();
	}

	public final void verifyPin(byte[] pin) throws CardException, 
			InvalidKeyException	{
		// VERIFY with Lc 8. Exactly the first 8 bytes of pin are copied, so a longer pin is cut
		// off and a shorter one makes arraycopy throw IndexOutOfBoundsException.
		byte[] buffer = new byte[]
		{cla, (byte)0x20, 0x00, 0x00, 0x08, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00};
		System.arraycopy(pin, 0, buffer, 5, 8);
		CommandAPDU command = new CommandAPDU(buffer);
		ResponseAPDU response = channel.transmit(command);
		if (response.getSW() != 0x9000)
			StatusWordChecker.checkResponse(response);
	}

	public final byte[] readBinary(short address, byte offset) 
			throws CardException, InvalidKeyException {
		byte[] buffer = new byte[]{cla, (byte)(0xb0), 0x00, 0x00, 0x00};
		// Negative addresses are rejected before anything is sent, so the high bit of P1 is always
		// clear. For example, address 0x0123 gives P1 0x01 and P2 0x23, and offset becomes Le,
		// where 0 means up to 256 bytes.
		if (address < 0)
			throw new CardException(messageBundle.getString("er.negativeShift"));
		buffer[0] = cla; 
		buffer[2] = (byte)(address >>> 8);
		buffer[3] = (byte)address;
		buffer[4] = offset;
		CommandAPDU command = new CommandAPDU(buffer);
		ResponseAPDU response = channel.transmit(command);
		if (response.getSW() != 0x9000)
			StatusWordChecker.checkResponse(response);
		return response.getData();
	}
	
	public final void updateBinary(short address, byte[] data, int offset, 
			byte lg) throws CardException, InvalidKeyException  {
		if (address < 0)
			throw new CardException(messageBundle.getString("er.negativeShift"));
		// lg is a signed byte used as the data length, so one call writes 0 to 127 bytes, and data
		// must hold offset + lg bytes.
		byte[] buffer = new byte[lg + 5];
		buffer[0] = cla;
		buffer[1] = (byte)(0xd6);
		buffer[2] = (byte)(address >>> 8);
		buffer[3] = (byte)address;
		buffer[4] = lg;
		System.arraycopy(data, offset, buffer, 5, lg);
		CommandAPDU command = new CommandAPDU(buffer);
		ResponseAPDU response = channel.transmit(command);
		if (response.getSW() != 0x9000)
			StatusWordChecker.checkResponse(response);
	}
}
