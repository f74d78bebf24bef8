package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.util.Enumeration;
import java.util.Vector;

import opencard.core.service.CardServiceFactory;
import opencard.core.service.CardServiceScheduler;
import opencard.core.service.CardType;
import opencard.core.terminal.CardID;

/**
 * Фабрика сервисов карты, тип которой задаётся настройками.
 */
public final class ConfigCardServiceFactory extends CardServiceFactory {
  /**
   * Расположение файлов.
   */
  private final FileLayout config;

  /**
   * Создаёт фабрику.
   *
   * @throws ResourceConfigurationException конфигурация фабрики не может быть прочитана
   */
  public ConfigCardServiceFactory() throws ResourceConfigurationException {
    super();
    config = new FileLayout();
  }

  /*
   * Этот метод проверяет, соответствует ли ATR карты маске и образцу из настроек.
   */
  protected CardType getCardType(CardID id, CardServiceScheduler sched) {
    byte[] atr = id.getATR();
    byte[] atrBase = config.getAtr();
    byte[] atrMask = config.getAtrMask();
    CardType supported = new CardType(1);
    CardType result = supported;

    // The card is supported only if its ATR has exactly as many bytes as the configured pattern.
    // Any other length is rejected before bytes are compared.
    if (atr.length == atrBase.length) {
      // The loop stops at the first byte that fails, because result no longer equals supported
      // after that.
      for (int i = 0; i < atr.length && result == supported; i++) {
        // Each ATR byte is masked and then compared to the pattern byte. For example, 0x3F & 0xF0
        // = 0x30 matches a pattern byte of 0x30.
        if ((atr[i] & atrMask[i]) != atrBase[i]) {
          result = CardType.UNSUPPORTED;
        }
      }
    } else {
      result = CardType.UNSUPPORTED;
    }

    return result;
  }

  /*
   * Этот метод возвращает классы сервисов для поддерживаемой карты.
   */
  protected Enumeration getClasses(CardType t) {
    Vector classes = new Vector(1);

    // The card type is ignored. Every card this factory accepts gets the single reader service.
    classes.add(OscarContainerReader.class);

    return classes.elements();
  }

  @Override
  public String toString() {
    return config.toString();
  }
}
