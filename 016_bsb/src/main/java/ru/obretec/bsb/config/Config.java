/*
 * Sets up application-wide wiring: it loads application-common.properties and turns on scheduled
 * tasks. When the class loads, it removes any JCA security providers registered under the names
 * "BC" and "CSP". It binds three mapping-config beans from the "mapping", "settings" and
 * "mnemonics" property prefixes. It also builds a pretty-printing CXF logging feature and adds it
 * to the injected CXF bus.
 */
package ru.obretec.bsb.config;

import java.security.Security;

import org.apache.cxf.Bus;
import org.apache.cxf.ext.logging.LoggingFeature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.scheduling.annotation.EnableScheduling;

@Configuration
@PropertySources(@PropertySource("classpath:application-common.properties"))
@EnableScheduling
public class Config {
    static {

        // remove the BC and CSP providers if they are registered
        if (Security.getProvider("BC") != null) {
            Security.removeProvider("BC");
        }

        if (Security.getProvider("CSP") != null) {
            Security.removeProvider("CSP");
        }
    }

    @Autowired
    private Bus bus;

    @Bean
    public LoggingFeature loggingFeature() {
        LoggingFeature loggingFeature = new LoggingFeature();
        loggingFeature.setPrettyLogging(true);

        // The feature is added to the bus's own feature list as well as returned as a bean. This
        // relies on the bus field having been injected before Spring calls this bean method.
        bus.getFeatures().add(loggingFeature);

        return loggingFeature;
    }

    /**
     * Spring binds every property under "mapping." onto the new object after this method returns,
     * so the object starts empty here. The two beans below work the same way for "settings." and
     * "mnemonics.".
     */
    @Bean
    @ConfigurationProperties(prefix = "mapping")
    public RoleMappingConfig roles() {
        return new RoleMappingConfig();
    }

    @Bean
    @ConfigurationProperties(prefix = "settings")
    public FrontMappingConfig front() {
        return new FrontMappingConfig();
    }

    @Bean
    @ConfigurationProperties(prefix = "mnemonics")
    public MnemonicsMappingConfig map() {
        return new MnemonicsMappingConfig();
    }
}
