package fenbevex.esia.reg_service.register_by_simplified._1_4;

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
 * <p>Java class for ESIARegisterBySimplifiedResponseType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIARegisterBySimplifiedResponseType", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", propOrder = {
        "status",
        "requestId",
        "errorStatusInfos"
})
@XmlRootElement(name = "ESIARegisterBySimplifiedResponse", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
public class ESIARegisterBySimplifiedResponse
        implements Serializable {

    // Required status, written as an enum string. A value that matches no constant becomes null
    // and fails validation.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected StatusType status;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    protected String requestId;
    // Each list item is marshalled as a repeated errorStatusInfo element. Validation allows at
    // most 19 items; a null list is treated as valid by bean validation.
    @XmlElement(name = "errorStatusInfo", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.0")
    @Size(min = 0, max = 19)
    @Valid
    protected List<ErrorstatusinfoType> errorStatusInfos;

    /**
     * Gets the value of the status property.
     *
     * @return possible object is
     * {@link StatusType }
     */
    public StatusType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value allowed object is
     *              {@link StatusType }
     */
    public void setStatus(StatusType value) {
        this.status = value;
    }

    /**
     * Gets the value of the requestId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Sets the value of the requestId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRequestId(String value) {
        this.requestId = value;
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
        // Creates the list lazily on first access, so this getter never returns null. Callers add
        // items through the returned live list, because the class has no setter.
        if (errorStatusInfos == null) {
            errorStatusInfos = new ArrayList<ErrorstatusinfoType>();
        }
        return this.errorStatusInfos;
    }

    // The same exact-class and field-by-field scheme as the request's equals. hashCode is not
    // overridden here either.
    public boolean equals(Object object) {
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIARegisterBySimplifiedResponse that = ((ESIARegisterBySimplifiedResponse) object);
        {
            StatusType lhsStatus;
            lhsStatus = this.getStatus();
            StatusType rhsStatus;
            rhsStatus = that.getStatus();
            if (this.status != null) {
                if (that.status == null) {
                    return false;
                }
                if (!lhsStatus.equals(rhsStatus)) {
                    return false;
                }
            } else if (that.status != null) {
                return false;
            }
        }
        {
            String lhsRequestId;
            lhsRequestId = this.getRequestId();
            String rhsRequestId;
            rhsRequestId = that.getRequestId();
            if (this.requestId != null) {
                if (that.requestId == null) {
                    return false;
                }
                if (!lhsRequestId.equals(rhsRequestId)) {
                    return false;
                }
            } else if (that.requestId != null) {
                return false;
            }
        }
        {
            List<ErrorstatusinfoType> lhsErrorStatusInfos;
            // Null and empty lists are both mapped to null. Reading the field directly avoids the
            // getter's lazy creation, which would otherwise change the object during comparison.
            lhsErrorStatusInfos = ((this.errorStatusInfos != null) && (!this.errorStatusInfos.isEmpty()) ? this.getErrorStatusInfos() : null);
            List<ErrorstatusinfoType> rhsErrorStatusInfos;
            rhsErrorStatusInfos = ((that.errorStatusInfos != null) && (!that.errorStatusInfos.isEmpty()) ? that.getErrorStatusInfos() : null);
            // A null list and an empty list count as equal, so an instance whose getter was called
            // but got no items still equals one that never created the list.
            if ((this.errorStatusInfos != null) && (!this.errorStatusInfos.isEmpty())) {
                if ((that.errorStatusInfos == null) || (that.errorStatusInfos.isEmpty())) {
                    return false;
                }
                // List.equals compares items in order and with their own equals, so the same
                // errors in a different order make the responses unequal.
                if (!lhsErrorStatusInfos.equals(rhsErrorStatusInfos)) {
                    return false;
                }
            } else if ((that.errorStatusInfos != null) && (!that.errorStatusInfos.isEmpty())) {
                return false;
            }
        }
        return true;
    }

}
