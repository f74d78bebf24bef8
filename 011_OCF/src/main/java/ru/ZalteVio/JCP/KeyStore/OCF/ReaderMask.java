/*
 * Keeps copies of a byte pattern and a mask. matches accepts an array of the same length whose
 * bytes, each ANDed with the mask, equal the pattern.
 */
package ru.ZalteVio.JCP.KeyStore.OCF;

import ru.ZalteVio.JCP.tools.Array;

class ReaderMask {

    byte[] value;
    byte[] mask;

    ReaderMask(byte[] v, byte[] m) {
        value = Array.copy(v);
        mask = Array.copy(m);
    }

    boolean matches(byte[] v) {
        // размеры должны совпадать
        if(value.length != v.length)
            return false;
        // произвести сравнение с учетом маски
        for(int i = 0; i < value.length; i++)
            if(value[i] != (mask[i] & v[i]))
                return false;
        // удачное сравнение
        return true;
    }

}
