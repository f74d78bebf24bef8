/*
 * Serves dictionaries through DictionaryRepository. getByCode turns a missing dictionary into an
 * ApplicationException with ENTITY_NOT_FOUND, while findById passes a null result straight through
 * to the caller.
 */
package ru.obretec.bsb.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.DictionaryRepository;
import ru.obretec.bsb.dto.DictionarySearchRequest;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CommonErrorCode;
import ru.obretec.bsb.model.DictionaryEntity;

@Service
public class DictionaryService {

    @Autowired
    private DictionaryRepository dictionaryRepository;

    /** справочник по коду; нет такого - ENTITY_NOT_FOUND */
    public DictionaryEntity getByCode(String code) {
        final DictionaryEntity dictionary = dictionaryRepository.getByCode(code);
        if (dictionary == null) {
            // The message names the requested code; for example, code X gives the text "Справочник
            // X не найден".
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND, "Справочник " + code + " не найден");
        }
        return dictionary;
    }

    public List<DictionaryEntity> getAll(DictionarySearchRequest request) {
        // A null search becomes an empty DictionarySearchRequest, so the repository always
        // receives a request object.
        return dictionaryRepository.getAll(request != null ? request : new DictionarySearchRequest());
    }

    public DictionaryEntity findById(Long id) {
        return dictionaryRepository.findById(id);
    }

    /** новый справочник или изменённый (по id) */
    public void save(DictionaryEntity dictionary) {
        dictionaryRepository.save(dictionary);
    }
}
