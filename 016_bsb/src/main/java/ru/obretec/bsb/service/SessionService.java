/*
 * Manages operator sessions. create builds a new session at login, and the other methods find,
 * refresh, close or extend the context of existing sessions through the session repository. create
 * runs in one transaction. It first records the operator through OperatorService. When a client is
 * being served, it then finds or creates the client's profile, saves a new client row and points
 * the profile at that row. Finally it saves the session linked to the operator, and to the profile
 * and client when there is one. The session gets a random tracking UUID, which getByTrackingId
 * later parses back from a string.
 */
package ru.obretec.bsb.service;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.obretec.bsb.auth.ClientPrincipal;
import ru.obretec.bsb.auth.OperatorPrincipal;
import ru.obretec.bsb.dao.ClientRepository;
import ru.obretec.bsb.dao.ProfileRepository;
import ru.obretec.bsb.dao.SessionRepository;
import ru.obretec.bsb.dto.BsbData;
import ru.obretec.bsb.model.ClientEntity;
import ru.obretec.bsb.model.OperatorEntity;
import ru.obretec.bsb.model.ProfileEntity;
import ru.obretec.bsb.model.ProfileStatusEnum;
import ru.obretec.bsb.model.ProfileTypeEnum;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SessionStatusEnum;
import ru.obretec.bsb.model.SystemCodeEnum;
import ru.obretec.bsb.model.SystemStatusEnum;

/**
 * Сессии операторов: создание при входе, поиск по cookie, обновление и закрытие.
 */
@Service
public class SessionService {

    @Autowired
    private SessionRepository sessionRepository;
    @Autowired
    private ProfileRepository profileRepository;
    @Autowired
    private ClientRepository clientRepository;
    @Autowired
    private OperatorService operatorService;

    /** активная сессия; null, если нет такой или ИД не UUID */
    public SessionEntity getByTrackingId(String trackingId) {
        // UUID.fromString throws IllegalArgumentException for a malformed string. That exception
        // is turned into null, so a bad cookie value reads the same as a missing session.
        final UUID uuid;
        try {
            uuid = UUID.fromString(trackingId);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return sessionRepository.getActiveByTrackingId(uuid);
    }

    public SessionEntity getById(Long id) {
        return sessionRepository.getById(id);
    }

    /** активная сессия внешней системы по её ИД сессии */
    public SessionEntity getBySystemAndExtId(SystemCodeEnum system, String extId) {
        return sessionRepository.getBySystemAndExtId(system, extId);
    }

    public void refresh(Long id) {
        sessionRepository.refresh(id);
    }

    public void inactivate(Long id) {
        sessionRepository.inactivate(id);
    }

    public void putIntoContext(Long id, Map<String, Object> values) {
        sessionRepository.putIntoContext(id, values);
    }

    /**
     * Новая сессия оператора. Оператор записывается или обновляется; если обслуживается клиент,
     * его профиль находится по ИД АБС и ИД клиента в АБС или создаётся, а данные клиента
     * записываются заново и становятся последними данными профиля.
     */
    @Transactional
    public SessionEntity create(OperatorPrincipal operatorPrincipal, ClientPrincipal clientPrincipal, BsbData bsbData,
                                String rawBsbData, String rawTokenData, String ipAddress, SystemCodeEnum system,
                                String efrSessionId) {
        // The operator is saved before the session is built, because the session takes the
        // operator's id.
        final OperatorEntity operator = operatorService.create(operatorPrincipal);

        final SessionEntity session = SessionEntity.builder()
                .trackingId(UUID.randomUUID())
                .operatorId(operator.getId())
                .operator(operator)
                .ipAddress(ipAddress)
                .status(SessionStatusEnum.N)
                .system(system)
                .efrSessionId(efrSessionId)
                .bsbData(rawBsbData)
                .tokenData(rawTokenData)
                .build();

        if (clientPrincipal != null) {
            // Profiles are keyed by the pair of the client's current ABS id and client id. The
            // first session for a pair creates a profile with status N, type N and system status
            // A.
            ProfileEntity profile = profileRepository.getProfileByAbsIdAndClientId(
                    clientPrincipal.getCurrentAbsId(), clientPrincipal.getCurrentClientId());
            if (profile == null) {
                profile = ProfileEntity.builder()
                        .absId(clientPrincipal.getCurrentAbsId())
                        .clientId(clientPrincipal.getCurrentClientId())
                        .cifId(clientPrincipal.getCifId())
                        .status(ProfileStatusEnum.N)
                        .type(ProfileTypeEnum.N)
                        .sysStatus(SystemStatusEnum.A)
                        .build();
                // The profile is saved here so that profile.getId() is set before the client row
                // takes it as profileId.
                profileRepository.save(profile);
            }

            // A new client row is written for every session with a client, even when the profile
            // already existed.
            final ClientEntity client = ClientEntity.builder()
                    .profileId(profile.getId())
                    .profile(profile)
                    .build();
            if (bsbData != null) {
                // Example: last name Petrov, first name Ivan, no middle name. defaultString turns
                // the null middle name into "", so the join gives "Petrov Ivan " and trim drops
                // the trailing space to give "Petrov Ivan".
                client.setFio(StringUtils.joinWith(" ", bsbData.getLastName(), bsbData.getFirstName(),
                        StringUtils.defaultString(bsbData.getMiddleName())).trim());
                client.setBirthDate(bsbData.getBirthDate());
            }
            // The client is saved before the profile update, because lastClientId takes the new
            // client's id.
            clientRepository.save(client);

            profile.setLastClientId(client.getId());
            // A null CIF from the principal keeps the CIF already stored on the profile instead of
            // clearing it.
            if (clientPrincipal.getCifId() != null) {
                profile.setCifId(clientPrincipal.getCifId());
            }
            profileRepository.update(profile);

            session.setProfileId(profile.getId());
            session.setProfile(profile);
            session.setClientId(client.getId());
            session.setClient(client);
        }

        // The session is saved last, after its profile and client ids are set, so the stored row
        // carries both links. Without a client, those links stay unset.
        sessionRepository.save(session);
        return session;
    }
}
