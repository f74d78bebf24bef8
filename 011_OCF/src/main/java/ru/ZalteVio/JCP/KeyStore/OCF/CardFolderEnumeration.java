package ru.ZalteVio.JCP.KeyStore.OCF;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Перебирает папки карты в списке, разделенном обратной косой чертой, например "0B00\0C00".
 * Пустой список или null не дает элементов.
 */
public final class CardFolderEnumeration implements Enumeration {
    private final String[] folders;
    private int next = 0;

    public CardFolderEnumeration(String list) {
        // The regex matches one backslash; -1 keeps empty parts, so "0B00\" gives "0B00" and "".
        folders = (list == null || list.length() == 0) ? new String[0] : list.split("\\\\", -1);
    }

    public boolean hasMoreElements() {
        return next < folders.length;
    }

    public Object nextElement() {
        if (next >= folders.length)
            throw new NoSuchElementException();
        return folders[next++];
    }
}
