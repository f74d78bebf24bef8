package ru.obretec.bsb.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.EtlReportRepository;
import ru.obretec.bsb.model.EtlReportEntity;

/**
 * Загруженные файлы выгрузок.
 */
@Service
public class EtlReportService {

    @Autowired
    private EtlReportRepository etlReportRepository;

    /** отчёт о файле с этим MD5; null, если такой не загружался */
    public EtlReportEntity getByHash(String md5) {
        // Per the etl_report rule, a file whose hash is found here is not loaded again.
        return etlReportRepository.getByHash(md5);
    }

    public EtlReportEntity getLastReport() {
        return etlReportRepository.getLastReport();
    }

    /** задаёт id */
    public void save(EtlReportEntity report) {
        etlReportRepository.save(report);
    }
}
