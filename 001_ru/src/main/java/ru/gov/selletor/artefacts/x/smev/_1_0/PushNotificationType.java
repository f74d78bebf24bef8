/*
 * Declares the PushNotification SOAP operation: a caller sends a PushNotificationRequest and gets
 * back a PushNotificationResponse, or a PushNotificationException fault carrying its detail bean.
 * With the bare parameter style, the request and response elements make up the message body parts
 * themselves, with no wrapper element around them. Port proxies returned by
 * PushNotificationService implement this interface.
 */
package ru.gov.selletor.artefacts.x.smev._1_0;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

import ru.gov.selletor.artefacts.x.smev._1.ObjectFactory;
import ru.gov.selletor.artefacts.x.smev._1.PushNotificationRequest;
import ru.gov.selletor.artefacts.x.smev._1.PushNotificationResponse;

@WebService(name = "PushNotificationType", targetNamespace = "urn://x-artefacts-smev-gov-ru/smev/1.0")
@XmlSeeAlso({
    // Adds the factory to the JAXB context, so its element declarations, including the Description
    // element scoped to the Description type, are known when marshalling.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PushNotificationType {

    /**
     * SMEV: Уведомление о новых сообщениях в очереди
     * 
     * @param pushNotificationRequest
     * @return
     *     returns ru.gov.selletor.artefacts.x.smev._1.PushNotificationResponse
     * @throws PushNotificationException
     */
    @WebMethod(operationName = "PushNotification", action = " PushNotification ")
    @WebResult(name = "PushNotificationResponse", targetNamespace = "urn://x-artefacts-smev-gov-ru/smev/1.0", partName = "parameter")
    public PushNotificationResponse pushNotification(
        @WebParam(name = "PushNotificationRequest", targetNamespace = "urn://x-artefacts-smev-gov-ru/smev/1.0", partName = "parameter")
        PushNotificationRequest pushNotificationRequest)
        throws PushNotificationException
    ;

}
