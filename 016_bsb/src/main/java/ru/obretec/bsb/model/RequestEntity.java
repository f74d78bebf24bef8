package ru.obretec.bsb.model;

import java.time.OffsetDateTime;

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
}
