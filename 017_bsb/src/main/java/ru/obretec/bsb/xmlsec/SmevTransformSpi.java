/*
 * Plugs the SMEV transform into Santuario's transform chain. The input is read fully as bytes and
 * parsed into StAX events, and each event is fed to SmevTransformCore with one Context writing
 * UTF-8 into a buffer. The result is then returned as bytes, or written to the stream the chain
 * supplies.
 */
package ru.obretec.bsb.xmlsec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;

import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.transforms.Transform;
import org.apache.xml.security.transforms.TransformSpi;
import org.apache.xml.security.transforms.TransformationException;

/**
 * The SMEV transform urn://smev-gov-ru/xmldsig/transform for Santuario's DOM API, used when a
 * signature is checked (XMLSignature.checkSignatureValue): the input's octets go through
 * SmevTransformCore.
 */
public class SmevTransformSpi extends TransformSpi {

	@Override
	protected String engineGetURI() {
		return SmevTransform.ALGORITHM_URN;
	}

	@Override
	protected XMLSignatureInput enginePerformTransform(XMLSignatureInput input, OutputStream os, Transform transformObject)
			throws IOException, CanonicalizationException, InvalidCanonicalizerException, TransformationException {
		// The whole result is buffered, so memory use grows with the size of the signed document.
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			// The input factory works out the encoding from the bytes' XML declaration or byte
			// order mark.
			XMLEventReader reader = XMLInputFactory.newInstance().createXMLEventReader(new ByteArrayInputStream(input.getBytes()));
			SmevTransformCore.Context context = new SmevTransformCore.Context(
					XMLOutputFactory.newInstance().createXMLEventWriter(result, "UTF-8"));
			while (reader.hasNext()) {
				SmevTransformCore.process(reader.nextEvent(), context);
			}
			// Text that ends the document is held in the Context until flush; without this call it
			// would be lost.
			context.flush();
		} catch (Exception e) {
			// Parse and write errors of any kind reach Santuario as TransformationException.
			throw new TransformationException(e);
		}
		// With no stream, the next transform or the digest reads the bytes from the returned
		// input.
		if (os == null) {
			return new XMLSignatureInput(result.toByteArray());
		}
		result.writeTo(os);
		// When a stream is given, the result has already gone into it, so the returned input
		// carries only that stream and no bytes.
		XMLSignatureInput output = new XMLSignatureInput((byte[]) null);
		output.setOutputStream(os);
		return output;
	}
}
