/*
 * Loads a token-to-record map once, at bean start, from the XML settings resource, and serves
 * lookups for the authentication filter. The resource defaults to classpath settings.xml and can
 * be overridden with bsb.crypto.settings. init must finish before getKey is called. If the
 * resource cannot be opened, or it fails to parse or unmarshal, the error is logged and the JVM is
 * stopped with System.exit(0).
 */
package ru.obretec.bsb.auth;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.dto.UserRecords;

@Service
public class UserRegistry {

    private static final Logger log = LoggerFactory.getLogger(UserRegistry.class);

    @Value("${bsb.crypto.settings:classpath:settings.xml}")
    private Resource settingsFile;

    /**
     * Keyed by each record's token; assigned once in init and only read afterwards.
     */
    private Map<String, UserRecords.Record> keys;

    @PostConstruct
    public void init() {
        InputStream is = null;
        try {
            is = settingsFile.getInputStream();
        } catch (IOException e) {
            log.error("Внимание! Ошибка загрузки настроек. Проверьте наличия файла " + settingsFile + "", e);
            // Exits, rather than throwing, so the application never runs without its key settings;
            // the parse step below would otherwise get a null stream.
            System.exit(0);
        }
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(UserRecords.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // DTDs and external entities are not processed
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // The stream reader is built from the restricted factory, so unmarshalling goes
            // through those DTD and entity settings rather than JAXB's own parser.
            UserRecords settings = (UserRecords) unmarshaller.unmarshal(inputFactory.createXMLStreamReader(is));
            // Collectors.toMap throws IllegalStateException on two records with the same token.
            // That exception is not caught here and propagates out of init.
            keys = settings.getKeys().stream().collect(Collectors.toMap(UserRecords.Record::getToken, Function.identity()));
        } catch (JAXBException | XMLStreamException e) {
            log.error("Внимание! Ошибка загрузки настроек. Проверьте корректность файла " + settingsFile + " по settings.xsd", e);
            System.exit(0);
        }
    }

    public UserRecords.Record getKey(String alias) {
        // Returns null for an unknown token; the filter turns that into USER_NOT_FOUND.
        return keys.get(alias);
    }
}
