/*
 * Creates and checks CMS/PKCS#7 signed data through a configured JCA provider, and adds and checks
 * signature timestamps in CAdES-T style. At startup, init loads a JKS trust store and reads three
 * certificates from it. verify and verifyCadesT then depend on that store and those certificates,
 * so init must run first; Spring ensures this through @PostConstruct. signPKCS7 builds its
 * structure with the JDK's internal sun.security.pkcs classes, while signCadesT and both verify
 * methods use Bouncy Castle's CMS generator and verifier, routed to the provider through the two
 * inner provider classes. Callers supply private keys, and signer certificates come from
 * KeyStoreRegistry by alias.
 */
package ru.obretec.bsb.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAttributeTableGenerationException;
import org.bouncycastle.cms.CMSAttributeTableGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.ContentVerifier;
import org.bouncycastle.operator.ContentVerifierProvider;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.io.Streams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.exception.ApplicationException;
import ru.obretec.bsb.exception.errors.CadesTErrorCode;
import ru.obretec.bsb.exception.errors.CommonErrorCode;
import ru.obretec.bsb.exception.errors.CryptoErrorCode;
import ru.obretec.bsb.exception.errors.PCKS7ErrorCode;
import ru.obretec.bsb.service.tsa.TsaClient;

import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.PKCS9Attribute;
import sun.security.pkcs.PKCS9Attributes;
import sun.security.pkcs.SignerInfo;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X500Name;

@Service
public class CMSService {

	private static final Logger log = LoggerFactory.getLogger(CMSService.class);

	/**
	 * Spring resolves this location into a Resource, so a classpath or file location works; init
	 * opens it once.
	 */
	@Value("${trustStore.path:classpath:trustStore.jks}")
	private Resource trustStoreResource;
	@Value("${trustStore.password:1234567890}")
	private String trustStorePassword;

	/**
	 * The three aliases are read only by init, each naming the trust store entry for one of the
	 * certificate fields below.
	 */
	@Value("${trustStore.ebs.cert.alias:ebs}")
	private String ebsJwtCertificateAlias;
	@Value("${trustStore.esia.cert.alias:esia}")
	private String esiaCertificateAlias;
	@Value("${trustStore.tsa.cert.alias:tsa}")
	private String tsaCertificateAlias;

	@Autowired
	private BaseCryptoService baseCrypto;

	@Autowired
	private KeyStoreRegistry keyStore;

	/**
	 * The JCA provider name used for every Signature and for MessageDigest lookups in this class,
	 * including inside the inner provider classes.
	 */
	@Value("${bsb.crypto.provider:JCSP}")
	private String providerName;

	@Autowired
	private TsaClient tsaClient;

	/**
	 * These four fields are set once in init and only read afterwards.
	 */
	private KeyStore trustStore;
	private X509Certificate trustCertificate;
	private X509Certificate tsaCertificate;
	private X509Certificate esiaCertificate;

