package fenbevex.esia.commons.find_account._1_4_1;

import java.io.Serializable;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import fenbevex.esia.commons.rg_sevices_types._1_4_1.BiomstuType;
import fenbevex.esia.commons.rg_sevices_types._1_4_1.CfmtypType;
import fenbevex.esia.commons.rg_sevices_types._1_4_1.MatchesType;
import fenbevex.esia.commons.rg_sevices_types._1_4_1.StuType;

/**
 * <p>Java class for Account complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Account", namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", propOrder = {"oid", "stu", "matches",
        "regDate", "cfmTyp", "biomStu"})
public class Account implements Serializable {

    // Required identifier; only presence is checked, with no format constraint.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", required = true)
    @NotNull
    protected String oid;
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected StuType stu;
    // Valid cascades checks into the nested matches object.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", required = true)
    @NotNull
    @Valid
    protected MatchesType matches;
    // Ten characters in the form dd.mm.yyyy, for example "05.03.2019". The pattern checks digit
    // ranges only, so an impossible date such as "39.19.0000" still passes.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", required = true)
    @NotNull
    @Size(min = 10, max = 10)
    @Pattern(regexp = "[0-3][0-9]\\.[0-1][0-9]\\.[0-9]{4}")
    protected String regDate;
    // The only optional element in this type; a null value leaves it out of the XML.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1")
    @XmlSchemaType(name = "string")
    protected CfmtypType cfmTyp;
    // Required, and serialized as its string value.
    @XmlElement(namespace = "urn://fenbevex/esia/reg_service/find_account/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected BiomstuType biomStu;

    /**
     * Gets the value of the oid property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getOid() {
        return this.oid;
    }

    /**
     * Sets the value of the oid property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setOid(String value) {
        this.oid = value;
    }

    /**
     * Gets the value of the stu property.
     *
     * @return possible object is {@link StuType }
     *
     */
    public StuType getStu() {
        return this.stu;
    }

    /**
     * Sets the value of the stu property.
     *
     * @param value allowed object is {@link StuType }
     *
     */
    public void setStu(StuType value) {
        this.stu = value;
    }

    /**
     * Gets the value of the matches property.
     *
     * @return possible object is {@link MatchesType }
     *
     */
    public MatchesType getMatches() {
        return this.matches;
    }

    /**
     * Sets the value of the matches property.
     *
     * @param value allowed object is {@link MatchesType }
     *
     */
    public void setMatches(MatchesType value) {
        this.matches = value;
    }

    /**
     * Gets the value of the regDate property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRegDate() {
        return this.regDate;
    }

    /**
     * Sets the value of the regDate property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setRegDate(String value) {
        this.regDate = value;
    }

    /**
     * Gets the value of the cfmTyp property.
     *
     * @return possible object is {@link CfmtypType }
     *
     */
    public CfmtypType getCfmTyp() {
        return this.cfmTyp;
    }

    /**
     * Sets the value of the cfmTyp property.
     *
     * @param value allowed object is {@link CfmtypType }
     *
     */
    public void setCfmTyp(CfmtypType value) {
        this.cfmTyp = value;
    }

    /**
     * Gets the value of the biomStu property.
     *
     * @return possible object is {@link BiomstuType }
     *
     */
    public BiomstuType getBiomStu() {
        return this.biomStu;
    }

    /**
     * Sets the value of the biomStu property.
     *
     * @param value allowed object is {@link BiomstuType }
     *
     */
    public void setBiomStu(BiomstuType value) {
        this.biomStu = value;
    }


    // A null field equals only another null field; the enum fields compare by identity via equals.
    // hashCode uses the same fields, so equal accounts hash alike.
    @Override
    public boolean equals(Object object) {
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // The cast is safe because the exact-class check above has already passed.
        final Account that = ((Account) object);
        {
            String lhsOid;
            lhsOid = this.getOid();
            String rhsOid;
            rhsOid = that.getOid();
            if (this.oid != null) {
                if (that.oid == null) {
                    return false;
                }
                if (!lhsOid.equals(rhsOid)) {
                    return false;
                }
            } else {
                if (that.oid != null) {
                    return false;
                }
            }
        }
        {
            StuType lhsStu;
            lhsStu = this.getStu();
            StuType rhsStu;
            rhsStu = that.getStu();
            if (this.stu != null) {
                if (that.stu == null) {
                    return false;
                }
                if (!lhsStu.equals(rhsStu)) {
                    return false;
                }
            } else {
                if (that.stu != null) {
                    return false;
                }
            }
        }
        {
            // Relies on MatchesType overriding equals for value comparison.
            MatchesType lhsMatches;
            lhsMatches = this.getMatches();
            MatchesType rhsMatches;
            rhsMatches = that.getMatches();
            if (this.matches != null) {
                if (that.matches == null) {
                    return false;
                }
                if (!lhsMatches.equals(rhsMatches)) {
                    return false;
                }
            } else {
                if (that.matches != null) {
                    return false;
                }
            }
        }
        {
            // Compared as raw strings, so the same date written with different formatting is
            // unequal.
            String lhsRegDate;
            lhsRegDate = this.getRegDate();
            String rhsRegDate;
            rhsRegDate = that.getRegDate();
            if (this.regDate != null) {
                if (that.regDate == null) {
                    return false;
                }
                if (!lhsRegDate.equals(rhsRegDate)) {
                    return false;
                }
            } else {
                if (that.regDate != null) {
                    return false;
                }
            }
        }
        {
            CfmtypType lhsCfmTyp;
            lhsCfmTyp = this.getCfmTyp();
            CfmtypType rhsCfmTyp;
            rhsCfmTyp = that.getCfmTyp();
            if (this.cfmTyp != null) {
                if (that.cfmTyp == null) {
                    return false;
                }
                if (!lhsCfmTyp.equals(rhsCfmTyp)) {
                    return false;
                }
            } else {
                if (that.cfmTyp != null) {
                    return false;
                }
            }
        }
        {
            BiomstuType lhsBiomStu;
            lhsBiomStu = this.getBiomStu();
            BiomstuType rhsBiomStu;
            rhsBiomStu = that.getBiomStu();
            if (this.biomStu != null) {
                if (that.biomStu == null) {
                    return false;
                }
                if (!lhsBiomStu.equals(rhsBiomStu)) {
                    return false;
                }
            } else {
                if (that.biomStu != null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(oid, stu, matches, regDate, cfmTyp, biomStu);
    }

}
