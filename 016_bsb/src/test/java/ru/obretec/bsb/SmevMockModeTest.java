/*
 * Runs the whole service on port 18320 with smev.mock.enabled, so SMEV answers come from rows of
 * service_mock. The test checks that a mock row's XPath decides which stored answer is used. It
 * inserts two mocks for ESIA_SEARCH_ACCOUNT, logs in, starts a REGISTRATION_ESIA process and runs
 * the search. It then reads the stored answer back through the request endpoint. After each test
 * the mocks are deleted, so later tests start without them.
 */
package ru.obretec.bsb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.StringReader;

import javax.xml.bind.JAXB;

import fenbevex.esia.commons.rg_sevices_types._1_4.StuType;
import fenbevex.esia.reg_service.find_account._1_4.Account;
import fenbevex.esia.reg_service.find_account._1_4.ESIAFindAccountResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;

/** The service in its own SMEV mock mode: answers come from the table service_mock, nothing is sent. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18320", "spring.quartz.scheduler-name=smevMock", "smev.mock.enabled=true"})
@DirtiesContext
class SmevMockModeTest {

    // The %s is filled with the account oid, which tells the two mocks' answers apart: 111 or 999.
    static final String ANSWER = "<ESIAFindAccountResponse xmlns=\"urn://fenbevex/esia/reg_service/find_account/1.4.0\">"
            + "<account><oid>%s</oid><stu>trusted</stu><matches><match xmlns=\"urn://fenbevex/esia/commons/rg_sevices_types/1.4.0\">snils</match>"
            + "</matches><regDate>01.01.2020</regDate><biomStu>Y</biomStu></account></ESIAFindAccountResponse>";

    @Autowired
    JdbcTemplate jdbc;

    // The client targets the same port as server.port above.
    final ServiceClient app = new ServiceClient(18320);

    @AfterEach
    void removeMocks() {
        jdbc.update("delete from service_mock where service_type = 'ESIA_SEARCH_ACCOUNT'");
    }

    @Test
    void searchIsAnsweredByTheMockItsXPathPicks() throws Exception {
        // The first mock has ord 1 and an XPath on the request's lastName element with the value
        // Сидоров. The second mock has ord 2 and no XPath.
        jdbc.update("insert into service_mock (service_type, xpath, value, response, ord) values ('ESIA_SEARCH_ACCOUNT', ?, ?, ?, 1)",
                "//*[local-name()='lastName']", "Сидоров", String.format(ANSWER, "111"));
        jdbc.update("insert into service_mock (service_type, response, ord) values ('ESIA_SEARCH_ACCOUNT', ?, 2)", String.format(ANSWER, "999"));
        String session = app.login(ProcessEngineTest.RA_ESIA);
        long process = app.startProcess(session, "REGISTRATION_ESIA");
        // The payload's last name is switched from Петров to Сидоров so that the first mock's
        // XPath selects it.
        JsonNode operation = app.run(session, process, "ESIA_SEARCH_ACCOUNT",
                "{" + ProcessEngineTest.PERSON.replace("Петров", "Сидоров") + "}");
        assertEquals("FINISHED", operation.get("status").asText());
        // The request endpoint returns the raw answer as answerBodyString. JAXB turns it back into
        // the response type, and the first account is read from it.
        Account account = JAXB.unmarshal(new StringReader(app.json.readTree(app.send("/v1/orders/request/" + operation.get("id").asLong(),
                session, null).body()).get("answerBodyString").asText()), ESIAFindAccountResponse.class).getAccounts().get(0);
        // Oid 111 shows that the XPath mock was used rather than the XPath-less one with oid 999.
        assertEquals("111", account.getOid());
        assertEquals(StuType.TRUSTED, account.getStu());
    }
}
