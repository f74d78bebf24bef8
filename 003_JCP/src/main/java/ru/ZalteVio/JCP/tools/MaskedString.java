package ru.ZalteVio.JCP.tools;

/**
 * Строка для вывода через toString(): без аргументов возвращает маску "****",
 * с массивом символов - его содержимое (или "null").
 */
public final class MaskedString {

    private final String toStr;

    /**
     * The characters are copied into a String, so this does not hide the secret. Only the
     * no-argument form masks it.
     */
    public MaskedString(final char[] source) {
        if (source == null)
            toStr = "null";
        else
            toStr = new String(source);
    }

    public MaskedString() {
        toStr = "****";
    }

    public final String toString() {
        return toStr;
    }
}
