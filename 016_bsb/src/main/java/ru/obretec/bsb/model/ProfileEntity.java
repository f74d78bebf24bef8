package ru.obretec.bsb.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Профиль клиента (таблица profile), по паре ИД АБС и ИД клиента в АБС.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProfileEntity {
    private Long id;
    private String absId;
    /** ИД клиента в АБС */
    private String clientId;
    private String cifId;
    private ProfileStatusEnum status;
    private ProfileTypeEnum type;
    private JsonbType context;
    private OffsetDateTime lastUpdate;
    private Long lastClientId;
    private OffsetDateTime deactivated;
    private OffsetDateTime lockedUntil;
    /**
     * Record status A or D, kept separate from the profile status in status.
     */
    private SystemStatusEnum sysStatus;

    @JsonIgnore
    public boolean isActive() {
        // Only status A counts as active; N, B, H and a null status all return false.
        return status == ProfileStatusEnum.A;
    }
}
