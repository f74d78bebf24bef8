package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;

import ru.ZalteVio.JCP.KeyStore.J6CF.CardReader;
import ru.ZalteVio.JCP.KeyStore.J6CF.ConfigurationException;
import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * JCF 6 Oscar configurator. This class yields two entity:
 * <ol>
 * <li> Oscar configurator itself:
 *      Capabilities to access stored
 *      configuration variables suitable for Oscar cards and possibility
 *      to modify it. </li>
 * <li> Definitions for variables getting from configurator,
 *		default values, variable checks and other functions. </li>
 * </ol>
 */
public class OscarConfig {

	/**
	 * Preference node holding the Oscar configuration.
	 */
	private static final JCPPref pref = new JCPPref(OscarConfig.class);

	/**
	 * Attributes of ATR value is looking for preference object.
	 */
	private final byte[] atr, mask;

	/**
	 * Volumes of all files are looking for preference object.
	 * Index of an array includes field types.
	 */
	private final int[] sizes;

	/**
	 * Allowed and used directories (folders, in terms of OsCOS card).
	 */
	private final String folders;

	/**
	 * Default sequence of card folders.
	 */
	public static final String STD_FOLDERS = "0B00";

	/**
	 * ATR value for standard oscar card. This value is applied
	 * if parameter is absent in the object of preference.
	 */
	public static final byte[] STD_ATR = new byte[] {
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x43, 0x50, 0x43, 0x53, 0x50, 0x01, 0x01, 0x02
	};

	/**
	 * ATR mask for standard oscar cards. This mask is applied
	 * if parameter is absent.
	 */
	public static final byte[] STD_MASK = new byte[] {
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF
	};

	/**
	 * <p><strong>Sizes for OsCOS cards:</strong></p> Default settigns are:
	 * <table border="0" style="width:100%">
	 * <tr><td>Pin1Info</td><td>=</td><td>60</td></tr>
	 * <tr><td>Pin2Info</td><td>=</td><td>70</td></tr>
	 * <tr><td>KeyNames</td><td>=</td><td>-1</td></tr>
	 * <tr><td>TimeCnt</td><td>=</td><td>60</td></tr>
	 * <tr><td>TimeStmp</td><td>=</td><td>70</td></tr>
	 * <tr><td>TokenInf</td><td>=</td><td>62</td></tr>
	 * </table>
	 */
	public static final int[] STD_SIZES = new int[] {
		60, 70, -1, 60, 70, 62
	};

	/**
	 * Localized error messages.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("ru.ZalteVio.JCP.KeyStore.J6Oscar.resources.message");

	/**
	 * Getting variables from configuration object and check
	 * its correctness.
	 * 
	 * @throws ConfigurationException
	 *         Variable is stored with error
	 */
	public OscarConfig() throws ConfigurationException {
		// The stored record is decoded by the private constructor; a missing record gives an empty
		// array, whose first read throws and becomes a ConfigurationException.
		this(pref.getByteArray("OscarConfig_class_Config", new byte[0]));
	}
	
	/**
	 * Record layout, as written by setDefault: length byte n, n ATR bytes, n mask bytes, folder
	 * count byte, two big-endian bytes per folder char, then six big-endian 16-bit sizes.
	 */
	private OscarConfig(byte[] array) throws ConfigurationException {
		try {
		int pi = 0;
		int len = array[pi];
		atr = new byte[len];
		pi++;
		// ATR and mask share one length byte, so both always have the same length.
		System.arraycopy(array, pi, atr, 0, len);
		mask = new byte[len];
		pi += len;
		System.arraycopy(array, pi, mask, 0, len);
		validateATR(atr, mask);
		pi += len;
		int dirq = array[pi];
		pi++;
		char[] dirs = new char[dirq];
		for (int i = 0; i < dirq; i++) {
			dirs[i] = (char) ((((short) array[pi++]) << 8) | (array[pi++] & 0xFF));
		}
		folders = new String(dirs);
		validateFolders(folders);
		sizes = new int[6];
		for (int i = 0; i < 6; i++) {
			// The short cast sign-extends each size, so -1 stored as 0xFF 0xFF reads back as -1.
			sizes[i] = (short) ((((short) array[pi++]) << 8) | (array[pi++] & 0xFF));
		}
		validateSizes(sizes);
		} catch (IndexOutOfBoundsException e) {
			throw new ConfigurationException(e);
		}
	}

