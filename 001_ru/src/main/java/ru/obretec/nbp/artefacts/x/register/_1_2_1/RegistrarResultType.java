package ru.obretec.nbp.artefacts.x.register._1_2_1;

import java.io.Serializable;
import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java-класс для RegistrarResultType complex type.
 * <p>Результат регистрации данных биометрического образа в хранилище качества
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegistrarResultType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", propOrder = {
    "id",
    "code",
    "description"
})
public class RegistrarResultType implements Serializable
{
    /**
     * Идентификатор регистрируемого набора данных
     */
    @XmlElement(name = "Id", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @NotNull
    @Size(min = 1, max = 50)
    protected String id;
    /**
     * Код общего результата регистрации
     */
    @XmlElement(name = "Code", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    protected ResultCodeType code;
    /**
     * Текстовое описание проблемы, вызвавшей ошибку регистрации биометрических образов
     */
    @XmlElement(name = "Description", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1")
    @Size(min = 1, max = 500)
    protected String description;

    /**
     * Идентификатор регистрируемого набора данных
     * 
     * @return
     *     возвращает идентификатор {@link String}
     */
    public String getId()
    {
        // The id is limited to 50 characters here, while the request id is an XML ID name with no
        // length limit.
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
     * Код общего результата регистрации
     * 
     * @return
     *     возвращает код результата регистрации {@link ResultCodeType}
     */
    public ResultCodeType getCode()
    {
        return this.code;
    }

    /**
     * Код общего результата регистрации
     * 
     * @param value
     *     допустимое значение объекта {@link ResultCodeType}
     */
    public void setCode(final ResultCodeType value)
    {
        this.code = value;
    }

    /**
     * Текстовое описание проблемы, вызвавшей ошибку регистрации биометрических образов
     * 
     * @return
     *     возвращает описание проблемы, вызвавшей ошибку регистрации {@link String}
     */
    public String getDescription()
    {
        // Optional element; it may stay null even when the code is an error code.
        return this.description;
    }

    /**
     * Текстовое описание проблемы, вызвавшей ошибку регистрации биометрических образов
     * 
     * @param value
     *     допустимое значение объекта {@link String}
     */
    public void setDescription(final String value)
    {
        this.description = value;
    }

    // Compares id, code and description with null equal only to null; hashCode is defined to
    // match.
    @Override
    public boolean equals(final Object object)
    {
        // Exact class match keeps comparison symmetric when a subclass is involved.
        if ((object == null) || (this.getClass() != object.getClass()))
        {
            return false;
        }
        if (this == object)
        {
            return true;
        }
        final RegistrarResultType that = ((RegistrarResultType) object);
        {
            String leftId;
            leftId = this.getId();
            String rightId;
            rightId = that.getId();
            if (this.id != null) {
                if (that.id != null) {
                    // String equality is case sensitive and does not trim, so ids that differ only
                    // in case or spacing are unequal.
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
            ResultCodeType leftCode;
            leftCode = this.getCode();
            ResultCodeType rightCode;
            rightCode = that.getCode();
            if (this.code != null) {
                if (that.code != null) {
                    // Enum constants are singletons, so this equals is the same as an identity
                    // check.
                    if (!leftCode.equals(rightCode)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.code != null) {
                    return false;
                }
            }
        }
        {
            String leftDescription;
            leftDescription = this.getDescription();
            String rightDescription;
            rightDescription = that.getDescription();
            // An absent description equals only another absent one; an empty string is not treated
            // as absent.
            if (this.description != null) {
                if (that.description != null) {
                    if (!leftDescription.equals(rightDescription)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (that.description != null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.id, this.code, this.description);
    }
}
