package ru.ZalteVio.JCP.KeyStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;
import org.bouncycastle.asn1.cryptopro.ECGOST3410NamedCurves;
import org.bouncycastle.asn1.cryptopro.GOST3410PublicKeyAlgParameters;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.Key.GostExchKeyFactory;
import ru.ZalteVio.JCP.Key.GostKeyFactory;
import ru.ZalteVio.JCP.params.JCPProtectionParameter;

/**
 * Ключевые контейнеры на носителе считывателя.
 * <p>
 * Контейнер - папка носителя с тремя файлами (типы ContainerReaderInterface):
 * <ul>
 * <li>HEADER_FILE - заголовок: int "JCPC", байт версии, UTF имя контейнера
 * (псевдоним в хранилище), long дата создания, байт назначения ключа
 * (ru.ZalteVio.JCP.params.JCPProtectionParameter.ANY_KEY, EXCHANGE_KEY, SIGNATURE_KEY;
 * ключ согласования GOST3410DH, GOST3410DHEL записывается как EXCHANGE_KEY и читается
 * под своим именем);</li>
 * <li>KEY_FILE - закрытый ключ ГОСТ Р 34.10-2001 или 94: байт защиты, байт номера
 * набора параметров ключа в PARAM_SETS, затем при защите PROTECTED 16 байт соли
 * и до конца файла закрытое значение ключа (как в его PKCS#8), зашифрованное
 * AES-256/GCM (нулевой IV: ключ шифрования от новой соли каждый раз новый) на
 * ключе PBKDF2-HMAC-SHA256 от пароля; при защите PLAIN (пароля нет или его
 * проверил сам носитель) до конца файла закрытое значение. Так файл ключа
 * 256 бит вместе с длиной занимает не больше 70 байт, как в раскладке карты
 * Oscar по умолчанию;</li>
 * <li>CHAIN_FILE - цепочка сертификатов: int число, затем для каждого UTF тип,
 * int длина, кодировка.</li>
 * </ul>
 * Каждый файл начинается с int длины содержимого: носитель может вернуть файл
 * длиннее записанного. Папка без верного заголовка контейнером не считается.
 * Если носитель проверяет пароль сам (ContainerReaderInterface.login вернул
 * true), ключ не шифруется, а смену пароля выполняет носитель
 * (ContainerChangePassword).
 */
public class ContainerStore {

	/**
	 * These numbers select the files on the carrier, so changing them would hide existing
	 * containers.
	 */
	public static final int HEADER_FILE = 0;
	public static final int KEY_FILE = 1;
	public static final int CHAIN_FILE = 2;

	/**
	 * A header is accepted only with this exact magic and version, so changing either makes
	 * existing containers invisible.
	 */
	private static final int MAGIC = 0x4A435043;
	private static final int VERSION = 2;
	/**
	 * Protection byte values stored at the start of KEY_FILE.
	 */
	private static final int PLAIN = 0;
	private static final int PROTECTED = 1;
	private static final int SALT_LENGTH = 16;
	/**
	 * Only the nonce length; the nonce itself is not stored.
	 */
	private static final int IV_LENGTH = 12;
	/**
	 * The count is not stored in the file, so changing it makes existing protected keys impossible
	 * to decrypt.
	 */
	private static final int ITERATIONS = 10000;
	/**
	 * Наборы параметров ключей: ГОСТ Р 34.10-2001 CryptoPro A, B, C, XchA, XchB, затем
	 * ГОСТ Р 34.10-94 CryptoPro A, B, C, D, XchA, XchB, XchC. Список только дополняется.
	 */
	private static final String[] PARAM_SETS = {"1.2.643.2.2.35.1", "1.2.643.2.2.35.2", "1.2.643.2.2.35.3",
			"1.2.643.2.2.36.0", "1.2.643.2.2.36.1", "1.2.643.2.2.32.2", "1.2.643.2.2.32.3", "1.2.643.2.2.32.4",
			"1.2.643.2.2.32.5", "1.2.643.2.2.33.1", "1.2.643.2.2.33.2", "1.2.643.2.2.33.3"};

