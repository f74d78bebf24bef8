/*
 * Wraps one javax.smartcardio card terminal: init connects to the present card with the T=0
 * protocol and takes exclusive access, getCard exposes the connection, and unlock releases
 * exclusivity and disconnects. The MediaInterface lookup methods all return null here, so the
 * class serves only as a card connection holder that ReaderConfig creates by class name.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

import ru.ZalteVio.JCP.KeyStore.ContainerReaderInterface;
import ru.ZalteVio.JCP.KeyStore.MediaInterface;

public class ReaderMedia implements MediaInterface
{
   private CardTerminal terminal;
   private static final ResourceBundle messages;
   /**
    * Set by init; stays null if no card was present.
    */
   public Card cCard;

   static {
     String packageName = "ru.ZalteVio.JCP.KeyStore.J6CF";
     String resName = packageName+".resources.message";
     messages = ResourceBundle.getBundle(resName,Locale.getDefault());
   }

   public                 void                     init(CardTerminal terminal)
                                        throws       CardException
   {
      this.terminal = terminal;
      // An absent card is reported with the terminal name inserted into the localized message.
      if (this.terminal.isCardPresent()) {
      cCard = this.terminal.connect("T=0");
      // Exclusive access keeps other applications from using the card until unlock runs.
      cCard.beginExclusive();
      } else {
         MessageFormat formatter = new MessageFormat(messages.getString("er.card.not.present"));
         throw new CardException(formatter.format(new String[] {this.terminal.getName()}));
      }

   }
   /**
    * Both arguments are ignored.
    */
   public      ContainerReaderInterface                   open(String ignore,boolean ignore1)
                                        throws       IOException
                                                          { return null; }
   public      Enumeration                                enumExisting(String ignore)
                                        throws       IOException
                                                          { return null; }
   public      Enumeration                                enumNew(String ignore)
                                        throws       IOException
                                                          { return null; }
   public      String                                     mediaUnique()
                                        throws       IOException
                                                          { return null; }
   /**
    * Ends exclusivity before disconnecting without resetting the card; card errors are swallowed.
    */
   public      void                                       unlock()
   {
      try
      {
         cCard.endExclusive();
         cCard.disconnect(false);
      } catch (CardException ex) {}
   }

   public                 Card                          getCard() { return cCard; }
}
