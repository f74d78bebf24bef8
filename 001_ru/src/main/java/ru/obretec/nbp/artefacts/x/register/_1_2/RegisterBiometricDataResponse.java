/*
 * Root XML element of the reply to a registration request, carrying one to one hundred
 * RegistrarResultType entries under the RegistrarResult element name. The list is created lazily
 * by its getter, which is the only way to add results. equals compares the list in order, treating
 * null and empty as equal.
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
@XmlType(name = "RegisterBiometricDataResponseType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0", propOrder = {"registrarResults"})
@XmlRootElement(name = "RegisterBiometricDataResponse", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0")
public class RegisterBiometricDataResponse implements Serializable {
    // Each result becomes a repeated RegistrarResult element, and @Valid makes a validator check
    // every entry. @Size rejects an empty list or one with more than 100 entries.
    @XmlElement(
            name = "RegistrarResult",
            namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.0",
            required = true
    )
    @NotNull
    @Size(
            min = 1,
            max = 100
    )
    @Valid
    protected List<RegistrarResultType> registrarResults;

    public RegisterBiometricDataResponse() {
    }

    // Allocates an empty ArrayList on demand so callers can add results without a null check. The
    // returned list is the field itself.
    public List<RegistrarResultType> getRegistrarResults() {
        if (this.registrarResults == null) {
            this.registrarResults = new ArrayList<>();
        }

        return this.registrarResults;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && this.getClass() == object.getClass()) {
            if (this == object) {
                return true;
            } else {
                RegisterBiometricDataResponse that = (RegisterBiometricDataResponse) object;
                // Null and empty both become null here, so a fresh response equals one whose
                // getter was called but which holds no results.
                List<RegistrarResultType> leftRegistrarResults;
                if (this.registrarResults != null && !this.registrarResults.isEmpty()) {
                    leftRegistrarResults = this.getRegistrarResults();
                } else {
                    leftRegistrarResults = null;
                }

                List<RegistrarResultType> rightRegistrarResults;
                if (that.registrarResults != null && !that.registrarResults.isEmpty()) {
                    rightRegistrarResults = that.getRegistrarResults();
                } else {
                    rightRegistrarResults = null;
                }

                // Requires the same length and pairwise-equal elements in the same order. For
                // example, results [A, B] and [B, A] do not match.
                if (this.registrarResults != null && !this.registrarResults.isEmpty()) {
                    if (that.registrarResults == null || that.registrarResults.isEmpty()) {
                        return false;
                    }

                    if (!leftRegistrarResults.equals(rightRegistrarResults)) {
                        return false;
                    }
                } else if (that.registrarResults != null && !that.registrarResults.isEmpty()) {
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }
}
