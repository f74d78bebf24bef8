/*
 * Builds the profile response sent to ЕФР. The session id is written under the JSON name
 * efr_client_session_id, the profile as a nested ProfileData, and the processes as a list of
 * ProcessData with access status, code and name. Dates and statuses are already strings here, so
 * all formatting must happen before the builder is called.
 */
package ru.obretec.bsb.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Профиль клиента для ЕФР: данные профиля и доступность процессов.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BsbClientProfileResult {

    @JsonProperty("efr_client_session_id")
    private String efrClientSessionId;

    private ProfileData profile;

    private List<ProcessData> processList;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ProfileData {
        private String ebsRegDate;
        private String esiaRegDate;
        private String esiaStatus;
        private String status;
        private String statusName;
        private String type;
        private String typeName;
        private String updateDate;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ProcessData {
        private String accessStatus;
        private String code;
        private String name;
    }
}
