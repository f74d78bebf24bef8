/*
 * Keeps trusted certificates only, each under an alias with the date it was set, in insertion
 * order, and writes or reads them as one stream ending in a password-derived HMAC. Lookups, sets
 * and deletes map the alias through JCPKeyStore.aliasOf, while engineLoad puts aliases exactly as
 * read. writeCertificate and readCertificate share the type, length and encoding layout. mac
 * derives the key and computes the code for both store and load. Key-entry methods refuse or
 * return nothing.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Хранилище доверенных сертификатов (сервис CertStore): только сертификаты.
 * <p>
 * Поток хранилища: int "JCPT", int версия, int число записей, затем записи
 * (UTF псевдоним, long дата, UTF тип сертификата, int длина, кодировка);
 * после них 16 байт соли и HMAC-SHA256 всего предыдущего на ключе PBKDF2
 * от пароля. Загрузка с паролем проверяет HMAC: при неверном пароле -
 * IOException с причиной UnrecoverableKeyException; без пароля HMAC не
 * проверяется. Псевдоним с паролем "имя::::пароль" означает запись "имя".
 */
public class TrustStore extends KeyStoreSpi {

	/**
	 * Checked together with VERSION as the first two ints on load; any other value fails as not a
	 * certificate store.
	 */
	private static final int MAGIC = 0x4A435054;
	private static final int VERSION = 1;
	private static final int SALT_LENGTH = 16;
	private static final int MAC_LENGTH = 32;
	private static final int ITERATIONS = 10000;

	/** псевдоним -> запись */
	private final Map entries = new LinkedHashMap();

	private static final class Entry {
		final Certificate certificate;
		final Date date;

		Entry(Certificate certificate, Date date) {
			this.certificate = certificate;
			this.date = date;
		}
	}

	public TrustStore() {
	}

	private Entry entry(String alias) {
		return (Entry) entries.get(JCPKeyStore.aliasOf(alias));
	}

	public Key engineGetKey(String alias, char[] password) {
		return null;
	}

	public Certificate[] engineGetCertificateChain(String alias) {
		return null;
	}

	public synchronized Certificate engineGetCertificate(String alias) {
		Entry e = entry(alias);
		return e == null ? null : e.certificate;
	}

	public synchronized Date engineGetCreationDate(String alias) {
		Entry e = entry(alias);
		// Returns a copy, so a caller changing the Date does not change the stored one.
		return e == null ? null : new Date(e.date.getTime());
	}

	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
			throws KeyStoreException {
		throw new KeyStoreException("The certificate store keeps no keys");
	}

	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		throw new KeyStoreException("The certificate store keeps no keys");
	}

	public synchronized void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		if (cert == null)
			throw new KeyStoreException("No certificate");
		// Setting an existing alias replaces its certificate and date but keeps its place in the
		// LinkedHashMap order.
		entries.put(JCPKeyStore.aliasOf(alias), new Entry(cert, new Date()));
	}

	public synchronized void engineDeleteEntry(String alias) {
		entries.remove(JCPKeyStore.aliasOf(alias));
	}

	public synchronized Enumeration engineAliases() {
		// Enumerates a snapshot of the aliases, so later set or delete calls don't disturb it.
		return Collections.enumeration(Arrays.asList(entries.keySet().toArray()));
	}

	public synchronized boolean engineContainsAlias(String alias) {
		return entry(alias) != null;
	}

	public synchronized int engineSize() {
		return entries.size();
	}

	public boolean engineIsKeyEntry(String alias) {
		return false;
	}

	public boolean engineIsCertificateEntry(String alias) {
		return engineContainsAlias(alias);
	}

	public synchronized String engineGetCertificateAlias(Certificate cert) {
		for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Linear scan by equals; with one certificate under several aliases, the alias
			// inserted first is returned.
			if (((Entry) e.getValue()).certificate.equals(cert))
				return (String) e.getKey();
		}
		return null;
	}

	public synchronized void engineStore(OutputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		// Builds the whole stream in memory so the MAC can cover everything written before it.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(MAGIC);
		out.writeInt(VERSION);
		out.writeInt(entries.size());
		for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Entry entry = (Entry) e.getValue();
			out.writeUTF((String) e.getKey());
			out.writeLong(entry.date.getTime());
			writeCertificate(out, entry.certificate);
		}
		byte[] salt = new byte[SALT_LENGTH];
		// A new salt each time, so storing the same entries twice gives different bytes.
		new SecureRandom().nextBytes(salt);
		out.write(salt);
		out.write(mac(password, salt, bytes.toByteArray()));
		out.flush();
		stream.write(bytes.toByteArray());
		stream.flush();
	}

	public synchronized void engineLoad(InputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		// A null stream leaves the store empty, and a failure leaves only the entries read before
		// it.
		entries.clear();
		if (stream == null)
			return;
		byte[] data = stream.readAllBytes();
		// At least 12 bytes for the three header ints plus 16 of salt and 32 of MAC, 60 in all.
		if (data.length < SALT_LENGTH + MAC_LENGTH + 12)
			throw new IOException("Not a certificate store");
		// With 100 bytes, bodyLength is 68: salt at 52 to 67, MAC at 68 to 99, entries parsed from
		// 0 to 51. Without a password the MAC is not checked.
		int bodyLength = data.length - MAC_LENGTH;
		if (password != null && !MessageDigest.isEqual(
				mac(password, Arrays.copyOfRange(data, bodyLength - SALT_LENGTH, bodyLength), Arrays.copyOf(data, bodyLength)),
				Arrays.copyOfRange(data, bodyLength, data.length)))
			throw (IOException) new IOException("Wrong password or damaged certificate store").initCause(
					new UnrecoverableKeyException("Wrong password"));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, bodyLength - SALT_LENGTH));
		if (in.readInt() != MAGIC || in.readInt() != VERSION)
			throw new IOException("Not a certificate store");
		// Uses the stored count; a stream holding fewer entries ends in an EOFException from the
		// reads.
		for (int count = in.readInt(); count > 0; count--) {
			String alias = in.readUTF();
			Date date = new Date(in.readLong());
			entries.put(alias, new Entry(readCertificate(in), date));
		}
	}

	/** Пишет сертификат: UTF тип, int длина, кодировка (так же - в цепочке ContainerStore). */
	static void writeCertificate(DataOutputStream out, Certificate certificate) throws IOException, CertificateException {
		byte[] encoded = certificate.getEncoded();
		out.writeUTF(certificate.getType());
		out.writeInt(encoded.length);
		out.write(encoded);
	}

	/** Читает сертификат, записанный writeCertificate. */
	static Certificate readCertificate(DataInputStream in) throws IOException, CertificateException {
		// The stored type name selects the CertificateFactory, so a type no installed provider
		// supports fails with CertificateException.
		CertificateFactory factory = CertificateFactory.getInstance(in.readUTF());
		byte[] encoded = new byte[in.readInt()];
		in.readFully(encoded);
		return factory.generateCertificate(new ByteArrayInputStream(encoded));
	}

	private static byte[] mac(char[] password, byte[] salt, byte[] data) throws NoSuchAlgorithmException {
		try {
			// Derives a 256-bit key with PBKDF2 from password and salt, then computes HMAC-SHA256
			// over the data, giving MAC_LENGTH bytes.
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(
					new PBEKeySpec(password == null ? new char[0] : password, salt, ITERATIONS, 256)).getEncoded();
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			// Other failures, such as a rejected key spec, become NoSuchAlgorithmException, which
			// both callers declare.
			throw (NoSuchAlgorithmException) new NoSuchAlgorithmException(e.getMessage()).initCause(e);
		}
	}
}
