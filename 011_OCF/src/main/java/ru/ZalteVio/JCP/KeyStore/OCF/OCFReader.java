/*
 * Locks a smart card reader through the OpenCard Framework and hands out the card's MediaInterface
 * service. lock picks a reader (the configured default or the first one listReaders reports),
 * checks that the stored serial still matches when checkSerial is set, and calls requestCard,
 * which waits for a card and takes its mutex; the static unlock later releases that card. A static
 * openCards list, shared by all instances and synchronized on itself, controls shutdown: OpenCard
 * is shut down only when no opened card remains in it. The static probe methods start OpenCard
 * only if it is not running and shut it down only if they started it.
 */
package ru.ZalteVio.JCP.KeyStore.OCF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import opencard.core.service.CardRequest;
import opencard.core.service.CardServiceException;
import opencard.core.service.SmartCard;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CardTerminalRegistry;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;
import opencard.core.terminal.SlotChannel;
import opencard.core.util.OpenCardPropertyLoadingException;

import ru.ZalteVio.JCP.KeyStore.MediaInterface;
import ru.ZalteVio.JCP.KeyStore.ReaderInterface;
import ru.ZalteVio.JCP.tools.JCPLogger;

public final class OCFReader implements ReaderInterface {

    public static final int swSUCCESS = 0x9000;
    /**
     * Default size set, which passes validateSizes. Index 3 (60) equals index 0 and index 4 (70)
     * equals index 1, index 5 is 62, index 1 is at least 36, index 0 is at least 56, and index 2
     * is not between 1 and 9.
     */
    public static final int[] SIZE_DEF_DOUBLE = {60, 70, Integer.MAX_VALUE, 60, 70, 62};

    // Reader lock
    private String readerName = null;
    /**
     * Serial read when the reader was chosen. When checkSerial is true, lock compares it with a
     * fresh read on every call.
     */
    private String readerSerial = null;
    /**
     * Cleared for readers whose card matches isOscarCard or isJaCard, since getReaderSerial
     * returns a fixed label for those instead of a real serial.
     */
    boolean checkSerial = true;

    // Opened card
    private SmartCard card = null;

    /**
     * Cards opened by any instance and not yet released. Every access is synchronized on this
     * list, and OpenCard is shut down whenever the list is empty after a release or a failed
     * request.
     */
    private static final List openCards = new ArrayList();
    /**
     * Nibble-to-character table used by getHexString.
     */
    public static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Create default OCFReader
     */
    public OCFReader() {
        readerName = null;
        readerSerial = null;
        JCPLogger.subTrace("Create default OCFReader.");
    }

    /**
     * Computing checkSerial here queries the terminals, so this constructor throws "Unknown
     * terminal!" when no terminal has the given combined name. A null name skips the query and
     * leaves checkSerial true.
     */
    public OCFReader(String readerName, String readerSerial) throws Exception {
        this.readerName = readerName;
        this.readerSerial = readerSerial;
        if (this.readerName != null)
            checkSerial = !isOscarCard(this.readerName) && !isJaCard(this.readerName);
        JCPLogger.subTraceFormat("Create OCFReader reader. Reader name: {0}, serial number {1}",
                new Object[]{readerName, readerSerial});
    }

    /**
     * Validate card constants
     */
    public static boolean validateSizes(int sizes[]) {
        // Needs at least six entries. A positive index 3 must equal index 0, with index 4 equal to
        // index 1, while a non-positive index 3 requires index 4 to be 0. Index 5 and index 2 may
        // not fall in 1..3 and 1..9 respectively, so zero or negative values there pass. Index 1
        // must be at least 36 and index 0 at least 56.
        boolean validate = true;

        if (sizes[3] > 0) {
            if (sizes[3] != sizes[0] || sizes[4] != sizes[1])
                validate = false;
        } else if (sizes[4] != 0)
            validate = false;

        if (sizes[5] > 0 && sizes[5] < 4)
            validate = false;

        if (sizes[1] < 36)
            validate = false;
        if (sizes[0] < 56)
            validate = false;
        if (sizes[2] > 0 && sizes[2] < 10)
            validate = false;

        return validate;
    }

