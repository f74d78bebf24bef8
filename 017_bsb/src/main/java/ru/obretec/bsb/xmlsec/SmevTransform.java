/*
 * Runs the SMEV transform as a step in the Santuario StAX transform chain. Each XML event goes to
 * SmevTransformCore.process, which writes through a UTF-8 event writer into an in-memory buffer.
 * Stream input is parsed into events and sent down the same per-event path until END_DOCUMENT.
 * doFinal flushes the core context, then passes the buffered bytes to the next transformer as a
 * stream and finalizes it.
 */
package ru.obretec.bsb.xmlsec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.stax.ext.Transformer;
import org.apache.xml.security.stax.ext.XMLSecurityConstants;
import org.apache.xml.security.stax.ext.stax.XMLSecEvent;
import org.apache.xml.security.stax.impl.processor.input.XMLEventReaderInputProcessor;
import org.apache.xml.security.stax.impl.transformer.TransformIdentity;

public class SmevTransform extends TransformIdentity {
	public static final String ALGORITHM_URN = "urn://smev-gov-ru/xmldsig/transform";
	
	/**
	 * Shared by every transform call. It is created on the first event, and doFinal depends on it
	 * existing by then.
	 */
	private SmevTransformCore.Context context;
	
	@Override
	public void setTransformer(Transformer transformer) throws XMLSecurityException
	{
			// Output is buffered and handed to the next transformer in doFinal()
			setOutputStream(new ByteArrayOutputStream());
			super.setTransformer(transformer);
	}
	
	@Override
	public XMLSecurityConstants.TransformMethod getPreferredTransformMethod(XMLSecurityConstants.TransformMethod forInput) {
		// Each input kind keeps its own form, so events are not serialized and bytes are not
		// parsed early.
		switch (forInput) {
		case XMLSecEvent:
			return XMLSecurityConstants.TransformMethod.XMLSecEvent;
		case InputStream:
			return XMLSecurityConstants.TransformMethod.InputStream;
		}
		
		throw new IllegalArgumentException("Unsupported class " + forInput.name());
	}

	@Override
	public void transform(XMLSecEvent xmlSecEvent) throws XMLStreamException {
		// The writer is built lazily, so it targets whatever output stream is current at the first
		// event.
		if (context == null) {
			OutputStream os = getOutputStream();
			XMLEventWriter sink = getXmlOutputFactory().createXMLEventWriter(os, "UTF-8");
			context = new SmevTransformCore.Context(sink);
		}
		
		try {
			SmevTransformCore.process(xmlSecEvent, context);
		}
		catch (Exception e) {
			throw new XMLStreamException(e);
		}
		
	}

	@Override
	public void transform(InputStream inputStream) throws XMLStreamException {
		XMLEventReaderInputProcessor processor 
			= new XMLEventReaderInputProcessor(null, 
					getXmlInputFactory().createXMLStreamReader(inputStream));
		
		try {
			XMLSecEvent event;
			do {
				event = processor.processNextEvent(null);
				transform(event);
			} while (event.getEventType() != XMLStreamConstants.END_DOCUMENT);
		}
		catch (XMLSecurityException e) {
			throw new XMLStreamException(e);
		}
	}

	@Override
	public void doFinal() throws XMLStreamException 
	{
		context.flush();
		
		if (getTransformer() != null) {
			// The cast matches the ByteArrayOutputStream that setTransformer installs.
			ByteArrayOutputStream baos = (ByteArrayOutputStream) getOutputStream();
			getTransformer().transform(new ByteArrayInputStream(baos.toByteArray()));
			getTransformer().doFinal();
		}
	}
}
