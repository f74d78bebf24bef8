package ru.ZalteVio.JCP.tools;

/**
 * Базовый класс для работы с массивами из 32-разрядных слов.
 * Представляет данные, как массив значений типа int
 */
public class WordArray {

    protected int[] words;

    /**
     * Конструктор.
     *
     * @param nwords Количество слов в массиве.
     */
    public WordArray(int nwords) {
        words = new int[nwords];
    }


    /**
     * Zeroing only happens if the collector finalizes the object. getWords exposes the same array,
     * so callers may still hold the data.
     */
    protected void finalize() throws Throwable {
        // обнуление данных
        for (int i = 0; i < words.length; i++)
            words[i] = 0x00;
        super.finalize();
    }

    /**
     * Возвращает длину массива, измеренную в 32-разрядных словах.
     *
     * @return Длина массива (в словах).
     */
    public final int getLength() {
        return words.length;
    }

    /**
     * Возвращает длину массива, измеренную в байтах.
     *
     * @return Длина массива (в байтах).
     */
    public final int getByteLength() {
        // Four bytes per word; for example, 5 words give 20 bytes.
        return words.length << 2;
    }

    /**
     * Возвращает 32-разрядные слова данного массива.
     *
     * @return Массив (в словах).
     */
    public final int[] getWords() {
        return words;
    }

    /**
     * Обнуление данных массива.
     */
    public final void clear() {
        for (int i = 0; i < words.length; i++)
            words[i] = 0x00;
    }

    /**
     * Устанавливает 32-разрядные слова данного массива.
     *
     * @param w      Массив (в словах), из которого будут взяты данные.
     * @param offset Начальное смещение.
     * @param length Количество слов для копирования.
     */
    public void setWordsRange(final int[] w, int offset, int length) {
        if (w == null || length == 0)
            throw new IllegalArgumentException();
        // The old array is wiped before it is replaced, so stale words do not remain in it.
        if (words.length != length) {
            clear();
            words = new int[length];
        }
        // Copies length words starting at offset. An out-of-range offset throws
        // ArrayIndexOutOfBoundsException after the array has already been resized.
        System.arraycopy(w, offset, words, 0, words.length);
    }

    /**
     * Устанавливает 32-разрядные слова данного массива.
     *
     * @param w Массив (в словах), из которого будут взяты данные.
     */
    public void setWords(final int[] w) {
        if (w == null)
            throw new IllegalArgumentException();
        if (words.length != w.length) {
            clear();
            words = new int[w.length];
        }
        System.arraycopy(w, 0, words, 0, words.length);
    }

    /**
     * Читает из байтового массива int. Байты имеют прямое (WINDOWS) упорядочение (little-endian).
     *
     * @param abData Массив, в котором находятся данные.
     * @param offset Начальное смещение.
     * @return Прочитанное значение.
     */
    public static int readLeInt(final byte[] abData, int offset) {
        // The masks remove sign extension from the shifted bytes. For example, bytes 01 02 03 04
        // give 0x04030201.
        return (int)(abData[offset] & 0xFF) |
                ((int)(abData[offset + 1] << 8) & 0xFF00) |
                ((int)(abData[offset + 2] << 16) & 0xFF0000) |
                ((int)(abData[offset + 3] << 24) & 0xFF000000);
    }

    /**
     * Return the int as a byte arrray. The byte array is little-endian
     *
     * @param value the integer value to convert
     * @return byte[] the value as a little-endian byte array.
     */
    public static byte[] toLeBytes(int value) {
        byte[] res = new byte[4];

        res[0] = (byte)(value);
        res[1] = (byte)(value >> 8);
        res[2] = (byte)(value >> 16);
        // An unsigned shift is used for the top byte; the cast keeps only the low 8 bits either
        // way.
        res[3] = (byte)(value >>> 24);

        return res;
    }


    public String toString() {
        return getClass().getName();
    }
}