	private final ReaderInterface reader;
	/** имя контейнера -> заголовок */
	private final Map headers = new LinkedHashMap();

	private static final class Header {
		final String alias;
		final String folder;
		final Date date;
		final int keyPart;

		Header(String alias, String folder, Date date, int keyPart) {
			this.alias = alias;
			this.folder = folder;
			this.date = date;
			this.keyPart = keyPart;
		}
	}

	public ContainerStore(ReaderInterface reader) {
		this.reader = reader;
	}

	private MediaInterface lock() throws IOException {
		MediaInterface media = reader.lock();
		// Every successful lock here is followed by unlock in a finally block.
		if (media == null)
			throw new IOException("No key carrier");
		return media;
	}

	/** Читает заголовки контейнеров носителя; без носителя хранилище пусто. */
	public synchronized void load() throws IOException {
		reader.load();
		// Cleared before the carrier check, so with no carrier the store is empty instead of
		// stale.
		headers.clear();
		MediaInterface media = reader.lock();
		if (media == null)
			return;
		try {
			// Folders without a valid header, or that cannot be read, are skipped.
			for (Enumeration folders = media.enumExisting(null); folders.hasMoreElements();) {
				Header header = readHeader(media, (String) folders.nextElement());
				if (header != null)
					headers.put(header.alias, header);
			}
		} finally {
			media.unlock();
		}
	}

	public synchronized Enumeration aliases() {
		// Enumerates a snapshot, so later changes to headers do not affect an enumeration already
		// handed out.
		return Collections.enumeration(Arrays.asList(headers.keySet().toArray()));
	}

	public synchronized boolean contains(String alias) {
		return headers.containsKey(alias);
	}

	public synchronized int size() {
		return headers.size();
	}

	public synchronized Date getCreationDate(String alias) {
		Header header = (Header) headers.get(alias);
		// Returns a copy, so callers cannot change the stored date.
		return header == null ? null : new Date(header.date.getTime());
	}

	private Header header(String alias) throws IOException {
		Header header = (Header) headers.get(alias);
		if (header == null)
			throw new IOException("No container " + alias);
		return header;
	}

	/** @return цепочка контейнера (пустая, если сертификатов нет) */
	public synchronized Certificate[] getChain(String alias) throws IOException, CertificateException {
		Header header = header(alias);
		MediaInterface media = lock();
		try {
			ContainerReaderInterface container = media.open(header.folder, false);
			try {
				return readChain(container);
			} finally {
				container.close();
			}
		} finally {
			media.unlock();
		}
	}

	/**
	 * Читает закрытый ключ контейнера.
	 * @param keyPart назначение ключа; проверяется, если exactPart
	 * @throws InvalidPasswordException неверный пароль
	 * @throws NoSuchKeyException ключ другого назначения
	 */
	public synchronized PrivateKey getKey(String alias, char[] password, int keyPart, boolean exactPart)
			throws IOException, UnrecoverableKeyException, NoSuchAlgorithmException {
		Header header = header(alias);
		// Checked before the carrier is locked, so a key of the wrong kind fails without touching
		// the media.
		if (exactPart && keyPart != header.keyPart)
			throw new NoSuchKeyException("The container " + alias + " has no key of this kind");
		MediaInterface media = lock();
		try {
			ContainerReaderInterface container = media.open(header.folder, false);
			try {
				if (password != null)
					container.login(password);
				return readKey(container, password, header.keyPart);
			} finally {
				container.close();
			}
		} finally {
			media.unlock();
		}
	}

