/*
 * Serves three plain crypto calls, each delegating to BaseCryptoService and wrapping the outcome
 * in a response DTO. digest streams the request body straight into the service. signature first
 * looks up the caller's private key in KeyStoreRegistry from the authenticated principal. verify
 * decodes a public key sent in the request, so it needs no caller identity.
 */
package ru.obretec.bsb.rest;

import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.SecurityContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.CryptoResponse;
import ru.obretec.bsb.dto.UserRecords;
import ru.obretec.bsb.dto.VerifyRequest;
import ru.obretec.bsb.dto.VerifyResponse;
import ru.obretec.bsb.service.BaseCryptoService;
import ru.obretec.bsb.service.KeyStoreRegistry;

/**
 * Базовые крипто операции с возможностью работы с потоками
 * <p>
 * 1. digest \ вычисление хэша с возможностью задавать алгоритм
 * 2. signature \ подписание данных ключом пользователя с возможностью задавать алгоритм
 * 3. verify \ сверка цифровой подписи
 */
@Component
public class BaseResourceImpl implements BaseResource {
	
	@Autowired
	private KeyStoreRegistry keyRegistry;

	@Autowired
	private BaseCryptoService baseCrypto;

	@Context
	private SecurityContext context;
	
	@Override
	public CryptoResponse digest(InputStream body, String algorithm) {
		CryptoResponse response = new CryptoResponse(); 
		response.setContent(baseCrypto.digest(body, algorithm));
		response.setResult(true);
		return response;
	}

	@Override
	public CryptoResponse signature(byte[] body, String algorithm) {
		// The principal is cast to UserRecords.Record, so authentication must install that type;
		// any other principal fails here with ClassCastException.
		UserRecords.Record record = (UserRecords.Record) context.getUserPrincipal();
		PrivateKey privateKey = keyRegistry.getPrivateKey(record);
		
		byte[] signature = baseCrypto.signature(body, privateKey, algorithm);
		
		CryptoResponse response = new CryptoResponse();
		response.setResult(true);
		response.setContent(signature);
		// The algorithm name is echoed back with the signature; digest does not set it.
		response.setAlg(algorithm);
		return response;
	}

	@Override
	public VerifyResponse verify(VerifyRequest item) {
		PublicKey publicKey = keyRegistry.decodePublicKey(item.getPublicKey());
		
		boolean result = baseCrypto.verify(item.getContent(), item.getSignature(), item.getAlgorithm(), publicKey);
		
		VerifyResponse response = new VerifyResponse();
		// result only reports that the call completed; the verification outcome, which may be
		// false, goes in content.
		response.setResult(true);
		response.setContent(result);
		return response;
	}
}
