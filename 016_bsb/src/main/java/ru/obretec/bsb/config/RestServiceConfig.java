/*
 * Exposes the application's JAX-RS resources through CXF. The CXF servlet is mapped to a
 * configurable path. One server is built on the Spring-managed CXF bus, with every bean annotated
 * @Path as a resource and every bean annotated @Provider as a provider, plus OpenAPI support.
 * After the server is created, a response wrapper, optional request/response logging and bean
 * validation are added as interceptors on its endpoint. The class also supplies a Jackson JSON
 * provider backed by the application's ObjectMapper, and a separate logging-feature bean.
 */
package ru.obretec.bsb.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;

import io.swagger.v3.core.util.Json;
import io.swagger.v3.core.util.Yaml;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.Bus;
import org.apache.cxf.bus.spring.SpringBus;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.ext.logging.LoggingFeature;
import org.apache.cxf.ext.logging.LoggingInInterceptor;
import org.apache.cxf.ext.logging.LoggingOutInterceptor;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.openapi.OpenApiFeature;
import org.apache.cxf.jaxrs.validation.JAXRSBeanValidationInInterceptor;
import org.apache.cxf.transport.servlet.CXFServlet;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

import ru.obretec.bsb.rest.error.GlobalResponseWrapper;

@Configuration
@ImportResource("classpath:META-INF/cxf/cxf.xml")
public class RestServiceConfig {

    @Autowired
    private ApplicationContext ctx;

    @Value("${cxf.path:/api/*}")
    private String cxfPath;

    /**
     * Defaults to true; setting cxf.log.requests=false leaves the logging interceptors off the
     * endpoint.
     */
    @Value("${cxf.log.requests:true}")
    private boolean logRequests;

    @Bean
    public ServletRegistrationBean cxfServletRegistrationBean() {
        return new ServletRegistrationBean(new CXFServlet(), cxfPath);
    }

    @Bean
    public Server jaxRsServer() {
        // Resources and providers are found by class annotation among all context beans. The map
        // values are copied into lists because the factory setters take lists.
        List<Object> serviceBeans = new ArrayList<>(ctx.getBeansWithAnnotation(Path.class).values());
        List<Object> providers = new ArrayList<>(ctx.getBeansWithAnnotation(Provider.class).values());

        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        // Looks the bus up by its SpringBus type, so the server runs on the bus defined in the
        // imported cxf.xml.
        factory.setBus((Bus) ctx.getBean(SpringBus.class));
        // a relative address keeps the routes on CXFServlet also where Jetty's transport is on the classpath
        factory.setAddress("/");
        factory.setServiceBeans(serviceBeans);
        factory.setProviders(providers);
        factory.getFeatures().add(createOpenApiFeature());

        // create() builds and starts the server. The interceptors below can only be attached after
        // this, because they are added to the endpoint that create() returns.
        Server server = factory.create();
        // Add wrapper for all responses
        server.getEndpoint().getOutInterceptors().add(new GlobalResponseWrapper());

        // Both logging interceptors are added together, so inbound and outbound messages are
        // either both logged or neither is.
        if (logRequests) {
            server.getEndpoint().getInInterceptors().add(new LoggingInInterceptor());
            server.getEndpoint().getOutInterceptors().add(new LoggingOutInterceptor());
        }

        server.getEndpoint().getInInterceptors().add(new JAXRSBeanValidationInInterceptor());

        return server;
    }

    /**
     * This is a plain method, not a bean, and jaxRsServer calls it. Registering the JAXB module
     * changes swagger's static shared Json and Yaml mappers, so it affects every user of those
     * mappers in the JVM.
     */
    public OpenApiFeature createOpenApiFeature() {

        OpenApiFeature openApiFeature = new OpenApiFeature();

        // Register JAXB annotation support in the OpenAPI mappers
        Json.mapper().registerModule(new JaxbAnnotationModule());
        Yaml.mapper().registerModule(new JaxbAnnotationModule());

        return openApiFeature;
    }

    @Bean
    public JacksonJsonProvider jsonProvider(ObjectMapper objectMapper) {
        // The JAXB-aware provider honours JAXB annotations on the models. Giving it the injected
        // ObjectMapper makes REST JSON follow the same Jackson settings as the rest of the
        // application.
        final JacksonJaxbJsonProvider provider = new JacksonJaxbJsonProvider();
        provider.setMapper(objectMapper);
        return provider;
    }

    /**
     * Named apart from Config's loggingFeature, which is the one added to the bus.
     */
    @Bean("restLoggingFeature")
    public LoggingFeature loggingFeature() {
        LoggingFeature loggingFeature = new LoggingFeature();
        loggingFeature.setPrettyLogging(true);
        // Binary payloads are not written out in the logs.
        loggingFeature.setLogBinary(false);
        return loggingFeature;
    }
}
