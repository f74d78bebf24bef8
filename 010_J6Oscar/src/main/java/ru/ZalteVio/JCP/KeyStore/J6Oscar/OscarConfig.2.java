/*
 * Holds one card configuration: an ATR with its mask, a folder list string and six sizes, stored
 * as one packed byte array under a single preferences key. The no-argument constructor reads that
 * array and unpacks it through the private byte-array constructor. setDefault fills nulls with the
 * STD_ values, checks them, packs the same layout and writes it. reset stores the standard values,
 * and preset does so only when nothing is stored yet. Every path runs validateATR, validateFolders
 * and validateSizes, and the array getters return clones.
 */
package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;

import ru.ZalteVio.JCP.KeyStore.J6CF.CardReader;
import ru.ZalteVio.JCP.KeyStore.J6CF.ConfigurationException;
import ru.ZalteVio.JCP.pref.JCPPref;

public class OscarConfig {
  
  /**
   * Shared by all instances and static methods; every read and write uses the key
   * "OscarConfig_class_Config".
   */
  private static final JCPPref prefs = new JCPPref(OscarConfig.class);
  
  private final byte[] atr;
  
  private final byte[] mask;
  
  private final int[] sizes;
  
  private final String folders;
  
  public final static String STD_FOLDERS = "0B00";
  
  public final static byte[] STD_ATR = new byte[] {
    0, 0, 0, 0, 0, 0, 0, 'C', 'P', 'C', 'S', 'P', 1, 1, 2
  };
  
  public final static byte[] STD_MASK = new byte[] {
    0, 0, 0, 0, 0, 0, 0, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF
  };
  
  public final static int[] STD_SIZES = new int[] { 60, 70, -1, 60, 70, 62 };
  
  private static final ResourceBundle messages = cl_6.a("ru.ZalteVio.JCP.KeyStore.J6Oscar.resources.message");
  
  public OscarConfig() throws ConfigurationException {
    // With no stored entry an empty array is passed, so reading config[0] throws
    // IndexOutOfBoundsException, which is rethrown as ConfigurationException.
    this(
      prefs.getByteArray("OscarConfig_class_Config", 
      new byte[0]));
  }
  
  /*
   * Layout: ATR length, ATR, mask, folders length, folder chars (2 bytes each),
   * six sizes (2 bytes each).
   */
  private OscarConfig(byte[] config) throws ConfigurationException {
    try {
      int toff = 0;
      toff++;
      // The length is a signed byte, so only lengths 0 to 127 match what setDefault writes with
      // (byte)atr.length.
      byte atrlen = config[toff - 1];
      atr = new byte[atrlen];
      System.arraycopy(config, toff, atr, 0, atrlen);
      toff += atrlen;
      mask = new byte[atrlen];
      System.arraycopy(config, toff, mask, 0, atrlen);
      validateATR(atr, mask);
      toff += atrlen;
      toff++;
      // Counts characters, not bytes; each character takes two bytes below.
      byte fldslen = config[toff - 1];
      char[] fldschar = new char[fldslen];
      for (int n = 0; n < fldslen; n++) {
        toff++;
        short hi = config[toff - 1];
        toff++;
        short lo = (short)(config[toff - 1] & 0xFF);
        // The high byte keeps its sign and the low byte is masked to 0 to 255, so bytes 0x0B,0x00
        // give 2816, and bytes 0xFF,0xFF give -1 because -1 << 8 | 0xFF is still -1.
        short word = (short)(hi << 8 | lo);
        fldschar[n] = (char)word;
      } 
      folders = new String(fldschar);
      validateFolders(folders);
      sizes = new int[6];
      for (int i = 0; i < 6; i++) {
        toff++;
        short hi = config[toff - 1];
        toff++;
        short lo = (short)(config[toff - 1] & 0xFF);
        short word = (short)(hi << 8 | lo);
        // The same decoding as for folders lets negative sizes round-trip, e.g. the standard -1
        // stored as 0xFF,0xFF.
        sizes[i] = word;
      } 
      validateSizes(sizes);
    } catch (IndexOutOfBoundsException ioob) {
      throw new ConfigurationException(ioob);
    } 
  }
  
  /**
   * Null arguments take the standard values, and arrays are cloned so later changes by the caller
   * do not reach this object.
   */
  public OscarConfig(byte[] atr, byte[] mask, String folders, int[] sizes) throws ConfigurationException {
    this.atr = (byte[])defaultATR(atr).clone();
    this.mask = (byte[])defaultMask(mask).clone();
    validateATR(this.atr, this.mask);
    this.folders = normalizeFolders(folders);
    this.sizes = (int[])normalizeSizes(sizes).clone();
  }
  
  private static byte[] defaultATR(byte[] atr) {
    if (atr == null)
      atr = STD_ATR; 
    return atr;
  }
  
