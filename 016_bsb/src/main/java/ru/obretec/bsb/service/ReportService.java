/*
 * Serves report queries over operations. count wraps the repository's count for the search in a
 * ReportCountEntity. list takes the repository's page of operations and passes it through
 * OperationService.fill before returning it.
 */
package ru.obretec.bsb.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.OperationRepository;
import ru.obretec.bsb.dto.SearchReportRequest;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.ReportCountEntity;

/**
 * Отчёты: операции типов отчёта за период.
 */
@Service
public class ReportService {

    @Autowired
    private OperationRepository operationRepository;
    @Autowired
    private OperationService operationService;

    public ReportCountEntity count(SearchReportRequest search) {
        return ReportCountEntity.builder().count(operationRepository.countForReport(search)).build();
    }

    /** страница операций отчёта с их сессиями, процессами и запросами */
    public List<OperationEntity> list(SearchReportRequest search) {
        // The rows come back from fill, which adds their sessions, processes and requests.
        return operationService.fill(operationRepository.listForReport(search));
    }
}
