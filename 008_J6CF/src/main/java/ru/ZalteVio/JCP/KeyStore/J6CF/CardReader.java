/*
 * Picks a smart-card terminal and returns a media object connected to the card in it, and offers
 * static checks on an array of size values and on an ATR against a mask. lock builds a
 * ReaderConfig, scans the default factory's terminals for the configured name, waits for a card,
 * then has the configured ReaderMedia connect to it. Card and configuration errors leave lock as
 * an IOException with the original as cause, logged first.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

import ru.ZalteVio.JCP.KeyStore.MediaInterface;
import ru.ZalteVio.JCP.KeyStore.ReaderInterface;
import ru.ZalteVio.JCP.tools.JCPLogger;

public class CardReader implements ReaderInterface {

  private final static ResourceBundle messages = ResourceBundleLoader.getBundle("ru.ZalteVio.JCP.KeyStore.J6CF.resources.message");

  /**
   * Check validation of sizes
   *
   * @param _sizes array of size parameters
   * @return value which indicates if sizes parameters are correct
   */
  public static boolean validateSizes(int[] _sizes) {
    // Every check runs and any failure clears result; the array needs at least six entries.
    // Example: {56, 36, 0, 0, 0, 0} passes, while a first entry of 55 fails.
    boolean result = true;

    // A positive entry 3 must equal entry 0 and entry 4 must equal entry 1; otherwise entry 4 must
    // be zero.
    if (_sizes[3] > 0) {
      if (_sizes[3] != _sizes[0])
        result = false;

      if (_sizes[4] != _sizes[1])
        result = false;
    } else {
      if (_sizes[4] != 0)
        result = false;
    }

    if ((_sizes[5] > 0) && (_sizes[5] < 4))
      result = false;

    if (_sizes[1] < 36)
      result = false;

    if (_sizes[0] < 56)
      result = false;

    if ((_sizes[2] > 0) && (_sizes[2] < 10))
      result = false;

    return result;

  }

  /**
   * Check validation of atr and mask
   *
   * @param _atr ATR bytes
   * @param _mask mask bytes
   * @return value which indicates if atr is squeezed into mask
   */
  public static boolean validateATR(byte[] _atr, byte[] _mask) {
    // Validate.
    if ((_atr.length != _mask.length) || (_atr.length > 32))
      return false;

    // Each ATR byte may set only bits that its mask byte sets: 0x3B under mask 0xFF passes, under
    // mask 0x30 fails because bits 0x0B remain.
    for (int i = 0; i < _atr.length; ++i)
      if ((_atr[i] & ~_mask[i]) != 0)
        return false;

    return true;

  }

  public void load() throws IOException {

  }

  public MediaInterface lock() throws IOException {
    TerminalFactory factory = TerminalFactory.getDefault();
    try {
      ReaderConfig config = new ReaderConfig();

      List list = factory.terminals().list();

      String _reader = config.getReader();
      CardTerminal terminal = null;
      for (Iterator i = list.iterator(); i.hasNext();) {
        CardTerminal t = (CardTerminal) i.next();
        String tName = t.getName();
        // With no configured name the first listed terminal is used and logged; otherwise the name
        // must match exactly.
        if (_reader == null) {
          terminal = t;
          Object[] obj = new Object[]{terminal.getName()};
          JCPLogger.info(new MessageFormat(messages.getString("info.first.avail")).format(obj));
          break;
        }
        if (tName.equals(_reader)) {
          terminal = t;
          break;
        }
      }
      if (terminal == null) {
        MessageFormat form = new MessageFormat(messages.getString("er.terminal.not.found"));
        Object[] obj = new Object[]{_reader};
        throw new CardException(form.format(obj));
      }
      terminal.waitForCardPresent(config.getTimeout());

      final ReaderMedia media = config.getMedia();
      media.init(terminal);
      return media;
    } catch (CardException e) {
      IOException ee = new IOException();
      ee.initCause(e);
      JCPLogger.warning(ee);
      throw ee;
    } catch (ConfigurationException e) {
      IOException ee = new IOException();
      ee.initCause(e);
      JCPLogger.warning(ee);
      throw ee;
    }
  }

}
