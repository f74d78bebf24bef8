/*
 * Serves the event journal over JAX-RS under /v1/orders/event with role-restricted endpoints:
 * event types sorted by title, a filtered event list, one event's details, and a CSV export. The
 * CSV endpoint fixes the search to 200-row pages starting at page 0 and records an EVENT_UPLOAD
 * audit event for the caller's session. It then returns a streaming body that pulls pages from
 * EventService until one comes back empty. getCSV flattens each EventEntity into a map keyed like
 * csvKeyNames and prints the values in that map's order, and roleNames turns role codes into
 * display labels.
 */
package ru.obretec.bsb.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.annotations.Operation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.BiometricData;
import ru.obretec.bsb.dto.BiometricDataList;
import ru.obretec.bsb.dto.SearchEventRequest;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.event.attributes.Attributes;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CommonErrorCode;
import ru.obretec.bsb.model.EventEntity;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.EventService;

@Component
@Path("/v1/orders/event")
public class EventResourceImpl {
    private static final Logger log = LoggerFactory.getLogger(EventResourceImpl.class);

    /**
     * Maps each internal column key to its CSV header text. Being a LinkedHashMap keeps insertion
     * order, so the header row built from values() and the cell loop over keySet() in getCSV stay
     * in the same column order; a new column must be added here and filled in getCSV.
     */
    private static LinkedHashMap<String, String> csvKeyNames = new LinkedHashMap<String, String>() {{
        put("ID", "ИД события");
        put("date", "Дата и время события");
        put("title", "Код события");
        put("name", "Наименование события");
        put("object_id", "ИД объекта");
        put("object_title", "Наименование объекта");
        put("is_error", "Ошибка");
        put("message", "Текст сообщения");
        put("ip", "IP адрес");
        put("session_id", "ИД сессии");
        put("filial", "Филиал");
        put("role", "Роли пользователя");
        put("user_id", "УЗ пользователя");
        put("user_fio", "ФИО пользователя");
        put("user_snils", "СНИЛС пользователя");
        put("provider_sys", "Система-поставщик");
        put("provider_sys_session_id", "ИД сессии системы-поставщика");
        put("abs_id", "ИД АБС");
        put("client_abs_id", "ИД клиента в АБС");
        put("cif_id", "ИД CIF");
        put("client_fio", "ФИО клиента");
        put("image_id", "ИД изображения");
        put("voice_id", "ИД голоса");
        put("verification_attempt", "Попытка верификации");
        put("operation_id", "ИД операции");
        put("operation_title", "Наименование операции");
        put("request_response", "ИД сообщения СМЭВ");
        put("attributes", "Атрибуты");
    }};

    /**
     * Used only by the CSV export, to publish its audit event on both the success and the failure
     * path.
     */
    @Autowired
    private ApplicationEventPublisher publisher;

    @Autowired
    private EventService eventService;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Injected per request by the JAX-RS runtime; the CSV export casts its principal to
     * SessionEntity, so any other principal type ends that call with a ClassCastException.
     */
    @Context
    private SecurityContext securityContext;