    /**
     * @param atr
     * @param mask
     * @return true if atr mask of mask else false.
     */
    public static boolean validateATR(byte atr[], byte mask[]) {
        // Each ATR byte may only set bits that are set in the mask byte at the same position, and
        // the lengths must match and be at most 32. For example, ATR 0x3B passes against mask 0xFF
        // but fails against 0x0F, because 0x3B & 0xF0 is 0x30. Sign extension affects both
        // operands alike, so 0x80 against mask 0x80 still gives 0.
        if (atr.length == mask.length && atr.length <= 32) {
            for (int i = 0; i < atr.length; i++) {
                if (((atr[i]) & (~mask[i])) != 0)
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Nothing is loaded in advance; the reader is resolved on demand in lock.
     */
    public void load() {
    }

    public MediaInterface lock() throws IOException {
        try {
            JCPLogger.enter();
            // An unnamed reader is chosen here and cached in the fields, so later lock calls on
            // this instance reuse it.
            if (readerName == null) {
                OCFConfig pref = new OCFConfig();
                // With multi-reader support switched on, no reader is chosen automatically and
                // lock returns null instead of a service.
                if (pref.isMultiSupport()) {
                    return null;
                }
                readerName = pref.getDefaultReader();
                try {
                    if (readerName == null) {
                        List readers = listReaders();
                        // With no default and no reader holding a supported card, lock returns
                        // null and readerName stays null, so the next call searches again.
                        if (readers.isEmpty())
                            return null;
                        readerName = (String) readers.get(0);
                    }
                    checkSerial = !isOscarCard(readerName) && !isJaCard(readerName);
                    readerSerial = getReaderSerial(readerName);

                    JCPLogger.subSubTraceFormat("Only one reader supported. Default reader: {0}, serial {1}",
                            new Object[]{readerName, readerSerial});
                    // A reader that needs a serial but has none readable is forgotten here;
                    // readerSerial is null, so the check below throws "No serial number!!!".
                    if (checkSerial && readerSerial == null)
                        readerName = null;
                } catch (Exception ex) {
                    JCPLogger.error("Unable lock default reader", ex);
                    readerName = null;
                    throw new IOException(ex.getCause());
                }
            }

            // The serial is read again on every lock and must equal the stored one. Any failure,
            // including a mismatch, is logged and rethrown as an IOException carrying the caught
            // exception's cause.
            if (checkSerial) { // check serial 
                if (readerSerial == null) {
                    IOException e = new IOException("No serial number!!!");
                    JCPLogger.error(e);
                    throw e;
                }
                try {
                    String name = getReaderSerial(readerName);
                    if (!readerSerial.equals(name)) {
                        IOException e = new IOException("Invalid serial number!!!");
                        JCPLogger.error(e);
                        throw e;
                    }

                } catch (Exception ex) {
                    JCPLogger.error("Unable get serial number", ex);
                    throw new IOException(ex.getCause());
                }
            }

            // Sets the card field, which the next line depends on; if requestCard throws, no card
            // has been added to openCards.
            requestCard();

            JCPLogger.exit();

            // The service comes from the card that requestCard left in openCards under its mutex;
            // it stays there until that SmartCard is passed to unlock.
            return (MediaInterface) card.getCardService(MediaInterface.class, false);

        } catch (ClassNotFoundException ex) {
            JCPLogger.error(ex);
            IOException e = new IOException();
            e.initCause(ex);
            throw e;
        } catch (InterruptedException ex) {
            JCPLogger.error(ex);
            IOException e = new IOException();
            e.initCause(ex);
            throw e;
        }
    }

    /**
     * Errors from the terminal during release are only logged, so the caller cannot tell whether
     * the card was closed.
     */
    public static void unlock(SmartCard card) {
        try {
            JCPLogger.enter();
            releaseCard(card);
            JCPLogger.exit();
        } catch (CardTerminalException ex) {
            JCPLogger.thrown(ex);
        }
    }

    private void requestCard() throws CardTerminalException, ClassNotFoundException,
            CardServiceException, OpenCardPropertyLoadingException, InterruptedException {

        // OpenCard is shut down on a failure path unless another card is still open; on success it stays started until
        // releaseCard drops the last open card.
        boolean release = true;
        try {
            SmartCard.start();
            CardTerminal terminal = null;
            // Terminals are matched on the combined type-and-name string from OCFConfig.combine,
            // the same form listReaders returns, so readerName must be in that format.
            for (Enumeration enumCT = CardTerminalRegistry.getRegistry().getCardTerminals();
                 enumCT.hasMoreElements(); ) {
                CardTerminal tmp = (CardTerminal) enumCT.nextElement();
                if (OCFConfig.combine(tmp.getType(), tmp.getName()).equals(readerName)) {
                    terminal = tmp;
                    break;
                }
            }
            if (terminal == null) {
                CardTerminalException e = new CardTerminalException("Card terminal not found");
                JCPLogger.error(e);
                throw e;
            }

            CardRequest cardRequest =
                    new CardRequest(1, terminal, MediaInterface.class);
            // Waits at most the configured timeout for a card in the chosen terminal that offers
            // MediaInterface.
            cardRequest.setTimeout(new OCFConfig().getTimeout());
            card = SmartCard.waitForCard(cardRequest);

            // The card is recorded in openCards so that OpenCard keeps running while it is open,
            // and release is cleared only after the mutex is taken.
            if (card != null) {
                synchronized (openCards) {
                    openCards.add(card);
                }
                card.beginMutex();
                release = false;
            } else {
                // A null card is reported as an InterruptedException, which lock converts to an
                // IOException.
                InterruptedException e = new InterruptedException("SmartCard is inserted that doesn't match the CardRequest.");
                JCPLogger.error(e);
                throw e;
            }
        } finally {
            if (release) {
                synchronized (openCards) {
                    if (openCards.isEmpty())
                        SmartCard.shutdown();
                }
            }
        }
    }

    /**
     * Ends the mutex taken in requestCard, closes the card and removes it from openCards; the last
     * release shuts OpenCard down. A null card does nothing.
     */
    private static void releaseCard(SmartCard card) throws CardTerminalException {
        if (card != null) {
            card.endMutex();
            card.close();
            synchronized (openCards) {
                if (openCards.contains(card))
                    openCards.remove(card);
                if (openCards.isEmpty())
                    SmartCard.shutdown();
            }
        }
    }

    /**
     * Reports only whether OpenCard is running, as "true" or "false".
     */
    public String toString() {
        return Boolean.toString(SmartCard.isStarted());
    }

    /**
     * Checks the ATR of the card in the reader.
     * @return true if reader contains OSCAR else false.
     */
    public static boolean isOscarCard(String readerName) throws Exception {
        // OpenCard is started only if it is not yet running, and the finally block shuts it down
        // only in that case, so a probe made while a card is locked leaves the framework running.
        boolean startOpenCard = false;
        try {
            if (!SmartCard.isStarted()) {
                SmartCard.start();
                startOpenCard = true;
            }
            for (Enumeration enumCT = CardTerminalRegistry.getRegistry().getCardTerminals();
                 enumCT.hasMoreElements(); ) {
                CardTerminal terminal = (CardTerminal) enumCT.nextElement();
                if (OCFConfig.combine(terminal.getType(), terminal.getName()).equals(readerName)) {
                    // Reads the card ID from slot 0 of the first terminal with a matching name.
                    // The result is true as soon as any ReaderMask from PageOCF.a matches that
                    // ATR, and false otherwise.
                    byte atr[] = ((opencard.core.terminal.CardID) terminal.getCardID(0)).getATR();
                    for (Iterator arrayIterator = PageOCF.a.iterator(); arrayIterator.hasNext(); ) {
                        ReaderMask data = (ReaderMask) arrayIterator.next();
                        if (data.matches(atr)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            // Reached only when no terminal carries the given name.
            throw new Exception("Unknown terminal!");
        } finally {
            if (startOpenCard) {
                SmartCard.shutdown();
            }
        }
    }

    /**
     * Checks the ATR of the card in the reader.
     * @return true if reader contains JaCarta else false.
     */
    public static boolean isJaCard(String readerName) throws Exception {
        // Same procedure as isOscarCard, with the ReaderMask entries taken from PageOCF.b.
        boolean startOpenCard = false;
        try {
            if (!SmartCard.isStarted()) {
                SmartCard.start();
                startOpenCard = true;
            }
            for (Enumeration enumCT = CardTerminalRegistry.getRegistry().getCardTerminals();
                 enumCT.hasMoreElements(); ) {
                CardTerminal terminal = (CardTerminal) enumCT.nextElement();
                if (OCFConfig.combine(terminal.getType(), terminal.getName()).equals(readerName)) {
                    byte atr[] = ((opencard.core.terminal.CardID) terminal.getCardID(0)).getATR();
                    for (Iterator arrayIterator = PageOCF.b.iterator(); arrayIterator.hasNext(); ) {
                        ReaderMask data = (ReaderMask) arrayIterator.next();
                        if (data.matches(atr)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            throw new Exception("Unknown terminal!");
        } finally {
            if (startOpenCard) {
                SmartCard.shutdown();
            }
        }
    }

    /**
     * @return List of readers holding a card with a supported ATR.
     */
    public static List listReaders() throws Exception {
        boolean startOpenCard = false;
        try {
            List listReaders = new ArrayList();
            if (!SmartCard.isStarted()) {
                SmartCard.start();
                startOpenCard = true;
            }
            for (Enumeration enumCT = CardTerminalRegistry.getRegistry().getCardTerminals();
                 enumCT.hasMoreElements(); ) {
                CardTerminal terminal = (CardTerminal) enumCT.nextElement();
                // Only terminals with a card present in slot 0 are checked. The loop stops at the
                // first ReaderMask from PageOCF.c that matches, so each terminal is added at most
                // once, and the result is an empty list when nothing matches.
                if (terminal != null && terminal.isCardPresent(0)) {
                    byte atr[] = ((opencard.core.terminal.CardID) terminal.getCardID(0)).getATR();
                    boolean found = false;
                    for (Iterator arrayIterator = PageOCF.c.iterator();
                         arrayIterator.hasNext() && !found; ) {
                        if (((ReaderMask)
                                arrayIterator.next()).matches(atr)) {
                            found = true;
                            listReaders.add(OCFConfig.combine(terminal.getType(), terminal.getName()));
                        }
                    }
                }
            }
            return listReaders;
        } finally {
            if (startOpenCard) {
                SmartCard.shutdown();
            }
        }
    }

    /**
     * Readers whose card matches the isOscarCard or isJaCard masks get the fixed labels "Oscar" or
     * "JaCarta", checked in that order, instead of a serial.
     */
    public static String getReaderSerial(String readerName) throws Exception {
        boolean startOpenCard = false;
        try {
            if (!SmartCard.isStarted()) {
                SmartCard.start();
                startOpenCard = true;
            }
            String serial = null;
            for (Enumeration enumCT = CardTerminalRegistry.getRegistry().getCardTerminals();
                 enumCT.hasMoreElements(); ) {
                CardTerminal terminal = (CardTerminal) enumCT.nextElement();
                if (OCFConfig.combine(terminal.getType(), terminal.getName()).equals(readerName)) {
                    byte atr[] = ((opencard.core.terminal.CardID) terminal.getCardID(0)).getATR();
                    for (Iterator arrayIterator = PageOCF.a.iterator(); arrayIterator.hasNext(); ) {
                        ReaderMask data = (ReaderMask) arrayIterator.next();
                        if (data.matches(atr)) {
                            return "Oscar";
                        }
                    }
                    for (Iterator arrayIterator = PageOCF.b.iterator(); arrayIterator.hasNext(); ) {
                        ReaderMask data = (ReaderMask) arrayIterator.next();
                        if (data.matches(atr)) {
                            return "JaCarta";
                        }
                    }

                    // Other cards are queried over slot channel 0. The second command is sent only
                    // if the first answers with status 0x9000, and a serial is taken only if the
                    // second also answers 0x9000. The channel is closed whatever the status words.
                    SlotChannel sch = terminal.openSlotChannel(0);
                    byte select_files_command[] = {(byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) 0x07,
                            (byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x12, (byte) 0x02, (byte) 0x02, (byte) 0x12};

                    ResponseAPDU rapdu = sch.sendAPDU(new CommandAPDU(select_files_command));
                    if (rapdu.sw() == 0x9000) {
                        byte data_read_command[] = {(byte) 0x00, (byte) 0xCA, (byte) 0x01, (byte) 0x07, (byte) 0x00};
                        rapdu = sch.sendAPDU(new CommandAPDU(data_read_command));
                        // The serial is 4 bytes starting at offset 4 of the response data; bytes
                        // 12 34 56 78 there give "12345678".
                        if (rapdu.sw() == 0x9000)
                            serial = getHexString(rapdu.data(), 4, 4);
                    }
                    sch.close();
                }
            }
            // Null when no terminal has the name or either status word differs from 0x9000.
            return serial;
        } finally {
            if (startOpenCard) {
                SmartCard.shutdown();
            }
        }
    }

    /**
     * Turns length bytes starting at positionBytes into 2*length uppercase hex characters; the
     * array must hold positionBytes+length bytes, or an ArrayIndexOutOfBoundsException follows.
     * Example: byte 0xA5 gives v=165, so the high nibble 10 maps to 'A' and the low nibble 5 maps
     * to '5'. Masking with 0xFF keeps negative bytes in the range 0 to 255.
     */
    public static String getHexString(byte[] bytes, int length, int positionBytes) {
        char[] hexChars = new char[length * 2];
        for ( int j = 0; j < length; j++ ) {
            int v = bytes[j + positionBytes] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
