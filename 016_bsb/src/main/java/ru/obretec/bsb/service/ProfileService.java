package ru.obretec.bsb.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.ClientRepository;
import ru.obretec.bsb.dao.ProfileRepository;
import ru.obretec.bsb.model.ClientEntity;
import ru.obretec.bsb.model.ProfileEntity;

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
        final ClientEntity client = clientId != null ? clientRepository.getById(clientId) : null;
        return client != null && client.getProfileId() != null ? profileRepository.getById(client.getProfileId()) : null;
    }

    /** первый профиль с этим CIF; null, если нет */
    public ProfileEntity getByCifId(String cifId) {
        final List<ProfileEntity> profiles = profileRepository.findByCifId(cifId);
        return profiles.isEmpty() ? null : profiles.get(0);
    }
}
