/*
 * Builds the list of consent records that the current caller's registration process needs, for a
 * GET endpoint. It reads the session principal, loads the client's profile, the profile's saved
 * agreements, the agreement that agreementService derives from the session, and the process named
 * by the process_id cookie. The process type picks the agreement type to return. That type is
 * matched to a saved record or to a new unsaved one, and either is overlaid with the session
 * agreement when its code matches.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.BsbAgreement;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.ProcessErrorCode;
import ru.obretec.bsb.model.AgreementEntity;
import ru.obretec.bsb.model.AgreementTypeEnum;
import ru.obretec.bsb.model.ProcessEntity;
import ru.obretec.bsb.model.ProfileEntity;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SystemStatusEnum;
import ru.obretec.bsb.operation.ProcessProcessor;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.AgreementService;
import ru.obretec.bsb.service.ProcessService;
import ru.obretec.bsb.service.ProfileService;

@Component
@Path("/v1/orders/agreement")
@RolesAllowed({"ROLE_RA_EBS", "ROLE_BIOMETRICS", "ROLE_RA_ESIA"})
public class AgreementResourceImpl {
    @Context
    private SecurityContext securityContext;
    @Autowired
    private AgreementService agreementService;
    @Autowired
    private ProfileService profileService;
    @Autowired
    private ProcessProcessor processProcessor;

    @Autowired
    private ProcessService processService;

    @GET
    @Path("/getAll")
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    @Operation(tags = "agreement", summary = "Метод получения согласий клиента на регистрацию биометрических данных")
    public RestCommonResponse getActiveAgreements(@CookieParam("process_id") Long processId) {
        // The principal is cast directly, so this endpoint expects the security layer to have put
        // a SessionEntity there.
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        ProfileEntity profile = profileService.getByClientId(sessionEntity.getClientId());
        BsbAgreement bsbAgreement = agreementService.getBsbAgreement(sessionEntity);
        List<AgreementEntity> saved = agreementService.getAgreementsByProfile(profile.getId());
        ProcessEntity processEntity = processService.getById(processId);

        // Each of the three registration types maps to exactly one agreement type, so the returned
        // list always has one element. Any other process type throws FLOW_VIOLATION, and that
        // happens only after the profile, agreements and process have already been loaded.
        AgreementTypeEnum[] agreementsTypes;
        switch (processEntity.getType()) {
            case REGISTRATION_EBS:
                agreementsTypes = new AgreementTypeEnum[]{AgreementTypeEnum.EBS};
                break;
            case REGISTRATION_ESIA:
                agreementsTypes = new AgreementTypeEnum[]{AgreementTypeEnum.ESIA};
                break;
            case REGISTRATION_BANK:
                agreementsTypes = new AgreementTypeEnum[]{AgreementTypeEnum.BANK};
                break;
            default:
                throw new ApplicationException(ProcessErrorCode.FLOW_VIOLATION);
        }

        List<AgreementEntity> agreements = Stream.of(agreementsTypes)
                .map(type -> {
                    // findAny means that if the profile holds several saved records of the same
                    // type, any one of them may be picked.
                    Optional<AgreementEntity> exists = saved.stream()
                            .filter(s -> type.equals(s.getType()))
                            .findAny();
                    if (exists.isPresent()) {
                        AgreementEntity returnedAgreement = exists.get();
                        // The saved entity itself is modified here, not a copy of it.
                        fillAgreementFieldsFromBsbSession(returnedAgreement, bsbAgreement);
                        return returnedAgreement;
                    }else{
                        // A new entity carries only its type and a null id, so
                        // fillAgreementFieldsFromBsbSession may mark it with id -1.
                        AgreementEntity returnedAgreement = AgreementEntity.builder()
                                .type(type)
                                .build();
                        fillAgreementFieldsFromBsbSession(returnedAgreement, bsbAgreement);
                        return returnedAgreement;
                    }
                })
                .collect(Collectors.toList());

        return RestCommonResponse.builder()
                .result(true)
                .content(agreements)
                .build();
    }

    // Overlays the session agreement only when it exists and its code equals the entity's type. It
    // then sets the date and status A, and the id only when none is set, so saved records keep
    // their real id. Example: a REGISTRATION_ESIA process with no saved ESIA record and a session
    // agreement coded ESIA yields type ESIA, the session date, status A and id -1. If the session
    // code is EBS instead, the entity keeps a null date and id.
    private void fillAgreementFieldsFromBsbSession(AgreementEntity agreementEntity, BsbAgreement bsbAgreement){
        if (bsbAgreement != null && bsbAgreement.getCode() == agreementEntity.getType()) {
            agreementEntity.setAgreeDate(bsbAgreement.getDate());
            agreementEntity.setSysStatus(SystemStatusEnum.A);
            if (agreementEntity.getId() == null){
                agreementEntity.setId(-1L);//Означает, что это информация из БСБ
            }
        }
    }
}
