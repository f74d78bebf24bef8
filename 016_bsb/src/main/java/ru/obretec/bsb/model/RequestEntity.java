/*
 * Holds a СМЭВ request row, and getAnswerBody turns the stored answer XML into a JAXB object. One
 * JAXBContext covering the six ESIA and biometric response classes is built on the first call and
 * then shared by all instances. Each call makes a fresh unmarshaller from it, because JAXB
 * unmarshallers are not thread-safe.
 */
package ru.obretec.bsb.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.StringReader;
import java.time.OffsetDateTime;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Запрос СМЭВ операции (таблица request); ИД совпадает с ИД операции.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RequestEntity {
    private Long id;
    /** MessageID СМЭВ */
    private String extId;
    private String requestBodyString;
    private String answerBodyString;
    private OffsetDateTime answerReceived;
    private OffsetDateTime sysCreated;

    /** ответы СМЭВ, которые читает getAnswerBody */
    private static JAXBContext answerContext;

    /** ответ СМЭВ (answerBodyString) как объект JAXB его корневого элемента; null, если ответа нет */
    @JsonIgnore
    public Object getAnswerBody() {
        if (answerBodyString == null) {
            return null;
        }
        try {
            // Building the context under the class lock means concurrent first calls create it
            // only once; later calls just take the lock and read the field.
            synchronized (RequestEntity.class) {
                if (answerContext == null) {
                    answerContext = JAXBContext.newInstance(
                            fenbevex.esia.reg_service.find_account._1_4.ESIAFindAccountResponse.class,
                            fenbevex.esia.reg_service.register._1_4.ESIARegisterResponse.class,
                            fenbevex.esia.reg_service.register_by_simplified._1_4.ESIARegisterBySimplifiedResponse.class,
                            fenbevex.esia.reg_service.confirm._1_4.ESIAConfirmResponse.class,
                            ru.obretec.nbp.artefacts.x.register._1_2.RegisterBiometricDataResponse.class,
                            ru.obretec.nbp.artefacts.x.register._1_2_1.RegisterBiometricDataResponse.class);
                }
            }
            // JAXBIntrospector.getValue unwraps a JAXBElement to its value and returns a
            // root-element object unchanged, so callers get the response object either way.
            return JAXBIntrospector.getValue(answerContext.createUnmarshaller().unmarshal(new StringReader(answerBodyString)));
        } catch (JAXBException e) {
            // A parse failure becomes an unchecked IllegalStateException that names the request
            // id, so callers need no JAXB exception handling.
            throw new IllegalStateException("Could not read the answer of request " + id, e);
        }
    }
}
