/*
 * Exposes REST endpoints under /v1/dictionary/element for listing, reading, saving and activating
 * or deactivating dictionary elements. Storage goes through DictionaryElementService, and
 * dictionary lookups go through DictionaryService. The GET list endpoint builds a paging request
 * and hands it to the POST variant, which takes the dictionary code from the path. Saving and
 * status changes are refused for dictionaries flagged as system ones. On an update, the differing
 * fields are gathered into a DICT_CHANGE event that carries the current session and is published
 * through the Spring ApplicationEventPublisher. Save and activate require ROLE_ADMIN.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.annotation.security.RolesAllowed;
import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.DictElementSearchRequest;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.event.attributes.Attributes;
import ru.obretec.bsb.event.attributes.ChangedValue;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.DictionaryErrorCode;
import ru.obretec.bsb.model.DictionaryElementEntity;
import ru.obretec.bsb.model.DictionaryEntity;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SystemStatusEnum;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.DictionaryElementService;
import ru.obretec.bsb.service.DictionaryService;
import ru.obretec.bsb.utils.SessionUtils;

/**
 * Методы управления элементами справочников.
 */
@Component
@Path("/v1/dictionary/element")
public class DictionaryElementResourceImpl {

    /**
     * Receives the DICT_CHANGE events that save and activate build.
     */
    @Autowired
    private ApplicationEventPublisher publisher;

    @Autowired
    private DictionaryElementService dictionaryElementService;

    @Autowired
    private DictionaryService dictionaryService;