	/**
	 * Each step fails with IllegalArgumentException, so bean creation stops when the store cannot
	 * be opened or any of the three aliases is missing.
	 */
	@PostConstruct
	public void init()
	{
		//Init trust store
		try {
			trustStore = KeyStore.getInstance("JKS");
			trustStore.load(trustStoreResource.getInputStream(), trustStorePassword.toCharArray());
		} catch (Exception e) {
			throw new IllegalArgumentException("Trust store path or password id incorrect. Please verify trustStore.path and trustStore.password application settings");
		}

		//Извлекаем сертификат для проверки
		try
		{
			// KeyStore.getCertificate returns null for an absent alias, which the check below
			// turns into an error; this becomes trustCertificate, the key verifyCadesT checks main
			// signatures against.
			trustCertificate = (X509Certificate) trustStore.getCertificate(ebsJwtCertificateAlias);
		}
		catch(KeyStoreException e)
		{
			throw new IllegalArgumentException("Trust store is corrupted. Please recreate trustStore.jks");
		}
		if (trustCertificate == null)
			throw new IllegalArgumentException( String.format("Trust certificate with alias %s does not exists. Please import certificate into trustStore.jks", ebsJwtCertificateAlias));

		//Извлекаем TSA сертификат для проверки
		try
		{
			tsaCertificate = (X509Certificate) trustStore.getCertificate(tsaCertificateAlias);
		}
		catch(KeyStoreException e)
		{
			throw new IllegalArgumentException("Trust store is corrupted. Please recreate trustStore.jks");
		}
		if (tsaCertificate == null)
			throw new IllegalArgumentException( String.format("Trusted TSA certificate with alias %s does not exists. Please import TSA certificate into trustStore.jks", tsaCertificateAlias));

		//Извлекаем ESIA сертификат для проверки
		try
		{
			esiaCertificate = (X509Certificate) trustStore.getCertificate(esiaCertificateAlias);
		}
		catch(KeyStoreException e)
		{
			throw new IllegalArgumentException("Trust store is corrupted. Please recreate trustStore.jks");
		}
		if (esiaCertificate == null)
			throw new IllegalArgumentException( String.format("Trusted ESIA certificate with alias %s does not exists. Please import ESIA certificate into trustStore.jks", esiaCertificateAlias));
	}

