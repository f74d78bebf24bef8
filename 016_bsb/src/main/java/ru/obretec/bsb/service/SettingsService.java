/*
 * Reads and writes settings through the settings repository. Saved values take effect from their
 * valid_from, not at once. The no-argument getHistoryByCode returns the history of every setting,
 * and the overload filters that history by the request.
 */
package ru.obretec.bsb.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.obretec.bsb.dao.SettingsRepository;
import ru.obretec.bsb.dto.SettingsHistoryRequest;
import ru.obretec.bsb.model.SettingsEntity;

/**
 * Настройки: новые значения вступают в силу с их valid_from (UpdateSettingsJob).
 */
@Service
public class SettingsService {

    @Autowired
    private SettingsRepository settingsRepository;

    public List<SettingsEntity> getAllActive() {
        return settingsRepository.getAllActive();
    }

    /** число сохранённых значений */
    public Integer save(SettingsEntity settings) {
        return settingsRepository.save(settings);
    }

    @Transactional
    public Integer saveAll(List<SettingsEntity> settings) {
        // Each setting is saved separately and the repository's per-save counts are summed, all
        // inside one transaction. Example: three settings, each reported as one saved value,
        // return 3.
        return settings.stream().mapToInt(settingsRepository::save).sum();
    }

    /** история всех настроек */
    public List<SettingsEntity> getHistoryByCode() {
        return settingsRepository.getHistory();
    }

    public List<SettingsEntity> getHistoryByCode(SettingsHistoryRequest request) {
        return settingsRepository.getHistoryByCode(request);
    }
}