	/**
	 * Записывает ключ и цепочку в контейнер alias; новый контейнер создаётся
	 * в свободной папке носителя.
	 * @param oldPassword пароль, которым контейнер открывался раньше; если
	 *        носитель сам хранит пароль (ContainerChangePassword), он меняется на password
	 * @throws CarrierFullException на носителе нет свободной папки
	 */
	public synchronized void setKey(String alias, PrivateKey key, char[] password, Certificate[] chain,
			int keyPart, char[] oldPassword) throws IOException, KeyStoreException, UnrecoverableKeyException {
		MediaInterface media = lock();
		try {
			Header header = (Header) headers.get(alias);
			// An existing alias keeps its folder; a new alias takes the first free folder, which
			// is created on open.
			String folder = header != null ? header.folder : newFolder(media, alias);
			ContainerReaderInterface container = media.open(folder, header == null);
			try {
				// The carrier changes its own password only for an existing container when the old
				// and new passwords differ.
				if (header != null && container instanceof ContainerChangePassword && oldPassword != null
						&& password != null && !Arrays.equals(oldPassword, password))
					((ContainerChangePassword) container).changePassword(oldPassword, password);
				// If there is no password, or the carrier verified it itself, the key is stored
				// PLAIN.
				boolean mediaChecked = password != null && container.login(password);
				// Key agreement keys given as ANY_KEY are stored as EXCHANGE_KEY, so readKey
				// restores them under the DH names. startsWith also covers the elliptic DH name.
				if (keyPart == JCPProtectionParameter.ANY_KEY && key.getAlgorithm().startsWith(JCP.GOST_DH_NAME))
					keyPart = JCPProtectionParameter.EXCHANGE_KEY;
				// Overwriting a container keeps its original creation date.
				Header created = new Header(alias, folder, header != null ? header.date : new Date(), keyPart);
				// Encoded before any write, so a key that cannot be stored throws
				// KeyStoreException with the carrier unchanged.
				byte[] keyFile = encodeKey(key, mediaChecked ? null : password);
				store(container, HEADER_FILE, encodeHeader(created));
				store(container, KEY_FILE, keyFile);
				store(container, CHAIN_FILE, encodeChain(chain));
				// The map is updated only after all three files are written.
				headers.put(alias, created);
			} finally {
				container.close();
			}
		} finally {
			media.unlock();
		}
	}

	/** Заменяет цепочку сертификатов контейнера. */
	public synchronized void setChain(String alias, Certificate[] chain, char[] password)
			throws IOException, KeyStoreException, UnrecoverableKeyException {
		Header header = header(alias);
		MediaInterface media = lock();
		try {
			ContainerReaderInterface container = media.open(header.folder, false);
			try {
				if (password != null)
					container.login(password);
				store(container, CHAIN_FILE, encodeChain(chain));
			} finally {
				container.close();
			}
		} finally {
			media.unlock();
		}
	}

	/** Удаляет контейнер: затирает заголовок и ключ, затем удаляет файлы и папку. */
	public synchronized void delete(String alias, char[] password) throws IOException, UnrecoverableKeyException {
		Header header = header(alias);
		MediaInterface media = lock();
		try {
			ContainerReaderInterface container = media.open(header.folder, false);
			try {
				if (password != null)
					container.login(password);
				// Header and key are first overwritten with zero-length content. If a later
				// removal fails, read() returns null for them and the folder no longer counts as a
				// container.
				store(container, HEADER_FILE, new byte[0]);
				store(container, KEY_FILE, new byte[0]);
				container.removeFile(CHAIN_FILE);
				container.removeFile(KEY_FILE);
				container.removeFile(HEADER_FILE);
				container.removeFolder();
			} finally {
				container.close();
			}
			// Removed from the map only after the folder is removed.
			headers.remove(alias);
		} finally {
			media.unlock();
		}
	}

	private String newFolder(MediaInterface media, String alias) throws IOException, KeyStoreException {
		for (Enumeration folders = media.enumNew(alias); folders.hasMoreElements();) {
			String folder = (String) folders.nextElement();
			boolean used = false;
			for (Iterator it = headers.values().iterator(); it.hasNext();)
				used |= ((Header) it.next()).folder.equals(folder);
			// A folder is free only if no loaded header uses it and it holds no valid header.
			if (!used && readHeader(media, folder) == null)
				return folder;
		}
		throw new CarrierFullException("No room for the container " + alias);
	}

