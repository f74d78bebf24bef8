package ru.obretec.bsb.dto;

/**
 * Вид биометрических данных.
 */
public enum SupportedModality {
    /**
     * Jackson writes constant names, so renaming one changes the JSON.
     */
    PHOTO,
    SOUND
}
