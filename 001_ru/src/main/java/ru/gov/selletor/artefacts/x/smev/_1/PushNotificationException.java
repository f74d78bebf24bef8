package ru.gov.selletor.artefacts.x.smev._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PushNotificationException complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="PushNotificationException">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn://x-artefacts-smev-gov-ru/smev/1.0}DescriptionException"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PushNotificationException", propOrder = {
    "descriptionException"
})
public class PushNotificationException {

    // Required in the schema, yet a null field is still marshalled by leaving the element out;
    // nothing here enforces presence.
    @XmlElement(name = "DescriptionException", required = true)
    protected Description descriptionException;

    /**
     * Gets the value of the descriptionException property.
     * 
     * @return
     *     possible object is
     *     {@link Description }
     *     
     */
    public Description getDescriptionException() {
        // Returns null if the DescriptionException element was missing from the unmarshalled fault
        // detail.
        return descriptionException;
    }

    /**
     * Sets the value of the descriptionException property.
     * 
     * @param value
     *     allowed object is
     *     {@link Description }
     *     
     */
    public void setDescriptionException(Description value) {
        this.descriptionException = value;
    }

}
