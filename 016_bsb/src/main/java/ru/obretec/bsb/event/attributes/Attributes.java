package ru.obretec.bsb.event.attributes;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Атрибуты события: изменения по полям и прочие значения; хранятся в журнале как JSON.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Attributes {
    /**
     * changes holds per-field old and new pairs; attributes holds other values such as upload
     * counters.
     */
    private Map<String, ChangedValue> changes;
    private Map<String, Object> attributes;
}
