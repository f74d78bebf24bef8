/*
 * Builds and registers the JCP security provider. The constructor fills an ordered map whose
 * entries map algorithm names and aliases to implementation classes, then copies that map into the
 * provider through a privileged ProviderRegistrar. Version, release and build year come from the
 * manifest and the first entry of the jar holding this class. Each is read through a small
 * PrivilegedAction helper that falls back to a fixed default. This class and those helpers share
 * the lazily loaded jcpClass field.
 */
package ru.ZalteVio.JCP;

import java.net.URL;
import java.security.AccessController;
import java.security.Provider;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;

/**
 * Класс главного криптографического провайдера.
 *
 * Регистрирует движки хэширования, генерации случайных чисел,
 * генерации ключей и фабрики ключей ГОСТ Р 34.10, ГОСТ Р 34.10EL,
 * движки ЭЦП, а также хранилища ключей
 * 
 */

public final class JCP extends Provider
{

	public final static String INFO = "ZalteVio Java Provider";   	 // информация о провайдере
    public final static String PROVIDER_NAME = "JCP";                // имя провайдера
    public final static String PROVIDER_PATH = "ru.ZalteVio.JCP."; //базовое имя для классов
    public final static String IMPLEMENTED_IN = " implementedIn";    //признак ключа, указывающего на реализацию алгоритма
    public final static String KEY_STORE_PREFIX = "KeyStore.";       //префикс сервисов KeyStore
    public final static String MEMORY_STORE_NAME = "MemoryStore";    //имя оперативного хранилища
    public final static String CERT_STORE_NAME = "CertStore";        //имя хранилища для сертификатов
    /**
     * registerServices uses this count, so indices 0 to 9 give KeyStore.MemoryStore0 through
     * KeyStore.MemoryStore9.
     */
    public final static int STATIC_STORE_AMOUNT = 10;        		 //количество оперативных хранилищ
    /**
     * Yields "ru.ZalteVio.JCP.KeyStore.MemoryStore$MemoryStore"; the store index is appended to
     * it, so slot 3 maps to "...$MemoryStore3".
     */
    public final static String MEMORY_STORE_CLASS_PREFIX =           //префикс имени класса оперативного хранилища
    	                            PROVIDER_PATH +
    	                        	KEY_STORE_PREFIX +
                                    MEMORY_STORE_NAME +
                                    "$" + MEMORY_STORE_NAME;
    public final static String HD_STORE_NAME = "HDImageStore";

    //список реализуемых алгоритмов
	public final static String CP_RANDOM = "CPRandom";                                 // генератор случайных чисел
	public final static String EPHEMERAL_SUFFIX = "EPH";                               // суффикс эфемерных алгоритмов
	public final static String ELLIPTIC_SUFFIX = "EL";                                 // суффикс алгоритмов ...EL
	public final static String RAW_PREFIX = "NONE";                                    // признак подписи без хэширования
	public final static String GOST_DEGREE_NAME = "GOST3410";                          // генератор ключей цифровой подписи
	public final static String GOST_EL_DEGREE_NAME = GOST_DEGREE_NAME + ELLIPTIC_SUFFIX; // генератор ключей ЭП ...EL
	public final static String GOST_DIGEST_NAME = "GOST3411";                          // алгоритм хэширования ГОСТ Р 34.11
	/**
	 * Concatenation gives the registered names: GOST_SIGN_NAME is "GOST3411withGOST3410" and
	 * RAW_GOST_EL_SIGN_NAME is "NONEwithGOST3410EL". registerServices writes these names as
	 * literals, so renaming a constant does not change the registered keys.
	 */
	public final static String GOST_SIGN_NAME = GOST_DIGEST_NAME + "with" +            // цифровая подпись
		GOST_DEGREE_NAME;
	public final static String RAW_GOST_SIGN_NAME = RAW_PREFIX + "with" +              // то же, но без хэширования
		GOST_DEGREE_NAME;
	public final static String GOST_EL_SIGN_NAME = GOST_DIGEST_NAME + "with" +         // ЭП ...EL
		(GOST_DEGREE_NAME + ELLIPTIC_SUFFIX);
	public final static String RAW_GOST_EL_SIGN_NAME = RAW_PREFIX + "with" +           // - // -
		(GOST_DEGREE_NAME + ELLIPTIC_SUFFIX);
	public final static String ZALTEVIO_SIGN_NAME = "ZalteVioSignature";
	public final static String RAW_ZALTEVIO_SIGN_NAME = RAW_PREFIX + "with" +
		ZALTEVIO_SIGN_NAME;
	public final static String GOST_DH_NAME = GOST_DEGREE_NAME + "DH";                  // соглашение о ключе ГОСТ Р 34.10
	public final static String GOST_DHEL_SIGN_NAME = GOST_DIGEST_NAME + "with" +       // подпись для ключей ...DHEL
		(GOST_DEGREE_NAME + "DH" + ELLIPTIC_SUFFIX);
	public final static String RAW_GOST_DHEL_SIGN_NAME = RAW_PREFIX + "with" +
		(GOST_DEGREE_NAME + "DH" + ELLIPTIC_SUFFIX);
    public final static String CERTIFICATE_FACTORY_NAME = "X.509";

