package ru.obretec.bsb.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.InputStream;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Биометрический образец: вид, ИД вложения в хранилище и тип содержимого; сами данные не сериализуются.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BiometricData {
    private SupportedModality modality;
    /**
     * The stream is left out of JSON; attachmentId and contentType describe the sample there.
     */
    @JsonIgnore
    private InputStream data;
    private UUID attachmentId;
    private String contentType;
}
