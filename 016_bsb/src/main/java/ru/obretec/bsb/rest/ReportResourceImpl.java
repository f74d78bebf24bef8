/*
 * Serves report endpoints: a sorted list of report types, a count of finished operations matching
 * a search, one page of operations, and a CSV download that streams every matching operation page
 * by page. The count and CSV endpoints build an audit event from the caller's session and the
 * search's type and date range, then publish it. On failure they republish the same event marked
 * unsuccessful, with the exception message, and rethrow. The three CSV writers share one loop:
 * print a header, then request successive pages from ReportService until one comes back empty,
 * flushing after each page.
 */
package ru.obretec.bsb.rest;

import io.swagger.v3.oas.annotations.Operation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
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

import ru.obretec.bsb.dto.SearchReportRequest;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.event.attributes.Attributes;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CommonErrorCode;
import ru.obretec.bsb.model.DictionaryElementEntity;
import ru.obretec.bsb.model.OperationEntity;
import ru.obretec.bsb.model.OperationStatusEnum;
import ru.obretec.bsb.model.ReportCountEntity;
import ru.obretec.bsb.model.ReportTypeEnum;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.report.csv.DeactivationOperationReport;
import ru.obretec.bsb.report.csv.SmevOperationReport;
import ru.obretec.bsb.report.csv.VerifyOperationReport;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.DictionaryElementService;
import ru.obretec.bsb.service.ReportService;

/**
 * Every endpoint here inherits the class-level role restriction, so only callers holding one of
 * the two listed roles reach these methods.
 */
@Component
@Path("/v1/report")
@RolesAllowed({"ROLE_ANALYTICS","ROLE_AUDITOR"})
public class ReportResourceImpl {
    private static final Logger log = LoggerFactory.getLogger(ReportResourceImpl.class);
    @Autowired
    private ReportService reportService;
    @Autowired
    private ApplicationEventPublisher publisher;
    @Autowired
    private DictionaryElementService dictionaryElementService;


    // Injected by JAX-RS; its principal is cast to SessionEntity so the caller's session can be
    // attached to audit events.
    @Context
    private SecurityContext securityContext;


