/*
 * Passes calls straight to the process repository: one process by id, and the active processes of
 * a session.
 */
package ru.obretec.bsb.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.ProcessRepository;
import ru.obretec.bsb.model.ProcessEntity;
import ru.obretec.bsb.model.SessionEntity;

@Service
public class ProcessService {

    @Autowired
    private ProcessRepository processRepository;

    public ProcessEntity getById(Long id) {
        return processRepository.getById(id);
    }

    /**
     * The repository query decides which processes count as active.
     */
    public List<ProcessEntity> getActiveProcesses(SessionEntity session) {
        return processRepository.getActiveProcesses(session);
    }
}
