/*
 * Builds a key store for one token reader chosen by index. It draws on a process-wide table of the
 * readers that currently hold a card. refreshStores rescans those readers at most once per
 * interval, reads each card's ATR to pick a connection type, reads the serial and records the
 * reader name, store name, serial and ATR for each index. The constructor refreshes the table,
 * then reads its index's entry to build a RutokenReader inside a ContainerStore, next to a new
 * TrustStore. engineLoad later hands the remembered serial to a matching load parameter.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.io.IOException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ZalteVio.JCP.KeyStore.ContainerStore;
import ru.ZalteVio.JCP.KeyStore.JCPKeyStore;
import ru.ZalteVio.JCP.KeyStore.TrustStore;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.RutokenApduToken;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.RutokenFileCommands;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.AbstractToken;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.DetectionResult;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.RutokenTypeDetector;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.SmartCardConnection;
import ru.ZalteVio.JCP.tools.JCPLogger;

public abstract class RutokenKeyStore extends JCPKeyStore {
    /**
     * Maps a reader's position in the scan (Integer keys from 0) to its RutokenStoreInfo. It is
     * shared by all instances and touched only while synchronized on the map itself.
     */
    private static final Map storeInfos = new HashMap();
    private String storeName = null;
    /**
     * Scan throttle: with the 5000 ms interval, a constructor call 2 s after a scan reuses the
     * table, while one 6 s after it rescans.
     */
    private static long lastRefreshTime = 0;
    private static int refreshIntervalMs = 5000;
    /**
     * Returns false only when a scan finds readers but storeNum is past the last one; the old
     * table is then left untouched. An empty scan clears the table and returns true, so later
     * lookups yield null.
     */
    private static boolean refreshStores(int storeNum, String serialNumber) throws Exception 
    {
        synchronized(storeInfos){
            long diff = System.currentTimeMillis() - lastRefreshTime;
            if((diff > refreshIntervalMs))
            {
                lastRefreshTime = System.currentTimeMillis();
                List readers = SmartCardConnection.findReaders("Aktiv Co. ruToken|ruToken|Rutoken");
                if(readers.size() > 0 && storeNum >= readers.size())
                    return false;
        
                RutokenStoreInfo si;
                String readerName;
                String storeName;
                byte[] atr;
                DetectionResult detResult;
                storeInfos.clear();
                for(int i = 0;i < readers.size();i++)
                {
                    si = null;
                    readerName = (String)readers.get(i);
                    String serial = null;
                    atr = SmartCardConnection.readAtr(readerName, "*");
                    // Type 1 gets an APDU connection and types 2 and 3 a file-command one; any
                    // other type opens no connection and leaves the serial null.
                    detResult = new RutokenTypeDetector().detect(atr);
                    
                    AbstractToken tokenConnection = null;
                    switch (detResult.getTokenType()) {
					case 1:
						tokenConnection = new RutokenApduToken(null);
						break;
					case 2:
					case 3:
						tokenConnection = new RutokenFileCommands(null);
						break;
                    }
                    
                    if (tokenConnection != null         
                && tokenConnection.connect(readerName, "*").isSuccess()) 
			{       
                	    serial = tokenConnection.getSerial();
		    tokenConnection.disconnect(true);
                    }
                    
                    // The check applies only to the requested index and only when an expected
                    // serial was given; a null expected serial accepts any token.
                    if(storeNum == i && serialNumber != null && !serialNumber.equals(serial)) 
		    {
		        throw new Exception("Serial " + serial + " is wrong. Need to update key stores!!!");
		    }
                    // A single reader gets the plain name. With several, each name is suffixed
                    // with its serial: serial 1A2B3C4D gives RutokenStore_1A2B3C4D, and an unread
                    // serial gives the suffix null.
                    if (readers.size() == 1) {
                	storeName = "RutokenStore";
                    }
                    else {
                	storeName = "RutokenStore" + "_" + serial;
                    }
                        
                    si = new RutokenStoreInfo(readerName, storeName, serial, atr);
                    storeInfos.put(i, si);
                }
                return true;
            }
        }
        
        return true;
    }
    private static String getReaderName(int i)
    {
        synchronized(storeInfos)
        {        
            // Returns null when the index is not below the table size; the three getters below use
            // the same guard.
            return (storeInfos.isEmpty() || storeInfos.size() <= i)? null: ((RutokenStoreInfo)storeInfos.get(i)).readerName;
        }
    }
    private static String getStoreName(int i)
    {
        synchronized(storeInfos)
        {        
            return (storeInfos.isEmpty() || storeInfos.size() <= i)? null: ((RutokenStoreInfo)storeInfos.get(i)).storeName;
        }
    }
    private static String getSerialNumber(int i)
    {
        synchronized(storeInfos)
        {        
            return (storeInfos.isEmpty() || storeInfos.size() <= i)? null: ((RutokenStoreInfo)storeInfos.get(i)).serialNumber;
        }
    }
    private static byte[] getAtr(int i)
    {
        synchronized(storeInfos)
        {        
            return (storeInfos.isEmpty() || storeInfos.size() <= i)? null: ((RutokenStoreInfo)storeInfos.get(i)).atr;
        }
    }
    
    /**
     * Java evaluates arguments left to right, so refreshStores runs before the getters read the
     * table. When it returns false the reader name passed on is null, and RutokenReader.lock then
     * returns no media.
     */
    public RutokenKeyStore(int storeNum, String serialNumber) throws Exception {
        super(
	        new ContainerStore(
		        new RutokenReader(
		                    refreshStores(storeNum, serialNumber)? getReaderName(storeNum): null, 
		                    getSerialNumber(storeNum), 
		                    getAtr(storeNum)
		        )    
	        ),       
	        new TrustStore(),    
	        getStoreName(storeNum)
	);
        JCPLogger.fineFormat("RutokenStore (00{0}) loaded. Store name {1}",  storeNum, getStoreName(storeNum));
        // Holds the serial number rather than the store name; engineLoad passes it on as the
        // serial.
        this.storeName = getSerialNumber(storeNum);
    }
    
    public void engineLoad(KeyStore.LoadStoreParameter param)
	throws IOException, NoSuchAlgorithmException, CertificateException
    {
        // Other parameter types are ignored; both paths end in the two-argument load with a null
        // stream and password.
        if (param instanceof RutokenStoreParameter) {
      	    ((RutokenStoreParameter)param).setSerialNumber(this.storeName);
        }
        engineLoad(null, null);
    }
}
