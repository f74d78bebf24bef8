package fenbevex.esia.commons.rg_register._1_4_1;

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

import fenbevex.esia.commons.rg_sevices_types._1_4_1.ErrorstatusinfoType;
import fenbevex.esia.commons.rg_sevices_types._1_4_1.StatusType;

/**
 * <p>Java class for ESIARegisterResponseType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="ESIARegisterResponseType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="status"/>
 *         &lt;element name="oid" minOccurs="0"/>
 *         &lt;element name="requestId" minOccurs="0"/>
 *         &lt;element name="warning" minOccurs="0"/>
 *         &lt;element name="errorStatusInfo" maxOccurs="25" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIARegisterResponseType", namespace = "urn://fenbevex/esia/reg_service/register/1.4.1",
        propOrder = {
                "status",
                "oid",
                "requestId",
                "warning",
                "errorStatusInfos"
        })
@XmlRootElement(name = "ESIARegisterResponse",
        namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
public class ESIARegisterResponse
        implements Serializable {

    // Status is the only mandatory element in the response. Marshalling a null status still omits
    // it, and only bean validation reports it as missing.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected StatusType status;
    // oid, requestId and warning are optional strings with no format constraint. Null omits each
    // of them from the XML.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
    protected String oid;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
    protected String requestId;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
    protected String warning;
    // Up to 25 error entries are allowed here, compared with 11 in the find-account response. This
    // mirrors maxOccurs="25".
    @XmlElement(name = "errorStatusInfo", namespace = "urn://fenbevex/esia/reg_service/register/1.4.1")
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
     * <p/>
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the errorStatusInfos property.
     * <p/>
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getErrorStatusInfos().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ErrorstatusinfoType }
     */
    public List<ErrorstatusinfoType> getErrorStatusInfos() {
        // The list is created on first access, so callers can add error entries without a null
        // check.
        if (errorStatusInfos == null) {
            errorStatusInfos = new ArrayList<>();
        }
        return this.errorStatusInfos;
    }


    // equals compares every field in schema order and returns false at the first difference.
    // hashCode is not overridden.
    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIARegisterResponse that = ((ESIARegisterResponse) object);
        {
            StatusType lhsStatus;
            lhsStatus = this.getStatus();
            StatusType rhsStatus;
            rhsStatus = that.getStatus();
            // Both sides must be null, or both non-null and equal. One null and one set value
            // compares unequal.
            if (this.status != null) {
                if (that.status != null) {
                    if (!lhsStatus.equals(rhsStatus)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.status != null) {
                    return false;
                }
            }
        }
        {
            String lhsOid;
            lhsOid = this.getOid();
            String rhsOid;
            rhsOid = that.getOid();
            if (this.oid != null) {
                if (that.oid != null) {
                    if (!lhsOid.equals(rhsOid)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.oid != null) {
                    return false;
                }
            }
        }
        {
            String lhsRequestId;
            lhsRequestId = this.getRequestId();
            String rhsRequestId;
            rhsRequestId = that.getRequestId();
            if (this.requestId != null) {
                if (that.requestId != null) {
                    if (!lhsRequestId.equals(rhsRequestId)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.requestId != null) {
                    return false;
                }
            }
        }
        {
            String lhsWarning;
            lhsWarning = this.getWarning();
            String rhsWarning;
            rhsWarning = that.getWarning();
            if (this.warning != null) {
                if (that.warning != null) {
                    if (!lhsWarning.equals(rhsWarning)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.warning != null) {
                    return false;
                }
            }
        }
        {
            List<ErrorstatusinfoType> lhsErrorStatusInfo;
            // A null list and an empty list both become null here, so a response with no errors
            // equals one holding an empty error list.
            lhsErrorStatusInfo = (((this.errorStatusInfos != null)) && (!this.errorStatusInfos.isEmpty())) ? this.getErrorStatusInfos() : null;
            List<ErrorstatusinfoType> rhsErrorStatusInfo;
            rhsErrorStatusInfo = (((that.errorStatusInfos != null)) && (!that.errorStatusInfos.isEmpty())) ? that.getErrorStatusInfos() : null;
            if ((((this.errorStatusInfos != null)) && (!this.errorStatusInfos.isEmpty()))) {
                if ((((that.errorStatusInfos != null)) && (!that.errorStatusInfos.isEmpty()))) {
                    if (!lhsErrorStatusInfo.equals(rhsErrorStatusInfo)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((((that.errorStatusInfos != null)) && (!that.errorStatusInfos.isEmpty()))) {
                    return false;
                }
            }
        }
        return true;
    }
}
