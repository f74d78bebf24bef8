package ru.ZalteVio.JCP.params;

import java.util.Enumeration;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cryptopro.ECGOST3410NamedCurves;

import ru.ZalteVio.JCP.Key.GostKeyPairGenerator;

/**
 * Наборы параметров ключей провайдера JCP, по одному на вид ключа ГОСТ Р 34.10
 * в этом порядке: 2001, 2012 (256 бит), 2012 (512 бит). Первый - набор,
 * которым ключи строит GostKeyPairGenerator. Наборы и их имена - Bouncy Castle
 * (ECGOST3410NamedCurves), который строит ключи провайдера.
 */
public class ProviderSpec {

	/**
	 * Built when the class loads, so an unknown curve name makes class initialisation fail.
	 */
	private static final ProviderSpec INSTANCE = new ProviderSpec();

	private final Vector oids = new Vector();

	private ProviderSpec() {
		// Order matters: getOIDs keeps it, and the first entry must be the generator's default.
		String[] names = {GostKeyPairGenerator.DEFAULT_CURVE,
				"Tc26-Gost-3410-12-256-paramSetA", "Tc26-Gost-3410-12-512-paramSetA"};
		for (int i = 0; i < names.length; i++)
			oids.add(new OID(ECGOST3410NamedCurves.getOID(names[i]).getId()));
	}

	public static ProviderSpec getInstance() {
		return INSTANCE;
	}

	/**
	 * @param parent OID, под которым лежат нужные наборы; null - все наборы
	 * @return OID наборов (Enumeration of OID) в порядке, указанном выше
	 */
	public Enumeration getOIDs(OID parent) {
		Vector found = new Vector();
		for (int i = 0; i < oids.size(); i++)
			if (parent == null || oids.get(i).toString().startsWith(parent + "."))
				found.add(oids.get(i));
		return found.elements();
	}

	/** @return имя набора параметров с этим OID (null, если такого набора нет) */
	public String getNameByOID(OID oid) {
		// An unknown OID gives null; a malformed string makes ASN1ObjectIdentifier throw
		// IllegalArgumentException.
		return ECGOST3410NamedCurves.getName(new ASN1ObjectIdentifier(oid.toString()));
	}
}
