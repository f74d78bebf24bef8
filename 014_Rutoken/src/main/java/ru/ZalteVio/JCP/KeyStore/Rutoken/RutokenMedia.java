/*
 * Implements the media interface for a token: it lists container folders and opens container
 * readers, keeping the folder list between calls. isCached compares the value from token.g() with
 * the one seen last time. It also compares the value from token.h() with the stored serial, and a
 * different serial raises an IOException. A changed state makes enumExisting reread the folders
 * through token.a and keep only names found in the token.a array. enumNew relies on the folder
 * string that enumExisting leaves in this.folder. open reuses one RutokenContainerReader per
 * folder name, kept in the readers list.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Locale;

import ru.ZalteVio.JCP.KeyStore.ContainerReaderInterface;
import ru.ZalteVio.JCP.KeyStore.MediaInterface;
import ru.ZalteVio.JCP.KeyStore.MutexException;
import ru.ZalteVio.JCP.KeyStore.Rutoken.pc_0.cl_1;
import ru.ZalteVio.JCP.KeyStore.Rutoken.pc_1.cl_4;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * <p>Носитель Rutoken: перечисление папок на подключенном токене
 * и открытие контейнеров в них.</p>
 */
class RutokenMedia implements MediaInterface {
	private cl_4 token = null;
	private Enumeration currentEnum = null;
	/**
	 * Slash-joined list of the known folders found on the token. It is "" when none were found,
	 * and null when the list must be reread: before the first read, after an error in
	 * enumExisting, or when enumNew forces a reread.
	 */
	private String folder = null;
	/**
	 * Value of token.g() recorded by the last isCached call that missed; the next value is
	 * compared with it to decide whether folder is still valid.
	 */
	private int lastState = -1;

	/**
	 * Set from the first token.h() value seen by isCached, open or mediaUnique; a different value
	 * later is reported with the InvalidSerial message.
	 */
	private String serial = null;

	/**
	 * One RutokenContainerReader per folder name opened so far, searched case-insensitively by
	 * open.
	 */
	private LinkedList readers = null;

	RutokenMedia(cl_4 token) {
		this.token = token;
		readers = new LinkedList();
	}

	/**
	 * Returns true only when token.g() gives the same value as last time and a folder list has
	 * been built; otherwise it records the new state and returns false. A serial mismatch is
	 * rethrown as IOException, while any other exception is logged and treated as a miss, which
	 * makes the caller reread.
	 */
	private boolean isCached() throws IOException {
		JCPLogger.enter();
		try {
			int currentState = token.g();
			String currentSerial = token.h();
			if(serial == null) serial = currentSerial;
			else {
				if(!currentSerial.equals(serial)) {
					// Thrown as a plain Exception so that the catch below can tell it from other
					// failures by its message.
					throw new Exception(RutokenContainerReader.a.getString("InvalidSerial") );
				}
			}

			if(currentState == lastState && folder != null && currentSerial.equals(serial)) {
				JCPLogger.exit();
				return true;
			}

			// The state is recorded here, so the next call can only hit the cache once
			// enumExisting has filled folder.
			lastState = currentState;
			serial = currentSerial;

		} catch(Exception e) {
			if(e.getMessage().equals(RutokenContainerReader.a.getString("InvalidSerial"))) {
				IOException ioe = new IOException(RutokenContainerReader.a.getString("InvalidSerial") );
				JCPLogger.warning(ioe);
				throw ioe;
			}
			JCPLogger.ignoredException(e);
		}
		JCPLogger.exit();
		return false;
	}

