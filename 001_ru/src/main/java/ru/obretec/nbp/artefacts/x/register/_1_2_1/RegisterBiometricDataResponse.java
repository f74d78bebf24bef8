/*
 * JAXB-mapped root of a register response that carries a list of registrar results, which
 * validation requires to hold 1 to 100 entries. The getter is the only way in: it lazily creates
 * the list and hands out the live instance, so callers and unmarshalling fill it in place. equals
 * and hashCode make a null list and an empty list look the same.
 */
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
 * <p>Java-класс для RegisterBiometricDataResponseType complex type.
 * <p>Тип содержит результат выполнения команды регистрации биометрических образов 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegisterBiometricDataResponseType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", propOrder = {
    "registrarResults"
})
@XmlRootElement(name = "RegisterBiometricDataResponse", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1")
public class RegisterBiometricDataResponse implements Serializable
{
    /**
     * Результаты регистрации биометрических данных
     */
    @XmlElement(name = "RegistrarResult", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 100)
    @Valid
    protected List<RegistrarResultType> registrarResults;

    /**
     * Результаты регистрации биометрических данных
     * 
     * @return
     *     возвращает список объектов {@link RegistrarResultType}
     */
    public List<RegistrarResultType> getRegistrarResults()
    {
        // With no setter in this class, this lazy creation is what lets callers add results to an
        // object whose list was never set.
        if (registrarResults == null)
        {
            registrarResults = new ArrayList<>();
        }
        return this.registrarResults;
    }

    // hashCode treats a null list and an empty list alike, matching equals.
    @Override
    public int hashCode()
    {
        // An empty ArrayList also hashes to 1, so returning 1 for null keeps the two cases alike
        // in hashCode, just as equals treats them.
        return ((this.registrarResults != null) && (!this.registrarResults.isEmpty())) ? this.registrarResults.hashCode() : 1;
    }

    @Override
    public boolean equals(final Object object)
    {
        // The exact-class test means a subclass instance never equals this one.
        if ((object == null) || (this.getClass() != object.getClass()))
        {
            return false;
        }
        if (this == object)
        {
            return true;
        }
        final RegisterBiometricDataResponse that = ((RegisterBiometricDataResponse) object);
        {
            List<RegistrarResultType> leftRegistrarResults;
            // The getter is reached only when the list is non-empty, so equals never creates a
            // list as a side effect.
            leftRegistrarResults = ((this.registrarResults!= null)&&(!this.registrarResults.isEmpty()))?this.getRegistrarResults():null;
            List<RegistrarResultType> rightRegistrarResults;
            rightRegistrarResults = ((that.registrarResults!= null)&&(!that.registrarResults.isEmpty()))?that.getRegistrarResults():null;
            // List.equals compares entries pairwise in order, using RegistrarResultType.equals.
            // For example, [a, b] and [b, a] are not equal, while a null list on one side and an
            // empty list on the other fall through to true.
            if ((this.registrarResults!= null)&&(!this.registrarResults.isEmpty())) {
                if ((that.registrarResults != null)&&(!that.registrarResults.isEmpty())) {
                    if (!leftRegistrarResults.equals(rightRegistrarResults)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((that.registrarResults != null)&&(!that.registrarResults.isEmpty())) {
                    return false;
                }
            }
        }
        return true;
    }
}
