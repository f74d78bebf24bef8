/*
 * Builds detached PKCS#7 signatures with the key pair from KeyManagerImpl and checks CMS
 * signatures with BouncyCastle. Signing digests the content stream with the configured
 * AlgorithmEnum, puts that digest, the content type and the signing time into authenticated
 * attributes, signs their DER encoding, and wraps the result in a sun.security PKCS7 structure
 * without the content. Verification finds each signer's certificate inside the signature, passes
 * it to CRLVerifier, and checks the signer through the nested digest and content verifier
 * providers, which call JCA MessageDigest and Signature by algorithm OID.
 */
package ru.obretec.bsb.signature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.DigestOutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.operator.ContentVerifier;
import org.bouncycastle.operator.ContentVerifierProvider;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.Store;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.algorithms.AlgorithmEnum;
import ru.obretec.bsb.client.DigestResult;
import ru.obretec.bsb.client.PipeInputStream;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.CryptoErrorCode;

import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.PKCS9Attribute;
import sun.security.pkcs.PKCS9Attributes;
import sun.security.pkcs.SignerInfo;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X500Name;

@Component
public class PKCS7Tools {

    @Autowired
    private KeyManagerImpl keyManager;

    /**
     * The digest OID and the signature OID used throughout this class both come from this one
     * setting.
     */
    @Value("${bsb.signature.algorithm:GOST_2001}")
    private AlgorithmEnum algorithmEnum;

    @Autowired
    private CRLVerifier crlVerifier;


    public byte[] signPKCS7SunSecurity(InputStream is) {
        try {
            // The certificate is fetched first, so an expired or not-yet-valid certificate fails
            // before the private key is loaded. Every failure, ApplicationException included, is
            // wrapped again as ERROR_CREATE_PKCS7.
            X509Certificate certificate = keyManager.getCertificate();
            PrivateKey privateKey = keyManager.getPrivateKey();
            // The stream is read to its end, and only its digest goes into the result, as the
            // message-digest attribute.
            byte[] digestedContent = getDigest(is).getDataDigest();
            PKCS9Attribute[] authenticatedAttributeList = {
                    new PKCS9Attribute(PKCS9Attribute.CONTENT_TYPE_OID, ContentInfo.DATA_OID),
                    new PKCS9Attribute(PKCS9Attribute.SIGNING_TIME_OID, new Date()),
                    new PKCS9Attribute(PKCS9Attribute.MESSAGE_DIGEST_OID, digestedContent)
            };
            PKCS9Attributes authenticatedAttributes = new PKCS9Attributes(authenticatedAttributeList);
            // The signature covers the DER-encoded authenticated attributes rather than the
            // content, which binds the signing time and digest to it.
            byte[] signedAttributes = sign(privateKey, authenticatedAttributes.getDerEncoding());
            BigInteger serial = certificate.getSerialNumber();
            // The signer is identified by issuer name and serial number, the digest algorithm
            // comes from the configured OID, and the signature algorithm comes from the
            // certificate key's algorithm name. No unauthenticated attributes are added.
            SignerInfo si = new SignerInfo(
                    new X500Name(certificate.getIssuerDN().getName()),
                    serial,
                    AlgorithmId.get(algorithmEnum.getDigestAlgorithmOid()),
                    authenticatedAttributes,
                    AlgorithmId.get(certificate.getPublicKey().getAlgorithm()),
                    signedAttributes,
                    null
            );
            SignerInfo[] signerInfos = {si};
            X509Certificate[] certificates = {certificate};
            AlgorithmId[] digestAlgorithmIds = {AlgorithmId.get(algorithmEnum.getDigestAlgorithmOid())};
            // The content info holds only the data type and null content, which makes the
            // signature detached; verify must be given the original bytes separately.
            ContentInfo contentInfo = new ContentInfo(ContentInfo.DATA_OID, null);
            PKCS7 p7 = new PKCS7(digestAlgorithmIds, contentInfo, certificates, signerInfos);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            p7.encodeSignedData(bos);
            return bos.toByteArray();
        } catch (Exception e) {
            throw new ApplicationException(CryptoErrorCode.ERROR_CREATE_PKCS7, e);
        }
    }

    private byte[] sign(PrivateKey key, byte[] data) {
        try {
            // The algorithm is looked up by OID across all registered providers.
            Signature signer = Signature.getInstance(algorithmEnum.getSignatureAlgorithmOid());
            signer.initSign(key);
            signer.update(data);
            return signer.sign();
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            throw new ApplicationException(CryptoErrorCode.ERROR_CREATE_PKCS7, e);
        }
    }