    @GET
    @Path("/types")
    @Consumes("application/json")
    @Produces("application/json")
    @RolesAllowed({
            "ROLE_SECURITY",
            "ROLE_ADMIN",
            "ROLE_AUDITOR"
    })
    @Operation(tags = "event", summary = "Метод получения списка типов событий")
    public RestCommonResponse<List<EventType>> getTypes() {

        // Sorts by title ignoring case, so titles "b", "A", "C" come out as "A", "b", "C".
        List<EventType> types = eventService.getEventTypes().stream()
                .sorted(Comparator.comparing(EventType::getTitle, String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());

        return RestCommonResponse.<List<EventType>>builder()
                .result(true)
                .content(types)
                .build();
    }


    @POST
    @Path("/list")
    @Consumes("application/json")
    @Produces("application/json")
    @RolesAllowed({
            "ROLE_SECURITY",
            "ROLE_ADMIN",
            "ROLE_AUDITOR"
    })
    @Operation(tags = "event", summary = "Метод получения списка событий")
    public RestCommonResponse<List<EventEntity>> getAllActive(SearchEventRequest search) {

        // Passes the caller's search through unchanged, so paging and limits are whatever the
        // request carries.
        return RestCommonResponse.<List<EventEntity>>builder()
                .result(true)
                .content(eventService.list(search))
                .build();
    }

    /**
     * Unlike the other endpoints, this one is also open to ROLE_ANALYTICS and ROLE_CONTROLLER.
     */
    @GET
    @Path("/details/{id}")
    @Consumes("application/json")
    @Produces("application/json")
    @RolesAllowed({
            "ROLE_SECURITY",
            "ROLE_ADMIN",
            "ROLE_AUDITOR",
            "ROLE_ANALYTICS",
            "ROLE_CONTROLLER"
    })
    @Operation(tags = "event", summary = "Метод получения деталей события")
    public RestCommonResponse<EventEntity> details(@PathParam("id") Long id) {

        return RestCommonResponse.<EventEntity>builder()
                .result(true)
                .content(eventService.details(id))
                .build();
    }

    @POST
    @Path("/csv")
    @Consumes("application/json")
    @Produces("text/plain")
    @RolesAllowed({
            "ROLE_SECURITY",
            "ROLE_ADMIN",
            "ROLE_AUDITOR"
    })
    @Operation(tags = "event", summary = "Метод получения списка событий в формате CSV")
    public Response getEventListCsv(SearchEventRequest search) throws IOException {

        // Needed both for the audit event's session and for the operator ext id in the file name.
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();

        // Whatever paging the client sent is replaced: pages of 200 starting at page 0, with
        // offset cleared so only the page number drives paging in the loop below.
        search.setLimit(200);
        search.setOffset(null);
        search.setPage(0);

        // The audit event starts as a success and is switched to a failure only in the catch
        // block.
        EventContainer event = EventContainer.builder().result(true)
                .type(EventType.EVENT_UPLOAD)
                .session(sessionEntity)
                .build();

        HashMap<String, Object> attributes = new HashMap<>();
        // The exported object is always recorded, and each filter below is added only when the
        // request set it, with dates in ISO date-time form.
        attributes.put("object_title", "EVENT_JOURNAL");

        if (search.getType() != null) attributes.put("type", search.getType().getTitle());
        if (search.getStartDate() != null) attributes.put("start_date", search.getStartDate().format(DateTimeFormatter.ISO_DATE_TIME));
        if (search.getEndDate() != null) attributes.put("end_date", search.getEndDate().format(DateTimeFormatter.ISO_DATE_TIME));
        if (search.getIpAddress() != null) attributes.put("ip_address", search.getIpAddress());

        if (!attributes.isEmpty())
            event.setAttributes(Attributes.builder().attributes(attributes).build());

        try {
            // The lambda runs only when the runtime writes the response body, after this method
            // has returned, so the search and paging happen then, after the audit event is already
            // published.
            StreamingOutput stream = output -> {
                // OutputStreamWriter without a charset argument encodes with the platform default
                // charset.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));

                List<EventEntity> events = eventService.list(search);

                // Starts from Excel's CSV format but with ';' as the delimiter; the header row is
                // printed by the CSVPrinter when it is created.
                CSVFormat format = CSVFormat.EXCEL.withHeader(csvKeyNames.values().stream().toArray(String[]::new)).withDelimiter(';');
                CSVPrinter csvPrinter = new CSVPrinter(writer, format);

                // Write the result page by page until an empty page is returned
                while (!events.isEmpty()) {
                    // If the service honours page and limit, 450 matching events give pages 0, 1
                    // and 2 with 200, 200 and 50 rows, and page 3 comes back empty and ends the
                    // loop; a service that never returns an empty list would keep this loop
                    // running.
                    getCSV(csvPrinter, objectMapper, events);

                    // Flushing after each page pushes rows to the client as they are produced
                    // instead of holding the whole export in the buffer.
                    csvPrinter.flush();
                    search.setPage(search.getPage() + 1);

                    events = eventService.list(search);
                }
            };

            ZonedDateTime d = ZonedDateTime.now();

            // The file name uses the 24-hour clock, like the row dates below.
            String fileName = String.format("operation_report_%s_user_%s.csv",
               d.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), sessionEntity.getOperator().getExtId());

            // Published before any rows are written, so it records that the export was started,
            // not that streaming finished.
            publisher.publishEvent(event);

            // The file name goes into Content-Disposition unquoted, and the body is the streaming
            // lambda above.
            return Response.ok(stream).header("Content-Disposition", "attachment; filename=" + fileName).build();

        } catch (Exception e) {
            // The failure message is the exception's own message, else its cause's message, else
            // the INTERNAL_ERROR message of an ApplicationException; e.g. a bare exception
            // wrapping a cause with message "timeout" records "timeout".
            event.setResult(false);
            event.setMessage(e.getMessage());

            if (e.getMessage() == null && e.getCause() != null) {
                event.setMessage(e.getCause().getMessage());
            }

            if (event.getMessage() == null) {
                event.setMessage(new ApplicationException(CommonErrorCode.INTERNAL_ERROR).getMessage());
            }

            publisher.publishEvent(event);

            // Rethrown after auditing, so the client still gets the error while the journal keeps
            // a failed EVENT_UPLOAD entry.
            throw e;
        }
    }

