/*
 * Offers read-only lookups of file records through FileRepository: the current files of a profile,
 * a file by its external UUID, and the files of an operation. Each method passes its argument
 * straight to the repository and returns the result unchanged, with no null checks or defaults of
 * its own.
 */
package ru.obretec.bsb.service;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.FileRepository;
import ru.obretec.bsb.model.FileEntity;

/**
 * Сведения о файлах клиентов; сами файлы лежат в {@link BioFileStorage} под ИД extId.
 */
@Service
public class FileService {

    @Autowired
    private FileRepository fileRepository;

    public List<FileEntity> getActualFile(Long profileId) {
        return fileRepository.getActualFile(profileId);
    }

    public FileEntity getByExtId(UUID extId) {
        return fileRepository.getByExtId(extId);
    }

    public List<FileEntity> getFilesByOperationId(Long operationId) {
        return fileRepository.getFilesByOperationId(operationId);
    }
}
