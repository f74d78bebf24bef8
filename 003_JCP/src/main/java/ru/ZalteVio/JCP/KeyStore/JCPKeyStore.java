/*
 * Routes every KeyStore call by the alias's name part. If ContainerStore knows the name, the media
 * container handles the call; otherwise TrustStore does. Successful key reads and writes record,
 * per container, the password that worked. setKey hands that recorded password to ContainerStore
 * together with the new one. engineLoad has to come first: it loads the container list and resets
 * the recorded passwords.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import ru.ZalteVio.JCP.params.JCPProtectionParameter;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Хранилище ключей провайдера JCP: записи с ключами - контейнеры носителя
 * (ContainerStore), записи с сертификатами - доверенные сертификаты (TrustStore).
 * <p>
 * Контейнеры читаются при load() и пишутся на носитель сразу при setKeyEntry,
 * setCertificateEntry и deleteEntry; store() пишет в поток только доверенные
 * сертификаты. Псевдоним вида "имя::::пароль" означает запись "имя" и пароль
 * контейнера (он предъявляется носителю). setCertificateEntry для имени
 * контейнера заменяет цепочку контейнера этим сертификатом.
 * <p>
 * Хранилища носителей (карт, токенов, диска) наследуют этот класс и передают
 * в конструктор ContainerStore над своим считывателем (ReaderInterface).
 */
public class JCPKeyStore extends KeyStoreSpi {

	/** Разделитель имени записи и пароля в псевдониме */
	public static final String PASSWORD_SEPARATOR = "::::";

	private final ContainerStore containers;
	private final TrustStore trust;
	private final String storeName;
	/** имя контейнера -> пароль, которым ключ был прочитан */
	private final Map openedWith = new HashMap();

	/**
	 * @param containers контейнеры носителя
	 * @param trust доверенные сертификаты
	 * @param storeName имя хранилища (для журнала), может быть null
	 */
	public JCPKeyStore(ContainerStore containers, TrustStore trust, String storeName) {
		this.containers = containers;
		this.trust = trust;
		this.storeName = storeName;
	}

	/** @return имя записи без пароля */
	static String aliasOf(String alias) {
		// Cuts at the first separator: "key1::::pw" gives "key1". An alias without the separator
		// is returned whole.
		int sep = alias.indexOf(PASSWORD_SEPARATOR);
		return sep < 0 ? alias : alias.substring(0, sep);
	}

	/** @return пароль из псевдонима или null */
	static char[] passwordOf(String alias) {
		int sep = alias.indexOf(PASSWORD_SEPARATOR);
		// Takes everything after the first separator, so "k::::a::::b" yields "a::::b". An empty
		// tail gives an empty array, not null.
		return sep < 0 ? null : alias.substring(sep + PASSWORD_SEPARATOR.length()).toCharArray();
	}

	private static KeyStoreException storeError(Exception e) {
		// A KeyStoreException passes through unchanged, so it is not wrapped twice. Any other
		// failure becomes the cause of a new one.
		return e instanceof KeyStoreException ? (KeyStoreException) e : new KeyStoreException(e.getMessage(), e);
	}

	public Key engineGetKey(String alias, char[] password)
			throws NoSuchAlgorithmException, UnrecoverableKeyException {
		return getKey(alias, password, new JCPProtectionParameter(password));
	}

