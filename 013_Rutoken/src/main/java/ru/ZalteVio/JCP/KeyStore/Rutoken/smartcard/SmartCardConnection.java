/*
 * Wraps a javax.smartcardio connection to one named reader. connect looks up the terminal,
 * requires a card and opens it. transmit sends command APDUs over the basic channel and wraps each
 * reply in a ResponseApdu, and disconnect releases exclusive access before closing. beginExclusive
 * and endExclusive retry on card errors and reconnect with the remembered reader and protocol when
 * the card was dropped. Static helpers list the readers holding a card, filter them by name and
 * read an ATR over a short-lived connection; the terminal list is one static field shared by all
 * of these.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactory;

import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Smart card IO over javax.smartcardio. The byte order passed to transmit
 * is stored in the returned response.
 */

public class SmartCardConnection implements SmartCardIO {

    private boolean connected = false;
    private Card card = null;
    private CardChannel basicChannel = null;
    /**
     * Fetched lazily and shared by every instance and static method. Each constructor call resets
     * it to null, so the next connect or helper fetches a fresh list from the default factory.
     */
    private static CardTerminals terminals = null;
    // Whether exclusive access to the card is held
    private boolean exclusive = false;
    /**
     * With 10, an operation is tried up to 11 times, because the counter is raised before each try
     * and the error is rethrown once it exceeds 10. Retries that wait sleep 100 ms each, at most 1
     * s in total.
     */
    private static int  maxRetries = 10;
    private static int  retryDelayMs = 100;
    private String readerName = null; 
    private String protocol = null;
    
    public SmartCardConnection() {
	this.connected = false;
	this.card = null;
	this.basicChannel = null;
	this.terminals = null;
	this.exclusive = false;
    }

    /**
     * Reopens with the reader name and protocol saved by the last successful connect. Both are
     * null before then, and connect substitutes its defaults.
     */
    private ResponseApdu reconnect() throws Exception {
	return connect(this.readerName, this.protocol);
    }
    @Override
    public ResponseApdu connect(String readerName, String protocol)throws Exception{
	JCPLogger.enter();

	if (this.terminals == null) {
	    JCPLogger.finer("SCardIO: get terminals");   
	    this.terminals = TerminalFactory.getDefault().terminals();
	}

	if (this.terminals == null) {
            Exception e = new Exception(
		"No terminals available in TerminalFactory");
	    JCPLogger.warning(e);
            throw e;
	}

	// An existing connection is closed first; if closing fails the fields are cleared anyway, so
	// the new card replaces the old one.
	if (this.connected) {
	    try {
		JCPLogger.finer("Connected. Try to disconnect");   
		disconnect();
	    } catch (Exception e) {
		this.connected = false;
		this.card = null;
		this.basicChannel = null;
	    }
	}

	// A null reader name falls back to a fixed default name. A null protocol becomes *, which lets
	// javax.smartcardio pick any available protocol.
	if (readerName == null)
	    readerName = "Aktiv Co. ruToken 0";
	if (protocol == null)
	    protocol = "*";

	JCPLogger.finer("SCardIO: try to get reader:", readerName);   

	CardTerminal terminal = terminals.getTerminal(readerName);
        if (terminal == null) {
            Exception e = new Exception("Could not get terminal for reader"
		    + readerName);
	    JCPLogger.warning(e);
            throw e;
        }

	if (!terminal.isCardPresent()) {
            Exception e = new Exception("No card present in terminal");
	    JCPLogger.warning(e);
            throw e;
	}

	JCPLogger.finerFormat("SCardIO: connect to reader {0}. Protocol {1}", readerName, protocol);    

	// Saved only after the terminal and card checks pass, so reconnect reuses the last name that
	// worked.
	this.readerName = readerName;
	this.protocol = protocol;
	this.card = terminal.connect(protocol);
	this.connected = true;

	JCPLogger.finerFormat("Connected");    

	// The 0x9000 status is produced locally; no command goes to the card.
	ResponseApdu rApdu = new ResponseApdu(0x9000);

	JCPLogger.exit();
	return rApdu;
    }
    /**
     * Opens a temporary connection only to read the ATR, then closes it without a card reset; no
     * instance state changes. Throws when the terminal is unknown or holds no card.
     */
    public static byte[] readAtr(String readerName, String protocol)throws Exception{
	JCPLogger.enter();
	ResponseApdu rApdu = null;
	Card tmpCard = null;
	byte[] atr = null;
	if (terminals == null) {
	    JCPLogger.finer("SCardIO: get terminals");   
            terminals = TerminalFactory.getDefault().terminals();
	}
	if (terminals == null) {
             Exception e = new Exception(
                 "No terminals available in TerminalFactory");
	     JCPLogger.warning(e);
             throw e;
        }
	if (readerName == null)
            readerName = "Aktiv Co. ruToken 0";
        if (protocol == null)
            protocol = "*";

        JCPLogger.finer("SCardIO: try to get reader:", readerName);   

        CardTerminal terminal = terminals.getTerminal(readerName);
        if (terminal == null) {
            Exception e = new Exception("Could not get terminal for reader"
        	    + readerName);
	    JCPLogger.warning(e);
            throw e;
        }

        if (!terminal.isCardPresent()) {
            Exception e = new Exception("No card present in terminal");
	    JCPLogger.warning(e);
            throw e;
        }

        JCPLogger.finerFormat("SCardIO: connect to reader {0}. Protocol {1}", readerName, protocol);    
        tmpCard = terminal.connect(protocol);
        atr = tmpCard.getATR().getBytes();
	JCPLogger.finerFormat("ATR of reader {0} received: {1}", readerName, HexUtil.bytesToHex(atr));
	JCPLogger.finerFormat("SCardIO: disconnect from reader {0}", readerName);
        tmpCard.disconnect(false);
        JCPLogger.exit();
	return atr;
    }
    @Override
    public ResponseApdu disconnect() throws Exception {
	JCPLogger.enter();

	// A second disconnect throws, because the first one clears card.
	if (this.card == null) {

            IllegalStateException e = 
		new IllegalStateException("Card has been disconnected");
	    JCPLogger.warning(e);
            throw e;
	}
	// Exclusive access is released before the card closes. endExclusive clears the flag before it
	// tries, so if it fails, a later disconnect skips it.
	if (this.exclusive) {
	    JCPLogger.finer("Need to end exclusive");
	    endExclusive();
	}
	if (this.connected) {
	    JCPLogger.finer("SCardIO: disconnect");   
	    // false tells javax.smartcardio not to reset the card.
	    this.card.disconnect(false);
	    this.basicChannel = null;
	    this.connected = false;
	    this.card = null;
	}	

	ResponseApdu rApdu = new ResponseApdu(0x9000);

	JCPLogger.exit();
	return rApdu;
    }

