package ru.obretec.bsb.signature;

import org.apache.xml.security.Init;
import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.algorithms.SignatureAlgorithm;
import org.apache.xml.security.exceptions.AlgorithmAlreadyRegisteredException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.stax.ext.XMLSec;
import org.apache.xml.security.transforms.Transform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.obretec.bsb.algorithms.SignatureGostR34102001Gostr3411;
import ru.obretec.bsb.algorithms.SignatureGostR34102012Gostr3411_256;
import ru.obretec.bsb.algorithms.SignatureGostR34102012Gostr3411_512;
import ru.obretec.bsb.xmlsec.SmevTransformSpi;

public class XmlDSignTools {
	private static Logger logger = LoggerFactory.getLogger(XmlDSignTools.class);

	/**
	 * Digest algorithm URIs; init maps each one to the matching JCENAME_ALGORITHM_DIGEST* name
	 * below as a MessageDigest.
	 */
	public final static String URL_ALGORITHM_DIGEST = "http://www.w3.org/2001/04/xmldsig-more#gostr3411";
	public final static String URL_ALGORITHM_DIGEST_2012_256 = "urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34112012-256";
	public final static String URL_ALGORITHM_DIGEST_2012_512 = "urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34112012-512";

	/**
	 * Signature algorithm URIs; init maps each one to a JCENAME_ALGORITHM_SIGNATURE_EL* name and
	 * to a SignatureGost* implementation class.
	 */
	public final static String URL_ALGORITHM_SIGNATURE = "http://www.w3.org/2001/04/xmldsig-more#gostr34102001-gostr3411";
	public final static String URL_ALGORITHM_SIGNATURE_2012_256 = "urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34102012-gostr34112012-256";
	public final static String URL_ALGORITHM_SIGNATURE_2012_512 = "urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34102012-gostr34112012-512";

	/**
	 * JCE names that are requested from the provider chosen in init, so that provider has to offer
	 * MessageDigest and Signature algorithms under exactly these names.
	 */
	public final static String JCENAME_ALGORITHM_DIGEST = "GOST3411";
	public final static String JCENAME_ALGORITHM_DIGEST_2012_256 = "GOST3411_2012_256";
	public final static String JCENAME_ALGORITHM_DIGEST_2012_512 = "GOST3411_2012_512";
	public final static String JCENAME_ALGORITHM_SIGNATURE_EL = "GOST3411withGOST3410EL";
	public final static String JCENAME_ALGORITHM_SIGNATURE_EL_2012_256 = "GOST3411_2012_256withGOST3410_2012_256";
	public final static String JCENAME_ALGORITHM_SIGNATURE_EL_2012_512 = "GOST3411_2012_512withGOST3410_2012_512";

	/**
	 * Meant to run once per JVM: a second call reaches SignatureAlgorithm.register with URIs that
	 * are already bound, which throws AlgorithmAlreadyRegisteredException out of this method; only
	 * the transform step at the end tolerates a repeat.
	 */
	public static void init(String providerId) throws AlgorithmAlreadyRegisteredException, XMLSignatureException, ClassNotFoundException {
		// suppress line breaks in Base64-encoded values
		System.setProperty("org.apache.xml.security.ignoreLineBreaks","TRUE");

		// XML Security initialisation
		Init.init();

		// XML Security initialisation
		XMLSec.init();
		
		// load the local StAX security configuration
		try {
			// Any failure here, including a missing security-config-local.xml resource, is only
			// printed and not rethrown, so init carries on with the registrations below.
			org.apache.xml.security.stax.config.Init.init(
					XmlDSignTools.class.getClassLoader().getResource("security-config-local.xml").toURI(), XmlDSignTools.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The library resolves a digest or signature URI found in a document through this
		// JCEMapper table to the JCE name and type given here.
		JCEMapper.Algorithm algorithmDigest = new JCEMapper.Algorithm("", JCENAME_ALGORITHM_DIGEST, "MessageDigest");
		JCEMapper.register(URL_ALGORITHM_DIGEST, algorithmDigest);

		JCEMapper.Algorithm algorithmDigest2012_256 = new JCEMapper.Algorithm("", JCENAME_ALGORITHM_DIGEST_2012_256, "MessageDigest");
		JCEMapper.register(URL_ALGORITHM_DIGEST_2012_256, algorithmDigest2012_256);

		JCEMapper.Algorithm algorithmDigest2012_512 = new JCEMapper.Algorithm("", JCENAME_ALGORITHM_DIGEST_2012_512, "MessageDigest");
		JCEMapper.register(URL_ALGORITHM_DIGEST_2012_512, algorithmDigest2012_512);

		JCEMapper.Algorithm algorithmSignatureEl = new JCEMapper.Algorithm("", JCENAME_ALGORITHM_SIGNATURE_EL, "Signature");
		JCEMapper.register(URL_ALGORITHM_SIGNATURE, algorithmSignatureEl);

		JCEMapper.Algorithm algorithmSignatureEl2012_256 = new JCEMapper.Algorithm("", JCENAME_ALGORITHM_SIGNATURE_EL_2012_256, "Signature");
		JCEMapper.register(URL_ALGORITHM_SIGNATURE_2012_256, algorithmSignatureEl2012_256);

		JCEMapper.Algorithm algorithmSignatureEl2012_512 = new JCEMapper.Algorithm("", JCENAME_ALGORITHM_SIGNATURE_EL_2012_512, "Signature");
		JCEMapper.register(URL_ALGORITHM_SIGNATURE_2012_512, algorithmSignatureEl2012_512);

		// Binds each signature URI to the class the library instantiates when it meets that URI as
		// a signature method.
		SignatureAlgorithm.register(URL_ALGORITHM_SIGNATURE, SignatureGostR34102001Gostr3411.class);
		SignatureAlgorithm.register(URL_ALGORITHM_SIGNATURE_2012_256, SignatureGostR34102012Gostr3411_256.class);
		SignatureAlgorithm.register(URL_ALGORITHM_SIGNATURE_2012_512, SignatureGostR34102012Gostr3411_512.class);

		// Makes JCEMapper request algorithms from this provider instead of the default provider
		// list.
		JCEMapper.setProviderId(providerId);

		logger.info("Registering transform algorithm for urn://smev-gov-ru/xmldsig/transform");
		try {
			// A repeat registration is only logged as a warning, so this last step does not make
			// init fail.
			Transform.register("urn://smev-gov-ru/xmldsig/transform", SmevTransformSpi.class);
		} catch (AlgorithmAlreadyRegisteredException e) {
			logger.warn("Failed to register transform algorithm for urn://smev-gov-ru/xmldsig/transform", e);
		}
	}
}
