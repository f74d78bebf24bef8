/*
 * Each operation type carries a title, the class of its payload and, for steps answered through
 * SMEV, the JAXB class of the reply. getQName derives an XML element name from such a class. Types
 * without SMEV have a null response class, and PROFILE_DEACTIVATION also has no payload class.
 */
package ru.obretec.bsb.model;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.namespace.QName;

import fenbevex.esia.reg_service.confirm._1_4.ESIAConfirmRequest;
import fenbevex.esia.reg_service.confirm._1_4.ESIAConfirmResponse;
import fenbevex.esia.reg_service.find_account._1_4.Account;
import fenbevex.esia.reg_service.find_account._1_4.ESIAFindAccountRequest;
import fenbevex.esia.reg_service.find_account._1_4.ESIAFindAccountResponse;
import fenbevex.esia.reg_service.register._1_4.ESIARegisterRequest;
import fenbevex.esia.reg_service.register._1_4.ESIARegisterResponse;
import fenbevex.esia.reg_service.register_by_simplified._1_4.ESIARegisterBySimplifiedRequest;
import fenbevex.esia.reg_service.register_by_simplified._1_4.ESIARegisterBySimplifiedResponse;
import ru.obretec.bsb.dto.AgreementRequest;
import ru.obretec.bsb.dto.BiometricDataList;
import ru.obretec.bsb.dto.VerificationOperationPayload;
import ru.obretec.nbp.artefacts.x.register._1_2_1.RegisterBiometricDataResponse;

/**
 * Тип операции процесса: класс её данных (payload) и, у операций через СМЭВ, класс ответа.
 */
public enum OperationTypeEnum {

    VERIFICATION("Верификация", VerificationOperationPayload.class, null),
    EBS_SEND_BIO_DATA("Передача биометрических данных в ЕБС", BiometricDataList.class, RegisterBiometricDataResponse.class),
    BANK_SEND_BIO_DATA("Сохранение биометрических данных в банке", BiometricDataList.class, null),
    BANK_SAVE_AGREEMENTS("Сохранение согласий клиента в банке", AgreementRequest.class, null),
    ESIA_SEARCH_ACCOUNT("Поиск учетной записи ЕСИА", ESIAFindAccountRequest.class, ESIAFindAccountResponse.class),
    ESIA_CHOOSE_ACCOUNT("Выбор учетной записи ЕСИА", Account.class, null),
    ESIA_REGISTER_ACCOUNT("Регистрация учетной записи ЕСИА", ESIARegisterRequest.class, ESIARegisterResponse.class),
    ESIA_REGISTER_BY_SIMPLIFIED("Регистрация по упрощенной учетной записи ЕСИА", ESIARegisterBySimplifiedRequest.class,
            ESIARegisterBySimplifiedResponse.class),
    ESIA_CONFIRM_ACCOUNT("Подтверждение учетной записи ЕСИА", ESIAConfirmRequest.class, ESIAConfirmResponse.class),
    PROFILE_DEACTIVATION("Деактивация профиля", null, null),
    /**
     * Its payload is a plain Long value rather than a request object.
     */
    BKS_ROLLBACK("Откат данных БКШ", Long.class, null);

    private final String title;
    private final Class<?> payloadClass;
    private final Class<?> responseClass;

    OperationTypeEnum(String title, Class<?> payloadClass, Class<?> responseClass) {
        this.title = title;
        this.payloadClass = payloadClass;
        this.responseClass = responseClass;
    }

    public String getTitle() {
        return title;
    }

    /** класс данных операции; null - операции данные не нужны */
    public Class getPayloadClass() {
        return payloadClass;
    }

    /** класс ответа СМЭВ; null у операций без СМЭВ */
    public Class<?> getResponseClass() {
        return responseClass;
    }

    /** имя корневого элемента класса JAXB */
    public static QName getQName(Class<?> type) {
        // The class must carry XmlRootElement; otherwise root is null and reading its namespace
        // throws NullPointerException.
        XmlRootElement root = type.getAnnotation(XmlRootElement.class);
        String namespace = root.namespace();
        // In JAXB, "##default" marks a namespace that was not set. The namespace then comes from
        // the package's XmlSchema, or is empty if the package has none. For example, a root
        // element left at default in a package whose schema namespace is urn:a gives QName(urn:a,
        // name).
        if ("##default".equals(namespace)) {
            XmlSchema schema = type.getPackage().getAnnotation(XmlSchema.class);
            namespace = schema != null ? schema.namespace() : "";
        }
        // root.name() is itself "##default" when the annotation gives no name. It is passed on
        // unchanged, not turned into a derived element name.
        return new QName(namespace, root.name());
    }
}
