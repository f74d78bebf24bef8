package ru.obretec.bsb.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.RequestRepository;
import ru.obretec.bsb.model.RequestEntity;

/**
 * Запросы операций в СМЭВ и ответы на них.
 */
@Service
public class RequestService {

    @Autowired
    private RequestRepository requestRepository;

    /** запрос операции с её ИД; null у операции без СМЭВ */
    public RequestEntity details(Long operationId) {
        // Request rows are read by the operation id.
        return requestRepository.findById(operationId);
    }
}
