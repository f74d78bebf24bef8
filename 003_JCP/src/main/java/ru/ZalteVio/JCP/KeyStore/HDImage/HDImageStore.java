package ru.ZalteVio.JCP.KeyStore.HDImage;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.KeyStore.ContainerStore;
import ru.ZalteVio.JCP.KeyStore.JCPKeyStore;
import ru.ZalteVio.JCP.KeyStore.TrustStore;

/**
 * Хранилище ключей на жёстком диске (JCP.HD_STORE_NAME): контейнеры - папки
 * в папке хранилища (см. HDImageReader).
 */
public class HDImageStore extends JCPKeyStore {

	public HDImageStore() {
		// The folder setting is read by the reader's load(), or on its first lock().
		super(new ContainerStore(new HDImageReader()), new TrustStore(), JCP.HD_STORE_NAME);
	}
}
