/*
 * Keeps each entry as a plain file named by its UUID string under one root directory. init must
 * run before put, get or delete can resolve paths, and Spring's @PostConstruct ensures that.
 */
package ru.obretec.bsb.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Хранилище биометрических файлов в папке bio.storage.dir: файл на ИД.
 */
@Service("bioFileStorage")
public class FileSystemBioFileStorage implements BioFileStorage {

    @Value("${bio.storage.dir}")
    private String storageDir;

    private Path root;

    @PostConstruct
    public void init() throws IOException {
        // createDirectories also accepts a directory that already exists, so restarts do not fail;
        // the path it returns becomes root.
        root = Files.createDirectories(Paths.get(storageDir));
    }

    @Override
    public void put(UUID id, InputStream data) throws IOException {
        // REPLACE_EXISTING lets a second put with the same id overwrite the file instead of
        // failing.
        Files.copy(data, root.resolve(id.toString()), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public InputStream get(UUID id) {
        try {
            return Files.newInputStream(root.resolve(id.toString()));
        } catch (IOException e) {
            // get declares no IOException, so a missing or unreadable file surfaces as an
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void delete(UUID id) throws IOException {
        // Deleting an id that has no file does nothing and raises no error.
        Files.deleteIfExists(root.resolve(id.toString()));
    }
}
