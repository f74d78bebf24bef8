package ru.obretec.nbp.artefacts.x.register._1_2_1;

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
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RegisterBiometricDataRequestType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegisterBiometricDataRequestType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", propOrder = {
    "registrarMnemonic",
    "employeeId",
    "biometricDatas"
})
@XmlRootElement(name = "RegisterBiometricDataRequest", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1")
public class RegisterBiometricDataRequest implements Serializable {

    // Required by the schema and, when validated, 1 to 50 characters.
    @XmlElement(name = "RegistrarMnemonic", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 50)
    protected String registrarMnemonic;
    @XmlElement(name = "EmployeeId", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 50)
    protected String employeeId;
    // Between 1 and 100 entries when validated, each validated in turn through @Valid.
    @XmlElement(name = "BiometricData", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 100)
    @Valid
    protected List<RegisterBiometricDataType> biometricDatas;

    /**
     * Gets the value of the registrarMnemonic property.
     *
     * @return possible object is {@link String }
     */
    public String getRegistrarMnemonic() {
        return registrarMnemonic;
    }

    /**
     * Sets the value of the registrarMnemonic property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRegistrarMnemonic(String value) {
        this.registrarMnemonic = value;
    }

    /**
     * Gets the value of the employeeId property.
     *
     * @return possible object is {@link String }
     */
    public String getEmployeeId() {
        return employeeId;
    }

    /**
     * Sets the value of the employeeId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEmployeeId(String value) {
        this.employeeId = value;
    }

    /**
     * Gets the value of the biometricDatas property.
     * <p>
     * This accessor method returns a reference to the live list, not a snap
     * shot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE>
     * method for the biometricDatas property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBiometricDatas().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RegisterBiometricDataType }
     */
    public List<RegisterBiometricDataType> getBiometricDatas() {
        // Creates the list on first access so callers can add to it directly; never returns null.
        if (biometricDatas == null) {
            biometricDatas = new ArrayList<>();
        }
        return this.biometricDatas;
    }

    // No hashCode override accompanies this equals.
    @Override
    public boolean equals(Object object) {
        // The exact-class check rejects subclasses so equality stays symmetric.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        if (this == object) {
            return true;
        }

        RegisterBiometricDataRequest that = ((RegisterBiometricDataRequest) object);

        {
            String lhsRegistrarMnemonic;
            lhsRegistrarMnemonic = this.getRegistrarMnemonic();
            String rhsRegistrarMnemonic;
            rhsRegistrarMnemonic = that.getRegistrarMnemonic();
            if (this.registrarMnemonic != null) {
                if (that.registrarMnemonic != null) {
                    if (!lhsRegistrarMnemonic.equals(rhsRegistrarMnemonic)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.registrarMnemonic != null) {
                    return false;
                }
            }
        }

        {
            String lhsEmployeeId;
            lhsEmployeeId = this.getEmployeeId();
            String rhsEmployeeId;
            rhsEmployeeId = that.getEmployeeId();
            if (this.employeeId != null) {
                if (that.employeeId != null) {
                    if (!lhsEmployeeId.equals(rhsEmployeeId)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.employeeId != null) {
                    return false;
                }
            }
        }

        {
            // Null and empty lists are treated as equal, and the fields are read first so no list
            // is created.
            List<RegisterBiometricDataType> lhsBiometricDatas;
            lhsBiometricDatas = (((this.biometricDatas != null) && (!this.biometricDatas.isEmpty())) ? this.getBiometricDatas() : null);
            List<RegisterBiometricDataType> rhsBiometricDatas;
            rhsBiometricDatas = (((that.biometricDatas != null) && (!that.biometricDatas.isEmpty())) ? that.getBiometricDatas() : null);
            if ((this.biometricDatas != null) && (!this.biometricDatas.isEmpty())) {
                if ((that.biometricDatas != null) && (!that.biometricDatas.isEmpty())) {
                    // Element-wise and order-sensitive, recursing into each entry's equals.
                    if (!lhsBiometricDatas.equals(rhsBiometricDatas)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((that.biometricDatas != null) && (!that.biometricDatas.isEmpty())) {
                    return false;
                }
            }
        }

        return true;
    }

}
