package ru.obretec.bsb.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.OperationRepository;
import ru.obretec.bsb.model.OperationEntity;

@Service
public class OperationService {

    @Autowired
    private OperationRepository operationRepository;

    public List<OperationEntity> getProcessOperations(Long processId) {
        return operationRepository.getProcessOperations(processId);
    }
}
