/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.prefs.Preferences;

import opencard.core.terminal.CardID;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.SlotChannel;
import opencard.core.util.OpenCardPropertyLoadingException;

/**
 * A card in a reader, and the framework's start and stop. The card service factories in use are the
 * class names, separated by spaces, under the key "OpenCard.services" of the system preferences
 * node "/opencard" (key-store installers add theirs there).
 */
public final class SmartCard {

	/** node and key of the framework's settings that list the card service factories */
	public static final String SETTINGS_NODE = "/opencard";
	public static final String SERVICES_KEY = "OpenCard.services";

	private static final Map<String, ReentrantLock> mutexes = new HashMap<String, ReentrantLock>();
	private static List<CardServiceFactory> factories;

	private final CardTerminal terminal;
	private final CardServiceFactory factory;
	private final CardType type;
	final CardChannel channel;
	private final SlotChannel slot;

	private SmartCard(CardTerminal terminal, CardServiceFactory factory, CardType type, SlotChannel slot) {
		this.terminal = terminal;
		this.factory = factory;
		this.type = type;
		this.slot = slot;
		this.channel = new CardChannel(slot);
	}

	/** Starts the framework: creates the card service factories of the settings. */
	public static synchronized void start() throws OpenCardPropertyLoadingException, ClassNotFoundException {
		List<CardServiceFactory> list = new ArrayList<CardServiceFactory>();
		// OCF reads OpenCard.services from opencard.properties files. This stub reads the system
		// preferences instead and ignores OpenCard.terminals.
		String names = Preferences.systemRoot().node(SETTINGS_NODE).get(SERVICES_KEY, "").trim();
		for (String name : names.length() == 0 ? new String[0] : names.split("\\s+")) {
			Class cls = Class.forName(name);
			try {
				list.add((CardServiceFactory) cls.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				OpenCardPropertyLoadingException r = new OpenCardPropertyLoadingException("Cannot create " + name);
				r.initCause(e.getCause() != null ? e.getCause() : e);
				throw r;
			}
		}
		factories = list;
	}

	public static synchronized void shutdown() {
		factories = null;
	}

	public static synchronized boolean isStarted() {
		return factories != null;
	}

	/**
	 * Waits for a card in the request's terminal that a factory knows and has a service of the
	 * requested class for.
	 * @return the card, or null if none came in time or no factory serves it
	 */
	public static SmartCard waitForCard(CardRequest request) throws CardTerminalException, InterruptedException {
		List<CardServiceFactory> known;
		synchronized (SmartCard.class) {
			if (factories == null)
				throw new CardTerminalException("The framework is not started");
			known = factories;
		}
		CardTerminal terminal = request.terminal;
		long end = System.currentTimeMillis() + request.timeout * 1000L;
		while (!terminal.isCardPresent(0)) {
			if (request.timeout >= 0 && System.currentTimeMillis() >= end)
				return null;
			Thread.sleep(100);
		}
		CardID id = terminal.getCardID(0);
		for (CardServiceFactory factory : known) {
			CardType type = factory.getCardType(id, new CardServiceScheduler());
			if (type == CardType.UNSUPPORTED)
				continue;
			for (Enumeration e = factory.getClasses(type); e.hasMoreElements(); )
				if (request.serviceClass.isAssignableFrom((Class) e.nextElement()))
					return new SmartCard(terminal, factory, type, terminal.openSlotChannel(0));
		}
		return null;
	}

	/** @return a new card service of that class bound to this card */
	public CardService getCardService(Class serviceClass, boolean block) throws ClassNotFoundException, CardServiceException {
		for (Enumeration e = factory.getClasses(type); e.hasMoreElements(); ) {
			Class cls = (Class) e.nextElement();
			if (!serviceClass.isAssignableFrom(cls))
				continue;
			try {
				CardService service = (CardService) cls.getDeclaredConstructor().newInstance();
				service.bind(this);
				return service;
			} catch (ReflectiveOperationException ex) {
				CardServiceException r = new CardServiceException("Cannot create " + cls.getName());
				r.initCause(ex.getCause() != null ? ex.getCause() : ex);
				throw r;
			}
		}
		throw new ClassNotFoundException(serviceClass.getName());
	}

	private ReentrantLock mutex() {
		synchronized (mutexes) {
			ReentrantLock lock = mutexes.get(terminal.getName());
			if (lock == null)
				mutexes.put(terminal.getName(), lock = new ReentrantLock());
			return lock;
		}
	}

	/** Takes the card for this thread alone (other threads wait in beginMutex). */
	public void beginMutex() {
		mutex().lock();
	}

	public void endMutex() {
		ReentrantLock lock = mutex();
		if (lock.isHeldByCurrentThread())
			lock.unlock();
	}

	public void close() throws CardTerminalException {
		slot.close();
	}
}
