package ru.ZalteVio.JCP.KeyStore;

import ru.ZalteVio.JCP.JCP;

/**
 * Хранилище ключей в оперативной памяти (сервис MemoryStore): контейнеры
 * живут, пока жив объект хранилища. Хранилища MemoryStore0...MemoryStore9
 * общие для всех объектов с тем же номером и живут до конца работы программы
 * (доверенные сертификаты у каждого объекта свои).
 */
public class MemoryStore extends JCPKeyStore {

	/**
	 * One media per fixed index, made once when the class loads; its containers live as long as
	 * the class.
	 */
	private static final MemoryMedia[] SHARED = new MemoryMedia[JCP.STATIC_STORE_AMOUNT];

	static {
		for (int i = 0; i < SHARED.length; i++)
			SHARED[i] = new MemoryMedia();
	}

	public MemoryStore() {
		// Each such store has its own media, so its containers go with the object.
		this(new MemoryMedia(), JCP.MEMORY_STORE_NAME);
	}

	MemoryStore(MemoryMedia media, String name) {
		// A new TrustStore every time, so trusted certificates are never shared, even over shared
		// media.
		super(new ContainerStore(media), new TrustStore(), name);
	}

	private MemoryStore(int index) {
		// The index must be below STATIC_STORE_AMOUNT. The name gets it appended, e.g. 3 gives
		// MEMORY_STORE_NAME + "3".
		this(SHARED[index], JCP.MEMORY_STORE_NAME + index);
	}

	/**
	 * Each numbered subclass is a no-argument constructor bound to one shared media.
	 */
	public static class MemoryStore0 extends MemoryStore {
		public MemoryStore0() {
			super(0);
		}
	}

	public static class MemoryStore1 extends MemoryStore {
		public MemoryStore1() {
			super(1);
		}
	}

	public static class MemoryStore2 extends MemoryStore {
		public MemoryStore2() {
			super(2);
		}
	}

	public static class MemoryStore3 extends MemoryStore {
		public MemoryStore3() {
			super(3);
		}
	}

	public static class MemoryStore4 extends MemoryStore {
		public MemoryStore4() {
			super(4);
		}
	}

	public static class MemoryStore5 extends MemoryStore {
		public MemoryStore5() {
			super(5);
		}
	}

	public static class MemoryStore6 extends MemoryStore {
		public MemoryStore6() {
			super(6);
		}
	}

	public static class MemoryStore7 extends MemoryStore {
		public MemoryStore7() {
			super(7);
		}
	}

	public static class MemoryStore8 extends MemoryStore {
		public MemoryStore8() {
			super(8);
		}
	}

	public static class MemoryStore9 extends MemoryStore {
		public MemoryStore9() {
			super(9);
		}
	}
}
