/*
 * Selects a smart-card terminal, waits for a card and hands that terminal to a configured media
 * service. It also offers static checks of a six-entry size table and of an ATR against a mask.
 * lock reads a fresh ReaderConfig for the wanted terminal name, timeout and service. It then scans
 * the platform terminal list and returns the service once it is initialised on the chosen
 * terminal.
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

/**
 * Класс обработки считывателя смарт-карт.
 */
public class CardReader implements ReaderInterface
{
  /**
   * Messages for the trace and error texts below.
   */
  private static final ResourceBundle messages = 
    ResourceBundle.getBundle(
    "ru.ZalteVio.JCP.KeyStore.J6CF.resources.message" );

  /**
   * Returns false if any rule on the six entries fails; an array shorter than six throws, since
   * all six entries are always read.
   */
  public static boolean validateSizes( int[] data )
  {
    boolean ok = true;
    // A positive entry 3 must equal entry 0, with entry 4 equal to entry 1, else entry 4 must be
    // zero; e.g. {56, 36, 0, 56, 36, 0} passes every check.
    if( data[3] > 0 ) {
      if( data[3] != data[0] )
        ok = false;
      if( data[4] != data[1] )
        ok = false;
    }
    else {
      if( data[4] != 0 )
        ok = false;
    }

    // Entries 5 and 2 are checked only when positive, and then need at least 4 and 10.
    if( data[5] > 0 )
      if( data[5] < 4 )
        ok = false;

    if( data[1] < 36 )
      ok = false;

    if( data[0] < 56 )
      ok = false;

    if( data[2] > 0 )
      if( data[2] < 10 )
        ok = false;

    return ok;
  }

  /**
   * Accepts only an ATR of the mask's length, at most 32 bytes, that sets no bit left clear in the
   * mask.
   */
  public static boolean validateATR( byte[] ATR, byte[] enumeratedATR )
  {
    if( ATR.length != enumeratedATR.length || ATR.length > 32 )
      return false;

    for( int j = 0; j < ATR.length; j++ )
      if( ( ATR[j] & ~enumeratedATR[j] ) != 0 )
        return false;

    return true;
  }

  public void load() throws IOException
  {
  }

  public MediaInterface lock() throws IOException
  {
    TerminalFactory term_factory = TerminalFactory.getDefault();
    CardTerminal term;
    try {
      ReaderConfig config = new ReaderConfig();
      List terminals = term_factory.terminals().list();
      Iterator it;
      String desired = config.getTerminal();
      CardTerminal selected = null;

      // ищем нужное устройство, если терминал не задан,
      // используем первое найденное
      for( it = terminals.iterator(); it.hasNext(); ) {
        CardTerminal t = (CardTerminal)it.next();
        String terminal = t.getName();
        // With no name configured the first listed terminal is taken and traced; otherwise only an
        // exact name match counts.
        if( desired == null ) {
          selected = t;
          MessageFormat m = new MessageFormat(
            messages.getString( "info.first.avail" ) );
          JCPLogger.trace( m.format( new String[] {selected.getName()} ) );
          break;
        }
        else {
          if( terminal.equals( desired ) ) {
            selected = t;
            break;
          }
        }
      }
      // No match or an empty list becomes a CardException naming the wanted terminal.
      if( selected == null ) {
        MessageFormat m = new MessageFormat(
          messages.getString( "er.terminal.not.found" ) );
        throw new CardException(
          m.format( new String[] {desired} ) );
      }
      term = selected;

      // ждем помещения карты
      int timeout = config.getTimeout();
      // As waitForCardPresent defines it, a timeout of 0 waits without limit.
      term.waitForCardPresent( timeout );
      ReaderMedia media = config.getService();
      media.init( term );
      return media;
    }
    catch( CardException e ) {
      // Card and configuration failures are chained into IOException, the only checked type lock
      // declares, and logged before rethrowing.
      IOException ioe = new IOException();
      ioe.initCause( e );
      JCPLogger.error( ioe );
      throw ioe;
    }
    catch( ConfigurationException e ) {
      IOException ioe = new IOException();
      ioe.initCause( e );
      JCPLogger.error( ioe );
      throw ioe;
    }
  }
}