	private static void store(ContainerReaderInterface container, int type, byte[] content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A 4-byte big-endian length prefix; for example, 30 bytes of content make a 34-byte file.
		out.writeInt(content.length);
		out.write(content);
		container.storeFile(type, bytes.toByteArray(), false);
	}

	/** @return содержимое файла или null, если файла нет или он пуст */
	private static DataInputStream read(ContainerReaderInterface container, int type) throws IOException {
		byte[] data = container.readFile(type, 0, -1);
		if (data == null || data.length < 4)
			return null;
		int length = new DataInputStream(new ByteArrayInputStream(data)).readInt();
		// A zero length, as left by delete, or a length past the end of the data counts as no
		// file. Bytes past the stated length are ignored.
		if (length <= 0 || length > data.length - 4)
			return null;
		return new DataInputStream(new ByteArrayInputStream(data, 4, length));
	}

	/** @return заголовок или null, если в папке нет контейнера */
	private static Header readHeader(MediaInterface media, String folder) {
		try {
			ContainerReaderInterface container = media.open(folder, false);
			try {
				DataInputStream in = read(container, HEADER_FILE);
				if (in == null || in.readInt() != MAGIC || in.readByte() != VERSION)
					return null;
				// Fields are read in the order encodeHeader writes them. readByte is signed, so
				// keyPart values must stay within 0..127 to read back unchanged.
				return new Header(in.readUTF(), folder, new Date(in.readLong()), in.readByte());
			} finally {
				container.close();
			}
		} catch (IOException e) {
			// A folder that cannot be read is treated as holding no container, so newFolder may
			// reuse it.
			return null;
		}
	}