    /**
     * Метод получения списка значений для справочника.
     *
     * @param code   код справочника
     * @param offset Сдвиг
     * @param count  Лимит
     * @return Список данных справочника.
     */
    @GET
    @Path("/list/{dictCode}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"dictionary"}, summary = "Метод получения списка значений справочника")
    public RestCommonResponse<List<DictionaryElementEntity>> list(@PathParam("dictCode") String code,
                                                                  @QueryParam("offset") @DefaultValue("0") int offset,
                                                                  @QueryParam("limit") @DefaultValue("10") int count) {
        // Defaults apply when the query omits them: /list/X with no parameters searches with
        // offset 0 and limit 10, and offset=20 alone gives offset 20 and limit 10.
        DictElementSearchRequest request = new DictElementSearchRequest();
        request.setOffset(offset);
        request.setLimit(count);
        return list(code, request);
    }

    @POST
    @Path("/list/{dictCode}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"dictionary"}, summary = "Метод получения списка значений справочника с возможностью фильтрации")
    public RestCommonResponse<List<DictionaryElementEntity>> list(@PathParam("dictCode") String code, DictElementSearchRequest request) {
        // A missing body leaves request null, so an empty one is created and the service still
        // receives the dictionary code.
        if (request == null) {
            request = new DictElementSearchRequest();
        }
        // The code from the path overrides any dictCode sent in the body.
        request.setDictCode(code);

        return RestCommonResponse.<List<DictionaryElementEntity>>builder()
                .result(true)
                .content(dictionaryElementService.getByDictCode(request))
                .build();
    }

    /**
     * Метод сохранения значения справочника.
     *
     * @param element Исходная сущность
     * @return Ответ
     */
    @POST
    @Path("save/{dictCode}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed("ROLE_ADMIN")
    @Operation(tags = {"dictionary"}, summary = "Метод сохранения значения справочника")
    public RestCommonResponse save(@PathParam("dictCode") String code, @Valid DictionaryElementEntity element) {
        // The dictionary is resolved by its path code, and an unknown code fails with a bare
        // IllegalArgumentException before anything is written.
        DictionaryEntity dictionaryEntity = dictionaryService.getByCode(code);
        if (dictionaryEntity == null) {
            throw new IllegalArgumentException();
        }
        // System dictionaries cannot be edited here, and Boolean.TRUE.equals treats a null flag as
        // not system.
        if (Boolean.TRUE.equals(dictionaryEntity.getIsSystemDict())) {
            throw new ApplicationException(DictionaryErrorCode.CANNOT_MODIFY_SYSTEM_DICT);
        }
        // The owning dictionary id comes from the path code and replaces whatever dictId the
        // client sent.
        element.setDictId(dictionaryEntity.getId());
        SessionEntity session = SessionUtils.getCurrentSession();

        // If a stored element has this id, the request is an update with change tracking;
        // otherwise the element is inserted.
        DictionaryElementEntity oldElement = dictionaryElementService.findById(element.getId());
        if (oldElement != null) {
            EventContainer event = EventContainer.builder()
                    .type(EventType.DICT_CHANGE)
                    .session(session)
                    .result(true)
                    .objectId(code)
                    .objectTitle(dictionaryEntity.getName())
                    .build();
            // Each differing field adds one entry keyed by a readable field label, and every entry
            // is titled with the new element code. Example: old code A and new code B with the
            // value unchanged gives a single entry with oldValue A, newValue B and title B.
            var changes = new HashMap<String, ChangedValue>();
            if (!Objects.equals(element.getCode(), oldElement.getCode())) {
                changes.put("Код", ChangedValue.builder()
                        .newValue(element.getCode())
                        .oldValue(oldElement.getCode())
                        .title(element.getCode())
                        .build());
            }
            if (!Objects.equals(element.getValue(), oldElement.getValue())) {
                changes.put("Наименование", ChangedValue.builder()
                        .newValue(element.getValue())
                        .oldValue(oldElement.getValue())
                        .title(element.getCode())
                        .build());
            }
            // Params are compared only when the new params are non-null, so sending null params
            // never records a change for them.
            if (element.getParams() != null && !element.getParams().equals(oldElement.getParams())) {
                changes.put("Дополнительные параметры", ChangedValue.builder()
                        .newValue(element.getParams().toString())
                        .oldValue(oldElement.getParams() != null ? oldElement.getParams().toString() : null)
                        .title(element.getCode())
                        .build());
            }
            // Dates are logged in ISO yyyy-MM-dd form, and a null side stays null, so clearing a
            // date logs newValue null.
            if (!Objects.equals(element.getValidFrom(), oldElement.getValidFrom())) {
                changes.put("Дата начала актуальности", ChangedValue.builder()
                        .newValue(element.getValidFrom() != null ? element.getValidFrom().format(DateTimeFormatter.ISO_LOCAL_DATE) : null)
                        .oldValue(oldElement.getValidFrom() != null ? oldElement.getValidFrom().format(DateTimeFormatter.ISO_LOCAL_DATE) : null)
                        .title(element.getCode())
                        .build());
            }
            if (!Objects.equals(element.getValidUntil(), oldElement.getValidUntil())) {
                changes.put("Дата окончания актуальности", ChangedValue.builder()
                        .newValue(element.getValidUntil() != null ? element.getValidUntil().format(DateTimeFormatter.ISO_LOCAL_DATE) : null)
                        .oldValue(oldElement.getValidUntil() != null ? oldElement.getValidUntil().format(DateTimeFormatter.ISO_LOCAL_DATE) : null)
                        .title(element.getCode())
                        .build());
            }

            // When none of the five compared fields differ, neither the update nor the event
            // happens, yet the response still reports success.
            if (!changes.isEmpty()) {
                event.setAttributes(Attributes.builder().changes(changes).build());
                // A unique-key violation is mapped to DUPLICATED_ENTRY. The event is published
                // only after update returns, so a failed update emits no event.
                try {
                    dictionaryElementService.update(element);
                } catch (DuplicateKeyException e) {
                    throw new ApplicationException(DictionaryErrorCode.DUPLICATED_ENTRY, e);
                }
                publisher.publishEvent(event);
            }
        } else {
            // New elements are inserted without publishing any event, and duplicates map to the
            // same error code as on update.
            try {
                dictionaryElementService.save(element);
            } catch (DuplicateKeyException e) {
                throw new ApplicationException(DictionaryErrorCode.DUPLICATED_ENTRY, e);
            }
        }

        return RestCommonResponse.builder().result(true).build();
    }

    /**
     * Метод получения значений справочника.
     *
     * @param id ID
     * @return Значение справочника
     */
    @GET
    @Path("{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"dictionary"}, summary = "Метод получени значений справочника")
    public RestCommonResponse<DictionaryElementEntity> get(@PathParam("id") Long id) {
        // Loads the element via findByIdWithDict and wraps whatever it returns as content.
        return RestCommonResponse.<DictionaryElementEntity>builder().content(dictionaryElementService.findByIdWithDict(id)).build();
    }

    /**
     * Метод получения активации / деактивации справочника.
     *
     * @param id     ID значения
     * @param active новый статус
     * @return Ответ
     */
    @GET
    @Path("/activate/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed("ROLE_ADMIN")
    @Operation(tags = {"dictionary"}, summary = "Метод получения активации / деактивации справочника")
    public RestCommonResponse<Integer> activate(@PathParam("id") Long id, @QueryParam("active") @DefaultValue("true") boolean active) {
        // The element's dictId locates its dictionary, so the system-dictionary check runs before
        // any status change or event.
        DictionaryElementEntity dictionaryElementEntity = dictionaryElementService.findById(id);
        DictionaryEntity dictionaryEntity = dictionaryService.findById(dictionaryElementEntity.getDictId());
        if (Boolean.TRUE.equals(dictionaryEntity.getIsSystemDict())) {
            throw new ApplicationException(DictionaryErrorCode.CANNOT_MODIFY_SYSTEM_DICT);
        }
        SessionEntity session = SessionUtils.getCurrentSession();

        EventContainer event = EventContainer.builder()
                .type(EventType.DICT_CHANGE)
                .session(session)
                .result(true)
                .objectId(dictionaryEntity.getCode())
                .objectTitle(dictionaryEntity.getName())
                .build();
        SystemStatusEnum status;
        var changes = new HashMap<String, ChangedValue>();
        // The recorded old status is the opposite of the requested one, not the element's stored
        // status, so activating an element that is already active still logs a D-to-A change.
        if (active) {
            status = SystemStatusEnum.A;
            // The change entry is keyed by the element's value and titled with its code.
            changes.put(dictionaryElementEntity.getValue(), ChangedValue.builder()
                            .newValue(SystemStatusEnum.A.getTitle())
                            .oldValue(SystemStatusEnum.D.getTitle())
                            .title(dictionaryElementEntity.getCode())
                            .build()
                    );
        } else {
            status = SystemStatusEnum.D;
            changes.put(dictionaryElementEntity.getValue(), ChangedValue.builder()
                    .newValue(SystemStatusEnum.D.getTitle())
                    .oldValue(SystemStatusEnum.A.getTitle())
                    .title(dictionaryElementEntity.getCode())
                    .build()
            );
        }
        event.setAttributes(Attributes.builder().changes(changes).build());
        // The event is published before updateStatus runs, and the response content is the integer
        // that updateStatus returns.
        publisher.publishEvent(event);

        return RestCommonResponse.<Integer>builder().content(dictionaryElementService.updateStatus(id, status)).build();
    }
}
