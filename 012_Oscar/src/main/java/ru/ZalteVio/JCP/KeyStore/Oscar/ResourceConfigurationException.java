package ru.ZalteVio.JCP.KeyStore.Oscar;

import ru.ZalteVio.JCP.pref.ConfigurationException;

/**
 * Ошибка конфигурации ресурсов системы.
 */
public class ResourceConfigurationException extends ConfigurationException {
  /*
   * Создаёт исключение с сообщением из ресурсов по ключу.
   */
  protected ResourceConfigurationException(String key) {
    // The message is looked up when the exception is constructed. A missing key throws
    // MissingResourceException from getString instead.
    super(MessageLoader.getBundle().getString(key));
  }

  /*
   * Создаёт исключение с сообщением из ресурсов по ключу и причиной.
   */
  protected ResourceConfigurationException(String key, Throwable cause) {
    super(MessageLoader.getBundle().getString(key), cause);
  }
}
