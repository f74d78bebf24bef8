package ru.ZalteVio.JCP.KeyStore;

/**
 * Мьютекс, разграничивающий доступ к носителю.
 */
public interface MutexInterface {

	/**
	 * Blocks until held; every successful lock or tryLock needs one unlock.
	 */
	void lock() throws Exception;

	/** @return true, если мьютекс захвачен */
	boolean tryLock() throws Exception;

	void unlock() throws Exception;

	/** Освобождает мьютекс, не сообщая об ошибках. */
	void unlockFinally();
}
