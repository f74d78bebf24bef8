/*
 * Signs data as CMS and checks CMS and JWT signatures. The two signing calls take the key and
 * alias from the authenticated principal, take digest and signature algorithms from the enum
 * stored on that principal, delegate to CMSService and return the signature Base64-encoded. The
 * two JWT checks rebuild the signed text as header.payload from the token's raw segments and
 * decode its signature. verifyCadesT passes both to CMSService, while verifyEsiaToken checks them
 * with BaseCryptoService against a certificate that CMSService supplies. Each verify call sets
 * result true and puts the outcome in content.
 */
package ru.obretec.bsb.rest;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.SecurityContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.AlgorithmEnum;
import ru.obretec.bsb.dto.UserRecords;
import ru.obretec.bsb.dto.VerifyRequest;
import ru.obretec.bsb.dto.VerifyResponse;
import ru.obretec.bsb.exception.ApplicationException;
import ru.obretec.bsb.exception.errors.CryptoErrorCode;
import ru.obretec.bsb.service.BaseCryptoService;
import ru.obretec.bsb.service.CMSService;
import ru.obretec.bsb.service.KeyStoreRegistry;

@Component
public class CMSResourceImpl implements CMSResource {

	/**
	 * The alg header values accepted by verifyEsiaToken; any other value is rejected.
	 */
	private static final String GOST3410 = "GOST3410";
	private static final String GOST3410_2012_256 = "GOST3410_2012_256";

	@Autowired
	private KeyStoreRegistry keyRegistry;

	@Autowired
	private CMSService cmsService;

	@Autowired
	private BaseCryptoService baseCrypto;

	@Context
	private SecurityContext context;

	@Override
	public byte[] signPkcs7(InputStream body) {
		UserRecords.Record record = (UserRecords.Record) context.getUserPrincipal();
		// Получить ключ
		PrivateKey privateKey = keyRegistry.getPrivateKey(record);
		AlgorithmEnum algorithm = record.getAlgorithm();
		// Both algorithms come from the principal's enum, not from the request, so the client
		// cannot choose them.
		byte[] result = cmsService.signPKCS7(body, algorithm.getDigestAlgorithm(),
				algorithm.getSignatureAlgorithm(), record.getAlias(), privateKey, false);
		// The caller receives Base64 bytes, not the raw bytes from CMSService, and must decode
		// them before parsing.
		return Base64.getEncoder().encode(result);
	}

	@Override
	public VerifyResponse verifyPkcs7(VerifyRequest item) {
		// Only the request is used; no principal or private key is needed.
		boolean result = cmsService.verify(item.getSignature(), item.getContent());

		VerifyResponse response = new VerifyResponse();
		response.setContent(result);
		response.setResult(true);

		return response;
	}

	@Override
	public byte[] signCadesT(byte[] content) {
		UserRecords.Record record = (UserRecords.Record) context.getUserPrincipal();
		PrivateKey privateKey = keyRegistry.getPrivateKey(record);

		AlgorithmEnum algorithm = record.getAlgorithm();
		byte[] signature = cmsService.signCadesT(content, algorithm.getDigestAlgorithm(),
				algorithm.getSignatureAlgorithm(), record.getAlias(), privateKey);
		// As in signPkcs7, the result is Base64-encoded before it is returned.
		byte[] base64Signature = Base64.getEncoder().encode(signature);
		return base64Signature;
	}

	@Override
	public VerifyResponse verifyCadesT(byte[] jwt) {
		// JWT.decode only parses the token and checks nothing. getHeader and getPayload return the
		// segments as they appear in the token, so joining them with a dot reproduces the signed
		// bytes. The commons-codec decoder accepts the Base64url alphabet of the signature
		// segment.
		DecodedJWT decodedJWT = JWT.decode(new String(jwt));
		// подписываемые данные
		byte[] content = String.format("%s.%s", decodedJWT.getHeader(), decodedJWT.getPayload()).getBytes();
		// signature
		byte[] signature = org.apache.commons.codec.binary.Base64.decodeBase64(decodedJWT.getSignature());
		// Проверить CAdES-T подпись
		boolean result = cmsService.verifyCadesT(signature, content);

		VerifyResponse response = new VerifyResponse();
		response.setResult(true);
		response.setContent(result);

		return response;
	}

	@Override
	public VerifyResponse verifyEsiaToken(byte[] jwt) {
		DecodedJWT decodedJWT = JWT.decode(new String(jwt));
		// The alg header selects the OID below; for example, alg GOST3410_2012_256 is verified
		// with 1.2.643.7.1.1.3.2.
		String algorithm = decodedJWT.getAlgorithm();
		
		// подписываемые данные
		byte[] content = String.format("%s.%s", decodedJWT.getHeader(), decodedJWT.getPayload()).getBytes();
		// signature
		byte[] signature = org.apache.commons.codec.binary.Base64.decodeBase64(decodedJWT.getSignature());
 
		// The public key comes from this certificate, not from the token, so only tokens signed by
		// its key pass.
		X509Certificate certificate = cmsService.getEsiaCertificate();
		// имя алгоритма из JWT переводится в OID алгоритма подписи
		switch (algorithm) {
		case GOST3410: 
			algorithm = "1.2.643.2.2.3";
			break;
		case GOST3410_2012_256:
			algorithm = "1.2.643.7.1.1.3.2";
			break;
		default:
			// An unknown alg raises NO_SUCH_ALGORITHM before any verification, instead of
			// returning a false result.
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION);
		}
		
		// The OID goes to Signature.getInstance with the configured provider, so that provider
		// must accept these OIDs as algorithm names.
		boolean result = baseCrypto.verify(content, signature, algorithm, certificate.getPublicKey());
		
		VerifyResponse response = new VerifyResponse();
		response.setResult(true);
		response.setContent(result);
		return response;
	}

}