	/**
	 * Creates a configuration from the given values.
	 * <p>
	 * If one or several parameters is <code>null</code>, default value will set.</p>
	 * 
	 * @param atrValue
	 *        Array of bytes corresponding to ATR value
	 * @param maskValue
	 *        Array of bytes with mask
	 * @param foldersValue
	 *        Information about allowed and used directories (folders, in terms of OsCOS cards)
	 * @param sizesValue
	 *        Size of files
	 * 
	 * @throws ConfigurationException
	 *         If a value is not valid
	 * 
	 * @see #validateATR
	 * @see #validateFolders
	 * @see #validateSizes
	 */
	public OscarConfig(byte[] atrValue, byte[] maskValue,
		                String foldersValue, int[] sizesValue)
		       throws ConfigurationException 
	{
		// Inputs are cloned so that later changes to the caller's arrays or the STD_ constants
		// cannot alter this object.
		atr = (byte[]) defaultAtr(atrValue).clone();
		mask = (byte[]) defaultMask(maskValue).clone();
		validateATR(atr, mask);
		folders = normalizeFolders(foldersValue);
		// Unlike the stored-record constructor, this one also runs getFilePosition through
		// validateSizes, so sizes that do not fit on the card are rejected.
		sizes = (int[]) defaultSizes(sizesValue).clone();
	}

	private static byte[] defaultAtr(byte[] value) {
		if (value == null) {
			value = STD_ATR;
		}
		return value;
	}

	private static byte[] defaultMask(byte[] value) {
		if (value == null) {
			value = STD_MASK;
		}
		return value;
	}

	private static String normalizeFolders(String value) throws ConfigurationException {
		if (value == null) {
			value = STD_FOLDERS;
		} else {
			// Folder names are kept in upper case, so "0b00" and "0B00" are stored the same.
			value = value.toUpperCase();
		}
		validateFolders(value);
		return value;
	}

	private static int[] defaultSizes(int[] value) throws ConfigurationException {
		if (value == null) {
			value = STD_SIZES;
		}
		validateSizes(value);
		return value;
	}

	/**
	 * Sets Oscar card configuration.
	 * <p><code>null</code> values of one or several
	 * parameters mean that default value will be used.</p>
	 * 
	 * <strong> Notice: </strong> All values are checked for
	 * correctness before they are stored.
	 * 
	 * @param atrValue
	 *        Array of bytes corresponding to ATR value
	 * @param maskValue
	 *        Array of bytes with mask
	 * @param foldersValue
	 *        Information about allowed and used directories (folders, in terms of OsCOS)
	 * @param sizesValue
	 *        Sizes of files
	 * 
	 * @throws ConfigurationException
	 *         In cases when configuration parameters
	 *         are not correct
	 * 
	 * @see #validateATR
	 * @see #validateFolders
	 * @see #validateSizes
	 */
	public static void setDefault(byte[] atrValue, byte[] maskValue, String foldersValue, int[] sizesValue)
		throws ConfigurationException 
	{
		byte[] atr = (byte[]) defaultAtr(atrValue).clone();
		byte[] mask = (byte[]) defaultMask(maskValue).clone();
		// All values are validated before anything is written, so an invalid argument leaves the
		// stored record untouched.
		validateATR(atr, mask);
		String dirs = normalizeFolders(foldersValue);
		int[] sizes = (int[]) defaultSizes(sizesValue).clone();
		// Size of the record: with the defaults, 1 + 15*2 + 1 + 4*2 + 6*2 = 52 bytes.
		byte[] array = new byte[1 + (atr.length << 1) + 1 + (dirs.length() << 1) + (sizes.length << 1)];
		int pi = 0;
		// Lengths are stored in one byte, so the ATR length and the folder string length must stay
		// below 128 for the decoder to read them back.
		array[pi++] = (byte) atr.length;
		System.arraycopy(atr, 0, array, pi, atr.length);
		pi += atr.length;
		System.arraycopy(mask, 0, array, pi, mask.length);
		pi += mask.length;
		array[pi++] = (byte) dirs.length();
		for (int i = 0; i < dirs.length(); i++) {
			final char dir = dirs.charAt(i);
			array[pi++] = (byte) (dir >> 8);
			array[pi++] = (byte) (dir & 0xFF);
		}
		for (int i = 0; i < sizes.length; i++) {
			// Only the low 16 bits of each size are kept; -1 becomes 0xFF 0xFF.
			array[pi++] = (byte) (sizes[i] >> 8);
			array[pi++] = (byte) (sizes[i] & 0xFF);
		}
		pref.putByteArray("OscarConfig_class_Config", array);
	}
 
