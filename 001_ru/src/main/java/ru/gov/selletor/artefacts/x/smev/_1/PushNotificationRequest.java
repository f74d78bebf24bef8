package ru.gov.selletor.artefacts.x.smev._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PushNotificationRequest complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="PushNotificationRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn://x-artefacts-smev-gov-ru/smev/1.0}PushNotification"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PushNotificationRequest", propOrder = {
        "pushNotification"
})
public class PushNotificationRequest {

    // Required as one element, but the field may still be null until set; setting it is the
    // caller's job before sending.
    @XmlElement(name = "PushNotification", required = true)
    protected QueueNotificationInformation pushNotification;

    /**
     * Gets the value of the pushNotification property.
     *
     * @return possible object is
     * {@link QueueNotificationInformation }
     */
    public QueueNotificationInformation getPushNotification() {
        // Returns null when the request carried no PushNotification element.
        return pushNotification;
    }

    /**
     * Sets the value of the pushNotification property.
     *
     * @param value allowed object is
     *              {@link QueueNotificationInformation }
     */
    public void setPushNotification(QueueNotificationInformation value) {
        this.pushNotification = value;
    }

}
