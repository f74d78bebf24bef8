/*
 * Exposes GET health checks under /v1/service that each probe one backend and report the outcome
 * as a boolean in the RestCommonResponse content. The db check reads dictionaries, the hbase check
 * writes, reads back and deletes a value in the biometric file storage, and the luna check scores
 * two bundled images against each other. The SMEV check builds a sample find-account request and
 * reports result true. A role-restricted endpoint returns a stored request by id through
 * RequestService.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import fenbevex.esia.commons.rg_sevices_types._1_4.Document1Type;
import fenbevex.esia.commons.rg_sevices_types._1_4.DocumenttypeType;
import fenbevex.esia.commons.rg_sevices_types._1_4.EnvType;
import fenbevex.esia.reg_service.find_account._1_4.ESIAFindAccountRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dao.DictionaryRepository;
import ru.obretec.bsb.dto.DictionarySearchRequest;
import ru.obretec.bsb.luna.LunaService;
import ru.obretec.bsb.model.RequestEntity;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.BioFileStorage;
import ru.obretec.bsb.service.RequestService;
import ru.obretec.bsb.utils.SessionUtils;

/**
 * Spring bean registered as a JAX-RS resource; it keeps no state between calls beyond the injected
 * services.
 */
@Component
@Path("/v1/service")
public class ServiceStatusResourceImp {
    @Autowired
    private DictionaryRepository dictionaryRepository;
    @Autowired
    private LunaService lunaService;
    @Autowired
    private BioFileStorage bioStorage;
    @Autowired
    private RequestService requestService;

    @GET
    @Path("db")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(tags = "service db", summary = "Метод для мониторинга базы данных")
    public RestCommonResponse serviceDB() {
        // A fresh request carries no filter values, and content is true only when at least one
        // dictionary row comes back, so an empty table reports false even when the database
        // answers.
        DictionarySearchRequest request = new DictionarySearchRequest();
        return RestCommonResponse.builder().content(!dictionaryRepository.getAll(request).isEmpty()).build();
    }

    @GET
    @Path("hbase")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(tags = "service hbase", summary = "Метод для мониторинга HBASE")
    public RestCommonResponse serviceHbase() throws IOException {
        // round-trips a probe value through the storage
        String s = "123QSDGFHJKLHGJKLJHGJKLJHGJKL:KJHGFHJJKHKJHGKJHKJHJKH";
        // A random key keeps concurrent probes from colliding with each other or with stored
        // biometric files.
        UUID id = UUID.randomUUID();
        bioStorage.put(id, new ByteArrayInputStream(s.getBytes()));
        InputStream out = bioStorage.get(id);
        // Both getBytes and this constructor use the platform default charset, so an intact round
        // trip yields an equal string.
        String sout = new String(IOUtils.toByteArray(out));
        // Removes the probe entry before the response is built, so a successful check leaves no
        // data behind.
        bioStorage.delete(id);
        return RestCommonResponse.builder().content(sout.equals(s)).build();
    }

    @GET
    @Path("luna")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(tags = "service luna", summary = "Метод для мониторинга LUNA")
    public RestCommonResponse serviceLuna() throws IOException {
        // Both images are read from classpath resources and turned into descriptors by
        // LunaService; the check passes only when their score is strictly above 0.8, so 0.85 gives
        // true and 0.8 gives false.
        Double score = lunaService.selfLunaTest(
                lunaService.getImageDescriptor(ServiceStatusResourceImp.class.getClassLoader().getResourceAsStream("3.jpg"), "image/png"),
                lunaService.getImageDescriptor(ServiceStatusResourceImp.class.getClassLoader().getResourceAsStream("2.jpg"), "image/png")
        );
        return RestCommonResponse.builder().content(score > 0.8).build();
    }


    @GET
    @Path("SMEV")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(tags = "service SMEV", summary = "Метод для мониторинга SMEV")
    public RestCommonResponse serviceSmev() {
        SessionUtils.getCurrentSession();
        // The request is filled with fixed sample values and routed to the test environment, and
        // the response carries result true whatever those values are.
        ESIAFindAccountRequest data = new ESIAFindAccountRequest();
        data.setFirstName("Тест");
        data.setLastName("Тестов");
        data.setMiddleName("Тестович");
        data.setRa(1000359514);
        data.setMiddleName("Тест");
        data.setSnils("000-789-561 54");
        data.setSnilsOperator("000-123-123 77");
        data.setMobile("+7(675)4674567");
        data.setRoutingCode(EnvType.TESIA);
        Document1Type doc = new Document1Type();
        doc.setType(DocumenttypeType.RF_PASSPORT);
        doc.setSeries("7644");
        doc.setNumber("123123");
        data.setDoc(doc);
        return RestCommonResponse.builder().result(true).build();
    }

    @GET
    @Path("/SMEV/{id}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    @RolesAllowed({"ROLE_BIOMETRICS","ROLE_RA_EBS","ROLE_RA_ESIA"})
    @Operation(
            tags = "smev",
            summary = "Метод мониторинга ответа  из СМЭВ"
    )
    public RequestEntity details(@PathParam("id") Long id) {
        // Only callers holding one of the three listed roles reach this; lookup and missing-id
        // handling belong to RequestService.
        return requestService.details(id);
    }
}