    /**
     * Reads the stream one byte at a time through PipeInputStream, which is given the digest,
     * until read returns a negative value, then builds the result from that pipe. A missing
     * algorithm or a read error becomes a RuntimeException.
     */
    public DigestResult getDigest(InputStream inputStream) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithmEnum.getDigestAlgorithmOid());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        PipeInputStream digestStream = new PipeInputStream(inputStream, digest);
        int c = 0;
        try {
            do {
                c = digestStream.read();
            } while (c >= 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new DigestResult(digestStream);
    }

    /**
     * Returns true only if at least one signer exists and every signer verifies. The first failing
     * signer returns false at once, and no signers also gives false. content is the detached data
     * that was signed.
     */
    public boolean verify(byte[] content, byte[] signature) throws Exception {
        CMSSignedData s = new CMSSignedData(new CMSProcessableByteArray(content), signature);
        SignerInformationStore signers = s.getSignerInfos();
        Iterator iterator = signers.getSigners().iterator();
        Store certStore = s.getCertificates();
        boolean verified = false;
        while (iterator.hasNext()) {
            SignerInformation signer = (SignerInformation) iterator.next();
            Collection certCollection = certStore.getMatches(signer.getSID());
            Iterator certIt = certCollection.iterator();
            // Takes the first certificate matching the signer id. If no certificate matches,
            // NoSuchElementException is thrown here.
            X509CertificateHolder certHolder = (X509CertificateHolder) certIt.next();
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X509")
                    .generateCertificate(new ByteArrayInputStream(certHolder.getEncoded()));
            // The content verifier uses the certificate embedded in the signature, and the CRL
            // check below runs before this signer's signature is checked.
            SignerInformationVerifier verifier = new SignerInformationVerifier(
                    new DefaultCMSSignatureAlgorithmNameGenerator(),
                    new DefaultSignatureAlgorithmIdentifierFinder(),
                    new BSBContentVerifierProvider(certHolder),
                    new DigestCalculatorProvider());
            //проверяем сертификат подписи по отозванным сертификатам
            crlVerifier.verifyCertificateCRLs(certificate);
            boolean result = signer.verify(verifier);
            if (!result) return false;
            else verified = true;
        }
        return verified;
    }

    public static class DigestCalculatorProvider implements org.bouncycastle.operator.DigestCalculatorProvider {
        @Override
        public DigestCalculator get(final AlgorithmIdentifier algo) throws OperatorCreationException {
            try {
                final MessageDigest messageDigest = MessageDigest.getInstance(algo.getAlgorithm().getId());
                final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                final DigestOutputStream digestOutputStream = new DigestOutputStream(buffer, messageDigest);
                return new DigestCalculator() {
                    @Override
                    public AlgorithmIdentifier getAlgorithmIdentifier() {
                        return algo;
                    }

                    @Override
                    public OutputStream getOutputStream() {
                        return digestOutputStream;
                    }

                    @Override
                    public byte[] getDigest() {
                        return digestOutputStream.getMessageDigest().digest();
                    }
                };
            } catch (Exception e) {
                throw new OperatorCreationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Binds BouncyCastle's content verification to one signer certificate. Each verifier buffers
     * the bytes written to it, then checks them against expected, using the certificate's public
     * key and a Signature chosen by the OID it was given.
     */
    public static class BSBContentVerifierProvider implements ContentVerifierProvider {

        private X509CertificateHolder certHolder;

        public BSBContentVerifierProvider(X509CertificateHolder holder) {
            certHolder = holder;
        }

        public boolean hasAssociatedCertificate() {
            return true;
        }

        public X509CertificateHolder getAssociatedCertificate() {
            return certHolder;
        }

        public ContentVerifier get(final AlgorithmIdentifier algorithmIdentifier) {
            return new ContentVerifier() {
                private final ByteArrayOutputStream signStream = new ByteArrayOutputStream();

                public AlgorithmIdentifier getAlgorithmIdentifier() {
                    return null;
                }

                public OutputStream getOutputStream() {
                    return signStream;
                }

                // The holder is parsed into a JCA X509Certificate for initVerify. Every failure,
                // an unknown OID included, is thrown as a RuntimeException instead of returning
                // false.
                public boolean verify(byte[] expected) {
                    try {
                        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X509")
                                .generateCertificate(new ByteArrayInputStream(certHolder.getEncoded()));
                        Signature signature = Signature.getInstance(algorithmIdentifier.getAlgorithm().getId());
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
}
