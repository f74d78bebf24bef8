/*
 * Publishes a SOAP push-notification web service on the CXF bus. The implementation bean is
 * wrapped in a JAX-WS endpoint, bound to a bundled WSDL, published at a relative address and given
 * message logging.
 */
package ru.obretec.bsb.config;

import javax.xml.ws.Endpoint;

import org.apache.cxf.Bus;
import org.apache.cxf.ext.logging.LoggingFeature;
import org.apache.cxf.jaxws.EndpointImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.gov.selletor.artefacts.x.smev._1_0.PushNotificationType;
import ru.obretec.bsb.ws.PushNotificationTypeImpl;

@Configuration
public class PushServiceConfig {

    @Autowired
    private Bus bus;

    @Value("${cxf.path:/api/*}")
    private String cxfPath;

    @Bean
    public Endpoint endpoint() {
        // Calling the @Bean method goes through Spring's configuration proxy, so the endpoint
        // wraps the singleton implementation bean rather than a new instance.
        EndpointImpl endpoint = new EndpointImpl(bus, getPushNotificationType());
        endpoint.setWsdlLocation("/wsdl/smev-push.wsdl");
        endpoint.publish("/smev/push");
        endpoint.getFeatures().add(new LoggingFeature());
        return endpoint;
    }

    @Bean
    public PushNotificationType getPushNotificationType() {
        return new PushNotificationTypeImpl();
    }

}