	private PrivateKey getKey(String alias, char[] password, JCPProtectionParameter protection)
			throws NoSuchAlgorithmException, UnrecoverableKeyException {
		String name = aliasOf(alias);
		// An unknown name gives null rather than an exception. Aliases of trusted certificates
		// also get null here.
		if (!containers.contains(name))
			return null;
		// An explicit password wins over one embedded in the alias. Both may be null, and the
		// container decides what that means.
		char[] pw = password != null ? password : passwordOf(alias);
		try {
			PrivateKey key = containers.getKey(name, pw, protection.getKeyPart(), protection.isExactPart());
			// The password is recorded only after a successful read, and as a clone, so the caller
			// clearing its own array does not erase it.
			openedWith.put(name, pw == null ? null : (char[]) pw.clone());
			return key;
		} catch (InvalidPasswordException e) {
			// Silent parameters suppress only the warning; the exception still propagates.
			if (!protection.isSilent())
				JCPLogger.warning("Wrong password of the container " + name + " in " + storeName);
			throw e;
		} catch (IOException e) {
			// UnrecoverableKeyException has no constructor that takes a cause, so initCause
			// attaches the IOException and the cast restores the declared type.
			throw (UnrecoverableKeyException) new UnrecoverableKeyException(
					"Cannot read the container " + name + ": " + e.getMessage()).initCause(e);
		}
	}

	public Certificate[] engineGetCertificateChain(String alias) {
		String name = aliasOf(alias);
		if (!containers.contains(name))
			return null;
		try {
			Certificate[] chain = containers.getChain(name);
			// An empty chain is reported as null, meaning no chain.
			return chain.length == 0 ? null : chain;
		} catch (Exception e) {
			// A read failure is logged and treated as no chain, so engineGetCertificate falls back
			// to the trust store.
			JCPLogger.warning("Cannot read the chain of " + name, e);
			return null;
		}
	}

	public Certificate engineGetCertificate(String alias) {
		Certificate[] chain = engineGetCertificateChain(alias);
		// The chain head, the key's own certificate, wins. The trust store gets the full alias,
		// including any password part.
		return chain != null ? chain[0] : trust.engineGetCertificate(alias);
	}

	public Date engineGetCreationDate(String alias) {
		// Containers are asked by bare name; a null date sends the lookup on to the trust store.
		Date date = containers.getCreationDate(aliasOf(alias));
		return date != null ? date : trust.engineGetCreationDate(alias);
	}

	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
			throws KeyStoreException {
		setKey(alias, key, password != null ? password : passwordOf(alias), chain, JCPProtectionParameter.ANY_KEY);
	}

