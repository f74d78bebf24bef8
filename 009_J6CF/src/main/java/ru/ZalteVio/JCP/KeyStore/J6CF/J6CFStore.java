package ru.ZalteVio.JCP.KeyStore.J6CF;

import ru.ZalteVio.JCP.KeyStore.ContainerStore;
import ru.ZalteVio.JCP.KeyStore.JCPKeyStore;
import ru.ZalteVio.JCP.KeyStore.TrustStore;

/**
 * Хранилище ключей на смарт-карте в считывателе PC/SC (CardReader): карта
 * открывается сервисом из настроек ReaderConfig только при загрузке хранилища.
 */
public class J6CFStore extends JCPKeyStore
{
  public J6CFStore()
  {
    // Every store gets its own CardReader and TrustStore, so instances share nothing passed here.
    super( new ContainerStore( new CardReader() ), new TrustStore(), "J6CFStore" );
  }
}
