package ru.obretec.nbp.artefacts.x.register._1_2_1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java-класс для ResultCodeType.
 * <p>Перечисление кодов результата регистрации данных биометрии
 */
@XmlType(name = "ResultCodeType", namespace = "urn://x-artefacts-nbp-obretec-ru/register/1.2.1")
@XmlEnum
public enum ResultCodeType {
    /**
     * Регистрация метаданных выполнена успешно
     */
    SUCCESS,
    /**
     * В переданных биометрических данных не заданы классы биометрии, для которых необходимо сгенерировать шаблоны.
     */
    NO_SUCH_MODALITY,
    /**
     * При изъятии шаблонов, во время неоднократного запуска алгоритма построения шаблонов не удалось получить из биометрического образа ни одного шаблона.
     */
    NO_BUILD_TEMPLATE,
    /**
     * В переданных данных для регистрации не были переданы какие-либо данные или метаданные, которые возможно зарегистрировать.
     */
    NO_DATA,
    /**
     * Ошибка регистрации из-за отсутствия метаданных.
     */
    NO_METADATA,
    /**
     * Запрет доступа – операция запрещена
     */
    ACCESS_DENIED,
    /**
     * Внутренняя ошибка 
     */
    INTERNAL_ERROR;

    /**
     * The XML value is exactly the constant name, so renaming a constant changes the value on the
     * wire.
     */
    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for an unknown name and NullPointerException for null; the
     * match is case sensitive.
     */
    public static ResultCodeType fromValue(String v) {
        return valueOf(v);
    }

}
