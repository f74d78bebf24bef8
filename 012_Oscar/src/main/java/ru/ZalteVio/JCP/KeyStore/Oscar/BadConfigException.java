package ru.ZalteVio.JCP.KeyStore.Oscar;

/**
 * Сигнализирует о неудачном разборе конфигурации.
 */
public class BadConfigException extends ResourceConfigurationException {
  /**
   * Создаёт исключение.
   */
  public BadConfigException(Throwable cause) {
    // The parse failure is kept as the cause, so the original error stays in the chain.
    super("exception.badConfig", cause);
  }
}
