/*
 * REST endpoints over recorded operations: list operation types, search operations, export a
 * search as a semicolon-delimited CSV report, and fetch one operation alone or with its request
 * details. Search and detail calls go to OperationService and RequestService, and results are
 * wrapped in RestCommonResponse. The CSV export instead returns raw bytes with an attachment
 * header and pages through the search itself. Role checks are declared per method with
 * @RolesAllowed.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.SearchOperationRequest;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.operation.ProcessProcessor;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.OperationService;
import ru.obretec.bsb.service.RequestService;

@Component
@Path("/v1/orders/operation")
public class OperationResourceImpl {
    private static final Logger log = LoggerFactory.getLogger( OperationResourceImpl.class );

    @Autowired
    private OperationService operationService;

    @Autowired
    private RequestService requestService;

    /**
     * Gives the CSV export the caller's principal, which it casts to SessionEntity to put the
     * operator's external id into the report file name.
     */
    @Context
    private SecurityContext securityContext;

    @Autowired
    private ProcessProcessor processProcessor;

    @GET
    @Path("/types")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_SECURITY"})
    @Operation(tags = {"operation"}, summary = "Метод получения списка типов операций")
    public RestCommonResponse<List<OperationTypeEnum>> getTypes() {
        // Sorted by title ignoring case, so the order does not follow enum declaration order.
        List<OperationTypeEnum> types = Arrays.stream(OperationTypeEnum.values())
                .sorted(Comparator.comparing(OperationTypeEnum::getTitle, String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());

        return RestCommonResponse.<List<OperationTypeEnum>>builder()
                .result(true)
                .content(types)
                .build();
    }

    @POST
    @Path("/list")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_SECURITY"})
    @Operation(tags = {"operation"}, summary = "Метод получения списка операций")
    public RestCommonResponse<List<OperationEntity>> getAllActive(SearchOperationRequest search) {
        return RestCommonResponse.<List<OperationEntity>>builder()
                .result(true)
                .content(operationService.list(search))
                .build();
    }

    @POST
    @Path("/csv")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("text/plain")
    @RolesAllowed({"ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_SECURITY"})
    @Operation(tags = {"operation"}, summary = "Метод получения отчета операций")
    public Response getReports(SearchOperationRequest search) throws IOException {
        // Paging is reset and fixed at 200 rows per page, whatever the request asked for, so the
        // export walks all matching operations starting from page 0.
        search.setLimit(200);
        search.setOffset(null);
        search.setPage(0);
        List<OperationEntity> operationEntityList = operationService.list(search);

        CSVFormat format = CSVFormat.EXCEL.withHeader("ИД операции", "Дата", "Тип", "ФИО работника", "ИД оператора", "Филиал", "Статус").withDelimiter(';');
        // A random prefix keeps concurrent exports from sharing a file; the outer finally deletes
        // it on success or failure.
        java.nio.file.Path tempFilePath = Files.createTempFile(UUID.randomUUID().toString() + " operation", ".csv");
        try {
            try (BufferedWriter writer = Files.newBufferedWriter(tempFilePath);
                 CSVPrinter csvPrinter = new CSVPrinter(writer, format)) {
                // Each pass writes one page, flushes, then fetches the next; the loop ends only
                // when a page comes back empty, e.g. 450 matches give pages of 200, 200 and 50,
                // then an empty page 3.
                while (!operationEntityList.isEmpty()) {
                    for (OperationEntity operation : operationEntityList) {
                        // Each row reads the session's client, operator and filial; the created
                        // date is written as yyyy-MM-dd_HH:mm and the branch column joins filial
                        // code and value with a space.
                        csvPrinter.printRecord(
                                operation.getId(),
                                operation.getSysCreated().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH:mm")),
                                operation.getType(),
                                operation.getSession().getClient().getFio(),
                                operation.getSession().getOperator().getExtId(),
                                String.format("%s %s", operation.getSession().getOperator().getFilial().getCode(), operation.getSession().getOperator().getFilial().getValue()),
                                operation.getStatus()
                            );
                    }
                    csvPrinter.flush();
                    search.setPage(search.getPage() + 1);
                    operationEntityList = operationService.list(search);
                }
            }
            ZonedDateTime d = ZonedDateTime.now();
            String fileName = String.format("operation_report_%s_user_%s.csv", d.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                    ((SessionEntity) securityContext.getUserPrincipal()).getOperator().getExtId());
            // The bytes are read while the response is built, before finally deletes the temp
            // file; the file name carries the export time and the operator's external id.
            return Response.ok(Files.readAllBytes(tempFilePath))
                    .header("Content-Disposition", "attachment; filename=" + fileName)
                    .build();
        } finally {
            Files.deleteIfExists(tempFilePath);
        }
    }

    @GET
    @Path("/details/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"ROLE_ADMIN", "ROLE_AUDITOR", "ROLE_SECURITY", "ROLE_CONTROLLER", "ROLE_ANALYTICS"})
    @Operation(tags = {"operation"}, summary = "Метод получения деталей операции")
    public RestCommonResponse<Map<String, Object>> details(@PathParam("id") final Long id) {
        // Both services receive the same path id, and their results are returned under the keys
        // operation and request.
        Map<String, Object> result = new HashMap<>();
        result.put("operation", operationService.details(id));
        result.put("request", requestService.details(id));
        return  RestCommonResponse.<Map<String, Object>>builder()
                .result(true)
                .content(result)
                .build();
    }

    @GET
    @Path("/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"operation"}, summary = "Метод получения деталей операции")
    public RestCommonResponse<OperationEntity> info(@PathParam("id") final Long id) {
        // Returns only the operation entity, with none of the request data that details adds.
        return  RestCommonResponse.<OperationEntity>builder()
                .result(true)
                .content(operationService.getById(id))
                .build();
    }
}