    //идентификаторы алгоритмов
    public final static String GOST_DIGEST_OID = "1.2.643.2.2.9";                      // хеш-функция ГОСТ Р 34.11
    public final static String GOST_CIPHER_OID = "1.2.643.2.2.21";
	public final static String GOST_SIGN_OID = "1.2.643.2.2.4";
	public final static String GOST_EL_SIGN_OID = "1.2.643.2.2.3";                     // алгоритм ЭЦП ...EL
	public final static String GOST_KEY_OID = "1.2.643.2.2.20";                        // алгоритм открытого ключа ЭЦП ГОСТ Р 34.10
	public final static String GOST_EL_KEY_OID = "1.2.643.2.2.19";
	public final static String GOST_DH_OID = "1.2.643.2.2.99";
	public final static String GOST_EL_DH_OID = "1.2.643.2.2.98";
	/**
	 * These give "GOST3410EPH" and "GOST3410ELEPH", the two KeyPairGenerator names that
	 * GostEphKeyPairGenerator serves.
	 */
	public final static String GOST_EPH_DEGREE_NAME = GOST_DEGREE_NAME + EPHEMERAL_SUFFIX;
	public final static String GOST_EL_EPH_DEGREE_NAME = GOST_DEGREE_NAME + ELLIPTIC_SUFFIX + EPHEMERAL_SUFFIX;
	/**
	 * Yields "1.2.643.2.2.9with1.2.643.2.2.19", the digest OID joined to the EL key OID, which
	 * registerServices registers as a Signature alias for GOST3411withGOST3410EL.
	 */
	public final static String GOST_SIGN_OID_WITH = GOST_DIGEST_OID + "with" +
		GOST_EL_KEY_OID;

