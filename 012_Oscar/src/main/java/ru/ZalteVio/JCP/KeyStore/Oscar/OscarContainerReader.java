/*
 * Serves a key container kept on the card as typed files inside numbered folders; FileLayout
 * supplies the folder list and per-type sizes. open selects a folder and stores its id in
 * folderId. readFile, fileSize and storeFile then select a card file derived from that id, take
 * its size from the returned control data, and read or write at the offsets computed once by
 * computeOffsets. Each card operation allocates the channel, issues CardCommands, and releases the
 * channel in a finally block. login verifies the PIN, and close reselects file 0x3F00.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;

import opencard.core.service.CardChannel;
import opencard.core.service.CardService;
import opencard.core.service.CardServiceException;
import opencard.core.terminal.CardTerminalException;
import opencard.opt.service.CardServiceObjectNotAvailableException;

import ru.ZalteVio.JCP.KeyStore.ContainerReaderInterface;
import ru.ZalteVio.JCP.KeyStore.MediaInterface;
import ru.ZalteVio.JCP.KeyStore.OCF.CardFolderEnumeration;
import ru.ZalteVio.JCP.KeyStore.OCF.OCFReader;
import ru.ZalteVio.JCP.KeyStore.OCF.Order;

/**
 * Card OSCAR.
 */
