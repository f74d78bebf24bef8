package fenbevex.esia.reg_service.register_by_simplified._1_4_1;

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
 * Возвращаемые параметры запроса на регистрацию путем проставления отметки о прохождении первичной идентификации.
 *
 * Java class for ESIARegisterBySimplifiedResponseType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIARegisterBySimplifiedResponseType", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", propOrder = {
        "status",
        "requestId",
        "errorStatusInfos"
})
@XmlRootElement(name = "ESIARegisterBySimplifiedResponse", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
public class ESIARegisterBySimplifiedResponse implements Serializable {

    /**
     * Статус ответа на запрос.
     */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected StatusType status;
    /** Уникальный идентификатор запроса. */
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    protected String requestId;
    /** Сообщения возвращаемые Модулем ЕСИА */
    @XmlElement(name = "errorStatusInfo", namespace = "urn://fenbevex/esia/reg_service/register_by_simplified/1.4.1")
    @Size(min = 0, max = 19)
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
     * Gets the value of the requestId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Sets the value of the requestId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRequestId(String value) {
        this.requestId = value;
    }

    /**
     *
     *                     Gets the value of the errorStatusInfos property.
     *
     *                     <p>
     *                     This accessor method returns a reference to the live list,
     *                     not a snapshot. Therefore any modification you make to the
     *                     returned list will be present inside the JAXB object.
     *                     This is why there is not a <CODE>set</CODE> method for the errorStatusInfos property.
     *
     *                     <p>
     *                     For example, to add a new item, do as follows:
     * <pre>
     *    getErrorStatusInfos().add(newItem);
     * </pre>
     *
     *
     *                     <p>
     *                     Objects of the following type(s) are allowed in the list
     *                     {@link ErrorstatusinfoType }
     *
     */
    public List<ErrorstatusinfoType> getErrorStatusInfos() {
        // The list is created lazily on first access, so this getter never returns null. Calling
        // it changes the field from null to an empty list, which is why equals reads the fields
        // directly and treats null and empty the same.
        if (errorStatusInfos == null) {
            errorStatusInfos = new ArrayList<ErrorstatusinfoType>();
        }
        return this.errorStatusInfos;
    }

    // Equality compares status, requestId and the error list. There is no hashCode override, so
    // hash-based collections do not follow this equality.
    @Override
    public boolean equals(Object object) {
        // Exact class comparison keeps a subclass from ever equaling this type. A null argument is
        // rejected first.
        if ((object == null) || (this.getClass() != object.getClass())) {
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
            // A null list and an empty list are both turned into null, so a response whose getter
            // was called, and so was given an empty list, still equals one whose getter never ran.
            // The getter is only called once the list is known to be non-null and non-empty, so
            // the comparison itself never creates a list.
            lhsErrorStatusInfos = ((this.errorStatusInfos != null) && (!this.errorStatusInfos.isEmpty()) ? this.getErrorStatusInfos() : null);
            List<ErrorstatusinfoType> rhsErrorStatusInfos;
            rhsErrorStatusInfos = ((that.errorStatusInfos != null) && (!that.errorStatusInfos.isEmpty()) ? that.getErrorStatusInfos() : null);
            if ((this.errorStatusInfos != null) && (!this.errorStatusInfos.isEmpty())) {
                if ((that.errorStatusInfos == null) || (that.errorStatusInfos.isEmpty())) {
                    return false;
                }
                // List equality depends on order and compares elements through
                // ErrorstatusinfoType.equals. The same errors in a different order therefore make
                // two responses unequal.
                if (!lhsErrorStatusInfos.equals(rhsErrorStatusInfos)) {
                    return false;
                }
            } else if ((that.errorStatusInfos != null) && (!that.errorStatusInfos.isEmpty())) {
                return false;
            }
        }
        // At this point status, requestId and the error list all match, with null and empty lists
        // counted as the same.
        return true;
    }

}