	/**
	 * Evaluated once during class initialisation. CodeLocationAction also stores the loaded class
	 * in jcpClass, and that value survives because jcpClass has no initializer of its own.
	 */
	private static final URL providerUrl = (URL)AccessController.doPrivileged(new CodeLocationAction());
				//рег. службы в классе реестра 
	private static void registerServices(Map services) {
		services.put("MessageDigest.GOST3411", "ru.ZalteVio.JCP.Digest.GostDigest");
		services.put("Alg.Alias.MessageDigest.1.2.643.2.2.9", "GOST3411");
		services.put("Alg.Alias.MessageDigest.OID.1.2.643.2.2.9", "GOST3411");
		services.put("SecureRandom.CPRandom", "ru.ZalteVio.JCP.Random.CPRandom");
		services.put("SecureRandom.TestPRNG", "ru.ZalteVio.JCP.Random.TestRandom");
		services.put("SecureRandom.ConstPRNG", "ru.ZalteVio.JCP.Random.ConstRandom");
		services.put("Signature.ZalteVioSignature", "ru.ZalteVio.JCP.Sign.ZalteVioSign");
		services.put("Signature.NONEwithZalteVioSignature", "ru.ZalteVio.JCP.Sign.RawZalteVioSign");
		services.put("Signature.GOST3411withGOST3410", "ru.ZalteVio.JCP.Sign.GostSign");
		services.put("Signature.GOST3411withGOST3410EL", "ru.ZalteVio.JCP.Sign.GostElSign");
		// The DHEL signature reuses the EL signing class, and its NONE variant reuses the raw EL
		// class.
		services.put("Signature.GOST3411withGOST3410DHEL", "ru.ZalteVio.JCP.Sign.GostElSign");
		services.put("Signature.NONEwithGOST3410", "ru.ZalteVio.JCP.Sign.RawGostSign");
		services.put("Signature.NONEwithGOST3410EL", "ru.ZalteVio.JCP.Sign.RawGostElSign");
		services.put("Signature.NONEwithGOST3410DHEL", "ru.ZalteVio.JCP.Sign.RawGostElSign");
		services.put("Alg.Alias.Signature.1.2.643.2.2.4", "GOST3411withGOST3410");
		services.put("Alg.Alias.Signature.OID.1.2.643.2.2.4", "GOST3411withGOST3410");
		services.put("Alg.Alias.Signature.1.2.643.2.2.3", "GOST3411withGOST3410EL");
		services.put("Alg.Alias.Signature.OID.1.2.643.2.2.3", "GOST3411withGOST3410EL");
		services.put("Alg.Alias.Signature.1.2.643.2.2.9with1.2.643.2.2.19", "GOST3411withGOST3410EL");
		services.put("KeyPairGenerator.GOST3410", "ru.ZalteVio.JCP.Key.GostKeyPairGenerator");
		services.put("KeyPairGenerator.GOST3410EL", "ru.ZalteVio.JCP.Key.GostKeyPairGenerator");
		services.put("KeyPairGenerator.GOST3410EPH", "ru.ZalteVio.JCP.Key.GostEphKeyPairGenerator");
		services.put("KeyPairGenerator.GOST3410ELEPH", "ru.ZalteVio.JCP.Key.GostEphKeyPairGenerator");
		services.put("Alg.Alias.KeyPairGenerator.1.2.643.2.2.20", "GOST3410");
		services.put("Alg.Alias.KeyPairGenerator.OID.1.2.643.2.2.20", "GOST3410");
		services.put("Alg.Alias.KeyPairGenerator.1.2.643.2.2.19", "GOST3410EL");
		services.put("Alg.Alias.KeyPairGenerator.OID.1.2.643.2.2.19", "GOST3410EL");
		services.put("KeyFactory.GOST3410", "ru.ZalteVio.JCP.Key.GostKeyFactory");
		services.put("KeyFactory.GOST3410EL", "ru.ZalteVio.JCP.Key.GostKeyFactory");
		services.put("Alg.Alias.KeyFactory.1.2.643.2.2.20", "GOST3410");
		services.put("Alg.Alias.KeyFactory.1.2.643.2.2.19", "GOST3410EL");
		services.put("Alg.Alias.KeyFactory.OID.1.2.643.2.2.20", "GOST3410");
		services.put("Alg.Alias.KeyFactory.OID.1.2.643.2.2.19", "GOST3410EL");
		services.put("KeyFactory.GOST3410DH", "ru.ZalteVio.JCP.Key.GostExchKeyFactory");
		services.put("KeyFactory.GOST3410DHEL", "ru.ZalteVio.JCP.Key.GostExchKeyFactory");
		services.put("Alg.Alias.KeyFactory.1.2.643.2.2.99", "GOST3410DH");
		services.put("Alg.Alias.KeyFactory.1.2.643.2.2.98", "GOST3410DHEL");
		services.put("Alg.Alias.KeyFactory.OID.1.2.643.2.2.99", "GOST3410DH");
		services.put("Alg.Alias.KeyFactory.OID.1.2.643.2.2.98", "GOST3410DHEL");
		// The store configuration receives the same map before the memory stores are added, so any
		// entry it puts under a key used below is overwritten by the puts that follow.
		KeyStoreConfig.registerStoreWithoutLogger(services);
		// Registers the base store under "KeyStore.MemoryStore" with class
		// ru.ZalteVio.JCP.KeyStore.MemoryStore, alongside the numbered nested-class slots added by
		// the loop.
		services.put(KEY_STORE_PREFIX +
		MEMORY_STORE_NAME, PROVIDER_PATH +
			KEY_STORE_PREFIX +
			MEMORY_STORE_NAME);
		// The class name is built inline and equals MEMORY_STORE_CLASS_PREFIX + i, so the two must
		// be changed together.
		for(int i = 0; i < STATIC_STORE_AMOUNT; i++)
			services.put(KEY_STORE_PREFIX +
			MEMORY_STORE_NAME +
			i, PROVIDER_PATH +
				KEY_STORE_PREFIX +
				MEMORY_STORE_NAME +
				"$" + MEMORY_STORE_NAME +
				i);

		// The CertStore service name is backed by the TrustStore class, not by a class named after
		// CERT_STORE_NAME.
		services.put(KEY_STORE_PREFIX +
		CERT_STORE_NAME, PROVIDER_PATH +
			KEY_STORE_PREFIX + "TrustStore"
		);

		// These KeySize attributes only advertise "1024" as strings; nothing in this class checks
		// key sizes against them.
		services.put("Signature." + ZALTEVIO_SIGN_NAME + " KeySize", "1024");
		services.put("KeyPairGenerator.GOST3410 KeySize", "1024");
		services.put("AlgorithmParameterGenerator.GOST3410" + " KeySize", "1024");

		// IMPLEMENTED_IN starts with a space, so these keys become attributes of the named
		// service, e.g. "Signature.ZalteVioSignature implementedIn".
		services.put("Signature." + ZALTEVIO_SIGN_NAME + IMPLEMENTED_IN, "Software");
		services.put("KeyPairGenerator.GOST3410" + IMPLEMENTED_IN, "Software");
		services.put("MessageDigest.GOST3410" + IMPLEMENTED_IN, "Software");
		services.put("AlgorithmParameters.GOST3410" + IMPLEMENTED_IN, "Software");
		services.put("KeyFactory.GOST3410" + IMPLEMENTED_IN, "Software");
		services.put("SecureRandom.CPRandom" + IMPLEMENTED_IN, "Software");
		services.put("SecureRandom.TestPRNG" + IMPLEMENTED_IN, "Software");
		services.put("SecureRandom.ConstPRNG" + IMPLEMENTED_IN, "Software");
	}

