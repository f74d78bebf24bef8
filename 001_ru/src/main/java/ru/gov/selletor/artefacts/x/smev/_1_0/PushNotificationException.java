/*
 * Carries a PushNotification SOAP fault as a checked exception, with the fault detail element held
 * as the bean from the _1 package and returned by getFaultInfo. Only the two constructors that
 * take a bean set it; the no-argument, message and message-with-cause constructors leave the fault
 * info null.
 */
package ru.gov.selletor.artefacts.x.smev._1_0;

import javax.xml.ws.WebFault;

@WebFault(name = "PushNotificationException", targetNamespace = "urn://x-artefacts-smev-gov-ru/smev/1.0")
public class PushNotificationException
    extends Exception {

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private ru.gov.selletor.artefacts.x.smev._1.PushNotificationException pushNotificationException;

    public PushNotificationException() {
    }

    public PushNotificationException(String message) {
        super(message);
    }

    public PushNotificationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The bean type shares this class's simple name, so it has to be written fully qualified
     * everywhere in this class.
     */
    public PushNotificationException(String message, ru.gov.selletor.artefacts.x.smev._1.PushNotificationException pushNotificationException) {
        super(message);
        this.pushNotificationException = pushNotificationException;
    }

    public PushNotificationException(String message, ru.gov.selletor.artefacts.x.smev._1.PushNotificationException pushNotificationException, Throwable cause) {
        super(message, cause);
        this.pushNotificationException = pushNotificationException;
    }

    /**
     * 
     * @return
     *     returns fault bean: ru.gov.selletor.artefacts.x.smev._1.PushNotificationException
     */
    public ru.gov.selletor.artefacts.x.smev._1.PushNotificationException getFaultInfo() {
        return pushNotificationException;
    }

}