	/**
	 * On a cache hit it returns an enumeration over the stored folder string, or over null when
	 * that string is empty. Otherwise it reads names into vec, drops unknown ones and joins the
	 * rest with '/'. For example, names A, x, B with only A and B known give "A/B". Any failure
	 * clears folder and is wrapped in an IOException.
	 */
	public Enumeration enumExisting(String folder) throws IOException {
		try {
			JCPLogger.enter();

			JCPLogger.fineFormat("RutokenMedia::enumExisting ({0})", new Object[]{folder});
			if(isCached()) {
				String cpr = null;
				if(this.folder.length() != 0) {
					cpr = this.folder;
				}
				RutokenFolderEnumeration en = new RutokenFolderEnumeration(cpr);
				currentEnum = en;
				return en;
			}
			String fld = null;
			LinkedList vec = new LinkedList();

			token.a(token.h, vec, true, 0);

			// оставляем только известные папки; индекс растет лишь если элемент не удален
			for(int i = 0; i < vec.size(); ) {
				int j;
				for(j = 0; j < token.a.length; j++) {
					if(((String)vec.get(i)).equalsIgnoreCase(token.a[j])) break;
				}
				if(j >= token.a.length) {
					vec.remove(i);
					continue;
				}
				i++;
			}

			// fld stays null when no known folder remains, so the enumeration gets null and folder
			// becomes "".
			if(vec.size() != 0) fld = "";
			for(int i = 0; i < vec.size(); i++) {
				fld += (String)vec.get(i)+"/";
			}

			if(fld != null) {
				// Strips the trailing slash left by the loop, so "A/B/" becomes "A/B".
				if(fld.charAt(fld.length()-1) == "/".charAt(0)) {
					fld = fld.substring(0, fld.length()-"/".length() );
				}
			}
			RutokenFolderEnumeration tfe = new RutokenFolderEnumeration(fld);

			// Storing "" rather than null marks the list as built, which isCached needs in order
			// to report a hit.
			this.folder = (fld != null) ? fld : "";
			currentEnum = tfe;
			JCPLogger.exit();
			return tfe;

		} catch(Exception e) {
			// Clearing folder stops a later call from reusing a partial result.
			folder = null;
			IOException ioe = new IOException("enumExisting -> error during read", e);
			JCPLogger.warning(ioe);
			throw ioe;
		}


	}
	/**
	 * @see MediaInterface#enumNew(String)
	 * 
	 * @return Список папок для создания контейнеров с ключами и сертификатами
	 * @throws IOException в случае ошибок ввода-вывода
	 * */
	public Enumeration enumNew(String folder) throws IOException {
		JCPLogger.enter();
		JCPLogger.fineFormat("RutokenMedia::enumNew ({0})", new Object[]{folder});
		// Setting folder to null and calling enumExisting ensures this.folder is non-null below;
		// the enumeration it returns is discarded.
		if(!isCached()) { this.folder = null; enumExisting(folder); }

		String fld = this.folder.toLowerCase(Locale.ENGLISH);
		int i;
		// Picks the first name in cl_4.a that is not a substring of the lower-cased folder string.
		// For example, existing "a/b" with names a, b, c gives c. When every name occurs, the
		// enumeration gets null.
		for(i = 0; i < cl_4.a.length; i++) {
			if(fld.indexOf(cl_4.a[i]) == -1) break;
		}
		String ins = (i < cl_4.a.length) ? cl_4.a[i] : null;

		RutokenFolderEnumeration tfe = new RutokenFolderEnumeration(ins);
		currentEnum = tfe;
		JCPLogger.exit();
		return tfe;
	}

	/**
	 * @see MediaInterface#mediaUnique()
	 * 
	 * @return Уникальная строка, соответствующая устройству или носителю информации.
	 */
	public String mediaUnique() throws IllegalArgumentException {
		JCPLogger.enter();
		try {
			JCPLogger.fineFormat("RutokenMedia::mediaUnique. Serial: ", new Object[]{serial});
			// The first h() value is cached and returned on later calls; a failure reading it
			// surfaces as IllegalArgumentException.
			if(serial == null) {
				serial = token.h();
			}
			JCPLogger.exit();
			return serial;
		} catch(Exception e) {
			IllegalArgumentException iae = new IllegalArgumentException(e);
			JCPLogger.warning(iae);
			throw iae;
		}
	}

	/**
	 * @see MediaInterface#lockMutex()
	 */
	public void lockMutex() throws MutexException {
	}

	/**
	 * @see MediaInterface#unlockMutex()
	 */
	public void unlockMutex() {
	}
	/**
	 * @see MediaInterface#open(String, boolean)
	 */
	public ContainerReaderInterface open(String folder, boolean create) throws IOException {
		// Checks the serial as isCached does, then finds or creates the reader for this folder and
		// binds it to this token and media. It then probes the path rtcr.c+folder. The reader gets
		// d, b and e set and is returned unless the probe fails with a code other than 27266.
		// Every exception reaches the caller as IOException.
		try {
			JCPLogger.enter();
			JCPLogger.fineFormat("RutokenMedia::open. Folder: {0}, create: {1}", new Object[]{folder, create});
			String currentSerial = token.h();
			if(serial == null) serial = currentSerial;
			else {
				if(!currentSerial.equals(serial)) {
					throw new Exception(RutokenContainerReader.a.getString("InvalidSerial") );
				}
			}

			RutokenContainerReader rtcr = null;
			for(int i = 0; i < readers.size(); i++) {
				RutokenContainerReader candidate = (RutokenContainerReader)readers.get(i);
				// Case-insensitive match, so "Key" and "KEY" share one reader; a new reader is
				// appended and kept for later calls.
				if(folder.equalsIgnoreCase(candidate.b)) {
					rtcr = candidate;
					break;
				}
			}
			if(rtcr == null) {
				rtcr = new RutokenContainerReader(token, this, token.h);
				readers.addLast(rtcr);
			}

			synchronized(this) {
				rtcr.a(token);
				rtcr.a(this);
			}

			// This local named token shadows the field, which is why the call goes through
			// this.token.
			cl_1 token = this.token.c(rtcr.c+folder);
			// 27266 = 0x6A82, файл не найден
			if(!token.d() && token.a() != 27266)
			{
				rtcr.d = false;
				throw new IOException("Unexpected Error");
			}

			rtcr.d = true;
			rtcr.b = folder;
			rtcr.e = create;

			JCPLogger.exit();
			return rtcr;

		} catch(Exception e) {
			IOException ioe = new IOException(e);
			JCPLogger.warning(ioe);
			throw ioe;
		}
	}

	@Override
    public String toString() { return "Rutoken"; }

	/**
	 * @see MediaInterface#unlock()
	 */
	public void unlock() {
		try {
			JCPLogger.enter();
			JCPLogger.fineFormat("RutokenMedia::unlock()", new Object[0]);
			// Errors are logged and ignored, so unlock never throws.
			token.a(true);
			JCPLogger.exit();
		} catch(Exception ex) {
			JCPLogger.ignoredException(ex);
		}
	}

}