    @GET
    @Path("/types")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(
            tags = "report",
            summary = "Метод получения списка типов отчетов"
    )
    public RestCommonResponse<List<ReportTypeEnum>> getTypes() {
        // Titles are compared ignoring case, so titles starting with "b" and "C" come out in that
        // order instead of all uppercase titles first.
        List<ReportTypeEnum> types = Arrays.stream(ReportTypeEnum.values())
                .sorted(Comparator.comparing(ReportTypeEnum::getTitle, String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());
        return RestCommonResponse.<List<ReportTypeEnum>>builder()
                .result(true)
                .content(types)
                .build();
    }

    @POST
    @Path("/count")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(tags = "report", summary = "Метод колличество данных для  отчета")
    public RestCommonResponse<ReportCountEntity> getAllActiveCount(SearchReportRequest search) {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        // The paging fields and status sent by the client are overwritten: the count covers
        // finished operations only, starting at the first row, with a limit of one million.
        search.setLimit(1000000);
        search.setOffset(0);
        search.setPage(0);
        search.setStatus(OperationStatusEnum.FINISHED);
        // Only the fields present on the request go into the audit attributes; with no type and no
        // dates the map stays empty and the event gets no attributes.
        HashMap<String, Object> attributes = new HashMap<>();
        if (search.getType() != null) {
            attributes.put("report_type", search.getType().getTitle());
        }
        if (search.getStartDate() != null) {
            attributes.put("start_date", search.getStartDate().format(DateTimeFormatter.ISO_DATE_TIME));
        }
        if (search.getEndDate() != null) {
            attributes.put("end_date", search.getEndDate().format(DateTimeFormatter.ISO_DATE_TIME));
        }
        // String.valueOf turns the enum into its string form, or into the text "null" when no type
        // was given, so objectId is never a null reference.
        EventContainer event = EventContainer.builder().result(true)
                .type(EventType.REPORT_PREPARE)
                .session(sessionEntity)
                .objectId(String.valueOf(search.getType()))
                .objectTitle("Отчёт")
                .build();
        if(!attributes.isEmpty()) {
            event.setAttributes(Attributes.builder().attributes(attributes).build());
        }
        // The success event is published before counting. A failing count therefore leaves two
        // events: first result true, then the same object changed to result false with the error
        // message.
        try {
            publisher.publishEvent(event);
            return RestCommonResponse.<ReportCountEntity>builder()
                    .result(true)
                    .content(reportService.count(search))
                    .build();
        }catch (Exception e) {
            event.setResult(false);
            event.setMessage(e.getMessage());
            publisher.publishEvent(event);
            throw e;
        }

    }


    // Passes the search through as sent, unlike the count and CSV endpoints, and publishes no
    // audit event.
    @POST
    @Path("/list")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    @Operation(tags = "report", summary = "Метод получения отчета")
    public RestCommonResponse<List<OperationEntity>> getAllActive(SearchReportRequest search) {
        return RestCommonResponse.<List<OperationEntity>>builder()
                .result(true)
                .content(reportService.list(search))
                .build();
    }

    @POST
    @Path("/csv")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.TEXT_PLAIN})
    @Operation(tags = "report", summary = "Метод получения отчета в csv")
    public Response getReports(SearchReportRequest search) throws IOException {
        SessionEntity sessionEntity = (SessionEntity) securityContext.getUserPrincipal();
        // Each page requested from ReportService holds up to 200 rows; offset is cleared and page
        // starts at 0, and the writer helpers then advance page one step per loop.
        search.setLimit(200);
        search.setOffset(null);
        search.setPage(0);
        HashMap<String, Object> attributes = new HashMap<>();
        if (search.getType() != null) {
            attributes.put("report_type", search.getType().getTitle());
        }
        if (search.getStartDate() != null) {
            attributes.put("start_date", search.getStartDate().format(DateTimeFormatter.ISO_DATE_TIME));
        }
        if (search.getEndDate() != null) {
            attributes.put("end_date", search.getEndDate().format(DateTimeFormatter.ISO_DATE_TIME));
        }
        EventContainer event = EventContainer.builder().result(true)
                .type(EventType.REPORT_UPLOAD)
                .session(sessionEntity)
                .objectId(String.valueOf(search.getType()))
                .objectTitle("Отчёт")
                .build();
        if(!attributes.isEmpty()) {
            event.setAttributes(Attributes.builder().attributes(attributes).build());
        }

        try {
            ZonedDateTime d = ZonedDateTime.now();
            // The timestamp in the name is the server's current zoned time formatted as
            // day.month.year hours:minutes.
            String fileName =  String.format("operation_report_%s_user.csv", d.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
            publisher.publishEvent(event);
            // The JAX-RS runtime runs this lambda while writing the response body, after this
            // method has returned. The catch below therefore covers building the name and
            // publishing the event, not the report writing itself.
            StreamingOutput stream = output -> {
                // No charset is passed, so the writer encodes text with the platform default.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));
                // Both registration types share the SMEV layout. Any other type raises an internal
                // error, and a null type makes the switch itself throw NullPointerException.
                switch (search.getType()) {
                    case VERIFY_REPORT:
                        verifyReport(writer, search);
                        break;
                    case BIO_REGISTER:
                    case ESIA_REGISTER:
                        smevReport(writer, search);
                        break;
                    case BSB_DEACTIVATE:
                        DeactivationReport(writer, search);
                        break;
                    default:
                        throw new ApplicationException(CommonErrorCode.INTERNAL_ERROR);
                }
            };
                return Response.ok(stream)
                        .header("Content-Disposition", "attachment; filename=" + fileName)
                        .build();
        }catch (Exception e) {
            // Same failure handling as the count endpoint: the already published event is
            // republished with result false and the exception is rethrown.
            event.setResult(false);
            event.setMessage(e.getMessage());
            publisher.publishEvent(event);
            throw e;
        }
    }

    // Writes operations for the two registration report types using the SMEV headers, with
    // semicolons as separators in the Excel CSV dialect.
    private void smevReport(BufferedWriter writer, SearchReportRequest search) throws IOException {
        CSVFormat format = CSVFormat.EXCEL
                .withHeader(SmevOperationReport.HEADERS)
                .withDelimiter(';');
        // Because the format has a header, constructing the printer writes the header row at once,
        // before any data row.
        CSVPrinter csvPrinter = new CSVPrinter(writer, format);

        List<OperationEntity> operationEntityList = reportService.list(search);
        int counting = 0;
        // Loops until ReportService returns an empty page. WriteDate returns the counter value the
        // next page starts from, so the counter carries across pages. Flushing both printer and
        // writer after each page pushes rows to the client as they are produced.
        while (!operationEntityList.isEmpty()) {
            counting = SmevOperationReport.WriteDate(counting, csvPrinter, operationEntityList);
            csvPrinter.flush();
            // This changes the same search instance the streaming lambda captured, so each
            // following list call asks for the next page.
            search.setPage(search.getPage() + 1);
            operationEntityList = reportService.list(search);
            writer.flush();
        }
    }

    // Same paging loop as smevReport, using the deactivation column layout.
    private void DeactivationReport(BufferedWriter writer, SearchReportRequest search) throws IOException {
        CSVFormat format = CSVFormat.EXCEL
                .withHeader(DeactivationOperationReport.HEADERS)
                .withDelimiter(';');
        CSVPrinter csvPrinter = new CSVPrinter(writer, format);

        List<OperationEntity> operationEntityList = reportService.list(search);
        int counting = 0;
        while (!operationEntityList.isEmpty()) {
            counting = DeactivationOperationReport.WriteDate(counting, csvPrinter, operationEntityList);
            csvPrinter.flush();
            search.setPage(search.getPage() + 1);
            operationEntityList = reportService.list(search);
            writer.flush();
        }
    }

    // Same paging loop, but the serviceType dictionary is loaded once, as a map keyed by Long, and
    // handed to every WriteDate call instead of being fetched per page.
    private void verifyReport(BufferedWriter writer, SearchReportRequest search) throws IOException {
        CSVFormat format = CSVFormat.EXCEL
                .withHeader(VerifyOperationReport.HEADERS)
                .withDelimiter(';');
        CSVPrinter csvPrinter = new CSVPrinter(writer, format);
        HashMap<Long, DictionaryElementEntity> serviceMap = dictionaryElementService.getMapByDictCode("serviceType");
        List<OperationEntity> operationEntityList = reportService.list(search);
        int counting = 0;
        while (!operationEntityList.isEmpty()) {
            counting = VerifyOperationReport.WriteDate(counting, csvPrinter, operationEntityList, serviceMap);
            csvPrinter.flush();
            search.setPage(search.getPage() + 1);
            operationEntityList = reportService.list(search);
            writer.flush();
        }
    }
}
