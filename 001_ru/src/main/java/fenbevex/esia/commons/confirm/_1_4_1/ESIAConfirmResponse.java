package fenbevex.esia.commons.confirm._1_4_1;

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
 * <p>Java class for ESIAConfirmResponseType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIAConfirmResponseType", namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.1", propOrder = {"status",
        "errorStatusInfos"})
@XmlRootElement(name = "ESIAConfirmResponse", namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.1")
public class ESIAConfirmResponse implements Serializable {

    // Serialized as its string value; required, so marshalling a response without a status breaks
    // the schema.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected StatusType status;
    // Each list item is written as a repeated errorStatusInfo element. Validation allows from 0 to
    // 15 items, and each item is validated in turn.
    @XmlElement(name = "errorStatusInfo", namespace = "urn://fenbevex/esia/reg_service/confirm/1.4.1")
    @Size(min = 0, max = 15)
    @Valid
    protected List<ErrorstatusinfoType> errorStatusInfos;

    /**
     * Gets the value of the status property.
     *
     * @return possible object is {@link StatusType }
     *
     */
    public StatusType getStatus() {
        return this.status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value allowed object is {@link StatusType }
     *
     */
    public void setStatus(StatusType value) {
        this.status = value;
    }

    /**
     * Gets the value of the errorStatusInfos property.
     *
     * <p> This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the errorStatusInfos property.
     *
     * <p> For example, to add a new item, do as follows:
     *
     * <pre>
     *   getErrorStatusInfos().add(newItem);
     * </pre>
     *
     *
     * <p> Objects of the following type(s) are allowed in the list
     * {@link ErrorstatusinfoType }
     *
     * @return (returns) a reference to the live list
     */
    public List<ErrorstatusinfoType> getErrorStatusInfos() {
        // The list is created lazily, so the getter never returns null, even on an object that was
        // just constructed.
        if (errorStatusInfos == null) {
            errorStatusInfos = new ArrayList<>();
        }
        return this.errorStatusInfos;
    }


    // Equality follows the same pattern as the request classes; the list is handled specially
    // below.
    @Override
    public boolean equals(Object object) {
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIAConfirmResponse that = ((ESIAConfirmResponse) object);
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
            } else {
                if (that.status != null) {
                    return false;
                }
            }
        }
        {
            // A null list and an empty list are treated as equal. The fields are checked before
            // calling the getter so that the comparison does not create a list as a side effect.
            List<ErrorstatusinfoType> lhsErrorStatusInfo;
            lhsErrorStatusInfo = ((this.errorStatusInfos != null) && (!this.errorStatusInfos.isEmpty()))
                    ? this.getErrorStatusInfos()
                    : null;
            List<ErrorstatusinfoType> rhsErrorStatusInfo;
            rhsErrorStatusInfo = ((that.errorStatusInfos != null) && (!that.errorStatusInfos.isEmpty()))
                    ? that.getErrorStatusInfos()
                    : null;
            if ((this.errorStatusInfos != null) && (!this.errorStatusInfos.isEmpty())) {
                if ((that.errorStatusInfos == null) || (that.errorStatusInfos.isEmpty())) {
                    return false;
                }
                // List equality is order-sensitive, so the same errors in a different order make
                // the responses unequal.
                if (!lhsErrorStatusInfo.equals(rhsErrorStatusInfo)) {
                    return false;
                }
            } else {
                if ((that.errorStatusInfos != null) && (!that.errorStatusInfos.isEmpty())) {
                    return false;
                }
            }
        }
        return true;
    }

}
