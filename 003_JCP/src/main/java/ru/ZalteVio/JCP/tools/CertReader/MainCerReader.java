/*
 * Reads the extensions of one X509Certificate for display. The two OID lists are sorted copies of
 * the certificate's critical and non-critical sets. getExtension unwraps the OCTET STRING returned
 * by getExtensionValue and parses the inner value with Bouncy Castle. It then formats that value,
 * according to the OID, into a list of strings. Names come from the panel resource bundle and fall
 * back to a default when a key is absent. The list is joined with ", " for the short value and
 * with newlines for the full one.
 */
package ru.ZalteVio.JCP.tools.CertReader;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;

import ru.ZalteVio.JCP.pref.BundleChooser;
import ru.ZalteVio.JCP.tools.HexString;

/**
 * Расширения сертификата X.509: идентификаторы критических и
 * некритических расширений и их значения в читаемом виде. Имена расширений
 * и их элементов берутся из строк панели (ключи "cert.ext.OID").
 */
public final class MainCerReader {

	/**
	 * Shared by all readers. A key usage bit is named by its position in KEY_USAGE, so keyCertSign
	 * at position 5 is looked up as "cert.ku.5".
	 */
	private static final ResourceBundle names =
		BundleChooser.getDefaultBundle("ru.ZalteVio.JCP.pref.resources.panelres");
	//биты KeyUsage по порядку
	private static final int[] KEY_USAGE = {KeyUsage.digitalSignature, KeyUsage.nonRepudiation,
		KeyUsage.keyEncipherment, KeyUsage.dataEncipherment, KeyUsage.keyAgreement,
		KeyUsage.keyCertSign, KeyUsage.cRLSign, KeyUsage.encipherOnly, KeyUsage.decipherOnly};

	private final X509Certificate certificate;

	public MainCerReader(X509Certificate certificate) {
		this.certificate = certificate;
	}

	/** @return идентификаторы (строки) критических расширений */
	public Collection getRealizedCritical() {
		return sorted(certificate.getCriticalExtensionOIDs());
	}

	/** @return идентификаторы (строки) некритических расширений */
	public Collection getRealizedNonCritical() {
		return sorted(certificate.getNonCriticalExtensionOIDs());
	}

	/** @return расширение с идентификатором oid или null, если его нет */
	public Extension getExtension(String oid) {
		byte[] encoded = certificate.getExtensionValue(oid);
		if (encoded == null)
			return null;
		List<String> values = new ArrayList<String>();
		try {
			// The value is decoded twice: once for the outer OCTET STRING wrapper and once for the
			// extension's own DER structure inside it.
			ASN1Primitive value = ASN1Primitive.fromByteArray(
				ASN1OctetString.getInstance(encoded).getOctets());
			if (oid.equals("2.5.29.15")) {
				KeyUsage usage = KeyUsage.getInstance(value);
				// Adds one string per set bit, in KEY_USAGE order; an unnamed bit shows its
				// position, such as "5".
				for (int i = 0; i < KEY_USAGE.length; i++)
					if (usage.hasUsages(KEY_USAGE[i]))
						values.add(name("cert.ku." + i, Integer.toString(i)));
			}
			else if (oid.equals("2.5.29.37")) {
				KeyPurposeId[] purposes = ExtendedKeyUsage.getInstance(value).getUsages();
				for (int i = 0; i < purposes.length; i++) {
					String id = purposes[i].getId();
					// Each purpose shows its name and then its OID in parentheses; an unnamed
					// purpose shows the OID twice.
					values.add(name("cert.eku." + id, id) + " (" + id + ")");
				}
			}
			else if (oid.equals("2.5.29.19")) {
				BasicConstraints constraints = BasicConstraints.getInstance(value);
				// These labels default to an empty string, so a missing key shows the path length
				// alone, such as "0".
				values.add(name(constraints.isCA() ? "cert.bc.ca" : "cert.bc.end", ""));
				if (constraints.getPathLenConstraint() != null)
					values.add(name("cert.bc.path", "") + constraints.getPathLenConstraint());
			}
			else if (oid.equals("2.5.29.14")) {
				values.add(HexString.toHex(SubjectKeyIdentifier.getInstance(value).getKeyIdentifier()));
			}
			else if (oid.equals("2.5.29.35")) {
				byte[] id = AuthorityKeyIdentifier.getInstance(value).getKeyIdentifier();
				// An authority identifier without the keyIdentifier field is shown as a dump of
				// the whole structure, untrimmed.
				values.add(id == null ? ASN1Dump.dumpAsString(value) : HexString.toHex(id));
			}
			else
				values.add(ASN1Dump.dumpAsString(value).trim());
		}
		catch (IOException e) {
			// If the inner bytes do not parse, or do not fit the expected structure, the whole
			// encoded value is shown as hex, OCTET STRING wrapper included.
			values.add(HexString.toHex(encoded));
		}
		catch (IllegalArgumentException e) {
			values.add(HexString.toHex(encoded));
		}
		// Three key usage names a, b and c give the short value "a, b, c" and a three-line full
		// value; an unnamed extension is titled by its OID.
		return new Extension(name("cert.ext." + oid, oid), String.join(", ", values), String.join("\n", values));
	}

	private static String name(String key, String def) {
		try {
			return names.getString(key);
		}
		catch (MissingResourceException e) {
			return def;
		}
	}

	private static Collection sorted(Set oids) {
		List list = oids == null ? new ArrayList() : new ArrayList(oids);
		Collections.sort(list);
		return list;
	}
}
