/*
 * Spring configuration that loads shared properties from a classpath file and turns on
 * scheduled-method processing for the whole application context.
 */
package ru.obretec.bsb.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.scheduling.annotation.EnableScheduling;

@Configuration
@PropertySources({
        @PropertySource("classpath:application-common.properties")
})
@EnableScheduling
public class Config {

}
