package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;

import opencard.core.util.HexString;

import ru.ZalteVio.JCP.KeyStore.OCF.CardFolderEnumeration;
import ru.ZalteVio.JCP.KeyStore.OCF.OCFReader;
import ru.ZalteVio.JCP.pref.JCPPref;

/**
 * Конфигурация. Предоставляет способ доступа к данным
 * конфигурации и обратно.
 */
public class FileLayout {

    /**
     * Хранилище конфигурации.
     */
    private static final JCPPref prefs = new JCPPref(FileLayout.class);

    /**
     * Значение ATR на акутальный момент.
     */
    private final byte[] atr;

    /**
     * Маска ATR на акутальный момент.
     */
    private final byte[] atrMask;

    /**
     * Размеры области данных, выделяемые для каждого из типов файлов/ключей.
     */
    private final int sizes[];

    /**
     * Список папок, которые распознаются как контейнеры ключей.
     */
    private final String folders;

    /**
     * Значение ATR в конфигурации по умолчанию.
     */
    public static final byte[] DEFAULT_ATR =
            { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
              (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x43,
              (byte)0x50, (byte)0x43, (byte)0x53, (byte)0x50,
              (byte)0x01, (byte)0x01, (byte)0x02 };

    /**
     * Маска ATR в конфигурации по умолчанию.
     */
    public static final byte[] DEFAULT_ATR_MASK =
            { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
              (byte)0x00, (byte)0x00, (byte)0x00, (byte)0xff,
              (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,
              (byte)0xff, (byte)0xff, (byte)0xff };

    /**
     * Разрешенные размеры контейнера по умолчанию.
     */
    public static final int[] DEFAULT_SIZES =
            { 60, 70, -1, 60, 70, 62 };

    /**
     * Конструктор класса.
     *
     * @param data
     *
     * @throws ru.ZalteVio.JCP.KeyStore.Oscar.ResourceConfigurationException
     */
    private FileLayout(final byte[] data)
            throws ResourceConfigurationException {
        // Byte 0 holds the ATR length, so reading starts at offset 1. The layout is the one save()
        // writes: a length byte, the ATR, a mask of the same length, a folder count byte, two
        // bytes per folder char, then six two-byte sizes.
        int pos = 1;
        int atrSize;
        try {
            atrSize = data[0];
            atr = new byte[atrSize];
            System.arraycopy(data, pos, atr, 0, atrSize);
            pos += atrSize;

            // The mask has no length byte of its own. It always takes the ATR's length.
            atrMask = new byte[atrSize];
            System.arraycopy(data, pos, atrMask, 0, atrSize);
            pos += atrSize;

            // Each part is validated as soon as it is parsed, so a bad ATR is reported before the
            // folders or sizes are read.
            validateAtr(atr, atrMask);

            int foldersSize;
            // The count is in chars, not bytes. Each char takes two bytes, high byte first.
            foldersSize = data[pos++];
            char[] foldersN = new char[foldersSize];

            for (int i=0; i<foldersSize; i++) {
                short h = (short)(data[pos++]);
                short l = (short)(data[pos++] & 0xFF);
                foldersN[i] = (char)( (h << 8) | l);
            }
            folders = new String(foldersN);

            validateFolders(folders);

            // Exactly six sizes are read, the same count as DEFAULT_SIZES and the six values
            // toString formats.
            sizes = new int[6];
            for (int i=0; i<6; i++) {
                short h = (short)(data[pos++]);
                short l = (short)(data[pos++] & 0xFF);
                // The short cast keeps negative sizes negative: stored bytes FF FF come back as
                // -1, the value DEFAULT_SIZES uses.
                sizes[i] = (short)((h << 8) | l);
            }

            validateSizes(sizes);
        } catch (IndexOutOfBoundsException oobe) {
            // An array too short for its own counts, including an empty one, is reported as a
            // configuration error rather than an index error.
            throw new BadConfigException(oobe);
        }
    }

    /**
     * Загружает конфигурацию.
     *
     * @throws ResourceConfigurationException
     */
    public FileLayout() throws ResourceConfigurationException {
        // With nothing stored, data[0] fails and this ends in BadConfigException.
        this(loadBytes());
    }

    /**
     * Создает конфигурацию по умолчанию.
     *
     * @return Конфигурация.
     */
    public static FileLayout createDefault() {
        FileLayout layout = null;
        try {
            // All nulls select the built-in defaults. If they fail validation, the exception is
            // dropped and null is returned.
            layout =
                    new FileLayout(null, null, null, null);
        } catch (ResourceConfigurationException e) {
        }
        return layout;
    }

    /**
     * Сохраняет конфигурацию по умолчанию.
     */
    public static void saveDefault() {
        FileLayout layout = createDefault();
        layout.save();
    }

    /**
     * Если считана пустая конфигурация, сохраняет конфигурацию по
     * умолчанию.
     */
    public static void initDefault() {
        // Defaults are written only when the stored value is empty. An existing value is left as
        // is, even one that will not parse.
        if (loadBytes().length == 0) {
            saveDefault();
        }
    }

    /**
     * Возвращает возможность записи данных конфигурации в
     * хранилище java.preferences.
     *
     * @return true, если настройки могут быть записаны.
     *   false - иначе.
     */
    public static boolean isWriteAvailable() {
        return prefs.isWriteAvailable();
    }

    /**
     * Загружает данные конфигурации.
     *
     * @return Данные.
     */
    private static byte[] loadBytes() {
        // Uses the same key as storeBytes. The empty default is what initDefault treats as nothing
        // stored.
        return prefs.getByteArray("Config_class_Config", new byte[0]);
    }

    /**
     * Сохраняет данные конфигурации.
     *
     * @param data Данные.
     */
    private static void storeBytes(byte[] data) {
        prefs.putByteArray("Config_class_Config", data);
    }

    /**
     * Сохраняет текущую конфигурацию.
     */
    public void save() {
        // Length byte plus ATR and mask, length byte plus two bytes per folder char, two bytes per
        // size. With the defaults: 1+30 + 1+8 + 12 = 52.
        byte[] data = new byte[
                (1 + (atr.length << 1)) +
                (1 + (folders.length() << 1)) +
                (sizes.length << 1)];
        int pos = 0;

        // 1 байт длины ATR
        // ATR
        // маска ATR
        // 1 байт длины списка папок
        // 2 байта на символ списка папок
        // 2 байта на каждый размер
        data[pos++] = (byte)(atr.length);
        System.arraycopy(atr, 0, data, pos, atr.length);
        pos += atr.length;
        System.arraycopy(atrMask, 0, data, pos, atrMask.length);
        pos += atrMask.length;
        // Counts are written as one byte and read back signed, so they round-trip only up to 127.
        data[pos++] = (byte)(folders.length());
        for (int i=0;  i<folders.length(); i++) {
            char c = folders.charAt(i);
            data[pos++] = (byte)(c >> 8);
            data[pos++] = (byte)(c & 255);
        }
        for (int i=0; i<sizes.length; i++) {
            // Only the low 16 bits of each size are kept, high byte first. For example, -1 is
            // written as FF FF.
            data[pos++] = (byte)(sizes[i] >> 8);
            data[pos++] = (byte)(sizes[i] & 255);
        }

        storeBytes(data);
    }

    /**
     * Конструктор класса.
     *
     * @param atr Значение ATR на актуальный момент.
     * @param atrMask Маска ATR на актуальный момент.
     * @param folders Папки - контейнеры ключей.
     * @param cont Настройки контейнера по умолчанию.
     * @throws ResourceConfigurationException
     */
    public FileLayout(byte[] atr, byte[] atrMask, String folders, int[] cont)
            throws ResourceConfigurationException {
        if (atr == null) atr = DEFAULT_ATR;
        if (atrMask == null) atrMask = DEFAULT_ATR_MASK;
        validateAtr(atr, atrMask);
        this.atr = atr;
        this.atrMask = atrMask;
        // Folders are kept upper-case. equals and hashCode also ignore case.
        if (folders == null) folders = "0B00";
        else folders = folders.toUpperCase();
        validateFolders(folders);
        this.folders = folders;
        if (cont == null) cont = DEFAULT_SIZES;
        validateSizes(cont);
        // The array is cloned so that later changes by the caller do not alter this layout.
        sizes = (int[])cont.clone();
    }

    /**
     * Возвращает значение ATR на актуальный момент.
     *
     * @return Значение ATR.
     */
    public byte[] getAtr() {
        // Copies are returned so callers cannot change the stored arrays.
        return (byte[])atr.clone();
    }

    /**
     * Возвращает маску ATR на актуальный момент.
     *
     * @return Значение маски ATR.
     */
    public byte[] getAtrMask() {
        return (byte[])atrMask.clone();
    }

    /**
     * Возвращает размеры хранилища ключа по умолчанию.
     *
     * @return Массив шести размеров.
     */
    public int[] getSizes() {
        return (int[])sizes.clone();
    }

    /**
     * Возвращает список папок контейнеров, разделенный
     * запятыми.
     *
     * @return Этот список.
     */
    public String getFolders() {
        return folders;
    }

    /**
     * Проверяет значение ATR.
     *
     * @param atr
     * @param mask
     * @throws AtrConfigException
     */
    public static void validateAtr(byte[] atr, byte[] mask)
            throws AtrConfigException {
        if (!OCFReader.validateATR(atr, mask))
            throw new AtrConfigException();
    }

    /**
     * Проверяет список папок. Проверяет формат.
     * Не проверяет наличие папок в карте.
     *
     * @param folders Список папок.
     * @throws InvalidFoldersException
     */
    public static void validateFolders(String folders)
            throws InvalidFoldersException {

        // An empty list is rejected, and every element must parse as a folder id.
        Enumeration foldersn = new CardFolderEnumeration(folders);
        if (!foldersn.hasMoreElements())
            throw new InvalidFoldersException();
        try {
            while (foldersn.hasMoreElements())
                parseFolderId((String)foldersn.nextElement());
        } catch (NumberFormatException nfe) {
            // A non-hex id is reported as InvalidFoldersException, with the parse error as its
            // cause.
            throw new InvalidFoldersException(nfe);
        }
    }

    /**
     * Проверяет размеры хранилища. Удостоверяется, что им хватит
     * места на карте.
     *
     * @param cont
     * @throws SizeLimitException
     */
    public static void validateSizes(int[] cont)
            throws SizeLimitException {
        if (!OCFReader.validateSizes(cont))
            throw new SizeLimitException();
        OscarContainerReader.computeOffsets(cont);
    }

    /**
     * Проверяет правильность id папки. id представляется
     * не более, чем четырью шестнадцатиричными цифрами.
     * Не проверяет наличие папки с таким id на карте.
     *
     * @param idRep Представление id.
     * @return int-совое представление.
     * @throws InvalidFoldersException
     */
    public static int parseFolderId(String idRep)
            throws InvalidFoldersException {
        int id;
        // More than four digits is rejected before parsing, which also keeps the value well inside
        // int range.
        if (idRep.length() > 4)
            throw new InvalidFoldersException();
        id = Integer.parseInt(idRep, 16);
        // Valid ids are 1..0x7FFF. For example, "0B00" gives 2816, while "8000", "0" and "-1" are
        // rejected.
        if (id > 0x7fff || id <= 0x0) throw new InvalidFoldersException();
        return id;
    }

    public boolean equals(Object o) {
        boolean res = false;
        if (o instanceof FileLayout) {
            FileLayout i = (FileLayout)o;
            // Folders are compared ignoring case, matching the upper-cased hash in hashCode.
            res = (Arrays.equals(atr, i.getAtr()) &&
                    Arrays.equals(atrMask, i.getAtrMask()) &&
                    folders.equalsIgnoreCase(i.getFolders()) &&
                    Arrays.equals(sizes, i.getSizes()));
        }
        return res;
    }

    public int hashCode() {
        // Folders are upper-cased so that layouts which equalsIgnoreCase treats as equal also hash
        // the same.
        return Arrays.hashCode(atr) + Arrays.hashCode(atrMask) +
                folders.toUpperCase().hashCode() + Arrays.hashCode(sizes);
    }

    public String toString() {
        final String desc = MessageLoader.getBundle().getString(
                "config.toString");
        final String atR = HexString.hexify(atr);
        final String atrMaskR = HexString.hexify(atrMask);
        // The bundle pattern takes nine arguments: ATR, mask, folders, then the six sizes, all as
        // strings.
        return MessageFormat.format(desc,
                atR + "", atrMaskR + "", folders + "",
                sizes[0]+"", sizes[1]+"", sizes[2]+"",
                sizes[3]+"", sizes[4]+"", sizes[5]+"");
    }
}
