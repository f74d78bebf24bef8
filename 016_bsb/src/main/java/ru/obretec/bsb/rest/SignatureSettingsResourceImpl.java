/*
 * Tells clients holding the RA or biometrics roles whether the server performs any signature
 * checking. The answer is derived from four boolean Spring properties.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.rest.dto.RestCommonResponse;

@Component
@Path("/v1/signature/settings")
@RolesAllowed(value = {"ROLE_RA_EBS", "ROLE_BIOMETRICS", "ROLE_RA_ESIA"})
public class SignatureSettingsResourceImpl {

    // Each flag defaults to true when its property is absent, so a check counts as enabled unless
    // it is explicitly set to false.
    @Value("${signature.verify:true}")
    private boolean verifySignature;
    @Value("${signature.certificate.validity:true}")
    private boolean checkValidity;
    @Value("${signature.certificate.crl:true}")
    private boolean checkCRL;
    @Value("${signature.certificate.trustStore:true}")
    private boolean checkTrustStore;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(tags = "signature_settings", summary = "Метод проверки - включена ли провека подписи на сервере")
    public RestCommonResponse checkSignatureSettings() {

        // The result is true when at least one flag is on. For example, verify=false,
        // validity=false, crl=true and trustStore=false still yields true, and only all four false
        // yields false. No content is set.
        return RestCommonResponse.builder()
                .result(verifySignature || checkValidity || checkCRL || checkTrustStore)
                .build();
    }
}