	/**
	 * Reads the whole content into memory and digests it. It then signs the DER encoding of three
	 * signed attributes rather than the content itself, and wraps the result in a SignedData
	 * holding one signer and that signer's certificate. attached decides whether the content bytes
	 * are embedded. IOExceptions become ERROR_ACCESSING_CRYPTO_PROVIDER.
	 */
	public byte[] signPKCS7(final InputStream content, final String digestAlgorithm, final String signatureAlgorithm, String alias, PrivateKey privateKey, boolean attached)
	{		
		X509Certificate certificate = keyStore.getCertificate(alias);

		final AlgorithmId digestAlgorithmId;
		digestAlgorithmId = getDigestAlgorithmId(digestAlgorithm);

		try {
			// The bytes are buffered so the same input feeds both the digest and, when attached,
			// the embedded content.
			byte[] contentBytes = Streams.readAll(content);
			byte digest[] = baseCrypto.digest(new ByteArrayInputStream(contentBytes), digestAlgorithm);
			Date dateSign = new Date();
			// Because the signature covers only these attributes, the message-digest attribute is
			// what binds the signature to the content.
			PKCS9Attribute authenticatedAttributeList[] = {
					new PKCS9Attribute(PKCS9Attribute.CONTENT_TYPE_OID, ContentInfo.DATA_OID),
					new PKCS9Attribute(PKCS9Attribute.SIGNING_TIME_OID, dateSign),
					new PKCS9Attribute(PKCS9Attribute.MESSAGE_DIGEST_OID, digest) };
			PKCS9Attributes authenticatedAttributes = new PKCS9Attributes(authenticatedAttributeList);
			// This exact attributes object is also passed into the SignerInfo below, so the
			// encoded signed attributes match the bytes that were signed.
			byte[] signedData = baseCrypto.signature(authenticatedAttributes.getDerEncoding(), privateKey, signatureAlgorithm);
			ContentInfo contentInfo;
			if (attached) {
				contentInfo = new ContentInfo(ContentInfo.DATA_OID, new DerValue(DerValue.tag_OctetString, contentBytes));
			}
			else {
				// For a detached signature the ContentInfo carries only the data type, and a
				// verifier must supply the content separately.
				contentInfo = new ContentInfo(ContentInfo.DATA_OID, null);
			}
			X509Certificate[] certs = { certificate };
						
			// The signer is identified by issuer name and serial number; the final null means no
			// unsigned attributes.
			SignerInfo si = new SignerInfo(new X500Name(certificate.getIssuerDN().getName()), certificate.getSerialNumber(),
					digestAlgorithmId, authenticatedAttributes, getPublicKeyAlgorithmId(certificate), signedData,
					null);
			SignerInfo[] signer = { si };
			AlgorithmId[] digestAlgorithmIds = { digestAlgorithmId };
			PKCS7 p7 = new PKCS7(digestAlgorithmIds, contentInfo, certs, signer);
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				p7.encodeSignedData(out);
				out.flush();
				return out.toByteArray();				
			}
		}
		catch(IOException e)
		{
			throw new ApplicationException(CryptoErrorCode.ERROR_ACCESSING_CRYPTO_PROVIDER, e);
		}
	}
	
	/**
	 * Parses the signature with the caller's bytes as its content. For each signer it finds the
	 * certificate in the message, requires that exact certificate to be present in the trust
	 * store, and checks the signature through the provider-backed verifier. Any failure inside the
	 * try, including the VERIFICATION_NEGATIVE checks, reaches the caller as ERROR_VERIFICATION
	 * with the cause attached. It then compares the content.
	 */
	public boolean verify(byte[] signature, byte[] signedContent)
	{
		CMSSignedData signedData;
		try {
			signedData = new CMSSignedData(new CMSProcessableByteArray(signedContent), signature);

			SignerInformationStore signers = signedData.getSignerInfos();
			Iterator<SignerInformation>  iterator = signers.getSigners().iterator();

			Store certStore = signedData.getCertificates();

			// At least one signer must be present, and every signer must pass.
			if (signers.size() == 0)
				throw new ApplicationException(PCKS7ErrorCode.VERIFICATION_NEGATIVE);
			while(iterator.hasNext())
			{
				SignerInformation signer = iterator.next();  	//Ищем информацию для пердпписи
				// getMatches selects certificates from the message's own store by the signer's
				// identifier.
				Collection<X509CertificateHolder> certCollection = certStore.getMatches(signer.getSID());	//Извлекаем сертификат для проверки подписи

				// Only the first matching certificate is used.
				X509CertificateHolder certHolder = certCollection.iterator().next();
				X509Certificate signerCertificate = (X509Certificate) CertificateFactory.getInstance("X509")
						.generateCertificate(new ByteArrayInputStream(certHolder.getEncoded()));
				// getCertificateAlias returns null unless some trust store entry equals this
				// certificate, so trust rests on exact certificates imported into the store, not
				// on chain building.
				if (trustStore.getCertificateAlias(signerCertificate) == null)
					throw new ApplicationException(PCKS7ErrorCode.VERIFICATION_NEGATIVE);
				SignerInformationVerifier verifier = getSignerInformationVerifier(certHolder);

				boolean result = signer.verify(verifier);
				if (!result)
					throw new ApplicationException(PCKS7ErrorCode.VERIFICATION_NEGATIVE);
			}
		}
		catch (Exception e)
		{
			log.error("", e);
			throw new ApplicationException(PCKS7ErrorCode.ERROR_VERIFICATION, e);
		}

		// After signature checks pass, the signed content must be a byte array equal to the
		// caller's bytes.
		Object content = signedData.getSignedContent().getContent();
		if ((content == null) || !content.getClass().isArray())
			throw new ApplicationException(PCKS7ErrorCode.SIGNED_CONTENT_NOT_EQUALS);

		if (!Arrays.equals(signedContent, (byte [])content))
			throw new ApplicationException(PCKS7ErrorCode.SIGNED_CONTENT_NOT_EQUALS);

		return true;
	}

	/**
	 * Maps the certificate's public key algorithm name, such as RSA, to the identifier placed in
	 * the SignerInfo.
	 */
	private AlgorithmId getPublicKeyAlgorithmId(X509Certificate certificate) {
		String algorithm = certificate.getPublicKey().getAlgorithm();
		
		try {
			return AlgorithmId.get(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION, e);
		}
	}

	private AlgorithmId getDigestAlgorithmId(String digestAlgorithm) {
		try {
			return AlgorithmId.get(digestAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION, e);
		}
	}

	/**
	 * Takes the part before "with" as the digest name, so "SHA256withRSA" yields "SHA256"; a name
	 * without that lowercase substring is returned unchanged.
	 */
	private String getDigestAlgorithm(String signatureAlg) {
		String digestAlgorithm;
		int with = signatureAlg.indexOf("with");
		if (with == -1) {
			digestAlgorithm = signatureAlg;
		}
		else {
			digestAlgorithm = signatureAlg.substring(0, with);
		}
		return digestAlgorithm;
	}

	/**
	 * Lets Bouncy Castle's SignerInformationVerifier check signatures through providerName, always
	 * against the single certificate given at construction. It is an inner class because it reads
	 * the enclosing service's providerName.
	 */
	public class BSBContentVerifierProvider implements ContentVerifierProvider {

		private X509CertificateHolder certHolder;

		public BSBContentVerifierProvider(X509CertificateHolder holder) {
			certHolder = holder;
		}

		@Override
		public boolean hasAssociatedCertificate() {
			return true;
		}

		@Override
		public X509CertificateHolder getAssociatedCertificate() {
			return certHolder;
		}

		@Override
		public ContentVerifier get(final AlgorithmIdentifier algorithmIdentifier) {

			// Each call returns a fresh verifier that buffers whatever Bouncy Castle writes,
			// either the signed attributes or the content, and checks it only when verify is
			// called.
			return new ContentVerifier() {

				private final ByteArrayOutputStream signStream = new ByteArrayOutputStream();

				@Override
				public AlgorithmIdentifier getAlgorithmIdentifier() {
					return null;
				}

				@Override
				public OutputStream getOutputStream() {
					return signStream;
				}

				@Override
				public boolean verify(byte[] expected) {
					try {
						X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X509")
								.generateCertificate(new ByteArrayInputStream(certHolder.getEncoded()));

						 // The OID's dotted string is used as the algorithm name, so the provider
						 // must register that OID as an alias.
						 Signature signature = Signature.getInstance(algorithmIdentifier.getAlgorithm().getId(), providerName);
						 signature.initVerify(certificate);
						 signature.update(signStream.toByteArray());
						 return signature.verify(expected);

					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			};
		}

	}

	/**
	 * Supplies digest calculators for Bouncy Castle, trying providerName first and falling back to
	 * any installed provider when that provider lacks the algorithm. Other lookup errors, such as
	 * an unknown provider, are wrapped as OperatorCreationException.
	 */
	public class BSBDigestCalculatorProvider implements DigestCalculatorProvider {

		@Override
		public DigestCalculator get(final AlgorithmIdentifier algorithm) throws OperatorCreationException {
			try {
				MessageDigest messageDigest;
				try {
					messageDigest = MessageDigest.getInstance(algorithm.getAlgorithm().getId(), providerName);
				} catch (NoSuchAlgorithmException e) {
					messageDigest = MessageDigest.getInstance(algorithm.getAlgorithm().getId());
				}

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// DigestOutputStream updates the digest on every write; the bytes are also copied
				// into the in-memory stream.
				final DigestOutputStream digestOutputStream = new DigestOutputStream(stream, messageDigest);

				return new DigestCalculator() {

					@Override
					public AlgorithmIdentifier getAlgorithmIdentifier() {
						return algorithm;
					}

					@Override
					public OutputStream getOutputStream() {
						return digestOutputStream;
					}

					@Override
					public byte[] getDigest() {
						// MessageDigest.digest resets the digest, so each calculator yields its
						// result once; a second call returns the digest of empty input.
						return digestOutputStream.getMessageDigest().digest();
					}
				};
			} catch (Exception e) {
				throw new OperatorCreationException(e.getMessage(), e);
			}
		}
	};

	/**
	 * Produces an attached CMS signature whose signer carries a TSA timestamp as an unsigned
	 * attribute. The certificate for alias supplies the signer identity, and privateKey signs
	 * through providerName. Checked crypto and encoding errors map to ApplicationException codes;
	 * any RuntimeException that reaches this frame is not caught here.
	 */
	public byte[] signCadesT(final byte[] content, final String digestAlgorithm, final String signatureAlgorithm,String alias, PrivateKey privateKey) {
		final X509Certificate certificate = keyStore.getCertificate(alias);

		try {

			// This provider digest is handed to the TSA client together with the signature value.
			MessageDigest digest = MessageDigest.getInstance(digestAlgorithm, providerName);
			SignerInfoGeneratorBuilder siBuilder = new SignerInfoGeneratorBuilder(new BSBDigestCalculatorProvider());
			// The timestamp goes in as an unsigned attribute, so it is added after signing and is
			// not covered by the signer's own signature. The TSA is asked for a token over the
			// signature value; if it fails, no CMS is produced.
			siBuilder.setUnsignedAttributeGenerator(parameters -> {
				try {
					byte[] timeStampToken = tsaClient.getTimeStampToken((byte[]) parameters.get(CMSAttributeTableGenerator.SIGNATURE), digest);
					final ASN1Primitive tokenPrimitive = ASN1Primitive.fromByteArray(timeStampToken);
					return new AttributeTable(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(tokenPrimitive)));
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new CMSAttributeTableGenerationException(e.getMessage(), e);
				}
			});

			X509CertificateHolder certificateHolder = new X509CertificateHolder(certificate.getEncoded());
			// The SignerInfo names the record's signature algorithm, by the OID its provider
			// registers; Bouncy Castle derives the digest algorithm from it.
			final AlgorithmIdentifier signatureAlgorithmId = new AlgorithmIdentifier(
					new ASN1ObjectIdentifier(AlgorithmId.get(signatureAlgorithm).getOID().toString()));

			// Bouncy Castle writes the encoded signed attributes into this signer's stream, then
			// calls getSignature once to sign the buffered bytes.
			SignerInfoGenerator signerInfoGenerator = siBuilder.build(new ContentSigner() {
				
				private final ByteArrayOutputStream signStream = new ByteArrayOutputStream();

				@Override
				public AlgorithmIdentifier getAlgorithmIdentifier() {
					return signatureAlgorithmId;
				}

				@Override
				public OutputStream getOutputStream() {
					return signStream;
				}

				@Override
				public byte[] getSignature() {
					try {
						 // signatureAlgorithm must name the same algorithm that is looked up by
						 // OID for signatureAlgorithmId above, or the SignerInfo would declare a
						 // different algorithm than the one used.
						 Signature signature = Signature.getInstance(signatureAlgorithm, providerName);
						 signature.initSign(privateKey, new SecureRandom());
						 signature.update(signStream.toByteArray());
						 return signature.sign();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}, certificateHolder);

			CMSSignedDataGenerator dataGenerator = new CMSSignedDataGenerator();
			dataGenerator.addSignerInfoGenerator(signerInfoGenerator);
			// Passing true embeds the content in the output.
			CMSSignedData cms = dataGenerator.generate(new CMSProcessableByteArray(content), true);
			return cms.getEncoded();
		}
		catch (IOException | CMSException | OperatorCreationException | CertificateEncodingException e) {
			log.error("Error signing: {}, error: {}", signatureAlgorithm, e.getMessage());
			throw new ApplicationException(CommonErrorCode.INTERNAL_ERROR, e);
		}
		catch (NoSuchAlgorithmException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_ALGORITHM_EXCEPTION, e);
		}
		catch (NoSuchProviderException e) {
			throw new ApplicationException(CryptoErrorCode.NO_SUCH_PROVIDER_EXCEPTION, e);
		}
	}

	/**
	 * For each signer, requires a signature-timestamp unsigned attribute and checks that its
	 * imprint matches the signer's signature value. It then validates the token against the
	 * trusted TSA certificate and verifies the main signature with trustCertificate, not with
	 * certificates carried in the message. A message with no signers skips the loop and returns
	 * true.
	 */
	public boolean verifyCadesT(byte[] signature, byte[] signedContent)
	{
		try
		{
			X509CertificateHolder certHolder = new X509CertificateHolder(trustCertificate.getEncoded());
			CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(signedContent), signature);

			SignerInformationStore signers = signedData.getSignerInfos();
			Iterator<SignerInformation>  iterator = signers.getSigners().iterator();

			while(iterator.hasNext())
			{
				SignerInformation signer = iterator.next();  	//Ищем информацию для пердпписи

				AttributeTable attributes = signer.getUnsignedAttributes();
				if (attributes == null)
					throw new ApplicationException(CadesTErrorCode.NOT_TIMESTAMP_PRESENT);

				Attribute attribute = attributes.get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
				if (attribute == null)
					throw new ApplicationException(CadesTErrorCode.NOT_TIMESTAMP_PRESENT);

				// Only the first value in the attribute's set is read.
				ASN1Encodable encodable = attribute.getAttrValues().getObjectAt(0);
				if (encodable == null)
					throw new ApplicationException(CadesTErrorCode.NOT_TIMESTAMP_PRESENT);

				// A timestamp token is itself a CMS SignedData, so it is parsed as one before
				// being read as a token.
				TimeStampToken token = new TimeStampToken(new CMSSignedData(encodable.toASN1Primitive().getEncoded()));
				TimeStampTokenInfo info = token.getTimeStampInfo();

				// The token's message imprint must match the digest of this signer's signature value.
				DigestCalculator imprintCalculator = new BSBDigestCalculatorProvider().get(info.getHashAlgorithm());
				imprintCalculator.getOutputStream().write(signer.getSignature());
				if (!Arrays.equals(info.getMessageImprintDigest(), imprintCalculator.getDigest()))
					throw new ApplicationException(CadesTErrorCode.TSA_VERIFICATION_FAILED);

				// Bouncy Castle checks the token's signature with the configured TSA certificate;
				// any failure is reported as TSA_VERIFICATION_FAILED.
				SignerInformationVerifier tsaVerifier = getSignerInformationVerifier(tsaCertificate);
				try
				{
					token.validate(tsaVerifier);
				}
				catch (Exception e)
				{
					throw new ApplicationException(CadesTErrorCode.TSA_VERIFICATION_FAILED, e);
				}
				log.info("timestamp: {}", info.getGenTime());

				//Верифицируем основную подпись
				boolean result = signer.verify(getSignerInformationVerifier(certHolder));
				if (!result)
					throw new ApplicationException(CadesTErrorCode.VERIFICATION_NEGATIVE);
			}
			return true;
		}
		catch (ApplicationException e)
		{
			log.error("Error verifying: {}, error: {}", e.getMessage());
			throw e;
		}
		catch (Exception e)
		{
			log.error("Error verifying: {}, error: {}", e.getMessage());
			throw new ApplicationException(CadesTErrorCode.ERROR_VERIFICATION, e);
		}
	}

	/**
	 * Converts a JCA certificate to Bouncy Castle's holder; an encoding failure becomes
	 * CERTIFICATE_ENCODING_EXCEPTION.
	 */
	private SignerInformationVerifier getSignerInformationVerifier(X509Certificate certificate)
	{
		X509CertificateHolder holder;
		try
		{
			holder = new X509CertificateHolder(certificate.getEncoded());
		}
		catch(Exception e)
		{
			throw new ApplicationException(CryptoErrorCode.CERTIFICATE_ENCODING_EXCEPTION, e);
		}
		return getSignerInformationVerifier(holder);
	}

	/**
	 * Uses Bouncy Castle's default name generator and algorithm finder, but the provider-backed
	 * content verifier and digest calculators. Signature checks and digests therefore run through
	 * providerName, with the digest fallback described above.
	 */
	private SignerInformationVerifier getSignerInformationVerifier(X509CertificateHolder certHolder) {

		SignerInformationVerifier verifier = new SignerInformationVerifier(
				new DefaultCMSSignatureAlgorithmNameGenerator(),
				new DefaultSignatureAlgorithmIdentifierFinder(),
				new BSBContentVerifierProvider(certHolder),
				new BSBDigestCalculatorProvider());
		return verifier;
	}

	/**
	 * Returns the certificate loaded under the ESIA alias in init; nothing in this class reads it.
	 */
	public X509Certificate getEsiaCertificate() {
		return esiaCertificate;
	}
}