    @Override
    public ResponseApdu transmit(CommandAPDU commandApdu, 
	    ByteOrder byteOrder) throws Exception 
    {
	JCPLogger.enter();

	if ((this.card == null) || (!this.connected)) {
            IllegalStateException e =
		new IllegalStateException("Card has been disconnected");
	    JCPLogger.warning(e);
            throw e;
	}

	// The channel is fetched once per connection and cleared by disconnect.
	if (this.basicChannel == null) {
	    JCPLogger.finer("SCardIO: get basic channel");   
	    this.basicChannel = this.card.getBasicChannel();	
	}

	JCPLogger.finer("SCardIO: transmit apdu");   

        ResponseAPDU response = basicChannel.transmit(commandApdu);
	ResponseApdu rApdu = new ResponseApdu();
	rApdu.setResponse(response.getSW(), response.getData(), 
	    response.getNr(), byteOrder);
	JCPLogger.exit();
        return rApdu;
    }

    @Override
    public boolean isConnected() {
	return this.connected;	
    }

    @Override
    public void beginExclusive() throws Exception {
	JCPLogger.enter();
	boolean success = false;
	int tryCount = 0;

	// Only an IllegalStateException whose message is exactly Card has been disconnected leads to a
	// reconnect and another try; any other one is rethrown at once. A CardException waits 100 ms
	// and then retries. The flag is set only after the card grants exclusive access.
	if ((this.card == null) || (!this.connected)) {
            IllegalStateException e =
		new IllegalStateException("Card has been disconnected");
	    JCPLogger.warning(e);
            throw e;
	}
	JCPLogger.finer("SCardIO: begin exclusive");
	
	do {
	    try {
		tryCount++;
		card.beginExclusive();	
		success = true;
	    } catch (IllegalStateException e) {
		JCPLogger.thrown(e);
		if (tryCount > maxRetries) {
		    JCPLogger.warning("Unable get access to the token");
		    throw e;
		}
		if (e.getMessage().equals("Card has been disconnected")) {
		    JCPLogger.fine("Card is disconnected. Try to reconnect");
		    reconnect();
		} else {
		    throw e;
		}
	    } catch (CardException e) {
		JCPLogger.thrown(e);
		if (tryCount > maxRetries)
		    throw e;
		JCPLogger.fine("Card error. Try to wait");
		Thread.sleep(retryDelayMs);
	    }
	} while (!success);
	this.exclusive = true;
	JCPLogger.exit();
    }