public final class OscarContainerReader extends CardService
    implements ContainerReaderInterface, MediaInterface {
    private final FileLayout layout;
    /**
     * Start offset of each file type inside its card file, indexed by type.
     */
    private final int[] offsets;
    /**
     * Id of the open folder: -1 before open and after removeFolder.
     */
    private int folderId;
    /**
     * Added to folderId to give the card file selected for each type. Types 0, 1, 3 and 4 share
     * file folderId+3, and types 2 and 5 share folderId+6.
     */
    private final static int[] sizes = { 0x3, 0x3, 0x6, 0x3, 0x3, 0x6 };
    /**
     * Order in which computeOffsets lays out the types. A variable type ends a run, so 0, 1, 3, 4
     * form one run and 5, 2 the next, matching the two files in sizes.
     */
    private final static int[] order = { 0, 1, 3, 4, 5, 2 };
    /**
     * Types 2 and 4 may take whatever space is left in their file instead of a fixed size.
     */
    private final static boolean[] variableFlags =
    { false, false, true, false, true, false };
    
      
    public OscarContainerReader() throws ResourceConfigurationException {
	layout = new FileLayout();
	offsets = computeOffsets(layout.getSizes());
	folderId = -1;
    }

    /**
     * Card identifier from GET DATA, returned in the form produced by Order.toHexSequence.
     */
    public String mediaUnique() throws IOException {
	byte[] response;
	try {
	    allocateCardChannel();
	    CardChannel channel = (CardChannel) getCardChannel();
	    CardCommands commands = new CardCommands(channel);
	    response = commands.getIdentifier();
	} finally {
	    releaseCardChannel();
	}
	return Order.toHexSequence(response);
    }
    
    /**
     * Both enumerations list the same layout folders; tag is not used.
     */
    public Enumeration enumNew(String tag) {
	return new CardFolderEnumeration(layout.getFolders());
    }

    public Enumeration enumExisting(String tag) {
	return new CardFolderEnumeration(layout.getFolders());
    }

    /**
     * Waits 500 ms after OCFReader.unlock; an interruption only cuts the wait short.
     */
    public void unlock() {
	OCFReader.unlock(getCard());
	try {
	    Thread.sleep(500);
	} catch (InterruptedException ex) {}
    }

    public String toString() {
	return "OSCAR";
    }

    public ContainerReaderInterface open(String folder, boolean create)
	throws IOException {
	try {
	    int id = FileLayout.parseFolderId(folder);
	    allocateCardChannel();
	    CardChannel channel = (CardChannel) getCardChannel();
	    CardCommands commands = new CardCommands(channel);
	    // Selects file id+3; folderId changes only if that select succeeds. For example, folder
	    // 0x10 selects 0x13.
	    commands.selectFile((short)(id+3));
	    folderId = id;
	} catch (ResourceConfigurationException ex) {
	    IOException exception = new IOException();
	    exception.initCause(ex);
	    throw exception;
	} finally {
	    releaseCardChannel();
	}
	return this;
    }

    public byte[] readFile(final int type, final int offset, final int user)
	throws IOException {
	byte[] data = null;
	try {
	    allocateCardChannel();
	    CardChannel channel = (CardChannel) getCardChannel();
	    CardCommands commands = new CardCommands(channel);
	    final int start = offsets[type];
	    // limit is the space this type may occupy, taken from the header of the file just
	    // selected; the reads below go to that same file.
	    final int limit = readFileSize(commands, type);

	    int l = user;
	    if (l > Short.MAX_VALUE)
		StatusWordChecker.throwForStatus(0x6b00);
	    if (offset > limit)
		StatusWordChecker.throwForStatus(0x6b00);
	    // A negative user length means read everything from offset to limit.
	    if (l < 0)
		l = limit - offset;
	    // 0x6b00 is P_EOF.
	    if (l > limit - offset)
		StatusWordChecker.throwForStatus(0x6b00);

	    data = new byte[l];
	    // Reads in chunks of at most 0x76 bytes; for example, 300 bytes are read as 118, 118 and
	    // 64.
	    for (int i = 0, currentOffset = start + offset; l > 0;) {
		final int size = l < 0x76 ? l : 0x76;
		byte[] bytes = commands.readBinary((short)(currentOffset + i),
						   (byte)size);
		System.arraycopy(bytes, 0, data, i, size);
		i += size;
		l -= size;
	    }
	} catch (CardServiceObjectNotAvailableException ex) {
	    FileNotFoundException exception = new FileNotFoundException();
	    exception.initCause(ex);
	    throw exception;
	} finally {
	    releaseCardChannel();
	}
	return data;
    }

    private int readFileSize(CardCommands commands, final int type)
	throws CardTerminalException, CardServiceException {
	final byte[] bytes = commands.selectFileAndGetResponse(
						(short)(sizes[type] + folderId));
	return sizeFromHeader(new ResponseData(bytes), type);
    }

    public int fileSize(int type) throws IOException {
	try {
	    allocateCardChannel();
	    CardChannel channel = (CardChannel) getCardChannel();
	    CardCommands commands = new CardCommands(channel);
	    return readFileSize(commands, type);
	} catch (CardServiceObjectNotAvailableException ex) {
	    FileNotFoundException exception = new FileNotFoundException();
	    exception.initCause(ex);
	    throw exception;
	} finally {
	    releaseCardChannel();
	}
    }

    public void storeFile(int type, byte[] data, boolean charEncoding)
	throws IOException {
	try {
	    allocateCardChannel();
	    CardChannel channel = (CardChannel) getCardChannel();
	    CardCommands commands = new CardCommands(channel);

	    final int currentSize = readFileSize(commands, type);
	    final int start = offsets[type];
	    final int length = data.length;

	    // Data longer than the type's available size is rejected as P_EOF before anything is
	    // written.
	    if (currentSize < length)
		StatusWordChecker.throwForStatus(0x6b00);
	    // Writes never cross a 32-byte boundary.
	    for (int i = 0, left = length; left > 0;) {
		// Each chunk ends at the next 32-byte boundary or at the remaining length, whichever comes
		// first. For example, start 40 with 50 bytes writes 24 bytes at 40, then 26 at 64.
		int size = 0x20;
		if (0x20 > 0x20 - (start + i)%0x20)
		    size = 0x20 - (start + i)%0x20;
		if (left < size)
		    size = left;
		commands.updateBinary((short)(start + i), data, i, (byte)size);
		i += size;
		left -= size;
	    }
	} finally {
	    releaseCardChannel();
	}
    }
    
    /**
     * A fixed type needs at least its configured size between its start and the file size reported
     * in the header. A variable type takes the rest instead; for example, start 60 in a 100-byte
     * file gives 40.
     */
    private int sizeFromHeader(ResponseData data, final int type)
	throws CardServiceException {
	final int start = offsets[type];
	final int limit = data.getSize();
	if (start > limit) 
	    StatusWordChecker.throwForStatus(0x6b00); // P_EOF
	int size = layout.getSizes()[type];
	if ((limit - start < size || size < 0)) {
	    if (variableFlags[type])
		size = limit - start;
	    else	
		StatusWordChecker.throwForStatus(0x6b00); // P_EOF
	}
	return size;
    }

    public void removeFile(int type) {}

    public void removeFolder() {
	folderId = -1;
    }

    /**
     * Pads the hex form of id to four digits; for example, 0x12 becomes "0012".
     */
    private static String folderName(int id) {
	String hex = Integer.toHexString(id);
	StringBuffer buffer = new StringBuffer("0000");
	int length = hex.length();
	buffer.replace(buffer.length()-length, buffer.length(), hex);
	return buffer.toString();
    }

    public String folder() {
	return folderName(folderId);
    }

    public MediaInterface getMedia() {
	return this;
    }

    public Date getCreationDate() {
	return null;
    }

    public void close() {
	try {
	    allocateCardChannel();
	    // folderId is reset before the select, so it is 0 even if selecting 0x3F00 fails. Card
	    // errors are only logged.
	    folderId = 0;
	    CardChannel channel = (CardChannel) getCardChannel();
	    CardCommands commands = new CardCommands(channel);
	    commands.selectFile((short)0x3F00);
	} catch (CardTerminalException ex) {
	    LogHelper.logError("internal.logout", ex);
	    return;
	} catch (CardServiceException ex) {
	    LogHelper.logError("internal.logout", ex);
	    return;
	} finally {
	    releaseCardChannel();
	}
    }

    public boolean login(char[] password) throws IOException,
						 UnrecoverableKeyException {
	try {
	    allocateCardChannel();
	    CardChannel channel = (CardChannel) getCardChannel();
	    CardCommands commands = new CardCommands(channel);
	    if (password == null)
		throw new InvalidKeyException("Password missing");
	    int size = password.length;
	    if (size > 8)
		StatusWordChecker.throwForStatus(0x63c0);
	    // The PIN is always 8 bytes: the password characters, then 0x31 fill, so "abc" gives 61 62
	    // 63 31 31 31 31 31. A password longer than 8, or a character above 0xFF, raises 0x63c0,
	    // which StatusWordChecker maps to InvalidKeyException; the catch below wraps that, and a
	    // null password, as UnrecoverableKeyException.
	    final byte[] pins = new byte[8];
	    Arrays.fill(pins, (byte)0x31);
	    for (int i = 0; i<size; i++) {
		int ch = password[i];
		if (ch >>> 8 != 0)
		    StatusWordChecker.throwForStatus(0x63c0);
		pins[i] = (byte)ch;
	    }
	    // File 1 is selected before VERIFY is sent.
	    commands.selectFile((short)1);
	    commands.verifyPin(pins);
	} catch (InvalidKeyException ex) {
	    UnrecoverableKeyException exception;
	    exception = new UnrecoverableKeyException();
	    exception.initCause(ex);
	    throw exception;
	} finally {
	    releaseCardChannel();
	}
	return true;
    }

    /**
     * Each type starts where the previous fixed type in its run ended, and a variable type
     * restarts the run at 0. With limits 10, 20, -, 30, -, 40 for types 0 to 5, types 0, 1, 3, 4
     * get 0, 10, 30, 60, and types 5, 2 get 0, 40. Lengths above 0x7FFF are clamped. A fixed type
     * at that cap fails, and so does a run whose end would pass 0x7FFF.
     */
    public static int[] computeOffsets(final int [] limits)
	throws SizeLimitException {
	final int length = order.length;
	int[] offsets = new int[length];
	int offset = 0, size = 0;
	for (int j = 0; j<length; j++) {
	    final int type = order[j];
	    int len = limits[type];
	    final boolean variable = variableFlags[type];
	    if (len > 0x7fff)
		len = 0x7fff;
	    if (len >= 0x7fff && !variable)
		throw new SizeLimitException();
	    if (0x7fff - offset < size)
		throw new SizeLimitException();
	    offsets[type] = offset + size;
	    if (variable) {
		offset = 0;
		size = 0;
	    } else {
		offset = offsets[type];
		size = len;
	    }
	}
	return offsets;
    }
}
