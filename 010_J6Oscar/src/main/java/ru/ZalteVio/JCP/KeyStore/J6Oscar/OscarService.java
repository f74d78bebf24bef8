package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.smartcardio.CardException;

import ru.ZalteVio.JCP.KeyStore.ContainerReaderInterface;
import ru.ZalteVio.JCP.KeyStore.J6CF.ConfigurationException;
import ru.ZalteVio.JCP.KeyStore.J6CF.Order;
import ru.ZalteVio.JCP.KeyStore.J6CF.ReaderMedia;
import ru.ZalteVio.JCP.KeyStore.MediaInterface;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Card file system access for oscar cards: folder selection,
 * PIN login, reading and writing of container files.
 */
public class OscarService extends ReaderMedia 
	implements ContainerReaderInterface, MediaInterface 
{
	/**
	 * Order in which file slots are laid out on the card.
	 */
	private static final int[] fileIds = { 0, 1, 3, 4, 5, 2 };

	/**
	 * Whether each file type has variable size.
	 * <PRE>
	 * false - Pin1Info
	 * false - Pin2Info
	 * true  - KeyNames
	 * false - TimeCnt
	 * true  - TimeStmp
	 * false - TokenInf
	 * </PRE>
	 */
	private static final boolean[] variableSize =
		new boolean[] { false, false, true, false, true, false };

	/**
	 * Header file offsets, relative to the selected folder,
	 * for each file type.
	 */
	private static final int[] headerOffsets =
		new int[] { 3, 3, 6, 3, 3, 6 };

	/**
	 * Oscar card configuration, read from the preferences
	 * in the constructor.
	 * 
	 * @see OscarConfig#OscarConfig()
	 */
	private OscarConfig config;

	/**
	 * Positions of each file type on the card.
	 */
	private int[] filePositions;

	/**
	 * Number of oscar card file.
	 * Value <code>-1</code> means its absence.
	 */
	private int selectedFolder = -1;

	/**
	 * Localized error messages.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("ru.ZalteVio.JCP.KeyStore.J6Oscar.resources.message");

	/**
	 * Creation for abstract information object oscar card file system.
	 * 
	 * @throws ConfigurationException
	 *         Different configuration errors
	 */
	public OscarService() throws ConfigurationException {
		config = new OscarConfig();
		filePositions = OscarService.getFilePosition(config.getConfigurationSizes());
	}

	/**
	 * Opens the oscar card folder <code>folder</code>
	 * by selecting its file.
	 * 
	 * @param folder
	 *        String catalog
	 * @param create
	 *        Ignored
	 * 
	 * @return This object
	 * 
	 * @throws IOException
	 *         If the folder name is invalid or the card cannot select it
	 * 
	 * @see CardCommands#selectFile
	 */
	public ContainerReaderInterface open(String folder, boolean create) throws IOException {
		int num;
		try {
			num = OscarConfig.folderToFile(folder);
			CardCommands cmd = new CardCommands(cCard.getBasicChannel());
			// The folder's file is selected at number + 3; the header offsets below are relative
			// to the bare number kept in selectedFolder.
			cmd.selectFile((short) (num + 3));
		} catch (ConfigurationException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		} catch (InvalidKeyException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		} catch (CardException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		}
		// Set only after the select succeeded, so a failed open keeps the previous folder.
		selectedFolder = num;
		return this;
	}

	/**
	 * Enumerates the configured folders.
	 * 
	 * @param fn
	 *        Ignored
	 * 
	 * @return Enumeration of configured folders
	 */
	public Enumeration enumExisting(String fn) {
		return new PathTokenizer(config.getConfigurationFolders());
	}

	/**
	 * Enumerates the configured folders.
	 * 
	 * @param fn
	 *        Ignored
	 * @return Enumeration of configured folders
	 */
	public Enumeration enumNew(String fn) {
		return new PathTokenizer(config.getConfigurationFolders());
	}

	/**
	 * Reads the card UID.
	 * 
	 * @return UID as a hex string
	 * 
	 * @throws IOException
	 *         If the UID cannot be read
	 * 
	 * @see CardCommands#getCardId
	 */
	public String mediaUnique() throws IOException {
		byte[] response;
		try {
			CardCommands cmd = new CardCommands(cCard.getBasicChannel());
			response = cmd.getCardId();
		} catch (InvalidKeyException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		} catch (CardException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		}
		return Order.toHexSequence(response);
	}

	/**
	 * Computes the position of each file type from the configured
	 * sizes. A variable-size file ends its chain, so the
	 * next file starts again at position 0.
	 * 
	 * @param sizes
	 *        Settings volumes files
	 * 
	 * @return Position of each file type
	 * 
	 * @throws ConfigurationException
	 *         If the sizes do not fit on the card
	 */
	public static int[] getFilePosition(int[] sizes) throws ConfigurationException {
		// With STD_SIZES the result is {0, 60, 62, 130, 190, 0}: Pin1Info 0, Pin2Info 60, TimeCnt
		// 130, TimeStmp 190, then TokenInf restarts at 0 and KeyNames follows at 62.
		int[] position = new int[fileIds.length];
		int idx = 0;
		int size = 0;
		for (int i = 0; i < position.length; i++) {
			int fileId = OscarService.fileIds[i];
			int fileSize = sizes[fileId];
			boolean variable = OscarService.variableSize[fileId];

			// Sizes are clamped to 32767. A fixed-size file that large is rejected; a
			// variable-size file such as KeyNames (-1) is allowed.
			if (fileSize > 32767) {
				fileSize = 32767;
			}

			if ((fileSize >= 32767) && !variable) {
				String what = messages.getString("er.sizes");
				throw new ConfigurationException(what);
			} else if ((32767 - idx) < size) {
				String what = messages.getString("er.sizes");
				throw new ConfigurationException(what);
			}

			position[fileId] = idx + size;
			// A variable-size file ends its chain, so the next file starts again at position 0.
			if (variable) {
				idx = 0;
				size = 0;
			} else {
				idx = position[fileId];
				size = fileSize;
			}
		}
		return position;
	}

	/**
	 * Reads a part of the file content.
	 * 
	 * @param fileId
	 *        Standard identifier type of file
	 * @param offset
	 *        File offset from starting position
	 * @param length
	 *        Length in bytes, negative to read up to the end of the file
	 * 
	 * @return File content
	 * 
	 * @throws IOException
	 *         If the file cannot be read
	 */
	public byte[] readFile(int fileId, int offset, int length) throws IOException {
		try {
			CardCommands cmd = new CardCommands(cCard.getBasicChannel());
			// The file size comes from the header of the selected folder, so open() must have been
			// called first.
			int filePosition = this.filePositions[fileId];
			int oldFileSize = readFileSize(cmd, fileId);

			if (length > 32767) {
				StatusWordChecker.checkStatus(0x6B00);
			}
			if (offset > oldFileSize) {
				StatusWordChecker.checkStatus(0x6B00);
			}

			// A negative length means "read up to the end of the file", e.g. size 100 and offset
			// 30 read 70 bytes.
			int clearLen = length < 0 ? (oldFileSize - offset) : length;
			if (clearLen > (oldFileSize - offset)) {
				StatusWordChecker.checkStatus(0x6B00);
			}

			byte[] clearData = new byte[clearLen];
			int idx = filePosition + offset;
			// Reads are made in chunks of at most 118 bytes, e.g. 300 bytes become 118 + 118 + 64.
			for (int i = 0, segSize = 118; clearLen > 0;) {
				if (clearLen < segSize) { segSize = clearLen; }
				byte[] cryptogram = cmd.readBinary((short) (idx + i), (byte) segSize);
				System.arraycopy(cryptogram, 0, clearData, i, segSize);
				i += segSize;
				clearLen -= segSize;
			}

			return clearData;
		} catch (InvalidKeyException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		} catch (CardException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		}
	}

	/**
	 * Reads the size of a file from its header in the selected folder.
	 * 
	 * @param cmd
	 *        Instrument means OsCOS
	 * @param fileId
	 *        Type of file, which volume compared
	 * 
	 * @return Volume of file information
	 * 
	 * @throws InvalidKeyException
	 *         Unknown volume of waited file
	 * @throws CardException
	 *         Serious mistakes of card means correct standard
	 */
	private int readFileSize(CardCommands cmd, int fileId)
		throws InvalidKeyException, CardException
	{
		// Header offsets are relative to the selected folder's number, so this needs
		// selectedFolder set by open().
		short offset = (short) (headerOffsets[fileId] + selectedFolder);
		byte[] rawHeader = cmd.selectAndRead(offset);
		FileControlParameters fileHeader = new FileControlParameters(rawHeader);
		return validatedSize(fileHeader, fileId);
	}

	/**
	 * Reads the size of a file.
	 * 
	 * @param fileId
	 *        Type of file, which volume compared
	 * 
	 * @return Volume of file information
	 * 
	 * @throws IOException
	 *         It is impossible to read volume via OsCOS card
	 */
	public int fileSize(int fileId) throws IOException {
		try {
			CardCommands cmd = new CardCommands(cCard.getBasicChannel());
			return readFileSize(cmd, fileId);
		} catch (InvalidKeyException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		} catch (CardException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		}
	}

	/**
	 * Writes the file content. Writes are split so that
	 * no block crosses a 32-byte boundary.
	 * 
	 * @param fileId
	 *        Type of file, which volume compared
	 * @param data
	 *        Array of bytes faile content.
	 * @param forceLength
	 *        Ignored
	 * @throws IOException
	 *         If the data does not fit or the file cannot be written
	 */
	public void storeFile(int fileId, byte[] data, boolean forceLength)
		throws IOException
	{
		try {
			CardCommands cmd = new CardCommands(cCard.getBasicChannel());
			int recordSize = readFileSize(cmd, fileId);
			int filePosition = this.filePositions[fileId];

			// Data longer than the usable size is refused before anything is written; shorter data
			// leaves the rest of the file unchanged.
			if (recordSize < data.length) {
				StatusWordChecker.checkStatus(0x6B00);
			}

			for (int i = 0, dataLen = data.length, segSize = 32; dataLen > 0;) {

				segSize = 32;
				// Chunks stop at each 32-byte boundary, e.g. 50 bytes at position 60 go as 4 (to
				// 64), 32, then 14.
				int toBoundary = 32 - ((filePosition + i) % 32);
				if (segSize > toBoundary) {
					segSize = toBoundary;
				}
				if (dataLen < segSize) { segSize = dataLen; }

				cmd.updateBinary((short) (filePosition + i), data, i, (byte) segSize);
				i += segSize;
				dataLen -= segSize;
			}
		} catch (InvalidKeyException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		} catch (CardException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		}
	}

	/**
	 * Computes the usable size of a file from the size in its header
	 * and the configured size. A variable-size file takes the rest
	 * of the space.
	 * 
	 * @param fileHeader
	 *        File header
	 * @param fileId
	 *        Type file
	 * 
	 * @return Usable file size
	 * 
	 * @throws CardException
	 *         If the file does not fit
	 * @throws InvalidKeyException
	 *         If the file does not fit
	 */
	private int validatedSize(FileControlParameters fileHeader, int fileId) throws CardException, InvalidKeyException {
		int filePosition = this.filePositions[fileId];
		int headerSize = fileHeader.getFileSize();
		// The slot must start inside the space given in the header.
		if (filePosition > headerSize) {
			StatusWordChecker.checkStatus(0x6B00);
		}

		int conf = config.getConfigurationSizes()[fileId];
		// A variable-size file, or one with a negative configured size, takes whatever is left
		// after its position; a fixed-size file that does not fit is an error.
		if ((headerSize - filePosition) < conf || conf < 0) {
			if (OscarService.variableSize[fileId]) {
				conf = headerSize - filePosition;
			} else {
				StatusWordChecker.checkStatus(0x6B00);
			}
		}
		return conf;
	}

	/**
	 *	Not supported; does nothing.
	 * 
	 * @param fileId Type file
	 */
	public void removeFile(int fileId) {
		// do nothing
	}

	/**
	 *	De-selects the oscar card folder.
	 */
	public void removeFolder() {
		selectedFolder = -1;
	}

	/**
	 * Formats a folder number as four hex digits.
	 * 
	 * @param num
	 *        Serial number of oscar card file
	 * 
	 * @return File name
	 */
	private static String toFolderName(int num) {
		String hex = Integer.toHexString(num);
		StringBuffer name = new StringBuffer("0000");
		int len = hex.length();
		name.replace(name.length() - len, name.length(), hex);
		return name.toString();
	}

	/**
	 * Name of the selected folder.
	 * 
	 * @return File name
	 */
	public String folder() {
		return toFolderName(selectedFolder);
	}

	/**
	 * Returns this object as the media.
	 * 
	 * @return This object
	 */
	public MediaInterface getMedia() {
		return this;
	}

	/**
	 * Creation date is not available.
	 * 
	 * @return <code>null</code>
	 */
	public Date getCreationDate() {
		return null;
	}

	/**
	 * Resets the selected folder and selects the master file.
	 */
	public void close() {
		try {
			// Resets to 0 rather than -1 before the master file is selected.
			selectedFolder = 0;
			CardCommands cmd = new CardCommands(cCard.getBasicChannel());
			// select MF
			cmd.selectFile((short) 0x3F00);
		} catch (InvalidKeyException e) {
			JCPLogger.warning(messages.getString("er.internal.logout"), e);
		} catch (CardException e) {
			JCPLogger.warning(messages.getString("er.internal.logout"), e);
		}
	}

	/**
	 * Logs in to the oscar card with the PIN.
	 * The PIN is at most 8 one-byte characters, padded with '1'.
	 * 
	 * @param passwd
	 *        PIN-code users
	 * 
	 * @return <code>true</code> if login succeeded
	 * @throws IOException
	 *         Error of card connection or internal mistake
	 * @throws UnrecoverableKeyException
	 *         If the PIN is missing, invalid or rejected
	 * 
	 * @see CardCommands#selectFile
	 * @see CardCommands#verifyPin
	 */
	public boolean login(char[] passwd)
		throws IOException, UnrecoverableKeyException {
		try {
			if (passwd == null) {
				String what = messages.getString("er.password.miss");
				throw new InvalidKeyException(what); }

			CardCommands cmd = new CardCommands(cCard.getBasicChannel());
			int len = passwd.length;
			// Longer PINs are refused with the same status as a wrong PIN.
			if (len > 8) { StatusWordChecker.checkStatus(0x63C0); }

			// The PIN is always sent as 8 bytes, padded with '1', e.g. "1234" is sent as
			// "12341111".
			byte[] token = new byte[8];
			// Initialize with '1'
			Arrays.fill(token, (byte) '1');
			for (int i = 0; i < len; i++) {
				// Each character must fit in one byte; any wider char is refused rather than
				// truncated.
				if (passwd[i] >>> 8 != 0) {
					StatusWordChecker.checkStatus(0x63C0); }
				token[i] = (byte) passwd[i]; }

			// Select file 0x0001
			cmd.selectFile((short) 0x01);

			// Present User PIN
			cmd.verifyPin(token);

			// A rejected PIN is expected to surface as an exception, so reaching here means the
			// login succeeded.
			return true;
		} catch (InvalidKeyException e) {
			// Card-level rejections of the PIN become UnrecoverableKeyException; communication
			// errors become IOException.
			UnrecoverableKeyException r = new UnrecoverableKeyException();
			r.initCause(e);
			throw r;
		} catch (CardException e) {
			IOException r = new IOException();
			r.initCause(e);
			throw r;
		}
	}
}
