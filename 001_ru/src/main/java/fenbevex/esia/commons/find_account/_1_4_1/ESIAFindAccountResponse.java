package fenbevex.esia.commons.find_account._1_4_1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import fenbevex.esia.commons.rg_sevices_types._1_4_1.ErrorstatusinfoType;

/**
 * <p>Java class for ESIAFindAccountResponseType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="ESIAFindAccountResponseType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="account" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="errorStatusInfo" maxOccurs="11" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIAFindAccountResponseType", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1",
        propOrder = {
                "accounts",
                "errorStatusInfos"
        })
@XmlRootElement(name = "ESIAFindAccountResponse",
        namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
public class ESIAFindAccountResponse
        implements Serializable {

    // Each element is cascaded into bean validation through @Valid. The list has no size bound,
    // which matches maxOccurs="unbounded" in the schema.
    @XmlElement(name = "account",
            namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
    @Valid
    protected List<Account> accounts;
    // The list is capped at 11 entries, the same as maxOccurs="11". An empty or absent list passes
    // validation, because a null collection counts as valid for @Size.
    @XmlElement(name = "errorStatusInfo",
            namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
    @Size(min = 0, max = 11)
    @Valid
    protected List<ErrorstatusinfoType> errorStatusInfos;

    /**
     * Gets the value of the accounts property.
     * <p/>
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the accounts property.
     * <p/>
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAccounts().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Account }
     */
    public List<Account> getAccounts() {
        // The list is created lazily, so a freshly constructed or unmarshalled object with no
        // account elements still gives callers a non-null list to add to.
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        return this.accounts;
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
        if (errorStatusInfos == null) {
            errorStatusInfos = new ArrayList<>();
        }
        return this.errorStatusInfos;
    }


    // The class overrides equals and hashCode together, so two equal responses produce
    // the same hash code in hash-based collections.
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (((accounts != null) && (!accounts.isEmpty())) ? accounts.hashCode() : 0);
        result = 31 * result + (((errorStatusInfos != null) && (!errorStatusInfos.isEmpty())) ? errorStatusInfos.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object object) {
        // The getClass comparison rejects subclasses, which keeps the relation symmetric between
        // this type and any type derived from it.
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIAFindAccountResponse that = ((ESIAFindAccountResponse) object);
        {
            List<Account> lhsConfiguredAccounts;
            // A null list and an empty list both collapse to null here, so a response with no
            // accounts equals one whose list was created by the getter and left empty.
            lhsConfiguredAccounts = (((this.accounts != null)) && (!this.accounts.isEmpty())) ? this.getAccounts() : null;
            List<Account> rhsConfiguredAccounts;
            rhsConfiguredAccounts = (((that.accounts != null)) && (!that.accounts.isEmpty())) ? that.getAccounts() : null;
            if ((((this.accounts != null)) && (!this.accounts.isEmpty()))) {
                if ((((that.accounts != null)) && (!that.accounts.isEmpty()))) {
                    // The comparison uses List.equals, so both order and element equality matter.
                    // The same accounts in a different order make the responses unequal.
                    if (!lhsConfiguredAccounts.equals(rhsConfiguredAccounts)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((((that.accounts != null)) && (!that.accounts.isEmpty()))) {
                    return false;
                }
            }
        }
        {
            List<ErrorstatusinfoType> lhsErrorStatusInfo;
            // This applies the same null-or-empty collapsing as for accounts. Calling
            // getErrorStatusInfos on one side never changes the result.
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
