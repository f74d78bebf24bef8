/*
 * Holds a session row that also implements java.security.Principal, so a session can stand as the
 * authenticated identity. Its name is the tracking UUID as a string, or null when no tracking id
 * is set.
 */
package ru.obretec.bsb.model;

import java.security.Principal;
import java.time.OffsetDateTime;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Сессия работы оператора (таблица session); служит и принципалом контекста безопасности.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SessionEntity implements Principal {
    private Long id;
    private UUID trackingId;
    private Long operatorId;
    private OperatorEntity operator;
    private Long clientId;
    private ClientEntity client;
    private Long profileId;
    private ProfileEntity profile;
    private String ipAddress;
    private SessionStatusEnum status;
    private SystemCodeEnum system;
    private String efrSessionId;
    /** данные клиента из банка, JSON как получен */
    private String bsbData;
    /** данные токена авторизации, JSON */
    private String tokenData;
    private JsonbType context;
    private OffsetDateTime sysCreated;
    private OffsetDateTime sysUpdated;

    @Override
    public String getName() {
        // The database id plays no part in the name, so two sessions with the same trackingId
        // report the same name.
        return trackingId != null ? trackingId.toString() : null;
    }
}