  private static byte[] defaultMask(byte[] mask) {
    if (mask == null)
      mask = STD_MASK; 
    return mask;
  }
  
  private static String normalizeFolders(String folders) throws ConfigurationException {
    String config_folders;
    if (folders == null) {
      config_folders = "0B00";
    } else {
      // Upper-casing lets lower-case hex folder names be stored in one form.
      config_folders = folders.toUpperCase();
    } 
    validateFolders(config_folders);
    return config_folders;
  }
  
  private static int[] normalizeSizes(int[] sizes) throws ConfigurationException {
    if (sizes == null)
      sizes = STD_SIZES; 
    validateSizes(sizes);
    return sizes;
  }
  
  public static void setDefault(byte[] atr, byte[] mask, String folders, int[] sizes) throws ConfigurationException {
    atr = (byte[])defaultATR(atr).clone();
    mask = (byte[])defaultMask(mask).clone();
    validateATR(atr, mask);
    folders = normalizeFolders(folders);
    sizes = (int[])normalizeSizes(sizes).clone();
    // With the standard values this is 1 + 30 + 1 + 8 + 12 = 52 bytes.
    byte[] config = new byte[1 + (atr.length << 1) + 1 + (folders.length() << 1) + (sizes.length << 1)];
    int toff = 0;
    config[toff++] = (byte)atr.length;
    System.arraycopy(atr, 0, config, toff, atr.length);
    toff += atr.length;
    System.arraycopy(mask, 0, config, toff, mask.length);
    toff += mask.length;
    config[toff++] = (byte)folders.length();
    for (int i = 0; i < folders.length(); i++) {
      char folder = folders.charAt(i);
      // Big-endian, two bytes per character, matching the reader in the private constructor.
      config[toff++] = (byte)(folder >> 8);
      config[toff++] = (byte)(folder & 0xFF);
    } 
    for (int j = 0; j < sizes.length; j++) {
      // Only the low 16 bits are kept, so 60 becomes 0x00,0x3C.
      config[toff++] = (byte)(sizes[j] >> 8);
      config[toff++] = (byte)(sizes[j] & 0xFF);
    } 
    prefs.putByteArray("OscarConfig_class_Config", config);
  }
  
  public static void reset() throws ConfigurationException {
    setDefault(null, null, null, null);
  }
  
  public byte[] getConfigurationATR() {
    byte[] card_atr = (byte[])atr.clone();
    return card_atr;
  }
  
  public byte[] getConfigurationMask() {
    byte[] card_mask = (byte[])mask.clone();
    return card_mask;
  }
  
  public int[] getConfigurationSizes() {
    int[] sizes_config = (int[])sizes.clone();
    return sizes_config;
  }
  
  public String getConfigurationFolders() {
    return folders;
  }
  
  public static void validateATR(byte[] atr, byte[] mask) throws ConfigurationException {
    if (!CardReader.validateATR(atr, mask))
      throw new ConfigurationException(messages.getString("er.ATR")); 
  }
  
  public static void validateFolders(String folders) throws ConfigurationException {
    // At least one token is required, and each token must pass folderToFile.
    Enumeration tok = new cl_0(folders);
    if (!tok.hasMoreElements())
      throw new ConfigurationException(messages.getString("er.folders")); 
    try {
      while (tok.hasMoreElements())
        folderToFile((String)tok.nextElement()); 
    } catch (NumberFormatException nfe) {
      throw new ConfigurationException(messages.getString("er.folders"), nfe);
    } 
  }
  
  public static void validateSizes(int[] sizes) throws ConfigurationException {
    if (!CardReader.validateSizes(sizes))
      throw new ConfigurationException(messages.getString("er.sizes")); 
    // The returned position is not used; any exception it throws propagates to the caller.
    OscarService.getFilePosition(sizes);
  }
  
  public static int folderToFile(String folder) throws ConfigurationException {
    if (folder.length() > 4)
      throw new ConfigurationException(messages.getString("er.folders")); 
    // Parsed as hexadecimal and limited to 1 to 0x7FFF: "0B00" gives 2816, while "8000" (32768)
    // and "0000" are rejected. A NumberFormatException passes to the caller.
    int i = Integer.parseInt(folder, 16);
    if (i > Short.MAX_VALUE || i <= 0)
      throw new ConfigurationException(messages.getString("er.folders")); 
    return i;
  }
  
  public static boolean isWriteAvailable() {
    return prefs.isWriteAvailable();
  }
  
  public static void preset() throws BackingStoreException, ConfigurationException {
    // Writes the defaults only when no entry exists yet, so an already stored configuration is
    // left as it is.
    if (prefs.getByteArray("OscarConfig_class_Config", null) == null)
      reset(); 
  }
}
