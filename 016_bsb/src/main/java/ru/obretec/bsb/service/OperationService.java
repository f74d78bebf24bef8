/*
 * Serves operations: getById throws ENTITY_NOT_FOUND for a missing id. list and details pass their
 * results through fill, which attaches each operation's session, process and СМЭВ request.
 */
package ru.obretec.bsb.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.OperationRepository;
import ru.obretec.bsb.dao.ProcessRepository;
import ru.obretec.bsb.dao.RequestRepository;
import ru.obretec.bsb.dao.SessionRepository;
import ru.obretec.bsb.dto.SearchOperationRequest;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CommonErrorCode;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.ProcessEntity;
import ru.obretec.bsb.model.SessionEntity;

@Service
public class OperationService {

    @Autowired
    private OperationRepository operationRepository;
    @Autowired
    private SessionRepository sessionRepository;
    @Autowired
    private ProcessRepository processRepository;
    @Autowired
    private RequestRepository requestRepository;

    public OperationEntity getById(Long id) {
        final OperationEntity operation = operationRepository.getById(id);
        if (operation == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }
        return operation;
    }

    public List<OperationEntity> getProcessOperations(Long processId) {
        return operationRepository.getProcessOperations(processId);
    }

    /** операции по условиям поиска с их сессиями, процессами и запросами */
    public List<OperationEntity> list(SearchOperationRequest search) {
        // A null search is replaced by an empty SearchOperationRequest, so the repository always
        // receives a request object.
        return fill(operationRepository.list(search != null ? search : new SearchOperationRequest()));
    }

    /** операция с её сессией, процессом и запросом */
    public Object details(Long id) {
        // getById runs first, so a missing id throws before fill runs. List.of gives an immutable
        // one-element list, which fill only reads and returns, changing just its element.
        return fill(List.of(getById(id))).get(0);
    }

    /** дополняет операции их сессиями (с оператором и клиентом), процессами и запросами СМЭВ */
    List<OperationEntity> fill(List<OperationEntity> operations) {
        // Sessions and processes are cached by id for this call only, so operations that share a
        // session or process reuse one lookup; a null lookup result is not stored, so it is
        // repeated.
        final Map<Long, SessionEntity> sessions = new HashMap<>();
        final Map<Long, ProcessEntity> processes = new HashMap<>();
        for (OperationEntity operation : operations) {
            // A null id is skipped, leaving that session or process unset on the operation.
            if (operation.getSessionId() != null) {
                operation.setSession(sessions.computeIfAbsent(operation.getSessionId(), sessionRepository::getById));
            }
            if (operation.getProcessId() != null) {
                operation.setProcess(processes.computeIfAbsent(operation.getProcessId(), processRepository::getById));
            }
            // Each operation gets its own uncached request lookup by its own id, and an operation
            // without a request gets whatever findById returns for a missing id.
            operation.setRequest(requestRepository.findById(operation.getId()));
        }
        return operations;
    }
}
