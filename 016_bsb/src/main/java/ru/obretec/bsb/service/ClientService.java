/*
 * Loads a client and, when the client points to a profile, attaches that profile, so callers get
 * both in one call.
 */
package ru.obretec.bsb.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dao.ClientRepository;
import ru.obretec.bsb.dao.ProfileRepository;
import ru.obretec.bsb.model.ClientEntity;

@Service
public class ClientService {

    @Autowired
    private ClientRepository clientRepository;
    @Autowired
    private ProfileRepository profileRepository;

    /** данные клиента с его профилем; null, если нет */
    public ClientEntity getById(Long id) {
        // A null id returns null at once, without touching the repository.
        final ClientEntity client = id != null ? clientRepository.getById(id) : null;
        // Without a profile id the profile stays unset; with one, the lookup result is set even if
        // it comes back null.
        if (client != null && client.getProfileId() != null) {
            client.setProfile(profileRepository.getById(client.getProfileId()));
        }
        return client;
    }
}
