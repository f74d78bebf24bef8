/*
 * Exposes /v1/dictionary endpoints that list dictionaries through a search request, read one by
 * its code, and save one. Each endpoint passes straight to DictionaryService and wraps the outcome
 * in RestCommonResponse. List and read are open to the admin, auditor and analytics roles, while
 * save needs ROLE_ADMIN. Unlike element saving, nothing here checks the system-dictionary flag or
 * publishes an event.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.util.List;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.DictionarySearchRequest;
import ru.obretec.bsb.model.DictionaryEntity;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.DictionaryService;

/**
 * Методы управления справочниками.
 */
@Component
@Path("/v1/dictionary")
public class DictionaryResourceImpl {

    @Autowired
    private DictionaryService dictionaryService;

    /**
     * Метод получения списка справочников.
     *
     * @param request Запрос
     * @return список справочников
     */
    @POST
    @Path("/list")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_ANALYTICS"})
    @Operation(tags = {"dictionary"}, summary = "Метод получаения списка справочников")
    public RestCommonResponse<List<DictionaryEntity>> list(DictionarySearchRequest request) {
        // The search request goes to getAll as received, with no defaults filled in.
        return RestCommonResponse.<List<DictionaryEntity>>builder()
                .result(true)
                .content(dictionaryService.getAll(request))
                .build();
    }

    /**
     * Метод получения информации по справочнику.
     *
     * @param code Код справочника
     * @return Информация о справочнике
     */
    @GET
    @Path("/{dictCode}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_ANALYTICS"})
    @Operation(tags = {"dictionary"}, summary = "Метод получения информации конкретного справочника")
    public RestCommonResponse<DictionaryEntity> get(@PathParam("dictCode") String code) {
        // Content is whatever getByCode returns, and result is true even when no dictionary
        // matches.
        return RestCommonResponse.<DictionaryEntity>builder()
                .result(true)
                .content(dictionaryService.getByCode(code))
                .build();
    }

    /**
     * Метод сохранения справочника.
     *
     * @param dictionary справочник
     * @return Ответ
     */
    @POST
    @Path("/save")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed("ROLE_ADMIN")
    @Operation(tags = {"dictionary"}, summary = "Метод сохранения данных справочника")
    public RestCommonResponse save(DictionaryEntity dictionary) {
        // The service decides what saving means, and any exception it throws propagates; otherwise
        // success is reported.
        dictionaryService.save(dictionary);

        return RestCommonResponse.builder().result(true).build();
    }
}
