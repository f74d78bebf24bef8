/*
 * Abstract key store that binds each instance to one token device, chosen by its position order in
 * a shared static device table. refresh rebuilds that table from the device list given by cl_2.a,
 * at most once per five seconds. For each device it picks cl_6 or cl_0 by the detected type and
 * reads its h() value. The constructor then looks up the name, alias, serial and bytes for its
 * order and hands them to a RutokenReader inside a ContainerStore.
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
import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCP.KeyStore.Rutoken.pc_0.cl_2;
import ru.ZalteVio.JCP.KeyStore.Rutoken.pc_1.cl_0;
import ru.ZalteVio.JCP.KeyStore.Rutoken.pc_1.cl_1;
import ru.ZalteVio.JCP.KeyStore.Rutoken.pc_1.cl_3;
import ru.ZalteVio.JCP.KeyStore.Rutoken.pc_1.cl_4;
import ru.ZalteVio.JCP.KeyStore.Rutoken.pc_1.cl_6;
import ru.ZalteVio.JCP.KeyStore.TrustStore;
import ru.ZalteVio.JCP.tools.JCPLogger;

public abstract class RutokenStore extends JCPKeyStore {
    /**
     * Device table keyed by position in the device list; its monitor also guards lastRefresh.
     */
    private static final Map<Integer, RutokenStore$RutokenStoreParam> params = new HashMap<>();
    private String serial = null;

    /**
     * Time of the last rebuild in milliseconds; 0 lets the first refresh always run.
     */
    private static long lastRefresh = 0;
    /**
     * Returns false only when devices exist but order is past the end, leaving the table as it
     * was. The throttled early return reports true even if the table is stale. Only the device at
     * position order is checked against the expected serial.
     */
    private static boolean refresh(int order, String serial) throws Exception {
	synchronized(params) {
	    // список устройств перечитывается не чаще раза в 5 секунд
	    if((System.currentTimeMillis() - lastRefresh) <= 5000L) return true;

	    lastRefresh = System.currentTimeMillis();

	    List<String> deviceNames = cl_2.a("Aktiv Co. ruToken|ruToken|Rutoken");

	    if((deviceNames.size() > 0) && (order >= deviceNames.size())) return false;

	    params.clear();

	    for(int i = 0; i < deviceNames.size(); i++) {
		String deviceName = deviceNames.get(i);
		String newSerial = null;

		final byte[] FREE_PMS = cl_2.b(deviceName, "*");
		cl_3 tokenType = new cl_1().a(FREE_PMS);

		cl_4 token = null;

		// Type codes 1, 2 and 3 select a token class; for any other code token stays null and the
		// entry gets a null serial.
		switch(tokenType.a()) {
		case 1:
		    token = new cl_6(null);
		    break;
		case 2:
		case 3:
		    token = new cl_0(null);
		    break;

		default:
		    break;
		}

		if(token != null && token.a(deviceName, "*").d()) {
		    newSerial = token.h();
		    token.a(true);
		}

		if(order == i)
		    if(null != serial && null != newSerial && !newSerial.equals(serial))
			throw new Exception("Serial " + newSerial + " is wrong. Need to update key stores!!!");

		// A single device keeps the plain alias. With several devices the serial is appended,
		// giving "RutokenStore_null" when none was read.
		String alias = (deviceNames.size() == 1)? "RutokenStore" :
		    ("RutokenStore_" + newSerial);

		params.put(i, new RutokenStore$RutokenStoreParam(
			deviceName, alias, newSerial, FREE_PMS));

	    }
	}

	return true;
    }

    private static String deviceName(int order) {
	synchronized(params) {
	    // Returns null for an empty table or an order at or past its size, as do the three lookups
	    // below.
	    return params.isEmpty() || (params.size() <= order)? null :
		params.get(order).a;
	}
    }

    private static String storeName(int order) {
	synchronized(params) {
	    return params.isEmpty() || (params.size() <= order)? null :
		params.get(order).b;
	}
    }

    private static String serialOf(int order) {
	synchronized(params) {
	    return params.isEmpty() || (params.size() <= order)? null :
		params.get(order).c;
	}
    }

    private static byte[] bytesOf(int order) {
	synchronized(params) {
	    return params.isEmpty() || (params.size() <= order)? null :
		params.get(order).d;
	}
    }

    public RutokenStore(int order, String serial) throws Exception {
	// Arguments run left to right, so refresh runs first; when it returns false, deviceName is
	// null while the other lookups still read the existing table.
	super(new ContainerStore(new RutokenReader(
	    refresh(order, serial)? deviceName(order) : null,
	    serialOf(order), bytesOf(order))),
		new TrustStore(), storeName(order));

	JCPLogger.fineFormat("RutokenStore (00{0}) loaded. Store name {1}",
	    new Object[]{order, storeName(order)});

	this.serial = serialOf(order);
    }

    public void engineLoad(KeyStore.LoadStoreParameter param)
    	throws IOException, NoSuchAlgorithmException, CertificateException {
	// Hands this store's serial to a RutokenStoreParameter; any other parameter is ignored, and
	// loading proceeds with a null stream and password.
	if(param instanceof RutokenStoreParameter) {
	    RutokenStoreParameter rutokenParam = (RutokenStoreParameter)param;
	    rutokenParam.a(serial);
	}
	engineLoad(null, null);
    }

    protected static String storeSuffix(Class className) throws Exception {
	Map storeMap = KeyStoreConfig.getKeyStoreMap();
	String str = null;
	if(!storeMap.isEmpty() && ((str = (String)storeMap.
		get(className.getName())) != null)) {
	    // Keeps only the text after the last '_' when that underscore is neither first nor last.
	    // "Store_2" gives "2", while "_2" or "Store_" give null.
	    int i = str.lastIndexOf('_');
	    if(i > 0 && i < str.length() - 1) {
		str = str.substring(i + 1);
		return str;
	    }
	}

	return null;
    }

    protected static String className(Class className) {
	return className.getName();
    }
}
