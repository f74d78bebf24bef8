/*
 * Holds one operator row as plain data, with Lombok generating the accessors, builder and
 * constructors. filialId and officeId sit beside the DictionaryElementEntity fields filial and
 * office, and nothing here fills those objects or keeps them in step with the ids.
 */
package ru.obretec.bsb.model;

import java.time.OffsetDateTime;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Оператор (таблица operator); роли - коды ролей системы (ROLE_*).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OperatorEntity {
    private Long id;
    /** табельный номер */
    private String extId;
    private String login;
    private String name;
    private String snils;
    private String ra;
    /**
     * A set, so a role code that appears twice is held only once.
     */
    private Set<String> roles;
    private Long filialId;
    private DictionaryElementEntity filial;
    private Long officeId;
    private DictionaryElementEntity office;
    private OffsetDateTime sysCreated;
}
