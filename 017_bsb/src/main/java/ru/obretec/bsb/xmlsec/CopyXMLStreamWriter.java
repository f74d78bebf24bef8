/*
 * Tee writer: each write and setter call goes first to the wrapped original writer through super
 * and then, with the same arguments, to a second copy writer, so both receive the same sequence of
 * XML events. Queries such as getPrefix, getNamespaceContext and getProperty are not overridden,
 * so the original alone answers them. The copy is held for the object's whole life and is flushed
 * and closed together with the original.
 */
package ru.obretec.bsb.xmlsec;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class CopyXMLStreamWriter extends AbstractWrapperXMLStreamWriter {
	/**
	 * Second writer that receives every mirrored event; it is never replaced after construction.
	 */
	private final XMLStreamWriter copy;

	/**
	 * Takes the copy first and the original second; super runs its null check first, so when both
	 * are null the message names 'original'.
	 */
	public CopyXMLStreamWriter(XMLStreamWriter copy, XMLStreamWriter original) {
		super(original);
		if (copy == null) {
			throw new RuntimeException("argument 'copy' is null");
		}
		this.copy = copy;
	}

	@Override
	public void close() throws XMLStreamException {
		// The original is closed first; if that throws, copy.close is not reached and the copy
		// stays open.
		super.close();
		copy.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		super.flush();
		copy.flush();
	}

	@Override
	public void setDefaultNamespace(String ns) throws XMLStreamException {
		super.setDefaultNamespace(ns);
		copy.setDefaultNamespace(ns);
	}

	/**
	 * Both writers get the same NamespaceContext object, so prefix lookups on either one go
	 * through the one shared context.
	 */
	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		super.setNamespaceContext(context);
		copy.setNamespaceContext(context);
	}

	@Override
	public void setPrefix(String pfx, String uri) throws XMLStreamException {
		super.setPrefix(pfx, uri);
		copy.setPrefix(pfx, uri);
	}

	/**
	 * Attributes follow the same original-then-copy order; an exception from the original skips
	 * the copy call, which leaves the two outputs one event apart.
	 */
	@Override
	public void writeAttribute(String name, String value) throws XMLStreamException {
		super.writeAttribute(name, value);
		copy.writeAttribute(name, value);
	}

	@Override
	public void writeAttribute(String pfx, String uri, String name, String value) throws XMLStreamException {
		super.writeAttribute(pfx, uri, name, value);
		copy.writeAttribute(pfx, uri, name, value);
	}

	@Override
	public void writeAttribute(String uri, String name, String value) throws XMLStreamException {
		super.writeAttribute(uri, name, value);
		copy.writeAttribute(uri, name, value);
	}

	@Override
	public void writeCData(String data) throws XMLStreamException {
		super.writeCData(data);
		copy.writeCData(data);
	}

	@Override
	public void writeCharacters(char[] data, int start, int length) throws XMLStreamException {
		// The same char array and range are handed to both writers in turn.
		super.writeCharacters(data, start, length);
		copy.writeCharacters(data, start, length);
	}

	@Override
	public void writeCharacters(String data) throws XMLStreamException {
		super.writeCharacters(data);
		copy.writeCharacters(data);
	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		super.writeComment(data);
		copy.writeComment(data);
	}

	@Override
	public void writeDefaultNamespace(String ns) throws XMLStreamException {
		super.writeDefaultNamespace(ns);
		copy.writeDefaultNamespace(ns);
	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		super.writeDTD(dtd);
		copy.writeDTD(dtd);
	}

	@Override
	public void writeEmptyElement(String name) throws XMLStreamException {
		super.writeEmptyElement(name);
		copy.writeEmptyElement(name);
	}

	@Override
	public void writeEmptyElement(String ns, String name) throws XMLStreamException {
		super.writeEmptyElement(ns, name);
		copy.writeEmptyElement(ns, name);
	}

	@Override
	public void writeEmptyElement(String pfx, String name, String ns) throws XMLStreamException {
		super.writeEmptyElement(pfx, name, ns);
		copy.writeEmptyElement(pfx, name, ns);
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		// Ending the document on both writers lets each one close its own open elements, which
		// keeps the two outputs balanced.
		super.writeEndDocument();
		copy.writeEndDocument();
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		super.writeEndElement();
		copy.writeEndElement();
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		super.writeEntityRef(name);
		copy.writeEntityRef(name);
	}

	@Override
	public void writeNamespace(String pfx, String ns) throws XMLStreamException {
		super.writeNamespace(pfx, ns);
		copy.writeNamespace(pfx, ns);
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		super.writeProcessingInstruction(target);
		copy.writeProcessingInstruction(target);
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		super.writeProcessingInstruction(target, data);
		copy.writeProcessingInstruction(target, data);
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		super.writeStartDocument();
		copy.writeStartDocument();
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		super.writeStartDocument(encoding, version);
		copy.writeStartDocument(encoding, version);
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		super.writeStartDocument(version);
		copy.writeStartDocument(version);
	}

	@Override
	public void writeStartElement(String name) throws XMLStreamException {
		super.writeStartElement(name);
		copy.writeStartElement(name);
	}

	@Override
	public void writeStartElement(String ns, String name) throws XMLStreamException {
		super.writeStartElement(ns, name);
		copy.writeStartElement(ns, name);
	}

	@Override
	public void writeStartElement(String pfx, String name, String ns) throws XMLStreamException {
		// All three start-element overloads are mirrored, so the copy receives each element in the
		// same prefix and namespace form as the original.
		super.writeStartElement(pfx, name, ns);
		copy.writeStartElement(pfx, name, ns);
	}
}
