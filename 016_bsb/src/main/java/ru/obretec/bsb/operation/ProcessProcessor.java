package ru.obretec.bsb.operation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.ProcessRepository;
import ru.obretec.bsb.model.ProcessEntity;
import ru.obretec.bsb.model.ProcessStatusEnum;
import ru.obretec.bsb.utils.SessionUtils;

/**
 * Процессы обслуживания и их операции.
 */
@Service
public class ProcessProcessor {

    @Autowired
    private ProcessRepository processRepository;

    /** новый процесс в сессии текущего запроса */
    public ProcessEntity startProcess(ProcessTypeEnum type, boolean isActivation) {
        final ProcessEntity process = ProcessEntity.builder()
                .sessionId(SessionUtils.getCurrentSession().getId())
                .type(type)
                .status(ProcessStatusEnum.STARTED)
                .isActivation(isActivation)
                .build();
        processRepository.save(process);
        return process;
    }
}
