/*
 * Stores data by UUID: put writes a stream under an id, get reads it back, and delete removes it.
 */
package ru.obretec.bsb.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Хранилище биометрических файлов по ИД.
 */
public interface BioFileStorage {

    void put(UUID id, InputStream data) throws IOException;

    InputStream get(UUID id);

    void delete(UUID id) throws IOException;
}
