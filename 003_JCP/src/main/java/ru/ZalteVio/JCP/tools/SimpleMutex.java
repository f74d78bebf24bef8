/*
 * Non-reentrant lock built on this object's monitor: a locked flag read and written only inside
 * synchronized methods. lock waits on the monitor, and both unlock methods clear the flag and wake
 * all waiters. The lock does not record which thread holds it, so any thread may unlock it.
 */
package ru.ZalteVio.JCP.tools;

import ru.ZalteVio.JCP.KeyStore.MutexInterface;

public class SimpleMutex implements MutexInterface {
	private boolean locked = false;

	/* (non-Javadoc)
	 * @see ru.ZalteVio.JCP.KeyStore.MutexInterface#unlock()
	 */
	public synchronized void unlock() throws Exception {
		locked = false;
		notifyAll();
	}

	/* (non-Javadoc)
	 * @see ru.ZalteVio.JCP.KeyStore.MutexInterface#unlockFinally()
	 */
	public synchronized void unlockFinally() {
		locked = false;
		notifyAll();
	}

	/* (non-Javadoc)
	 * @see ru.ZalteVio.JCP.KeyStore.MutexInterface#tryLock()
	 */
	public synchronized boolean tryLock() throws Exception {
		if (locked)
			return false;
		locked = true;
		return true;
	}

	/* (non-Javadoc)
	 * @see ru.ZalteVio.JCP.KeyStore.MutexInterface#lock()
	 */
	public synchronized void lock() throws Exception {
		// The loop is needed because notifyAll wakes every waiter, and wakeups can also be
		// spurious; only a thread that finds locked false inside the monitor takes it. A thread
		// calling lock twice waits on itself forever.
		if (locked) {
			while (locked)
				wait();
			locked = true;
		} else
			locked = true;
	}

}