	/**
	 * Конструктор криптографического провайдера
	 * 
	 */
	public JCP()
	{
		// getProductVersion is static, so it can be called before the superclass constructor runs.
		super(PROVIDER_NAME, getProductVersion(), INFO);

		// LinkedHashMap keeps insertion order, so entries are copied into the provider in the
		// order registerServices added them.
		Map services = new LinkedHashMap(16);
		registerServices(services);

		// Writing provider properties may be checked by a security manager, so the copy runs
		// inside doPrivileged with this library's own permissions.
		AccessController.doPrivileged(new ProviderRegistrar(this, services));
	}

	/**
	 * Получение пути к .jar-файлу по информации о загрузке
	 * @return расположение кода провайдера или null
	 */

	public static URL getProviderURL()
	{
		return providerUrl;
	}

	/**
	 * Cached Class object for JCP, filled lazily by whichever of this class and the helper actions
	 * needs it first.
	 */
	static Class jcpClass;

	public static double getProductVersion()
	{
		// The manifest value must parse as a double: "2.0" gives 2.0. If the jar or attribute
		// cannot be read, the default "0.0" gives 0.0.
		return Double.parseDouble(readManifestAttribute(jcpClass == null ? (jcpClass = forName("ru.ZalteVio.JCP.JCP")) : jcpClass, "Specification-Version", "0.0"));
	}

	public static String getProductRelease()
	{
		return readManifestAttribute(jcpClass == null ? (jcpClass = forName("ru.ZalteVio.JCP.JCP")) : jcpClass, "Release-Version", "0.0.0");
	}

	private static String readManifestAttribute(Class jarClass, String attributeName, String defaultValue)
	{
		// doPrivileged lets the jar be read even when the calling code lacks file permissions, as
		// long as this library has them.
		return (String)AccessController.doPrivileged(new ManifestAttributeReader(defaultValue, jarClass, attributeName));
	}

	public static String getYear()
	{
		return (String)AccessController.doPrivileged(new BuildYearAction());
	}

	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError that carries the original
	 * exception as its cause, so the lazy jcpClass lookups need no try block.
	 */
	static Class forName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException cnfe)
		{
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
		}
	}
}
