package ru.obretec.bsb.operation;

import javax.xml.namespace.QName;

import ru.obretec.bsb.model.RequestEntity;

/**
 * Отправка запросов операций во внешнюю систему (СМЭВ) и получение ответов на них.
 *
 * @param <S> сведения об отправленном запросе
 * @param <A> ответ
 */
public interface RequestProducer<S, A> {

    /** отправляет тело запроса с файлами его операции */
    S sendRequest(RequestEntity requestEntity);

    /** следующий ответ с корневым элементом responseWrapper (null - любой), null если ответов нет */
    A getAnswer(RequestEntity requestEntity, QName responseWrapper);

    /** подтверждает получение ответа */
    void ack(String messageId);
}
