package ru.gov.selletor.artefacts.x.smev._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PushNotificationResponse complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="PushNotificationResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn://x-artefacts-smev-gov-ru/smev/1.0}DescriptionResponse"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PushNotificationResponse", propOrder = {
        "descriptionResponse"
})
public class PushNotificationResponse {

    // Marked required, but the field may be null; a null value leaves the DescriptionResponse
    // element out of the output.
    @XmlElement(name = "DescriptionResponse", required = true)
    protected Description descriptionResponse;

    /**
     * Gets the value of the descriptionResponse property.
     *
     * @return possible object is
     * {@link Description }
     */
    public Description getDescriptionResponse() {
        // Returns null if no DescriptionResponse element was unmarshalled.
        return descriptionResponse;
    }

    /**
     * Sets the value of the descriptionResponse property.
     *
     * @param value allowed object is
     *              {@link Description }
     */
    public void setDescriptionResponse(Description value) {
        this.descriptionResponse = value;
    }

}
