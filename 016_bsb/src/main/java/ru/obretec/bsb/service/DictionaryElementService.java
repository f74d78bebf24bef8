/*
 * Serves dictionary elements. Most methods pass straight through to DictionaryElementRepository.
 * findByIdWithDict also loads the parent dictionary from DictionaryRepository, and
 * getMapByDictCode re-indexes a whole dictionary by element id.
 */
package ru.obretec.bsb.service;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.DictionaryElementRepository;
import ru.obretec.bsb.dao.DictionaryRepository;
import ru.obretec.bsb.dto.DictElementSearchRequest;
import ru.obretec.bsb.model.DictionaryElementEntity;
import ru.obretec.bsb.model.SystemStatusEnum;

@Service
public class DictionaryElementService {

    @Autowired
    private DictionaryElementRepository dictionaryElementRepository;
    @Autowired
    private DictionaryRepository dictionaryRepository;

    /**
     * The request is passed on as it is, without the null-to-empty default that
     * DictionaryService.getAll applies.
     */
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

    /** изменённое значение (по id); повтор кода даёт DuplicateKeyException */
    public void update(DictionaryElementEntity element) {
        dictionaryElementRepository.update(element);
    }

    public DictionaryElementEntity findById(Long id) {
        return dictionaryElementRepository.findById(id);
    }

    /** значение вместе с его справочником */
    public DictionaryElementEntity findByIdWithDict(Long id) {
        final DictionaryElementEntity element = dictionaryElementRepository.findById(id);
        // A missing element returns null without a dictionary lookup; a found element always gets
        // setDictionary, even when its dictionary is not found and the value set is null.
        if (element != null) {
            element.setDictionary(dictionaryRepository.findById(element.getDictId()));
        }
        return element;
    }

    /** число изменённых значений */
    public Integer updateStatus(Long id, SystemStatusEnum status) {
        return dictionaryElementRepository.updateStatus(id, status);
    }

    /** все значения справочника по их id */
    public HashMap<Long, DictionaryElementEntity> getMapByDictCode(String dictCode) {
        // Only dictCode is set, and every other search field keeps the default from the
        // DictElementSearchRequest constructor.
        final DictElementSearchRequest request = new DictElementSearchRequest();
        request.setDictCode(dictCode);
        final HashMap<Long, DictionaryElementEntity> map = new HashMap<>();
        // Elements that share an id would collapse into one entry, with the later one kept; a
        // dictionary with no elements gives an empty map, not null.
        dictionaryElementRepository.getByDictCode(request).forEach(element -> map.put(element.getId(), element));
        return map;
    }
}
