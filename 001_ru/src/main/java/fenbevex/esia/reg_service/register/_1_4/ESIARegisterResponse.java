package fenbevex.esia.reg_service.register._1_4;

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
 * Element order on the wire follows propOrder; status comes first and is the only required
 * element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIARegisterResponseType", namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", propOrder = {
    "status",
    "oid",
    "requestId",
    "warning",
    "errorStatusInfos"
})
@XmlRootElement(name = "ESIARegisterResponse", namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
public class ESIARegisterResponse
    implements Serializable
{

    // Always required; the other fields are optional and are left out of the XML when null.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected StatusType status;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
    protected String oid;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
    protected String requestId;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
    protected String warning;
    // Each item is written as a repeated "errorStatusInfo" element, up to 25 of them; @Valid
    // checks each entry's own constraints.
    @XmlElement(name = "errorStatusInfo", namespace = "urn://fenbevex/esia/reg_service/register/1.4.0")
    @Size(min = 0, max = 25)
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
     * Gets the value of the oid property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOid() {
        return oid;
    }

    /**
     * Sets the value of the oid property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOid(String value) {
        this.oid = value;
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
     * Gets the value of the warning property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getWarning() {
        return warning;
    }

    /**
     * Sets the value of the warning property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setWarning(String value) {
        this.warning = value;
    }

    /**
     * Gets the value of the errorStatusInfos property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the errorStatusInfo property.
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
     */
    public List<ErrorstatusinfoType> getErrorStatusInfos() {
        // Lazily creates the list, so a null field becomes an empty list after the first call;
        // equals treats both states alike.
        if (errorStatusInfos == null) {
            errorStatusInfos = new ArrayList<>();
        }
        return errorStatusInfos;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object object) {
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIARegisterResponse that = ((ESIARegisterResponse) object);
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
        String lhsOid;
        lhsOid = this.getOid();
        String rhsOid;
        rhsOid = that.getOid();
        if (this.oid!= null) {
            if (that.oid!= null) {
                if (!lhsOid.equals(rhsOid)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.oid!= null) {
                return false;
            }
        }
        String lhsRequestId;
        lhsRequestId = this.getRequestId();
        String rhsRequestId;
        rhsRequestId = that.getRequestId();
        if (this.requestId!= null) {
            if (that.requestId!= null) {
                if (!lhsRequestId.equals(rhsRequestId)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.requestId!= null) {
                return false;
            }
        }
        String lhsWarning;
        lhsWarning = this.getWarning();
        String rhsWarning;
        rhsWarning = that.getWarning();
        if (this.warning!= null) {
            if (that.warning!= null) {
                if (!lhsWarning.equals(rhsWarning)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.warning!= null) {
                return false;
            }
        }
        List<ErrorstatusinfoType> lhsErrorStatusInfos;
        // Null and empty lists are normalized to null so the lazy getter cannot change equality;
        // non-empty lists compare element by element in order.
        lhsErrorStatusInfos = ((this.errorStatusInfos!= null)&&(!this.errorStatusInfos.isEmpty()) ? this.getErrorStatusInfos() : null);
        List<ErrorstatusinfoType> rhsErrorStatusInfos;
        rhsErrorStatusInfos = ((that.errorStatusInfos!= null)&&(!that.errorStatusInfos.isEmpty()) ? that.getErrorStatusInfos() : null);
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
