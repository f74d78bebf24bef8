package ru.ZalteVio.JCP.KeyStore.Oscar;

/**
 * Сигнализирует о недопустимой настройке полей ATR.
 */
public class AtrConfigException extends ResourceConfigurationException {
  /**
   * Создаёт исключение.
   */
  public AtrConfigException() {
    // The message is taken from key "exception.ATR" in the package bundle.
    super("exception.ATR");
  }
}
