package ru.ZalteVio.JCP.KeyStore.Oscar;

import opencard.core.service.CardServiceInvalidParameterException;

/**
 * Сигнализирует о том, что предоставлено отрицательное смещение в файл.
 */
public class NegativeOffsetException extends CardServiceInvalidParameterException {
  /**
   * Создаёт исключение.
   */
  public NegativeOffsetException() {
    // Unlike the configuration errors, this is an OpenCard parameter exception. Its message still
    // comes from the package bundle.
    super(MessageLoader.getBundle().getString("exception.negativeShift"));
  }
}