	private void setKey(String alias, Key key, char[] password, Certificate[] chain, int keyPart)
			throws KeyStoreException {
		// Non-private keys are refused before the media is touched.
		if (!(key instanceof PrivateKey))
			throw new KeyStoreException("A container keeps private keys only");
		String name = aliasOf(alias);
		try {
			// The old password is the one last used on this container since load, or null if none
			// was used. It is passed so that a write under a new password can still open the
			// existing container.
			containers.setKey(name, (PrivateKey) key, password, chain, keyPart, (char[]) openedWith.get(name));
			// The password is recorded only after the write succeeds, so a failed write keeps the
			// previous one.
			openedWith.put(name, password == null ? null : (char[]) password.clone());
		} catch (Exception e) {
			throw storeError(e);
		}
	}

	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		throw new KeyStoreException("Protected keys are not accepted: use a private key and a password");
	}

	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		String name = aliasOf(alias);
		// A name that is not a container becomes a trusted certificate under the bare name; any
		// password part is dropped.
		if (!containers.contains(name)) {
			trust.engineSetCertificateEntry(name, cert);
			return;
		}
		try {
			// The container's whole chain is replaced by this single certificate, using the
			// password from the alias.
			containers.setChain(name, new Certificate[] {cert}, passwordOf(alias));
		} catch (Exception e) {
			throw storeError(e);
		}
	}

	public void engineDeleteEntry(String alias) throws KeyStoreException {
		String name = aliasOf(alias);
		if (!containers.contains(name)) {
			trust.engineDeleteEntry(name);
			return;
		}
		try {
			containers.delete(name, passwordOf(alias));
			// The recorded password is forgotten only once the container is deleted.
			openedWith.remove(name);
		} catch (Exception e) {
			throw storeError(e);
		}
	}

	public Enumeration engineAliases() {
		// Containers are listed first. LinkedHashSet keeps that order and merges a name found in
		// both stores into one alias.
		Set aliases = new LinkedHashSet(Collections.list(containers.aliases()));
		aliases.addAll(Collections.list(trust.engineAliases()));
		return Collections.enumeration(aliases);
	}

	public boolean engineContainsAlias(String alias) {
		return engineIsKeyEntry(alias) || trust.engineContainsAlias(alias);
	}

	public int engineSize() {
		return containers.size() + trust.engineSize();
	}

	public boolean engineIsKeyEntry(String alias) {
		return containers.contains(aliasOf(alias));
	}

	public boolean engineIsCertificateEntry(String alias) {
		// A container name is never a certificate entry, even if the trust store holds it too.
		return !engineIsKeyEntry(alias) && trust.engineIsCertificateEntry(alias);
	}

	public String engineGetCertificateAlias(Certificate cert) {
		// Scans linearly, reading each container's chain, so a matching container comes before
		// trusted entries.
		for (Enumeration aliases = engineAliases(); aliases.hasMoreElements();) {
			String alias = (String) aliases.nextElement();
			if (cert.equals(engineGetCertificate(alias)))
				return alias;
		}
		return null;
	}

	public void engineStore(OutputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		// Containers were already written on each change, so the stream gets only trusted
		// certificates. A null stream writes nothing.
		if (stream != null)
			trust.engineStore(stream, password);
	}

	public void engineLoad(InputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		// The map is cleared last, so passwords from the previous contents are never offered
		// again.
		containers.load();
		trust.engineLoad(stream, password);
		openedWith.clear();
	}

	public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam)
			throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
		if (!engineIsKeyEntry(alias))
			return trust.engineIsCertificateEntry(alias)
					? new KeyStore.TrustedCertificateEntry(trust.engineGetCertificate(alias)) : null;
		char[] password = protParam instanceof KeyStore.PasswordProtection
				? ((KeyStore.PasswordProtection) protParam).getPassword() : null;
		// A JCP parameter is used as is. A plain PasswordProtection is wrapped around its
		// password.
		JCPProtectionParameter protection = protParam instanceof JCPProtectionParameter
				? (JCPProtectionParameter) protParam : new JCPProtectionParameter(password);
		return new JCPPrivateKeyEntry(getKey(alias, password, protection), engineGetCertificateChain(alias));
	}

	public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protParam)
			throws KeyStoreException {
		char[] password = protParam instanceof KeyStore.PasswordProtection
				? ((KeyStore.PasswordProtection) protParam).getPassword() : null;
		if (password == null)
			password = passwordOf(alias);
		// Only a JCP parameter chooses the key part; any other parameter writes with ANY_KEY.
		int keyPart = protParam instanceof JCPProtectionParameter
				? ((JCPProtectionParameter) protParam).getKeyPart() : JCPProtectionParameter.ANY_KEY;
		if (entry instanceof JCPPrivateKeyEntry)
			setKey(alias, ((JCPPrivateKeyEntry) entry).getPrivateKey(), password,
					((JCPPrivateKeyEntry) entry).getCertificateChain(), keyPart);
		else if (entry instanceof KeyStore.PrivateKeyEntry)
			setKey(alias, ((KeyStore.PrivateKeyEntry) entry).getPrivateKey(), password,
					((KeyStore.PrivateKeyEntry) entry).getCertificateChain(), keyPart);
		else if (entry instanceof KeyStore.TrustedCertificateEntry)
			engineSetCertificateEntry(alias, ((KeyStore.TrustedCertificateEntry) entry).getTrustedCertificate());
		else
			throw new KeyStoreException("Unsupported entry " + entry.getClass().getName());
	}

	public boolean engineEntryInstanceOf(String alias, Class entryClass) {
		// Any other class, KeyStore.Entry included, gives false unless it is exactly
		// TrustedCertificateEntry.
		if (entryClass == JCPPrivateKeyEntry.class || entryClass == KeyStore.PrivateKeyEntry.class)
			return engineIsKeyEntry(alias);
		return entryClass == KeyStore.TrustedCertificateEntry.class && engineIsCertificateEntry(alias);
	}
}
