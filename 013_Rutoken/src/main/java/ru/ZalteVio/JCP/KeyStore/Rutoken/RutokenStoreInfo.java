/*
 * Records what one scan learned about a reader: its name, the store name given to it, the token's
 * serial and a copy of its ATR; the key store keeps one per reader index and reads the fields
 * directly.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import ru.ZalteVio.JCP.tools.Array;

class RutokenStoreInfo
{
    String readerName = null;
    String storeName = null;
    String serialNumber = null;
    byte[] atr = null;
    
    public RutokenStoreInfo(String readerName, String storeName, String serialNumber, byte[] atr)
    {
        this.readerName = readerName;
        this.storeName = storeName;
        this.serialNumber = serialNumber;
        if (atr != null)
    	    this.atr = Array.copy(atr);
    }
}
