package ru.obretec.nbp.artefacts.x.register._1_2_1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java-класс для RegisterBiometricDataType complex type.
 * <p> Тип содержит данные для регистрации оценок качества биометрических образов
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegisterBiometricDataType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", propOrder = {
    "id",
    "date",
    "raId",
    "personId",
    "idpMnemonic",
    "datas",
    "personMetadatas"
})
public class RegisterBiometricDataType implements Serializable
{
    /**
     * Идентификатор регистрируемого набора данных
     */
    @XmlElement(name = "Id", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    @NotNull
    @Pattern(regexp = "[[_:A-Za-z]-[:]][[-._:A-Za-z0-9]-[:]]*")
    protected String id;
    /**
     * Время и дата регистрации данных
     */
    @XmlElement(name = "Date", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @XmlSchemaType(name = "dateTime")
    @NotNull
    protected XMLGregorianCalendar date;
    /**
     * Идентификатор регистрирующей системы (RA)
     */
    @XmlElement(name = "RaId", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 36)
    protected String raId;
    /**
     * Идентификатор связности биометрических образов
     */
    @XmlElement(name = "PersonId", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 100)
    protected String personId;
    /**
     * Мнемоник IDP системы, в которой регистрируются шаблоны в аутентификационные эталоны пользователя
     */
    @XmlElement(name = "IdpMnemonic", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 50)
    protected String idpMnemonic;
    /**
     * Список биометрических данных, состоящий из собственно бионенных образов и их метаданных (данные будут зарегистрированы) 
     */
    @XmlElement(name = "Data", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 30)
    @Valid
    protected List<BiometricDataType> datas;
    /**
     * Список персональных метаданных, связанных с набором данных (регистрируются как связные данные) 
     */
    @XmlElement(name = "PersonMetadata", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1)
    @Valid
    protected List<MetadataType> personMetadatas;

    /**
     * Идентификатор регистрируемого набора данных
     * 
     * @return
     *     возвращает идентификатор {@link String}
     */
    public String getId()
    {
        return this.id;
    }

    /**
     * Идентификатор регистрируемого набора данных
     * 
     * @param value
     *     допустимое значение объекта {@link String}
     */
    public void setId(final String value)
    {
        this.id = value;
    }

    /**
     * Время и дата регистрации данных
     * 
     * @return
     *     возвращает значение даты регистрации {@link XMLGregorianCalendar}
     */
    public XMLGregorianCalendar getDate()
    {
        return this.date;
    }

    /**
     * Время и дата регистрации данных
     * 
     * @param value
     *     допустимое значение объекта {@link XMLGregorianCalendar}
     */
    public void setDate(final XMLGregorianCalendar value)
    {
        this.date = value;
    }

    /**
     * Идентификатор регистрирующей системы (RA)
     * 
     * @return
     *     возвращает идентификатор {@link String}
     */
    public String getRaId()
    {
        return this.raId;
    }

    /**
     * Идентификатор регистрирующей системы (RA)
     * 
     * @param value
     *     допустимое значение объекта {@link String}
     */
    public void setRaId(final String value)
    {
        this.raId = value;
    }

    /**
     * Идентификатор связности биометрических образов
     * 
     * @return
     *     возвращает идентификатор {@link String}
     */
    public String getPersonId()
    {
        return this.personId;
    }

    /**
     * Идентификатор связности биометрических образов
     * 
     * @param value
     *     допустимое значение объекта {@link String}
     */
    public void setPersonId(final String value)
    {
        this.personId = value;
    }

    /**
     * Мнемоник IDP системы, в которой регистрируются шаблоны в аутентификационные эталоны пользователя
     * 
     * @return
     *     возвращает мнемоник {@link String}
     */
    public String getIdpMnemonic()
    {
        return this.idpMnemonic;
    }

    /**
     * Мнемоник IDP системы, в которой регистрируются шаблоны в аутентификационные эталоны пользователя
     * 
     * @param value
     *     допустимое значение объекта {@link String}
     */
    public void setIdpMnemonic(final String value)
    {
        this.idpMnemonic = value;
    }

    /**
     * Список биометрических данных, состоящий из собственно бионенных образов и их метаданных (данные будут зарегистрированы)
     *
     * @return
     *     возвращает список биометрических данных {@link List<BiometricDataType>}
     */
    public List<BiometricDataType> getDatas()
    {
        // Created lazily; JAXB and callers fill the returned live list, and there is no setter for
        // it.
        if (datas == null)
        {
            datas = new ArrayList<>();
        }
        return this.datas;
    }

    /**
     * Список персональных метаданных, связанных с набором данных (регистрируются как связные данные)
     *
     * @return
     *     возвращает список метаданных {@link List<MetadataType>}
     */
    public List<MetadataType> getPersonMetadatas()
    {
        // Same lazy creation as for the data list; an untouched field stays null until this getter
        // runs.
        if (personMetadatas == null)
        {
            personMetadatas = new ArrayList<>();
        }
        return this.personMetadatas;
    }

    // Compares every mapped field in schema order and stops at the first difference; hashCode
    // below uses the scalar fields only.
    @Override
    public boolean equals(final Object object)
    {
        // The exact class check keeps equals symmetric with subclasses, which are never equal to
        // this type.
        if ((object == null) || (this.getClass() != object.getClass()))
        {
            return false;
        }
        if (this == object)
        {
            return true;
        }
        final RegisterBiometricDataType that = ((RegisterBiometricDataType) object);
        {
            String leftId;
            // Getters for the scalar fields only return the field, so reading them here has no
            // side effect.
            leftId = this.getId();
            String rightId;
            rightId = that.getId();
            // Null on both sides counts as equal; null on one side only counts as unequal.
            if (this.id != null) {
                if (that.id != null) {
                    if (!leftId.equals(rightId)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.id != null) {
                    return false;
                }
            }
        }
        {
            XMLGregorianCalendar leftDate;
            leftDate = this.getDate();
            XMLGregorianCalendar rightDate;
            rightDate = that.getDate();
            if (this.date != null) {
                if (that.date != null) {
                    // XMLGregorianCalendar equality compares instants, so the same moment written
                    // with different time zones can compare equal.
                    if (!leftDate.equals(rightDate)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.date != null) {
                    return false;
                }
            }
        }
        {
            String leftRaId;
            leftRaId = this.getRaId();
            String rightRaId;
            rightRaId = that.getRaId();
            if (this.raId != null) {
                if (that.raId != null) {
                    if (!leftRaId.equals(rightRaId)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.raId != null) {
                    return false;
                }
            }
        }
        {
            String leftPersonId;
            leftPersonId = this.getPersonId();
            String rightPersonId;
            rightPersonId = that.getPersonId();
            if (this.personId!= null) {
                if (that.personId!= null) {
                    if (!leftPersonId.equals(rightPersonId)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.personId!= null) {
                    return false;
                }
            }
        }
        {
            String leftIdpMnemonic;
            leftIdpMnemonic = this.getIdpMnemonic();
            String rightIdpMnemonic;
            rightIdpMnemonic = that.getIdpMnemonic();
            if (this.idpMnemonic!= null) {
                if (that.idpMnemonic!= null) {
                    if (!leftIdpMnemonic.equals(rightIdpMnemonic)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.idpMnemonic!= null) {
                    return false;
                }
            }
        }
        {
            List<BiometricDataType> leftDatas;
            // A null list and an empty list both become null here, so an instance whose getter
            // created an empty list still equals one that was never read.
            leftDatas = ((this.datas!= null)&&(!this.datas.isEmpty()))?this.getDatas():null;
            List<BiometricDataType> rightDatas;
            rightDatas = ((that.datas!= null)&&(!that.datas.isEmpty()))?that.getDatas():null;
            if ((this.datas!= null)&&(!this.datas.isEmpty())) {
                if ((that.datas != null)&&(!that.datas.isEmpty())) {
                    // Ordered comparison: the same items in another order make the objects
                    // unequal, and each item is compared by its own equals.
                    if (!leftDatas.equals(rightDatas)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((that.datas != null)&&(!that.datas.isEmpty())) {
                    return false;
                }
            }
        }
        {
            List<MetadataType> leftPersonMetadatas;
            // Person metadata gets the same null-or-empty treatment, although validation requires
            // at least one entry.
            leftPersonMetadatas = ((this.personMetadatas!= null)&&(!this.personMetadatas.isEmpty()))?this.getPersonMetadatas():null;
            List<MetadataType> rightPersonMetadatas;
            rightPersonMetadatas = ((that.personMetadatas!= null)&&(!that.personMetadatas.isEmpty()))?that.getPersonMetadatas():null;
            if ((this.personMetadatas!= null)&&(!this.personMetadatas.isEmpty())) {
                if ((that.personMetadatas != null)&&(!that.personMetadatas.isEmpty())) {
                    if (!leftPersonMetadatas.equals(rightPersonMetadatas)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if ((that.personMetadatas != null)&&(!that.personMetadatas.isEmpty())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.id, this.date, this.raId, this.personId, this.idpMnemonic);
    }
}
