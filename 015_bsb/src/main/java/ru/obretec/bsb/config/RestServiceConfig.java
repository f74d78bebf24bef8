/*
 * Wires Apache CXF's JAX-RS runtime into Spring Boot. It registers CXFServlet at a configurable
 * path, then builds one server from every bean annotated @Path as a resource and every bean
 * annotated @Provider, such as AuthRequestFilter, as a provider. That server runs on the SpringBus
 * from the imported cxf.xml. It gets OpenAPI and logging features plus inbound bean validation.
 * JSON is handled by a Jackson provider that reads JAXB annotations and omits null fields.
 */
package ru.obretec.bsb.config;

import com.fasterxml.jackson.annotation.JsonInclude;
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

@Configuration
@ImportResource("classpath:META-INF/cxf/cxf.xml")
public class RestServiceConfig {

    @Autowired
    private ApplicationContext ctx;

    @Value("${cxf.path:/api/*}")
    private String cxfPath;

    @Value("${cxf.log.binary:true}")
    private boolean logBinary;

    @Bean
    public ServletRegistrationBean cxfServletRegistrationBean() {
        return new ServletRegistrationBean(new CXFServlet(), cxfPath);
    }

    @Bean
    public Server jaxRsServer() {
        // getBeansWithAnnotation returns bean instances, so matching beans are created here even
        // under the lazy component scan.
        List<Object> serviceBeans = new ArrayList<>(ctx.getBeansWithAnnotation(Path.class).values());
        List<Object> providers = new ArrayList<>(ctx.getBeansWithAnnotation(Provider.class).values());
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();

        // Binds the server to the bus declared by the imported cxf.xml instead of creating a
        // separate one.
        factory.setBus((Bus) ctx.getBean(SpringBus.class));
        factory.setServiceBeans(serviceBeans);
        factory.setProviders(providers);

        factory.getFeatures().add(createOpenApiFeature());
        // Inside a @Configuration class this call returns the singleton loggingFeature bean, so
        // logBinary applies here too.
        factory.getFeatures().add(loggingFeature());

        Server server = factory.create();
        // The interceptor is added to the created endpoint's inbound chain, so bean validation
        // runs for every request to every resource.
        server.getEndpoint().getInInterceptors().add(new JAXRSBeanValidationInInterceptor());

        return server;
    }

    /**
     * Создает  OpenApi feature и регистрирует маппер для JAXBAnnotations
     * @return OpenApiFeature с регистрацией OpenApiResource
     */
    public OpenApiFeature createOpenApiFeature() {
        OpenApiFeature openApiFeature = new OpenApiFeature();

        // Both mappers are static and shared by the swagger library, so the JAXB module affects
        // all OpenAPI JSON and YAML generation in the process. It is added again on every call.
        Json.mapper().registerModule(new JaxbAnnotationModule());
        Yaml.mapper().registerModule(new JaxbAnnotationModule());

        return openApiFeature;
    }

    @Bean
    public JacksonJsonProvider jsonProvider(ObjectMapper objectMapper) {
        JacksonJaxbJsonProvider provider = new JacksonJaxbJsonProvider();
        // Mutates the injected ObjectMapper bean itself, so NON_NULL applies to every other user
        // of that mapper as well.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        provider.setMapper(objectMapper);
        return provider;
    }

    @Bean
    public LoggingFeature loggingFeature() {
        LoggingFeature loggingFeature = new LoggingFeature();
        loggingFeature.setPrettyLogging(false);
        // Defaults to true, so binary payloads appear in the message log unless cxf.log.binary is
        // false.
        loggingFeature.setLogBinary(logBinary);
        return loggingFeature;
    }

}
