/*
 * Exposes a SOAP PushNotification operation whose only effect is to start a poll for answers
 * through SmevGetAnswerService. The request body is not read, and the response always carries an
 * empty Description.
 */
package ru.obretec.bsb.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import org.apache.cxf.annotations.EndpointProperties;
import org.apache.cxf.annotations.EndpointProperty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.gov.selletor.artefacts.x.smev._1.Description;
import ru.gov.selletor.artefacts.x.smev._1.PushNotificationRequest;
import ru.gov.selletor.artefacts.x.smev._1.PushNotificationResponse;
import ru.gov.selletor.artefacts.x.smev._1_0.PushNotificationException;
import ru.gov.selletor.artefacts.x.smev._1_0.PushNotificationType;
import ru.obretec.bsb.quartz.SmevGetAnswerService;

/**
 * The CXF endpoint property lets requests through even when their SOAPAction does not match the
 * declared action.
 */
@Service
@EndpointProperties(value = { @EndpointProperty(key = "allowNonMatchingToDefaultSoapAction", value = "true") })
@WebService(targetNamespace = "urn://x-artefacts-smev-gov-ru/smev/1.0", name = "PushNotificationType")
public class PushNotificationTypeImpl implements PushNotificationType {

	private static final Logger log = LoggerFactory.getLogger(PushNotificationTypeImpl.class);

	// Injected by Spring; the poll that each notification triggers runs through this service.
	@Autowired
	private SmevGetAnswerService smevGetAnswerService;

	@WebMethod(operationName = "PushNotification", action = " PushNotification ")
	@WebResult(name = "PushNotificationResponse", targetNamespace = "urn://x-artefacts-smev-gov-ru/smev/1.0", partName = "parameter")
	public PushNotificationResponse pushNotification(
			@WebParam(partName = "parameter", name = "PushNotificationRequest", targetNamespace = "urn://x-artefacts-smev-gov-ru/smev/1.0") PushNotificationRequest parameter)
			throws PushNotificationException {

		PushNotificationResponse response = new PushNotificationResponse();
		Description description = new Description();
		response.setDescriptionResponse(description);

		log.info("SMEV push message received");

		try {
			// The poll runs on the web service thread, so the caller waits until it ends; any
			// exception is logged and swallowed, and the sender still gets the normal response
			// rather than a fault.
			smevGetAnswerService.getAnswerScheduled();

		} catch (Exception e) {
			log.error("SMEV push message error", e);
		}
		return response;
	}
}