	private static byte[] encodeHeader(Header header) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(MAGIC);
		out.writeByte(VERSION);
		// writeUTF limits the alias to 65535 encoded bytes; a longer alias throws
		// UTFDataFormatException.
		out.writeUTF(header.alias);
		out.writeLong(header.date.getTime());
		out.writeByte(header.keyPart);
		return bytes.toByteArray();
	}

	private static byte[] encodeChain(Certificate[] chain) throws IOException, KeyStoreException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A null chain is stored as count 0 and read back as an empty array.
		out.writeInt(chain == null ? 0 : chain.length);
		try {
			for (int i = 0; chain != null && i < chain.length; i++)
				TrustStore.writeCertificate(out, chain[i]);
		} catch (CertificateException e) {
			throw new KeyStoreException(e);
		}
		return bytes.toByteArray();
	}

	private static Certificate[] readChain(ContainerReaderInterface container) throws IOException, CertificateException {
		DataInputStream in = read(container, CHAIN_FILE);
		Certificate[] chain = new Certificate[in == null ? 0 : in.readInt()];
		for (int i = 0; i < chain.length; i++)
			chain[i] = TrustStore.readCertificate(in);
		return chain;
	}

	/** @return PKCS#8 ключа с этим набором параметров и закрытым значением (хэш - набор CryptoPro) */
	private static byte[] pkcs8(int paramSet, byte[] raw) throws IOException {
		// paramSet indexes PARAM_SETS, so entries must never move.
		ASN1ObjectIdentifier set = new ASN1ObjectIdentifier(PARAM_SETS[paramSet]);
		// Only the 2001 sets are Bouncy Castle named curves, so that lookup selects between the
		// 2001 and 94 key OIDs.
		return new PrivateKeyInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier(
				ECGOST3410NamedCurves.getName(set) != null ? JCP.GOST_EL_KEY_OID : JCP.GOST_KEY_OID),
				new GOST3410PublicKeyAlgParameters(set, CryptoProObjectIdentifiers.gostR3411_94_CryptoProParamSet)),
				new DEROctetString(raw)).getEncoded(ASN1Encoding.DER);
	}

	private static byte[] encodeKey(PrivateKey key, char[] password) throws IOException, KeyStoreException {
		byte[] pkcs8 = key.getEncoded();
		byte[] raw = null;
		int paramSet = -1;
		try {
			PrivateKeyInfo info = PrivateKeyInfo.getInstance(pkcs8);
			raw = ASN1OctetString.getInstance(info.parsePrivateKey()).getOctets();
			// indexOf gives -1 for a parameter set not in PARAM_SETS.
			paramSet = Arrays.asList(PARAM_SETS).indexOf(GOST3410PublicKeyAlgParameters.getInstance(
					info.getPrivateKeyAlgorithm().getParameters()).getPublicKeyParamSet().getId());
		} catch (RuntimeException e) {
			// не ключ ГОСТ Р 34.10
		}
		// Only the set index and the raw value are stored, so the key is accepted only if those
		// two rebuild its PKCS#8 byte for byte. Any other digest parameters or extra fields would
		// be lost.
		if (paramSet < 0 || !Arrays.equals(pkcs8, pkcs8(paramSet, raw)))
			throw new KeyStoreException("The key " + key.getAlgorithm() + " cannot be kept in a container");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(password == null ? PLAIN : PROTECTED);
		// At most 12 sets, so the index fits in one byte.
		out.writeByte(paramSet);
		try {
			if (password != null) {
				byte[] salt = new byte[SALT_LENGTH];
				// A fresh salt on every write means each write derives a different key.
				new SecureRandom().nextBytes(salt);
				out.write(salt);
				// GCM adds a 16-byte tag. A 32-byte value becomes 48 bytes, and the file is 4 + 1
				// + 1 + 16 + 48 = 70 bytes.
				raw = cipher(Cipher.ENCRYPT_MODE, password, salt).doFinal(raw);
			}
		} catch (GeneralSecurityException e) {
			throw new KeyStoreException(e);
		}
		out.write(raw);
		return bytes.toByteArray();
	}

	private static PrivateKey readKey(ContainerReaderInterface container, char[] password, int keyPart)
			throws IOException, UnrecoverableKeyException, NoSuchAlgorithmException {
		DataInputStream in = read(container, KEY_FILE);
		if (in == null)
			throw new NoSuchKeyException("The container has no key");
		int protection = in.readByte();
		int paramSet = in.readByte();
		// A salt is present only in PROTECTED files.
		byte[] salt = new byte[protection == PROTECTED ? SALT_LENGTH : 0];
		in.readFully(salt);
		// available() gives the bytes left within the length-limited range, which is the whole
		// stored value.
		byte[] raw = new byte[in.available()];
		in.readFully(raw);
		try {
			if (protection == PROTECTED) {
				if (password == null)
					throw new InvalidPasswordException("The key is protected by a password");
				try {
					raw = cipher(Cipher.DECRYPT_MODE, password, salt).doFinal(raw);
				} catch (AEADBadTagException e) {
					// GCM cannot tell a wrong password from changed data; both fail the tag check.
					throw new InvalidPasswordException("Wrong password");
				}
			}
			// Containers marked EXCHANGE_KEY return keys under the DH names; all others get the
			// default names.
			return new KeyFactory(keyPart == JCPProtectionParameter.EXCHANGE_KEY ? new GostExchKeyFactory()
					: new GostKeyFactory(), null, JCP.GOST_DEGREE_NAME) {
			}.generatePrivate(new PKCS8EncodedKeySpec(pkcs8(paramSet, raw)));
		} catch (NoSuchAlgorithmException | UnrecoverableKeyException e) {
			// Password and algorithm errors pass through unchanged; any other failure below is
			// reported as a damaged key.
			throw e;
		} catch (GeneralSecurityException e) {
			throw (UnrecoverableKeyException) new UnrecoverableKeyException("Damaged key: " + e).initCause(e);
		}
	}

	private static Cipher cipher(int mode, char[] password, byte[] salt) throws GeneralSecurityException {
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(
				new PBEKeySpec(password, salt, ITERATIONS, 256)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// A 128-bit tag with a 12-byte nonce.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, new byte[IV_LENGTH]));
		return cipher;
	}
}
