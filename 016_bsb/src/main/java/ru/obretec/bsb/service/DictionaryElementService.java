package ru.obretec.bsb.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.DictionaryElementRepository;
import ru.obretec.bsb.dto.DictElementSearchRequest;
import ru.obretec.bsb.model.DictionaryElementEntity;

@Service
public class DictionaryElementService {

    @Autowired
    private DictionaryElementRepository dictionaryElementRepository;

    public List<DictionaryElementEntity> getByDictCode(DictElementSearchRequest request) {
        return dictionaryElementRepository.getByDictCode(request);
    }

    /** значение справочника dictCode с кодом code; null, если нет */
    public DictionaryElementEntity getByDictionaryCodeAndCode(String dictCode, String code) {
        return dictionaryElementRepository.getByDictionaryCodeAndCode(dictCode, code);
    }

    /** новое значение справочника; повтор кода даёт DuplicateKeyException */
    public void save(DictionaryElementEntity element) {
        dictionaryElementRepository.save(element);
    }
}
