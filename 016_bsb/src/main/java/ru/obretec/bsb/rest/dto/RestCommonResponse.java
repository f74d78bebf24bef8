package ru.obretec.bsb.rest.dto;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Общий ответ REST сервиса: признак успеха, содержимое, а при ошибке её код, текст и подробности.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RestCommonResponse<T> {
    /**
     * Primitive, so a response built without result reports failure.
     */
    private boolean result;
    private T content;
    private String message;
    /**
     * Boxed, so a successful response can leave the error code null.
     */
    private Integer code;
    private OffsetDateTime timestamp;
    private List<RestResponseDetailsType> details;
}
