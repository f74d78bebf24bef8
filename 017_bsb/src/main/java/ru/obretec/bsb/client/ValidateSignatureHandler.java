/*
 * Checks the XML digital signature on inbound SOAP messages for two message-exchange operations.
 * handleMessage acts only on inbound messages whose WSDL operation is a key of the operations map.
 * It finds that operation's signed element in the body, registers its Id attribute as a DOM ID,
 * and passes the first child of the SMEVSignature element to validateSMEVSignature. That method
 * verifies the signature against the certificate from its KeyInfo and reports failure by throwing
 * ApplicationException rather than by returning false.
 */
package ru.obretec.bsb.client;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CryptoErrorCode;

public class ValidateSignatureHandler implements SOAPHandler<SOAPMessageContext> {

    private static final Logger log = LoggerFactory.getLogger(ValidateSignatureHandler.class);

    private static final String SMEV_NS = "urn://x-artefacts-smev-gov-ru/services/message-exchange/1.2";
    private static final QName SMEV_SIGNATURE_QNAME = new QName("urn://x-artefacts-smev-gov-ru/services/message-exchange/types/1.2", "SMEVSignature");

    /**
     * Maps each checked operation to the body element its signature covers, so GetResponse is
     * checked on Response and SendRequest on MessageMetadata.
     */
    private Map<QName, QName> operations = new HashMap<QName, QName>(){{
        put(new QName(SMEV_NS, "GetResponse"), new QName(SMEV_NS, "Response"));
        put(new QName(SMEV_NS, "SendRequest"), new QName("urn://x-artefacts-smev-gov-ru/services/message-exchange/types/1.2", "MessageMetadata"));
    }};

    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        Boolean outboundProperty = (Boolean)context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

        if (!outboundProperty) {
            // Operations missing from the map skip validation and fall through to return true.
            QName opn = (QName) context.get(MessageContext.WSDL_OPERATION);
            if (operations.containsKey(opn)) {

                SOAPBody soapBody = null;
                try {
                    soapBody = context.getMessage().getSOAPBody();
                } catch (SOAPException e) {
                    log.error("Error reading soap body", e);
                    return false;
                }

                QName signedContentQName = operations.get(opn);
                Element signedContent = findByQName(soapBody, signedContentQName);
                // A message without exactly one signed element passes on unchecked, rather than
                // being rejected.
                if (signedContent == null) {
                    log.info("В xml подписи не найден элемент \"{}\"", signedContentQName.getLocalPart());
                    return true;
                }

                // чтобы подпись заработала
                signedContent.setIdAttribute("Id", true);

                Element smevSignature = findByQName(soapBody, SMEV_SIGNATURE_QNAME);
                // The Signature element is taken to be the first child node of SMEVSignature.
                Element signatureElement = (Element)smevSignature.getFirstChild();

                validateSMEVSignature(signatureElement);
            }

        }
        return true;
    }

    /**
     * Searches all descendants by namespace and local name, not just direct children.
     */
    private Element findByQName(Element element, QName qName) {
        NodeList nodeList = element.getElementsByTagNameNS(qName.getNamespaceURI(), qName.getLocalPart());
        // Zero matches or several matches both return null, so a duplicated element counts the
        // same as a missing one.
        if (nodeList.getLength() == 1) {
            return (Element)nodeList.item(0);
        }
        return null;
    }

    private X509Certificate validateSMEVSignature(Element signatureElement) {
        try {

            XMLSignature signature = new XMLSignature(signatureElement, "");
            KeyInfo keyInfoFromSignature = signature.getKeyInfo();

            // Without an X.509 certificate in KeyInfo the signature is treated as invalid instead
            // of being checked against another key.
            X509Certificate certificate = keyInfoFromSignature.getX509Certificate();

            //Проверка достоверности
            boolean signatureIsValid = certificate != null && signature.checkSignatureValue(certificate);
            if (!signatureIsValid) {
                throw new ApplicationException(CryptoErrorCode.FAILED_VALIDATE_XMLDSIG);
            }

            //Возвращаем сертификат, при необходимости его можно проверить на отзыв
            return certificate;
        } catch (Exception e) {
            // Exceptions from parsing or checking the signature are rethrown as
            // ERROR_VALIDATE_XMLDSIG with the cause attached.
            throw new ApplicationException(CryptoErrorCode.ERROR_VALIDATE_XMLDSIG, e);
        }
    }

    @Override
    public Set<QName> getHeaders() {
        // Declares no header QNames for this handler to process.
        return null;
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        // Fault messages pass through without a signature check.
        return true;
    }

    @Override
    public void close(MessageContext context) {
    }
}
