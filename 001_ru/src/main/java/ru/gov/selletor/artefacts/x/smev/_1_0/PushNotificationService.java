/*
 * Gives client code a JAX-WS Service for the PushNotification port. Constructors either take a
 * caller's WSDL URL and service name or fall back to the class-wide WSDL_LOCATION and SERVICE. The
 * getPushNotificationPort methods then return a proxy implementing PushNotificationType for the
 * PushNotificationPort name, optionally configured with extra features.
 */
package ru.gov.selletor.artefacts.x.smev._1_0;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "PushNotificationService", targetNamespace = "urn://x-artefacts-smev-gov-ru/smev/1.0", wsdlLocation = "file:/C:/Workroot/rtbp/bsb-core/bsb-api/src/main/resources/wsdl/smev-push.wsdl")
public class PushNotificationService
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("urn://x-artefacts-smev-gov-ru/smev/1.0", "PushNotificationService");
    public final static QName PushNotificationPort = new QName("urn://x-artefacts-smev-gov-ru/smev/1.0", "PushNotificationPort");

    static {
        // WSDL_LOCATION is final, so it is filled through this local and assigned exactly once
        // after the try, which the compiler requires whichever branch runs.
        URL url = null;
        try {
            url = new URL("file:/C:/Workroot/rtbp/bsb-core/bsb-api/src/main/resources/wsdl/smev-push.wsdl");
        } catch (MalformedURLException e) {
            // A malformed URL is only logged at INFO level; the field then stays null, and the
            // no-argument and features-only constructors pass null as the WSDL location.
            Logger.getLogger(PushNotificationService.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/C:/Workroot/rtbp/bsb-core/bsb-api/src/main/resources/wsdl/smev-push.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Uses the caller's WSDL document but pairs it with the fixed SERVICE name, so that document
     * has to declare a service under this name.
     */
    public PushNotificationService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public PushNotificationService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public PushNotificationService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public PushNotificationService(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public PushNotificationService(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public PushNotificationService(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns PushNotificationType
     */
    @WebEndpoint(name = "PushNotificationPort")
    public PushNotificationType getPushNotificationPort() {
        // Looks the port up by the PushNotificationPort QName, so the WSDL in use has to declare a
        // port of that name for the proxy to be created.
        return super.getPort(PushNotificationPort, PushNotificationType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns PushNotificationType
     */
    @WebEndpoint(name = "PushNotificationPort")
    public PushNotificationType getPushNotificationPort(WebServiceFeature... features) {
        return super.getPort(PushNotificationPort, PushNotificationType.class, features);
    }

}
