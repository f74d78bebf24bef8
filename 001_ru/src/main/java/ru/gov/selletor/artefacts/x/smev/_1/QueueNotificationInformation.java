package ru.gov.selletor.artefacts.x.smev._1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for QueueNotificationInformation complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="QueueNotificationInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="InformationTimestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element ref="{urn://x-artefacts-smev-gov-ru/smev/1.0}QueueInformation" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueueNotificationInformation", propOrder = {
        "informationTimestamp",
        "queueInformation"
})
public class QueueNotificationInformation {

    // Marshalled as a string through Adapter1, while the Java field remains a Calendar; the
    // dateTime schema type is kept for schema generation.
    @XmlElement(name = "InformationTimestamp", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar informationTimestamp;
    // Each entry is written as its own QueueInformation element; a null entry is written as a nil
    // element, since nillable is true.
    @XmlElement(name = "QueueInformation", namespace = "urn://x-artefacts-smev-gov-ru/smev/1.0", required = true, nillable = true)
    protected List<QueueInformation> queueInformation;

    /**
     * Gets the value of the informationTimestamp property.
     *
     * @return possible object is
     * {@link Calendar }
     */
    public Calendar getInformationTimestamp() {
        return informationTimestamp;
    }

    /**
     * Sets the value of the informationTimestamp property.
     *
     * @param value allowed object is
     *              {@link Calendar }
     */
    public void setInformationTimestamp(Calendar value) {
        this.informationTimestamp = value;
    }

    /**
     * Gets the value of the queueInformation property.
     * <p/>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the queueInformation property.
     * <p/>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getQueueInformation().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ru.gov.selletor.artefacts.x.smev._1.QueueInformation }
     */
    public List<QueueInformation> getQueueInformation() {
        // Created lazily so an unmarshalled message without entries, or a fresh object, never
        // returns null.
        if (queueInformation == null) {
            queueInformation = new ArrayList<QueueInformation>();
        }
        // The live list is returned, so callers add entries through it rather than through a
        // setter.
        return this.queueInformation;
    }

}
