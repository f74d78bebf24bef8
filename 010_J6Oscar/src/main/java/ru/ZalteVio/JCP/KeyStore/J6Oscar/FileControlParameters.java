/*
 * Parses a TLV-encoded file control structure read from an Oscar card into file size, record size,
 * descriptor, identifier and access-rule fields, and renders them as localized text. The
 * constructor rejects any layout it does not expect with a CardException. As a result, a
 * constructed object always holds a 4-byte identifier and at least 3 bytes of access rules, which
 * toString relies on when it reads them.
 */
package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.smartcardio.CardException;

import ru.ZalteVio.JCP.KeyStore.J6CF.Order;
import ru.ZalteVio.JCP.KeyStore.J6CF.TLV;
import ru.ZalteVio.JCP.KeyStore.J6CF.Tag;

/**
 * Параметры управления файлом (FCP) карты Oscar.
 */

public final class FileControlParameters {

  private short fileSize;
  private short recordSize;
  /**
   * Low nibble is the file type and high nibble the state; toString decodes both.
   */
  private byte descriptor;
  private byte[] fileInfo;
  private byte[] accessRules;

/**
 * Теги полей FCP.
 */
  private final static Tag sizeTag = new Tag(0x0, (byte)2, false);
  private final static Tag recordSizeTag = new Tag(0x1, (byte)2, false);
  private final static Tag stateTag = new Tag(0x2, (byte)2, false);
  private final static Tag idTag = new Tag(0x3, (byte)2, false);
  private final static Tag accessTag = new Tag(0x5, (byte)2, false);

/**
 * Сообщения для локализации.
 */
  private static final ResourceBundle messages =
      ResourceBundle.getBundle("ru.ZalteVio.JCP.KeyStore.J6Oscar.resources.message", Locale.getDefault());

/**
 * Конструктор. Разбирает структуру FCP на составляющие ее части.
 * @param data - Закодированная в TLV структура FCP.
 * @throws javax.smartcardio.CardException
 */
  public FileControlParameters(byte[] data) throws CardException {

    TLV global = new TLV(data);
    Tag tag = global.tag();

    // Only a constructed outer tag with code 0xF is accepted; any other structure falls to the
    // else branch and is rejected.
    if(tag.isConstructed() &&
       tag.code() == 0xF) {

        TLV found = global.findTag(sizeTag, null);
        int value = found.valueAsNumber();

        // Limited to 0..0x7FFF so the cast to short keeps the value; 0x8000 would wrap to -32768.
        if(value > 0x7FFF || value < 0) {
            throw new CardException(messages.getString("er.FCP.Format"));
        }

        fileSize = (short)value;

        found = global.findTag(recordSizeTag, null);
        value = found.valueAsNumber();
        if(value > 0x7FFF || value < 0) {
            throw new CardException(messages.getString("er.FCP.Format"));
        }

        recordSize = (short)value;
        found = global.findTag(stateTag, null);
        value = found.valueAsNumber();
        // Values above 0x7F are rejected, so 0x80, for instance, never becomes a negative byte.
        if(value > 0x7F) {
            throw new CardException(messages.getString("er.FCP.Format"));
        }

        descriptor = (byte)value;
        fileInfo = global.findTag(idTag, null).valueAsByteArray();

        // Exactly four bytes are required because toString reads values at offsets 0 and 2.
        if(fileInfo.length != 4) {
            throw new CardException(messages.getString("er.FCP.Format"));
        }

        accessRules = global.findTag(accessTag, null).valueAsByteArray();

        if(accessRules.length < 3) {
            throw new CardException(messages.getString("er.FCP.Format"));
        }
    } else {
        throw new CardException(messages.getString("er.FCP.Format"));
    }
}

 /**
 * @return Размер файла.
 */
  public final short getFileSize() {
    return fileSize;
  }

/**
 * @return (возвращает) строку, представляющую этот объект.
 */
  public final String toString() {
    String pattern = messages.getString("FCP.toString");
    Object[] args = new Object[7];

    String result;
    byte type;

    // The low nibble selects the type name, e.g. descriptor 0x1D gives 0xD, a DF; unknown codes
    // print as a decimal number.
    switch(type = (byte)(descriptor & 0xF)) {
      case 0x0:
          result = messages.getString("FCP.type.EF");
          break;
      case 0x1:
          result = messages.getString("FCP.type.CICLE");
          break;
      case 0x8:
          result = messages.getString("FCP.type.KEY");
          break;
      case 0x9:
          result = messages.getString("FCP.type.PIN");
          break;
      case 0xD:
          result = messages.getString("FCP.type.DF");
          break;
      default:
          result = Byte.toString(type);
    }
    args[0] = result;

    byte state;

    // The high nibble is the state: for 0x1D, (0x1D >>> 4) & 0xF is 1, shown as Inactive.
    switch(state = (byte)((descriptor >>> 4) & 0xF)) {
      case 0x0:
          result = messages.getString("FCP.state.Active");
          break;
      case 0x1:
          result = messages.getString("FCP.state.Inactive");
          break;
      case 0x2:
          result = messages.getString("FCP.state.Free");
          break;
      default:
          result = Byte.toString(state);
    }

    args[1] = result;
    args[2] = Short.toString(fileSize);
    args[3] = Short.toString(recordSize);
    args[4] = Integer.toHexString(Order.get(fileInfo, 0));
    args[5] = Integer.toHexString(Order.get(fileInfo, 2));
    // A copy of the access rules is passed to the formatter, leaving the stored array out of its
    // reach.
    args[6] = Order.toHexSequence((byte[])accessRules.clone());

    return MessageFormat.format(pattern, args);
  }
}
