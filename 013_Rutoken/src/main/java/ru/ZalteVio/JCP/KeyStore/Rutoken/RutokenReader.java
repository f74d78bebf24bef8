/*
 * Opens the token behind one reader on demand for the key-store layer. The constructor keeps the
 * reader name, the expected serial and a copy of the ATR. lock uses the ATR to choose a connection
 * type, connects it and returns a RutokenMedia built on that connection. A null reader name leaves
 * every field null, so lock then returns null.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.io.IOException;

import ru.ZalteVio.JCP.KeyStore.MediaInterface;
import ru.ZalteVio.JCP.KeyStore.ReaderInterface;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.AbstractToken;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.DetectionResult;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.RutokenApduToken;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.RutokenFileCommands;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.RutokenTypeDetector;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.HexUtil;
import ru.ZalteVio.JCP.tools.Array;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Reader implementation for the Rutoken key store
 * 
 */
class RutokenReader implements ReaderInterface {

	/**
	 * Replaced by each lock call; the media that lock returns wraps this same connection.
	 */
	private AbstractToken tokenConnection = null;

	private RutokenMedia media = null;
	private String readerName = null;
	private String serialNumber = null;
	byte[] atr = null;
	
    RutokenReader(String readerName, String serialNumber, byte[] atr) { 
        if (readerName != null) {
		    this.readerName = readerName;
		    this.serialNumber = serialNumber;
		    if (atr != null)
			    this.atr = Array.copy(atr);
		    JCPLogger.fineFormat("Create Rutoken reader. Reader name: {0}, serial number {1}, ATR {2}", 
			    this.readerName, this.serialNumber,	(this.atr == null ? null : HexUtil.bytesToHex(this.atr)));
        } else {
            JCPLogger.fine("Reader name is null");
        }
	}
	
	// Only logs the call
	@Override
	public void load() throws IOException {
		JCPLogger.fine("RutokenReader::load().");		
	}

	// Lock reader
	@Override
	public MediaInterface lock() throws IOException {
	    // Without both a reader name and an ATR, no connection is attempted and lock returns null
	    // instead of throwing.
	    if ((this.readerName != null) && (this.atr != null)) {
			try {
				JCPLogger.fineFormat("RutokenReader::lock(). Reader name {0}, serial {1}, ATR {2}",
						this.readerName, this.serialNumber, HexUtil.bytesToHex(atr));
	
				DetectionResult detResult = new RutokenTypeDetector().detect(this.atr);
				// Uses the same mapping as the key store's scan: 1 selects APDU commands, 2 or 3
				// file commands. The expected serial is handed to the connection.
				if (detResult.getTokenType() == 1) {
					this.tokenConnection = new RutokenApduToken(this.serialNumber);
				} else if (detResult.getTokenType() == 2
						|| detResult.getTokenType() == 3) {
					this.tokenConnection = new RutokenFileCommands(this.serialNumber);
				}
				
			    this.media = new RutokenMedia(this.tokenConnection);
			    if (this.tokenConnection.connect(this.readerName, "*").isSuccess()) {		
					return this.media;
			    } else {
			        throw new IOException("Can't connect to " + this.readerName);
			    }
		    } catch (IOException e) {
		        JCPLogger.warning(e);
		        throw e;
			} catch (Exception e1) {
			    JCPLogger.warning(e1);
			    throw new IOException(e1.getCause());
			}
	    } else {
	        JCPLogger.fine("Can't perform RutokenReader::lock(). Reader name or atr is null.");
	    }
	    return null;
	}
}