    /**
     * Writes one CSV row per event: common fields first, then session, operation and type-specific
     * fields, then one cell per csvKeyNames key, with an empty cell for any key not filled.
     */
    private void getCSV(CSVPrinter csvPrinter, ObjectMapper objectMapper, List<EventEntity> events) throws IOException {

        for (EventEntity event : events) {
            HashMap<String, String> record = new HashMap<>();

            record.put("ID", event.getId().toString());
            record.put("title", event.getType().toString());
            record.put("name", event.getType().getTitle());
            record.put("date", event.getSysCreated().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            // is_error is the inverse of the event result, so a failed event shows "true".
            record.put("is_error", String.format("%b", !event.isResult()));
            record.put("object_id", event.getObjectId());
            record.put("object_title", event.getObjectTitle());
            record.put("message", event.getMessage());

            // A missing session or a session id of -1 marks a system event, which gets "system" as
            // its session id and no user, client or IP columns.
            if (event.getSession() != null && event.getSessionId() != -1L) {
                record.put("session_id", event.getSession().getTrackingId().toString());

                if (event.getSession().getOperator() != null) {
                    record.put("role", event.getSession().getOperator().getRoles().stream()
                            .map(r -> roleNames(r))
                            .collect(Collectors.joining(", ")));
                    record.put("user_snils", event.getSession().getOperator().getSnils());
                    record.put("user_fio", event.getSession().getOperator().getName());
                    record.put("user_id", event.getSession().getOperator().getExtId());
                    // Filial is written as code and value joined by one space, e.g. code "01" and
                    // value "Main" give "01 Main".
                    record.put("filial", String.format("%s %s",
                            event.getSession().getOperator().getFilial().getCode(),
                            event.getSession().getOperator().getFilial().getValue()));
                }

                record.put("ip", event.getSession().getIpAddress());

                if (event.getSession().getSystem() != null)
                    record.put("provider_sys", event.getSession().getSystem().name());

                record.put("provider_sys_session_id", event.getSession().getEfrSessionId());

                if (event.getSession().getClient() != null)
                    record.put("client_fio", event.getSession().getClient().getFio());

                // The three profile ids are filled only when both client and profile exist.
                if (event.getSession().getClient() != null && event.getSession().getClient().getProfile() != null) {
                    record.put("abs_id", event.getSession().getClient().getProfile().getAbsId());
                    record.put("client_abs_id", event.getSession().getClient().getProfile().getClientId());
                    record.put("cif_id", event.getSession().getClient().getProfile().getCifId());
                }
            } else {
                record.put("session_id", "system");
            }

            if (event.getAttributes() != null) {
                // The stored attributes string is written as-is into a single cell.
                record.put("attributes", event.getAttributes());
            }

            if (event.getOperation() != null && event.getOperation().getType() != null) {
                record.put("operation_id", event.getOperation().getId().toString());
                record.put("operation_title", event.getOperation().getType().getTitle());
            }

            // This switch runs after the session fields, so values it sets replace the ones taken
            // from the session above.
            switch (event.getType()) {
                case VERIFICATION:
                    if (event.getOperation() != null && event.getOperation().getContext() != null) {
                        // The attempt number is read from the key "attempt" of the operation
                        // context.
                        record.put("verification_attempt", event.getOperation().getContext().get("attempt").toString());
                        record.put("result", event.getOperation().getContext() != null ? String.valueOf(event.getOperation().getContext().get("result")) : "");
                    }
                    break;

                case BIODATA_REGISTER:

                    if (event.getOperation() != null && event.getOperation().getPayload() != null) {

                        System.out.println(event.getId().toString());

                        // For this event type the payload is cast to BiometricDataList, so any
                        // other payload class here ends in a ClassCastException.
                        BiometricDataList biometricDataList = (BiometricDataList)event.getOperation().getPayload();

                        // Items without an attachment id and other modalities are skipped; with
                        // several photos or sounds, the last one in the list sets the column.
                        for (BiometricData biometricData : biometricDataList.getData()) {

                            if (biometricData.getAttachmentId() != null) {
                                switch (biometricData.getModality()) {
                                    case PHOTO:
                                        record.put("image_id", biometricData.getAttachmentId().toString());
                                        break;
                                    case SOUND:
                                        record.put("voice_id", biometricData.getAttachmentId().toString());
                                        break;
                                }
                            }
                        }
                    }
                    break;

                case SEND_PHOTO:
                    if (event.getAttributes() != null) {
                        // The event's attributes string is parsed as JSON and its nested
                        // "attributes" object is read; each matching key replaces the value
                        // already taken from the session.
                        JsonNode jsonNode = objectMapper.readTree(event.getAttributes());
                        if (jsonNode != null)
                            jsonNode = jsonNode.get("attributes");

                        if (jsonNode.has("ИД АБС"))
                            record.put("abs_id", jsonNode.get("ИД АБС").asText());

                        if (jsonNode.has("ИД клиента в АБС"))
                            record.put("client_abs_id", jsonNode.get("ИД клиента в АБС").asText());

                        if (jsonNode.has("ИД CIF"))
                            record.put("cif_id", jsonNode.get("ИД CIF").asText());

                        if (jsonNode.has("ИД сессии системы-поставщика"))
                            record.put("provider_sys_session_id", jsonNode.get("ИД сессии системы-поставщика").asText());

                        if (jsonNode.has("ФИО клиента"))
                            record.put("client_fio", jsonNode.get("ФИО клиента").asText());

                        if (jsonNode.has("УЗ пользователя"))
                            record.put("user_id", jsonNode.get("УЗ пользователя").asText());
                    }
                    break;

                // For every request and answer type of these exchanges, the column gets the ext id
                // of the operation's request when operation, request and ext id are all present.
                case ESIA_SEARCH_ANSWER:
                case EBS_REGISTER_ANSWER:
                case ESIA_CONFIRM_ANSWER:
                case ESIA_SEARCH_REQUEST:
                case EBS_REGISTER_REQUEST:
                case ESIA_CONFIRM_REQUEST:
                case ESIA_REGISTER_ANSWER:
                case ESIA_REGISTER_REQUEST:
                    if (event.getOperation() != null && event.getOperation().getRequest() != null &&
                            event.getOperation().getRequest().getExtId() != null) {

                        record.put("request_response", event.getOperation().getRequest().getExtId().toString());
                    }
                    break;
            }

            // Only keys listed in csvKeyNames reach the file, one print call per column in header
            // order, and println ends the row.
            for (String key : csvKeyNames.keySet()) {
                csvPrinter.print(record.getOrDefault(key, ""));
            }

            csvPrinter.println();
        }
    }

    /**
     * Turns a role code into its display label; an unknown code gives "", so roles ["ROLE_ADMIN",
     * "ROLE_X"] are joined as the admin label followed by ", " and an empty string.
     */
    private String roleNames(String code) {
        switch (code) {
            case "ROLE_ADMIN": return "Прикладной администратор";
            case "ROLE_SECURITY": return "Администратор ИБ";
            case "ROLE_AUDITOR": return "Аудитор";
            case "ROLE_ANALYTICS": return "Бизнес аналитик";
            case "ROLE_RA_ESIA": return "Оператор Госуслуг";
            case "ROLE_RA_EBS": return "Оператор ЦО ЕСИА";
            case "ROLE_BIOMETRICS": return "Оператор биометрии";
            case "ROLE_CONTROLLER": return "Контролер";
        }

        return "";
    }
}
