package ru.obretec.bsb.xmlsec;

import java.util.Stack;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class SignatureXmlStreamWriter extends AbstractWrapperXMLStreamWriter {
	/**
	 * Names of passed elements that are still open; when it empties, the Signature's own end tag
	 * has just been written.
	 */
	private Stack<String> tags = new Stack<String>();
	/**
	 * True only between the Signature start tag and its matching end tag; every write method
	 * checks it.
	 */
	private boolean flag = false;
	/**
	 * Set once the first Signature closes and never cleared, so one instance passes at most one
	 * Signature.
	 */
	private boolean isFinal = false;

	public SignatureXmlStreamWriter(XMLStreamWriter original) {
		super(original);
	}

	@Override
	public void close() throws XMLStreamException {
		super.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		super.flush();
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return super.getNamespaceContext();
	}

	@Override
	public String getPrefix(String ns) throws XMLStreamException {
		return super.getPrefix(ns);
	}

	@Override
	public Object getProperty(String name) throws IllegalArgumentException {
		return super.getProperty(name);
	}

	@Override
	public void setDefaultNamespace(String ns) throws XMLStreamException {
		super.setDefaultNamespace(ns);
	}

	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		super.setNamespaceContext(context);
	}

	@Override
	public void setPrefix(String pfx, String uri) throws XMLStreamException {
		super.setPrefix(pfx, uri);
	}

	@Override
	public void writeAttribute(String name, String value) throws XMLStreamException {
		// Attributes, text, comments and namespace declarations are dropped outside the Signature;
		// inside it they reach the wrapped writer unchanged.
		if (flag)
			super.writeAttribute(name, value);
	}

	@Override
	public void writeAttribute(String pfx, String uri, String name, String value) throws XMLStreamException {
		if (flag)
			super.writeAttribute(pfx, uri, name, value);
	}

	@Override
	public void writeAttribute(String uri, String name, String value) throws XMLStreamException {
		if (flag)
			super.writeAttribute(uri, name, value);
	}

	@Override
	public void writeCData(String data) throws XMLStreamException {
		if (flag)
			super.writeCData(data);
	}

	@Override
	public void writeCharacters(char[] data, int start, int length) throws XMLStreamException {
		if (flag)
			super.writeCharacters(data, start, length);
	}

	@Override
	public void writeCharacters(String data) throws XMLStreamException {
		if (flag)
			super.writeCharacters(data);
	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		if (flag)
			super.writeComment(data);
	}

	@Override
	public void writeDefaultNamespace(String ns) throws XMLStreamException {
		if (flag)
			super.writeDefaultNamespace(ns);
	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		if (flag)
			super.writeDTD(dtd);
	}

	/**
	 * Empty elements are not pushed, because no writeEndElement call follows them.
	 */
	@Override
	public void writeEmptyElement(String name) throws XMLStreamException {
		if (flag)
			super.writeEmptyElement(name);
	}

	@Override
	public void writeEmptyElement(String ns, String name) throws XMLStreamException {
		if (flag)
			super.writeEmptyElement(ns, name);
	}

	@Override
	public void writeEmptyElement(String pfx, String name, String ns) throws XMLStreamException {
		if (flag)
			super.writeEmptyElement(pfx, name, ns);
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		// Once the Signature has closed, flag is false, so a following end-document call is
		// dropped, as are any start-document calls made before the Signature.
		if (flag)
			super.writeEndDocument();
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		if (flag)
			super.writeEntityRef(name);
	}

	@Override
	public void writeNamespace(String pfx, String ns) throws XMLStreamException {
		if (flag)
			super.writeNamespace(pfx, ns);
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		if (flag)
			super.writeProcessingInstruction(target);
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		if (flag)
			super.writeProcessingInstruction(target, data);
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		if (flag)
			super.writeStartDocument();
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		if (flag)
			super.writeStartDocument(encoding, version);
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		if (flag)
			super.writeStartDocument(version);
	}

	@Override
	public void writeStartElement(String name) throws XMLStreamException {
		// This overload carries no namespace, so it can never open the Signature; it only passes
		// on and records elements already inside one.
		if (flag) {
			tags.push(name);
			super.writeStartElement(name);
		}
	}

	@Override
	public void writeStartElement(String ns, String name) throws XMLStreamException {
		// Like the prefixed overload, this one checks isFinal, so a later Signature is not passed
		// through.
		if ("Signature".equals(name) && "http://www.w3.org/2000/09/xmldsig#".equals(ns)
				&& isFinal == false) {
			flag = true;
		}
		if (flag) {
			tags.push(name);
			super.writeStartElement(ns, name);
		}
	}

	@Override
	public void writeStartElement(String pfx, String name, String ns) throws XMLStreamException {
		// Matching uses the local name and namespace URI, so any prefix, or none, is accepted for
		// the Signature element.
		if ("Signature".equals(name) && "http://www.w3.org/2000/09/xmldsig#".equals(ns)
				&& isFinal == false) {
			flag = true;
		}
		if (flag) {
			tags.push(name);
			super.writeStartElement(pfx, name, ns);
		}
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		// Example: start Envelope is dropped; start Signature sets flag and gives [Signature];
		// start SignedInfo gives [Signature, SignedInfo]; end gives [Signature]; the next end
		// empties the stack, clearing flag and setting isFinal; end Envelope is dropped. The end
		// tag is written before the pop, so the Signature's own end tag still passes.
		if (flag) {
			super.writeEndElement();
			tags.pop();
			if (tags.empty()) {
				flag = false;
				isFinal = true;
			}
		}
	}
}