    @Override
    public void endExclusive() throws Exception {
	JCPLogger.enter();
	boolean success = false;
	int tryCount = 0;

	if ((this.card == null) || (!this.connected)) {
            IllegalStateException e =
		new IllegalStateException("Card has been disconnected");
	    JCPLogger.warning(e);
            throw e;
	}
	JCPLogger.finer("SCardIO: end exclusive");
	// Cleared before the loop, so the flag reads false even if ending exclusive access fails.
	this.exclusive = false;

	do {
	    try {
		tryCount++;
		card.endExclusive();	
		success = true;
	    } catch (IllegalStateException e) {
		JCPLogger.thrown(e);
		if (tryCount > maxRetries) {
		    JCPLogger.warning("Unable get access to the token");
		    throw e;
		}
		// A reconnected card holds no exclusive access, so the loop ends as if it had succeeded. A
		// message starting with Exclusive access not assigned to current is waited out in 100 ms
		// steps up to the retry limit.
		if (e.getMessage().equals("Card has been disconnected")) {
		    JCPLogger.fine("Card is disconnected. Try to reconnect");
		    reconnect();
		    success = true;
		} else if (e.getMessage().startsWith("Exclusive access not assigned to current")) {
		    JCPLogger.fine("Exclusive access. Try to wait");
		    Thread.sleep(retryDelayMs);
		} else {
		    throw e;
		}
	    } catch (CardException e) {
		JCPLogger.thrown(e);
		if (tryCount > maxRetries)
		    throw e;
		JCPLogger.fine("Card error. Try to wait");
		Thread.sleep(retryDelayMs);
	    }
	} while (!success);
	JCPLogger.exit();
    }
    /**
     * Returns the names of terminals that currently hold a card. On an error it logs and returns
     * the names gathered so far, which is an empty list when no reader exists; the PC/SC
     * no-readers cause is logged only at fine level.
     */
    public static List listReadersWithCards(){
        List cards = new ArrayList();
        
        try
        {
            if (terminals == null) {
            	terminals = TerminalFactory.getDefault().terminals();
            }
            if (terminals == null) {
                Exception e = new Exception("No terminals available in TerminalFactory");
                JCPLogger.warning(e);
                throw e;
            }
            
            if(terminals != null) {
		    List terminalsList = terminals.list();
		    for(int i = 0;i<terminalsList.size();i++) {
			    if(((CardTerminal)terminalsList.get(i)).isCardPresent())
				    cards.add(((CardTerminal)terminalsList.get(i)).getName());
		    }
            }
        } catch (Exception e) {
            if (e.getCause() != null
                    && "SCARD_E_NO_READERS_AVAILABLE".equals(e.getCause().getMessage())) {
                JCPLogger.fine("No readers available");
            } else {
                JCPLogger.thrown(e);
            }
         }        
         return cards;
    }
    /**
     * The filter is split on |, and a name is kept once, in list order, when it contains any of
     * the parts: filter A|B keeps reader B 1 and drops reader C 0. A null filter keeps every name.
     */
    public static List findReaders(String filter){
    	List terminalsList = listReadersWithCards();
    	List filteredList = new ArrayList();
        String filters[] = filter != null? filter.split("\\|"): null;
        for(int i = 0;i < terminalsList.size(); i++) {
        	String name = (String) terminalsList.get(i);
        	if(filter == null)
        		filteredList.add(name);
        	else 
        		if(filters == null && name.indexOf(filter) != -1)
        			filteredList.add(name);
        		else
        		if(filters != null)
        			for(int j = 0; j < filters.length; j++)
        				if(name.indexOf(filters[j]) != -1){
        					filteredList.add(name);
        					break;
        				}
        }
		return filteredList;
    }
}
