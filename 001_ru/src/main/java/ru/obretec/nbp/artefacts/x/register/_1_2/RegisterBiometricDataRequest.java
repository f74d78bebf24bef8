/*
 * Root XML element of a biometric registration request: the registrar mnemonic, the employee
 * identifier, and one to one hundred RegisterBiometricDataType entries, marshalled in that order.
 * Bean Validation limits both strings to 50 characters and cascades into each list entry. The list
 * has no setter, so callers fill it through getBiometricDatas. equals compares the three
 * properties in order, treating a missing list and an empty list as the same.
 */
package ru.obretec.nbp.artefacts.x.register._1_2;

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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegisterBiometricDataRequestType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", propOrder = {"registrarMnemonic", "employeeId", "biometricDatas"})
@XmlRootElement(name = "RegisterBiometricDataRequest", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0")
public class RegisterBiometricDataRequest implements Serializable {
    @XmlElement(
            name = "RegistrarMnemonic",
            namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0",
            required = true
    )
    @NotNull
    @Size(
            max = 50
    )
    protected String registrarMnemonic;
    @XmlElement(
            name = "EmployeeId",
            namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0",
            required = true
    )
    @NotNull
    @Size(
            max = 50
    )
    protected String employeeId;
    // The min 1, max 100 rule applies only under a validator. @NotNull rejects a null list, @Size
    // rejects the empty list the getter creates lazily, and a list of 101 entries fails as well.
    @XmlElement(
            name = "BiometricData",
            namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0",
            required = true
    )
    @NotNull
    @Size(
            min = 1,
            max = 100
    )
    @Valid
    protected List<RegisterBiometricDataType> biometricDatas;

    public RegisterBiometricDataRequest() {
    }

    public String getRegistrarMnemonic() {
        return this.registrarMnemonic;
    }

    public void setRegistrarMnemonic(String value) {
        this.registrarMnemonic = value;
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public void setEmployeeId(String value) {
        this.employeeId = value;
    }

    // Returns the stored list, creating it on first access. Changes the caller makes to it become
    // part of the request.
    public List<RegisterBiometricDataType> getBiometricDatas() {
        if (this.biometricDatas == null) {
            this.biometricDatas = new ArrayList<>();
        }

        return this.biometricDatas;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && this.getClass() == object.getClass()) {
            if (this == object) {
                return true;
            } else {
                RegisterBiometricDataRequest that = (RegisterBiometricDataRequest) object;
                String leftRegistrarMnemonic = this.getRegistrarMnemonic();
                String rightRegistrarMnemonic = that.getRegistrarMnemonic();
                // Null-safe string comparison: both null is a match, one null is a mismatch, and
                // otherwise String.equals decides.
                if (this.registrarMnemonic != null) {
                    if (that.registrarMnemonic == null) {
                        return false;
                    }

                    if (!leftRegistrarMnemonic.equals(rightRegistrarMnemonic)) {
                        return false;
                    }
                } else if (that.registrarMnemonic != null) {
                    return false;
                }

                String leftEmployeeId = this.getEmployeeId();
                String rightEmployeeId = that.getEmployeeId();
                if (this.employeeId != null) {
                    if (that.employeeId == null) {
                        return false;
                    }

                    if (!leftEmployeeId.equals(rightEmployeeId)) {
                        return false;
                    }
                } else if (that.employeeId != null) {
                    return false;
                }

                // Normalises null and empty to null. An untouched request therefore equals one
                // whose list was fetched but left empty, even though validation rejects both.
                List<RegisterBiometricDataType> leftBiometricDatas;
                if (this.biometricDatas != null && !this.biometricDatas.isEmpty()) {
                    leftBiometricDatas = this.getBiometricDatas();
                } else {
                    leftBiometricDatas = null;
                }

                List<RegisterBiometricDataType> rightBiometricDatas;
                if (that.biometricDatas != null && !that.biometricDatas.isEmpty()) {
                    rightBiometricDatas = that.getBiometricDatas();
                } else {
                    rightBiometricDatas = null;
                }

                if (this.biometricDatas != null && !this.biometricDatas.isEmpty()) {
                    if (that.biometricDatas == null || that.biometricDatas.isEmpty()) {
                        return false;
                    }

                    // Ordered, element-wise comparison through each entry's equals, so the same
                    // entries in swapped order are unequal.
                    if (!leftBiometricDatas.equals(rightBiometricDatas)) {
                        return false;
                    }
                } else if (that.biometricDatas != null && !that.biometricDatas.isEmpty()) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }
}
