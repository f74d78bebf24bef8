package fenbevex.esia.reg_service.confirm._1_4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import fenbevex.esia.commons.rg_sevices_types._1_4.ErrorstatusinfoType;
import fenbevex.esia.commons.rg_sevices_types._1_4.StatusType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="status" type="{urn://fenbevex/esia/commons/rg_sevices_types/1.4.0}statusType"/>
 *         &lt;element name="errorStatusInfo" type="{urn://fenbevex/esia/commons/rg_sevices_types/1.4.0}errorstatusinfoType" minOccurs="0" maxOccurs="15"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIAConfirmResponseType", namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0", propOrder = {
    "status",
    "errorStatusInfos"
})
@XmlRootElement(name = "ESIAConfirmResponse", namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0")
public class ESIAConfirmResponse
    implements Serializable
{

    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected StatusType status;
    // Up to 15 entries allowed; zero entries and an absent list are both legal.
    @XmlElement(name = "errorStatusInfo", namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.0")
    @Size(min = 0, max = 15)
    @Valid
    protected List<ErrorstatusinfoType> errorStatusInfos;

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link StatusType }
     *     
     */
    public StatusType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusType }
     *     
     */
    public void setStatus(StatusType value) {
        this.status = value;
    }

    /**
     * Gets the value of the errorStatusInfos property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the errorStatusInfos property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getErrorStatusInfos().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ErrorstatusinfoType }
     * 
     * 
     */
    public List<ErrorstatusinfoType> getErrorStatusInfos() {
        // Lazily creates the list so callers can always add to it; a get call therefore changes
        // the field from null to an empty list.
        if (errorStatusInfos == null) {
            errorStatusInfos = new ArrayList<ErrorstatusinfoType>();
        }
        return this.errorStatusInfos;
    }

    // Like the request's equals, every field is compared and hashCode is not overridden.
    @Override
    public boolean equals(Object object) {
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIAConfirmResponse that = ((ESIAConfirmResponse) object);
            StatusType lhsStatus;
            lhsStatus = this.getStatus();
            StatusType rhsStatus;
            rhsStatus = that.getStatus();
            if (this.status!= null) {
                if (that.status!= null) {
                    if (!lhsStatus.equals(rhsStatus)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.status!= null) {
                    return false;
                }
            }
            List<ErrorstatusinfoType> lhsErrorStatusInfos;
            // An empty list is treated like null so that calling the getter, which allocates an
            // empty list, does not change equality.
            lhsErrorStatusInfos = ((this.errorStatusInfos!= null)&&(!this.errorStatusInfos.isEmpty())?this.getErrorStatusInfos():null);
            List<ErrorstatusinfoType> rhsErrorStatusInfos;
            rhsErrorStatusInfos = ((that.errorStatusInfos!= null)&&(!that.errorStatusInfos.isEmpty())?that.getErrorStatusInfos():null);
            if ((this.errorStatusInfos!= null)&&(!this.errorStatusInfos.isEmpty())) {
                if ((that.errorStatusInfos!= null)&&(!that.errorStatusInfos.isEmpty())) {
                    if (!lhsErrorStatusInfos.equals(rhsErrorStatusInfos)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((that.errorStatusInfos!= null)&&(!that.errorStatusInfos.isEmpty())) {
                    return false;
                }
            }
        return true;
    }

}