	/**
	 * Restores the default configuration.
	 * 
	 * @throws ConfigurationException
	 *         If the default values are not valid
	 */
	public static void reset() throws ConfigurationException {
		setDefault(null, null, null, null);
	}

	/**
	 * Gets ATR value from configuration.
	 * 
	 * @return Array of bytes corresponding to ATR value
	 */
	public byte[] getConfigurationATR() {
		return (byte[]) atr.clone();
	}

	/**
	 * Gets mask of ATR value.
	 * 
	 * @return Array of bytes with masks
	 */
	public byte[] getConfigurationMask() {
		return (byte[]) mask.clone();
	}

	/**
	 * Returns sizes of all supported file.
	 * 
	 * @return Size of all supported file
	 */
	public int[] getConfigurationSizes() {
		return (int[]) sizes.clone();
	}

	/**
	 * Gets information about allowed and used directories
	 *	(folders, in terms of OsCOS card).
	 * 
	 * @return Sequence of catalogs (folders, in terms of OsCOS card)
	 */
	public String getConfigurationFolders() {
		return folders;
	}

	/**
	 * Checks ATR value with
	 * <code>CardReader.validateATR()</code>.
	 * 
	 * @param atr
	 *        Array of bytes with atr value
	 * @param mask
	 *        Array of masks
	 * 
	 * @throws ConfigurationException
	 *         If the ATR value or mask is not valid
	 * 
	 * @see CardReader#validateATR
	 */
	public static void validateATR(byte[] atr, byte[] mask) throws ConfigurationException {
		if (!CardReader.validateATR(atr, mask)) {
			String what = messages.getString("er.ATR");
			throw new ConfigurationException(what);
		}
	}

	/**
	 *	We check information on catalogs (folders in terms of OsCOS card).
	 * 
	 * @param folders
	 *        Sequence of catalogs (folders, in terms of OsCOS card)
	 * 
	 * @throws ConfigurationException
	 *         If parameters error have
	 */
	public static void validateFolders(String folders) throws ConfigurationException {
		// An empty folder sequence is rejected as well as a malformed one.
		Enumeration fe = new PathTokenizer(folders);
		if (!fe.hasMoreElements()) {
			String what = messages.getString("er.folders");
			throw new ConfigurationException(what);
		}
		try {
			while (fe.hasMoreElements()) {
				folderToFile((String) fe.nextElement());
			}
		} catch (NumberFormatException e) {
			String what = messages.getString("er.folders");
			throw new ConfigurationException(what, e);
		}
	}

	/**
	 * Checks file volumes with
	 * <code>CardReader.validateSizes()</code>.
	 * 
	 * @param sizes
	 *        Sizes files
	 * 
	 * @throws ConfigurationException
	 *         If the sizes are not valid
	 * 
	 * @see CardReader#validateSizes
	 */
	public static void validateSizes(int[] sizes) throws ConfigurationException {
		if (!CardReader.validateSizes(sizes)) {
			String what = messages.getString("er.sizes");
			throw new ConfigurationException(what);
		}

		// Additional test
		OscarService.getFilePosition(sizes);
	}

	/**
	 *	Converts a folder name into the file number on the card.
	 * 
	 * @param str
	 *        Folder name, up to four hex digits
	 * 
	 * @return File number for OsCOS card
	 * 
	 * @throws ConfigurationException
	 *         If the folder name is too long or out of range
	 */
	public static int folderToFile(String str) throws ConfigurationException {
		// At most four hex digits; parseInt rejects non-hex text with NumberFormatException, which
		// validateFolders turns into a ConfigurationException.
		if (str.length() > 4) {
			String what = messages.getString("er.folders");
			throw new ConfigurationException(what);
		}
		int idx = Integer.parseInt(str, 16);
		// File numbers must be in 1..32767, e.g. "0B00" gives 2816.
		if (idx > 32767 || idx <= 0) {
			String what = messages.getString("er.folders");
			throw new ConfigurationException(what);
		}
		return idx;
	}

	/**
	 * Write in configuration object.
	 * 
	 * @return <code>true</code> if operation is available
	 */
	public static boolean isWriteAvailable() {
		return pref.isWriteAvailable();
	}

	/**
	 * Stores the default values if no configuration is stored yet.
	 * 
	 * @throws BackingStoreException
	 *         Internal mistake for property management object for saving
	 * @throws ConfigurationException
	 *         If the default values are not valid
	 */
	public static void preset() throws BackingStoreException, ConfigurationException {
		// Stores defaults only on first install, so an existing configuration survives a
		// reinstall.
		if (pref.getByteArray("OscarConfig_class_Config", null) == null) {
			reset();
		}
	}
}
