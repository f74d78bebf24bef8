package ru.gov.selletor.artefacts.x.smev._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueueInformation complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="QueueInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="QueueName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="QueueSize" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueueInformation", propOrder = {
        "queueName",
        "queueSize"
})
public class QueueInformation {

    // Required in the schema; a null name leaves out the element, giving a message the schema
    // rejects.
    @XmlElement(name = "QueueName", required = true)
    protected String queueName;
    // A primitive int, so an absent QueueSize reads as 0 and cannot be told apart from a real size
    // of 0.
    @XmlElement(name = "QueueSize")
    protected int queueSize;

    /**
     * Gets the value of the queueName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getQueueName() {
        return queueName;
    }

    /**
     * Sets the value of the queueName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setQueueName(String value) {
        this.queueName = value;
    }

    /**
     * Gets the value of the queueSize property.
     */
    public int getQueueSize() {
        return queueSize;
    }

    /**
     * Sets the value of the queueSize property.
     */
    public void setQueueSize(int value) {
        this.queueSize = value;
    }

}
