/*
 * Holds an exclusive connection to the card in one terminal. init stores the terminal and connects
 * at once, failing with CardException if no card is present; unlock ends exclusive access and
 * disconnects without resetting the card. The container methods return null here.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

import ru.ZalteVio.JCP.KeyStore.ContainerReaderInterface;
import ru.ZalteVio.JCP.KeyStore.MediaInterface;

public class ReaderMedia implements MediaInterface {

  private final static ResourceBundle messages = ResourceBundleLoader.getBundle("ru.ZalteVio.JCP.KeyStore.J6CF.resources.message");

  private CardTerminal t;
  public Card cCard;

  public void init(CardTerminal _t) throws CardException {
    t = _t;
    connectCard();
  }

  private void connectCard() throws CardException {
    if (t.isCardPresent()) {
      // "*" lets the terminal choose any protocol; exclusive access keeps other applications off
      // the card until unlock.
      cCard = t.connect("*");
      cCard.beginExclusive();
    } else {
      MessageFormat form = new MessageFormat(messages.getString("er.card.not.present"));
      Object[] obj = new Object[]{t.getName()};
      throw new CardException(form.format(obj));
    }
  }

  public ContainerReaderInterface open(String _name, boolean _sign) throws IOException {
    return null;
  }

  public Enumeration enumExisting(String _type) throws IOException {
    return null;
  }

  public Enumeration enumNew(String _type) throws IOException {
    return null;
  }

  public String mediaUnique() throws IOException {
    return null;
  }

  public void unlock() {
    // Errors from ending or disconnecting are ignored, so unlock never throws CardException.
    try {
      cCard.endExclusive();
      cCard.disconnect(false);
    } catch (CardException e) {}
  }

  public Card getCard() {
    return cCard;
  }

}
