package fenbevex.esia.reg_service.find_account._1_4;

import java.io.Serializable;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import fenbevex.esia.commons.rg_sevices_types._1_4.BiomstuType;
import fenbevex.esia.commons.rg_sevices_types._1_4.CfmtypType;
import fenbevex.esia.commons.rg_sevices_types._1_4.MatchesType;
import fenbevex.esia.commons.rg_sevices_types._1_4.StuType;

/**
 * JAXB binds fields directly (FIELD access), so the getters and setters are bypassed during
 * marshalling; propOrder fixes the element order in the XML, and renaming a field without updating
 * it breaks the binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Account", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", propOrder = {
    "oid",
    "stu",
    "matches",
    "regDate",
    "cfmTyp",
    "biomStu"
})
public class Account implements Serializable
{

    // Required by the schema and by bean validation; an instance built in code with no oid fails
    // validation, not construction.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", required = true)
    @NotNull
    protected String oid;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected StuType stu;
    // @Valid cascades validation into the nested MatchesType, so its own constraints are checked
    // along with this object.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", required = true)
    @NotNull
    @Valid
    protected MatchesType matches;
    // Ten characters in the form dd.mm.yyyy, e.g. "05.11.2019". The pattern checks only digit
    // ranges per position, so "39.19.0000" still passes; it is not a calendar check.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String regDate;
    // The only optional field here: no required flag and no @NotNull, so null is a valid state and
    // equals treats two nulls as equal.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0")
    @XmlSchemaType(name = "string")
    protected CfmtypType cfmTyp;
    // @XmlSchemaType(name = "string") makes these enum-typed fields travel as plain schema
    // strings.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.0", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected BiomstuType biomStu;

    /**
     * Gets the value of the oid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOid()
    {
        return oid;
    }

    /**
     * Sets the value of the oid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOid(String value)
    {
        this.oid = value;
    }

    /**
     * Gets the value of the stu property.
     * 
     * @return
     *     possible object is
     *     {@link StuType }
     *     
     */
    public StuType getStu()
    {
        return stu;
    }

    /**
     * Sets the value of the stu property.
     * 
     * @param value
     *     allowed object is
     *     {@link StuType }
     *     
     */
    public void setStu(StuType value)
    {
        this.stu = value;
    }

    /**
     * Gets the value of the matches property.
     * 
     * @return
     *     possible object is
     *     {@link MatchesType }
     *     
     */
    public MatchesType getMatches()
    {
        return matches;
    }

    /**
     * Sets the value of the matches property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatchesType }
     *     
     */
    public void setMatches(MatchesType value)
    {
        this.matches = value;
    }

    /**
     * Gets the value of the regDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRegDate()
    {
        return regDate;
    }

    /**
     * Sets the value of the regDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRegDate(String value)
    {
        this.regDate = value;
    }

    /**
     * Gets the value of the cfmTyp property.
     * 
     * @return
     *     possible object is
     *     {@link CfmtypType }
     *     
     */
    public CfmtypType getCfmTyp()
    {
        return cfmTyp;
    }

    /**
     * Sets the value of the cfmTyp property.
     * 
     * @param value
     *     allowed object is
     *     {@link CfmtypType }
     *     
     */
    public void setCfmTyp(CfmtypType value)
    {
        this.cfmTyp = value;
    }

    /**
     * Gets the value of the biomStu property.
     * 
     * @return
     *     possible object is
     *     {@link BiomstuType }
     *     
     */
    public BiomstuType getBiomStu()
    {
        return biomStu;
    }

    /**
     * Sets the value of the biomStu property.
     * 
     * @param value
     *     allowed object is
     *     {@link BiomstuType }
     *     
     */
    public void setBiomStu(BiomstuType value)
    {
        this.biomStu = value;
    }

    // Field-by-field value equality; two nulls compare equal and a null against a non-null
    // compares unequal. The exact class check means a subclass instance never equals an Account.
    // No hashCode override is shown, so instances used as hash keys fall back to identity hashing.
    public boolean equals(final Object object) {
        // The null and class check comes before the identity shortcut; both orders give the same
        // result.
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Account that = ((Account) object);
        String leftOid;
        leftOid = this.getOid();
        String rightOid;
        rightOid = that.getOid();
        if (this.oid!= null) {
            if (that.oid!= null) {
                if (!leftOid.equals(rightOid)) {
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
        StuType leftStu;
        leftStu = this.getStu();
        StuType rightStu;
        rightStu = that.getStu();
        if (this.stu!= null) {
            if (that.stu!= null) {
                if (!leftStu.equals(rightStu)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.stu!= null) {
                return false;
            }
        }
        MatchesType leftMatches;
        leftMatches = this.getMatches();
        MatchesType rightMatches;
        rightMatches = that.getMatches();
        if (this.matches!= null) {
            if (that.matches!= null) {
                if (!leftMatches.equals(rightMatches)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.matches!= null) {
                return false;
            }
        }
        String leftRegDate;
        leftRegDate = this.getRegDate();
        String rightRegDate;
        rightRegDate = that.getRegDate();
        if (this.regDate!= null) {
            if (that.regDate!= null) {
                if (!leftRegDate.equals(rightRegDate)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.regDate!= null) {
                return false;
            }
        }
        CfmtypType leftCfmTyp;
        leftCfmTyp = this.getCfmTyp();
        CfmtypType rightCfmTyp;
        rightCfmTyp = that.getCfmTyp();
        if (this.cfmTyp!= null) {
            if (that.cfmTyp!= null) {
                if (!leftCfmTyp.equals(rightCfmTyp)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.cfmTyp!= null) {
                return false;
            }
        }
        BiomstuType leftBiomStu;
        leftBiomStu = this.getBiomStu();
        BiomstuType rightBiomStu;
        rightBiomStu = that.getBiomStu();
        if (this.biomStu!= null) {
            if (that.biomStu!= null) {
                if (!leftBiomStu.equals(rightBiomStu)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (that.biomStu!= null) {
                return false;
            }
        }
        return true;
    }

}
