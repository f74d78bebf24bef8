/*
 * Change of one field, held as text on both sides and keyed by field in Attributes.changes.
 */
package ru.obretec.bsb.event.attributes;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Старое и новое значение изменённого поля.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ChangedValue {
    private String title;
    private String oldValue;
    private String newValue;
}
