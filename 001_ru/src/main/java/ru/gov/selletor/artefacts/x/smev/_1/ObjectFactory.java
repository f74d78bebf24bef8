package ru.gov.selletor.artefacts.x.smev._1;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the ru.gov.selletor.artefacts.x.smev._1 package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These QNames name the global elements; their namespace must match the package-level
     * XmlSchema namespace and the service's targetNamespace.
     */
    private final static QName _PushNotificationRequest_QNAME = new QName("urn://x-artefacts-smev-gov-ru/smev/1.0", "PushNotificationRequest");
    private final static QName _PushNotificationResponse_QNAME = new QName("urn://x-artefacts-smev-gov-ru/smev/1.0", "PushNotificationResponse");
    private final static QName _PushNotificationException_QNAME = new QName("urn://x-artefacts-smev-gov-ru/smev/1.0", "PushNotificationException");

    /**
     * Same local name as the type itself, but this QName names the child element inside
     * Description and is used only through the scoped factory below.
     */
    private final static QName _DescriptionDescription_QNAME = new QName("urn://x-artefacts-smev-gov-ru/smev/1.0", "Description");

    public ObjectFactory() {
    }

    /**
     * Create a new instance of the generated class.
     *
     * @return the newly created instance
     */
    public PushNotificationRequest createPushNotificationRequest() {
        return new PushNotificationRequest();
    }

    /**
     * Create a new instance of the generated class.
     *
     * @return the newly created instance
     */
    public PushNotificationResponse createPushNotificationResponse() {
        return new PushNotificationResponse();
    }

    /**
     * Create a new instance of the generated class.
     *
     * @return the newly created instance
     */
    public PushNotificationException createPushNotificationException() {
        return new PushNotificationException();
    }

    /**
     * Create a new instance of the generated class.
     *
     * @return the newly created instance
     */
    public QueueNotificationInformation createQueueNotificationInformation() {
        return new QueueNotificationInformation();
    }

    /**
     * Create a new instance of the generated class.
     *
     * @return the newly created instance
     */
    public QueueInformation createQueueInformation() {
        return new QueueInformation();
    }

    /**
     * Create a new instance of the generated class.
     *
     * @return the newly created instance
     */
    public Description createDescription() {
        return new Description();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PushNotificationRequest }{@code >}}
     *
     * @param value The value for the {@code _PushNotificationRequest_QNAME} QName
     * @return the created instance
     */
    @XmlElementDecl(namespace = "urn://x-artefacts-smev-gov-ru/smev/1.0", name = "PushNotificationRequest")
    public JAXBElement<PushNotificationRequest> createPushNotificationRequest(PushNotificationRequest value) {
        // The null scope makes this a global element declaration, usable as a document root or
        // message part.
        return new JAXBElement<PushNotificationRequest>(_PushNotificationRequest_QNAME, PushNotificationRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PushNotificationResponse }{@code >}}
     *
     * @param value The value for the {@code _PushNotificationResponse_QNAME} QName
     * @return the created instance
     */
    @XmlElementDecl(namespace = "urn://x-artefacts-smev-gov-ru/smev/1.0", name = "PushNotificationResponse")
    public JAXBElement<PushNotificationResponse> createPushNotificationResponse(PushNotificationResponse value) {
        // Wraps a response bean under the global PushNotificationResponse element name.
        return new JAXBElement<PushNotificationResponse>(_PushNotificationResponse_QNAME, PushNotificationResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PushNotificationException }{@code >}}
     *
     * @param value The value for the {@code _PushNotificationException_QNAME} QName
     * @return the created instance
     */
    @XmlElementDecl(namespace = "urn://x-artefacts-smev-gov-ru/smev/1.0", name = "PushNotificationException")
    public JAXBElement<PushNotificationException> createPushNotificationException(PushNotificationException value) {
        // Wraps a fault bean under the global PushNotificationException element name.
        return new JAXBElement<PushNotificationException>(_PushNotificationException_QNAME, PushNotificationException.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     *
     * @param value The value for the {@code _DescriptionDescription_QNAME} QName
     * @return the created instance
     */
    @XmlElementDecl(namespace = "urn://x-artefacts-smev-gov-ru/smev/1.0", name = "Description", scope = Description.class)
    public JAXBElement<String> createDescriptionDescription(String value) {
        // The scope of Description.class limits this declaration to the child element of
        // Description, which is how the XmlElementRef on Description.description finds it.
        return new JAXBElement<String>(_DescriptionDescription_QNAME, String.class, Description.class, value);
    }

}
