/*
 * Turns a signed-in operator's principal into a stored operator record. External role names are
 * translated to system roles through the configured role map. The operator's filial and office
 * codes are resolved to dictionary elements before the record is saved. create calls getRolesSet
 * while building the entity, and it returns the same object it passed to the repository's save.
 */
package ru.obretec.bsb.service;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.auth.OperatorPrincipal;
import ru.obretec.bsb.config.RoleMappingConfig;
import ru.obretec.bsb.dao.DictionaryElementRepository;
import ru.obretec.bsb.dao.OperatorRepository;
import ru.obretec.bsb.model.DictionaryElementEntity;
import ru.obretec.bsb.model.OperatorEntity;

/**
 * Операторы: их роли в системе и запись при входе.
 */
@Service
public class OperatorService {

    @Autowired
    private RoleMappingConfig roleMappingConfig;
    @Autowired
    private OperatorRepository operatorRepository;
    @Autowired
    private DictionaryElementRepository dictionaryElementRepository;

    /** роли системы по внешним именам ролей; имена без соответствия пропускаются */
    public Set<String> getRolesSet(List<OperatorPrincipal.Role> roles) {
        // The map is read on each call. Its keys are external role names and its values are system
        // role names. Example: roles A and B, where only A maps to ROLE_RA_EBS, give
        // {ROLE_RA_EBS}. Two external roles that map to the same system role collapse into one
        // entry, because the result is a set.
        final Map<String, String> roleMap = roleMappingConfig.getRoles();
        // A null role list is treated as empty, so the result is an empty set rather than an
        // exception.
        return Optional.ofNullable(roles).orElse(Collections.emptyList()).stream()
                .filter(role -> roleMap.containsKey(role.getName()))
                .map(role -> roleMap.get(role.getName()))
                .collect(Collectors.toSet());
    }

    /** записывает оператора по табельному номеру (новый или обновлённый); филиал и офис - из справочников */
    public OperatorEntity create(OperatorPrincipal operatorPrincipal) {
        // Each lookup runs only when the principal carries that code. The first argument, "filial"
        // or "office", selects the dictionary in which the element code is looked up.
        final DictionaryElementEntity filial = operatorPrincipal.getFilial() != null
                ? dictionaryElementRepository.getByDictionaryCodeAndCode("filial", operatorPrincipal.getFilial()) : null;
        final DictionaryElementEntity office = operatorPrincipal.getOffice() != null
                ? dictionaryElementRepository.getByDictionaryCodeAndCode("office", operatorPrincipal.getOffice()) : null;

        final OperatorEntity operator = OperatorEntity.builder()
                .extId(operatorPrincipal.getPersonnelNum())
                .login(operatorPrincipal.getLogin())
                .name(operatorPrincipal.getName())
                .snils(operatorPrincipal.getSnils())
                .ra(operatorPrincipal.getRa())
                .roles(getRolesSet(operatorPrincipal.getRoles()))
                .filial(filial)
                .filialId(filial != null ? filial.getId() : null)
                .office(office)
                .officeId(office != null ? office.getId() : null)
                .build();
        operatorRepository.save(operator);
        return operator;
    }
}
