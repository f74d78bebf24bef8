/*
 * Turns a card response's status word into a localized exception. checkResponse takes the word
 * from a ResponseAPDU and hands it to checkStatus, which tests two SW1 families and the 0x63Cx
 * range first, then matches exact words in a switch. Every branch throws, 0x9000 included, so
 * checkStatus never returns normally. PIN-related outcomes raise InvalidKeyException and all
 * others CardException, each message wrapped by formatMessage with the word in hex.
 */
package ru.ZalteVio.JCP.KeyStore.J6Oscar;

import java.security.InvalidKeyException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.smartcardio.CardException;
import javax.smartcardio.ResponseAPDU;

/**
 * Класс для проверки статуса APDU отклика.
 */
public final class StatusWordChecker {

/**
 * Сообщения для локализации.
 */
  private static final ResourceBundle messages =
      ResourceBundle.getBundle("ru.ZalteVio.JCP.KeyStore.J6Oscar.resources.message",
                               Locale.getDefault());

/**
 * Метод проверки слова состояния APDU отклика.
 * @param response - APDU отклик.
 */
  public static void checkResponse(ResponseAPDU response)
     throws CardException, InvalidKeyException
  {
    // getSW combines the two status bytes as SW1 shifted left 8 bits OR SW2, giving a value from 0
    // to 0xFFFF.
    checkStatus(response.getSW());
  }

/**
 * Метод выбрасывает исключение с описанием переданного слова состояния.
 * @param statusWord - Двухбайтовое слово состояния.
 * @throws javax.smartcardio.CardException
 * @throws java.security.InvalidKeyException
 */
  public static void checkStatus(int statusWord)
     throws CardException, InvalidKeyException
    {
        // The cast to short and the unsigned shift leave SW1 in the low byte: 0x6110 yields 0x61,
        // and 0x9000, negative as a short, becomes 0xFFFF9000 then 0x00FFFF90, whose byte cast is
        // still 0x90. Per ISO 7816-4, SW1 0x61 means response bytes are still available, so any
        // SW2 takes this path.
        if((byte)((short)statusWord >>> 8) == 0x61) {
            // SW2 is not decoded here; it appears only inside the hex word in the message.
            throw new CardException(formatMessage(statusWord, messages.getString("SW.RESPONSE")));
        }

        // SW1 0x6C reports a wrong expected length, again for any SW2; both prefix checks run
        // before the switch, so such words never reach it.
        if((byte)((short)statusWord >>> 8) == 0x6C) {
            throw new CardException(formatMessage(statusWord, messages.getString("SW.INVALID_LE")));
        }

        // Masking with 0xFFF0 catches 0x63C0 through 0x63CF; the low nibble, 0 to 15, is the
        // counter passed into the SW.PIN message, so 0x63C2 formats 2.
        if((statusWord & 0xFFF0) == 0x63C0) {
          String message =
              MessageFormat.format(messages.getString("SW.PIN"),
                          new Integer((byte)((byte)statusWord & 0xF)));
            // InvalidKeyException here, and for 0x6983 below, separates PIN outcomes from the
            // CardException raised for every other word.
            throw new InvalidKeyException(formatMessage(statusWord, message));
        }

      // Cases match the whole word exactly; a value with bits above 0xFFFF or an unlisted SW2
      // drops to default.
      switch(statusWord)
      {
            case 0x6283:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.EF_DF")));
            case 0x62F0:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.MF")));
            case 0x62F1:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.RESTORE")));
            case 0x62F2:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.BACKUP")));
            case 0x62F3:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.BACKUP_LENGTH")));
            case 0x62FF:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.VM")));
            case 0x6581:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.MEMORY")));
            case 0x6700:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.INVALID_INPUT")));
            case 0x6882:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.MISSING_SEANCE_KEY")));
            case 0x68F0:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.SM_REQUIRED")));
            case 0x6982:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.ACCESS_DENY")));
            case 0x6983:
                // 0x6983 is the only exact word in the switch reported as InvalidKeyException,
                // carrying the SW.LOCK text.
                throw new InvalidKeyException(formatMessage(statusWord, messages.getString("SW.LOCK")));
            case 0x6984:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.FILE_EMPTY")));
            case 0x6985:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.CALL_USAGE")));
            case 0x6988:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.INVALID_IMIT")));
            case 0x69F0:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.INVALID_CERT_KEY")));
            case 0x69F2:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.MISSING_DIVERS_KEY")));
            case 0x69F3:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.MISSING_PAYMENT_KEY")));
            case 0x69F4:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.INVALID_CREDIT_CERTIFICATE")));
            case 0x6A80:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.FILE_ALREADY_EXIST")));
            case 0x6A82:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.FILE_NOT_FOUND")));
            case 0x6A83:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.RECORD_NOT_FOUND")));
            case 0x6A84:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.SPACE")));
            case 0x6A86:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.P_ID")));
            case 0x6A87:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.P_RECORD")));
            case 0x6B00 :
                throw new CardException(formatMessage(statusWord, messages.getString("SW.P_EOF")));
            case 0x6D00:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.UNKNOWN_COMMAND")));
            case 0x6E00:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.CLA")));
            // Even the success word 0x9000 throws, carrying the SW.SUCCESS text.
            case 0x9000:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.SUCCESS")));
            case 0x9103:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.SUM_TOO_BIG")));
            case 0x9104:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.MAX_BALANCE")));
            case 0x9106:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.MAX_TRANSACTION")));
            case 0x9300:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.RT_EXEC")));
            case 0x9301:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.RT_MEMORY")));
            case 0x9302:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.RT_COMMAND")));
            case 0x9303:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.RT_COMMAND_ADDRESS")));
            case 0x9304:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.RT_MEMORY_ADDRESS")));
            case 0x9305:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.RT_ARG")));
            case 0x9306:
                throw new CardException(formatMessage(statusWord, messages.getString("SW.RT_BASE_COMMAND")));

            // Any other word, such as 0x6A81, ends here with the generic SW.default message.
            default: throw new CardException(formatMessage(statusWord, messages.getString("SW.default")));
      }
    }

  private static String formatMessage(int statusWord, String message)
  {
      // Fills the SW.format pattern with the word as {0} and the text as {1}; Integer.toHexString
      // writes lowercase digits without padding, so 0x6A82 becomes "6a82" and 0x0100 becomes
      // "100".
      String pattern = messages.getString("SW.format");
      return MessageFormat.format(pattern, Integer.toHexString(statusWord), message);
  }
}
