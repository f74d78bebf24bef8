package fenbevex.esia.reg_service.find_account._1_4;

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

import fenbevex.esia.commons.rg_sevices_types._1_4.ErrorstatusinfoType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESIAFindAccountResponseType", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", propOrder = {
    "accounts",
    "errorStatusInfos"
})
@XmlRootElement(name = "ESIAFindAccountResponse", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
public class ESIAFindAccountResponse implements Serializable
{

    // Repeated "account" elements map to this list; a missing element leaves the field null until
    // getAccounts is called.
    @XmlElement(name = "account", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
    @Valid
    protected List<Account> accounts;
    // At most 11 error entries pass validation; zero is allowed.
    @XmlElement(name = "errorStatusInfo", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
    @Size(min = 0, max = 11)
    @Valid
    protected List<ErrorstatusinfoType> errorStatusInfos;

    /**
     * Gets the value of the accounts property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the accounts property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAccounts().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Account }
     * 
     * 
     */
    public List<Account> getAccounts()
    {
        // Lazy creation means the getter never returns null, and calling it changes state from
        // null to an empty list. equals depends on those two states comparing the same.
        if (accounts == null) {
            accounts = new ArrayList<Account>();
        }
        return this.accounts;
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
    public List<ErrorstatusinfoType> getErrorStatusInfos()
    {
        if (errorStatusInfos == null) {
            errorStatusInfos = new ArrayList<ErrorstatusinfoType>();
        }
        return this.errorStatusInfos;
    }

    /**
     * Null and empty lists are treated as equal.
     */
    public boolean equals(final Object object) {
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ESIAFindAccountResponse that = ((ESIAFindAccountResponse) object);
        List<Account> leftAccounts;
        // Null or empty is normalised to null here so that both sides fall into the same branch
        // below.
        leftAccounts = ((this.accounts!= null)&&(!this.accounts.isEmpty()) ?this.getAccounts():null);
        List<Account> rightAccounts;
        rightAccounts = ((that.accounts!= null)&&(!that.accounts.isEmpty()) ?that.getAccounts():null);
        if (this.accounts!= null &&!this.accounts.isEmpty()) {
            if (that.accounts!= null &&!that.accounts.isEmpty()) {
                if (!leftAccounts.equals(rightAccounts)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.accounts!= null &&!that.accounts.isEmpty()) {
                return false;
            }
        }
        List<ErrorstatusinfoType> leftErrorStatusInfos;
        leftErrorStatusInfos = ((this.errorStatusInfos!= null)&&(!this.errorStatusInfos.isEmpty()) ?this.getErrorStatusInfos():null);
        List<ErrorstatusinfoType> rightErrorStatusInfos;
        rightErrorStatusInfos = ((that.errorStatusInfos!= null)&&(!that.errorStatusInfos.isEmpty()) ?that.getErrorStatusInfos():null);
        if (this.errorStatusInfos!= null &&!this.errorStatusInfos.isEmpty()) {
            if (that.errorStatusInfos!= null &&!that.errorStatusInfos.isEmpty()) {
                if (!leftErrorStatusInfos.equals(rightErrorStatusInfos)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.errorStatusInfos!= null &&!that.errorStatusInfos.isEmpty()) {
                return false;
            }
        }
        return true;
    }

}
