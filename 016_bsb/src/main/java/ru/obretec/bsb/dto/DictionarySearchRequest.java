package ru.obretec.bsb.dto;

/**
 * Постраничный список справочников.
 */
public class DictionarySearchRequest extends PagedSearchRequest {
}
