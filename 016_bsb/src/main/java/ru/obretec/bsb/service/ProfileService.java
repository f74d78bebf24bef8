/*
 * Reads and updates client profiles through the profile and client repositories, and decides
 * whether an operator may run a given process type on a profile. A profile is reached either from
 * client data, via the client's profileId, or by CIF id. getProcessAccessStatus checks the
 * operator's system roles against the roles of the process type, then checks the profile's status.
 * The remaining methods pass straight through to the profile repository.
 */
package ru.obretec.bsb.service;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.ClientRepository;
import ru.obretec.bsb.dao.ProfileRepository;
import ru.obretec.bsb.dto.ProfileSearchRequest;
import ru.obretec.bsb.model.ClientEntity;
import ru.obretec.bsb.model.ProcessAccessStatusEnum;
import ru.obretec.bsb.model.ProfileEntity;
import ru.obretec.bsb.model.ProfileStatusEnum;
import ru.obretec.bsb.model.SystemStatusEnum;
import ru.obretec.bsb.operation.ProcessTypeEnum;

/**
 * Профили клиентов.
 */
@Service
public class ProfileService {

    @Autowired
    private ProfileRepository profileRepository;
    @Autowired
    private ClientRepository clientRepository;

    /** профиль, к которому относятся данные клиента */
    public ProfileEntity getByClientId(Long clientId) {
        // A null at any step gives null rather than an exception: no client id, no client row, or
        // a client without a profile.
        final ClientEntity client = clientId != null ? clientRepository.getById(clientId) : null;
        return client != null && client.getProfileId() != null ? profileRepository.getById(client.getProfileId()) : null;
    }

    /**
     * Доступность процесса: оператору нужна роль процесса (те же, что проверяет запуск процесса
     * из ЕФР; откат БКШ - контролёр), а заблокированному или приостановленному профилю процессы
     * недоступны.
     */
    public ProcessAccessStatusEnum getProcessAccessStatus(ProcessTypeEnum type, ProfileEntity profile, Set<String> roles) {
        final List<String> processRoles;
        // Example: PROFILE_DEACTIVATION accepts either ROLE_BIOMETRICS or ROLE_RA_EBS. Any type
        // not listed falls to the default and needs ROLE_BIOMETRICS.
        switch (type) {
            case REGISTRATION_EBS:
                processRoles = Arrays.asList("ROLE_RA_EBS");
                break;
            case REGISTRATION_ESIA:
                processRoles = Arrays.asList("ROLE_RA_ESIA");
                break;
            case PROFILE_DEACTIVATION:
                processRoles = Arrays.asList("ROLE_BIOMETRICS", "ROLE_RA_EBS");
                break;
            case BANK_BKSH_ROLLBACK:
                processRoles = Arrays.asList("ROLE_CONTROLLER");
                break;
            default:
                processRoles = Arrays.asList("ROLE_BIOMETRICS");
        }
        // Access is denied when none of the operator's roles is among the process roles, or when
        // the profile status is B or H, whatever the roles are. Example: roles {ROLE_RA_EBS} with
        // type REGISTRATION_ESIA give DISABLE because of the first test alone.
        if (roles.stream().noneMatch(processRoles::contains)
                || profile.getStatus() == ProfileStatusEnum.B || profile.getStatus() == ProfileStatusEnum.H) {
            return ProcessAccessStatusEnum.DISABLE;
        }
        return ProcessAccessStatusEnum.ENABLE;
    }

    /** добавляет ключи в контекст профиля */
    public void putIntoContext(Long id, Map<String, Object> values) {
        profileRepository.putIntoContext(id, values);
    }

    /** первый профиль с этим CIF; null, если нет */
    public ProfileEntity getByCifId(String cifId) {
        // When several profiles share the CIF, the first one in the repository's order is
        // returned.
        final List<ProfileEntity> profiles = profileRepository.findByCifId(cifId);
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    /** сохраняет статус профиля с датой деактивации и сроком блокировки */
    public void activate(ProfileEntity profile) {
        profileRepository.activate(profile);
    }

    /** системный статус профиля; число изменённых записей */
    public Object updateSysStatus(Long id, SystemStatusEnum sysStatus) {
        // The repository's result is passed back unchanged, typed as Object.
        return profileRepository.updateSysStatus(id, sysStatus);
    }

    public List<ProfileEntity> search(ProfileSearchRequest request) {
        return profileRepository.search(request);
    }
}
