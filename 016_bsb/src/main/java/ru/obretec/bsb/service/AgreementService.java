/*
 * Gives access to client agreements: the list and save methods delegate straight to the
 * repository, while getBsbAgreement extracts the agreement from the bank JSON stored on the
 * session.
 */
package ru.obretec.bsb.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.AgreementRepository;
import ru.obretec.bsb.dto.BsbAgreement;
import ru.obretec.bsb.model.AgreementEntity;
import ru.obretec.bsb.model.SessionEntity;

/**
 * Согласия клиентов.
 */
@Service
public class AgreementService {

    @Autowired
    private AgreementRepository agreementRepository;

    @Autowired
    private ObjectMapper objectMapper;

    public List<AgreementEntity> getAgreementsByProfile(Long profileId) {
        return agreementRepository.getAgreementsByProfile(profileId);
    }

    public void save(AgreementEntity agreement) {
        agreementRepository.save(agreement);
    }

    /**
     * Договор клиента из данных банка в сессии: поле agreement параметров клиента процесса ЕФР
     * (bsbClientParams) или данных клиента (custom_client); null, если его нет.
     */
    public BsbAgreement getBsbAgreement(SessionEntity session) {
        // A session without bank data gives null rather than an error.
        if (session.getBsbData() == null) {
            return null;
        }
        try {
            JsonNode data = objectMapper.readTree(session.getBsbData());
            // bsbClientParams is checked first, so when both keys are present custom_client is
            // ignored; when neither is present, the top-level object itself is searched for
            // agreement.
            if (data.hasNonNull("bsbClientParams")) {
                data = data.get("bsbClientParams");
            } else if (data.hasNonNull("custom_client")) {
                // custom_client holds JSON as a string, so asText returns that text and a second
                // readTree parses it into an object.
                data = objectMapper.readTree(data.get("custom_client").asText());
            }
            return data.hasNonNull("agreement") ? objectMapper.treeToValue(data.get("agreement"), BsbAgreement.class) : null;
        } catch (JsonProcessingException e) {
            // Malformed JSON at either level, or an agreement that cannot bind to BsbAgreement,
            // becomes an unchecked exception that names the session id.
            throw new IllegalStateException("Could not read the bank data of session " + session.getId(), e);
        }
    }
}
