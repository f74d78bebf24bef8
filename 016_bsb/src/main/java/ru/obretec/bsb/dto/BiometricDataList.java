/*
 * Wraps a list of biometric samples, each holding a modality, an attachment id and a content type.
 */
package ru.obretec.bsb.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Данные операций передачи биометрии.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BiometricDataList {
    private List<BiometricData> data;
}
