/*
 * Exposes what KeyStoreRegistry holds for the authenticated caller: the certificate, the entry's
 * creation date and the certificate chain. Each is looked up by the alias stored on the principal.
 * A separate call lists all aliases in the registry. Certificates are returned as encoded bytes
 * through a shared helper that turns encoding failures into ApplicationException. Each call sets
 * result true and wraps its value in RestCommonResponse.
 */
package ru.obretec.bsb.rest;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.SecurityContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.RestCommonResponse;
import ru.obretec.bsb.dto.UserRecords;
import ru.obretec.bsb.exception.ApplicationException;
import ru.obretec.bsb.exception.errors.AuthErrorCode;
import ru.obretec.bsb.exception.errors.CryptoErrorCode;
import ru.obretec.bsb.service.KeyStoreRegistry;

@Component
public class KeyStoreResourceImpl implements KeyStoreResource {

	@Autowired
	private KeyStoreRegistry keyRegistry;

	@Context
	private SecurityContext context;

	@Override
	public RestCommonResponse<byte[]> certificate() {

		UserRecords.Record record = (UserRecords.Record) context.getUserPrincipal();
		X509Certificate certificate = keyRegistry.getCertificate(record.getAlias());
		// A missing certificate for the caller's alias is reported as NO_SUCH_CONTAINER rather
		// than returned as empty content.
		if (certificate == null) {
			throw new ApplicationException(AuthErrorCode.NO_SUCH_CONTAINER);
		}
		RestCommonResponse<byte[]> response = new RestCommonResponse<>();
		response.setResult(true);
		response.setContent(getEncoded(certificate));
		return response;
	}

	@Override
	public RestCommonResponse<Date> getCreationDate() {
		UserRecords.Record record = (UserRecords.Record) context.getUserPrincipal();
		// The date is returned as the registry gives it, with no null check.
		Date date = keyRegistry.getCreationDate(record.getAlias());
		RestCommonResponse<Date> response = new RestCommonResponse<>();
		response.setResult(true);
		response.setContent(date);
		return response;
	}

	@Override
	public RestCommonResponse<List<byte[]>> getCertificateChain() {
		UserRecords.Record record = (UserRecords.Record) context.getUserPrincipal();
		Certificate[] certificates = keyRegistry.getCertificateChain(record.getAlias());

		RestCommonResponse<List<byte[]>> response = new RestCommonResponse<>();
		response.setResult(true);
		// Elements are encoded in chain order, so a list index matches the position in the chain.
		response.setContent(Arrays.asList(certificates).stream().map(c -> getEncoded(c)).collect(Collectors.toList()));
		return response;
	}

	/**
	 * Certificate.getEncoded gives the certificate's standard encoding, DER for X.509.
	 */
	private byte[] getEncoded(Certificate certificate) {
		try {
			return certificate.getEncoded();
		} catch (CertificateEncodingException e) {
			throw new ApplicationException(CryptoErrorCode.CERTIFICATE_ENCODING_EXCEPTION);
		}
	}

	@Override
	public RestCommonResponse<List<String>> aliases() {
		RestCommonResponse<List<String>> response = new RestCommonResponse<>();
		response.setResult(true);
		// Collections.list copies the registry's Enumeration into a List so it serialises as an
		// array. The list holds every alias in the registry, not just the caller's.
		response.setContent(Collections.list(keyRegistry.aliases()));
		return response;
	}

}
