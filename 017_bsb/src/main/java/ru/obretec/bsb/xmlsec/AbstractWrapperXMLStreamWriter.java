/*
 * Base decorator for XMLStreamWriter: it holds one wrapped writer and forwards every StAX call to
 * it unchanged. Subclasses override only the calls they need to change and reach the wrapped
 * writer through super. Queries such as getPrefix, getNamespaceContext and getProperty are
 * answered by the wrapped writer, so the namespace state lives there.
 */
package ru.obretec.bsb.xmlsec;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class AbstractWrapperXMLStreamWriter implements XMLStreamWriter {
	/**
	 * The writer that every call is delegated to; the constructor sets it once, and since it is
	 * private, subclasses reach it only through the super methods.
	 */
	private XMLStreamWriter original;

	/**
	 * Rejects null at construction, so none of the forwarding methods needs its own null check;
	 * the failure is a plain RuntimeException rather than a NullPointerException.
	 */
	public AbstractWrapperXMLStreamWriter(XMLStreamWriter original) {
		if (original == null) {
			throw new RuntimeException("argument 'original' is null");
		}
		this.original = original;
	}

	/**
	 * Closes only the wrapped writer; under the StAX contract this releases writer resources but
	 * does not close the underlying output.
	 */
	@Override
	public void close() throws XMLStreamException {
		original.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		original.flush();
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return original.getNamespaceContext();
	}

	/**
	 * The answer reflects the wrapped writer's bindings, including those made through setPrefix or
	 * writeNamespace calls that were forwarded to it.
	 */
	@Override
	public String getPrefix(String ns) throws XMLStreamException {
		return original.getPrefix(ns);
	}

	@Override
	public Object getProperty(String name) throws IllegalArgumentException {
		return original.getProperty(name);
	}

	@Override
	public void setDefaultNamespace(String ns) throws XMLStreamException {
		original.setDefaultNamespace(ns);
	}

	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		original.setNamespaceContext(context);
	}

	@Override
	public void setPrefix(String pfx, String uri) throws XMLStreamException {
		original.setPrefix(pfx, uri);
	}

	@Override
	public void writeAttribute(String name, String value) throws XMLStreamException {
		original.writeAttribute(name, value);
	}

	@Override
	public void writeAttribute(String pfx, String uri, String name, String value) throws XMLStreamException {
		original.writeAttribute(pfx, uri, name, value);
	}

	@Override
	public void writeAttribute(String uri, String name, String value) throws XMLStreamException {
		original.writeAttribute(uri, name, value);
	}

	@Override
	public void writeCData(String data) throws XMLStreamException {
		original.writeCData(data);
	}

	@Override
	public void writeCharacters(char[] data, int start, int length) throws XMLStreamException {
		original.writeCharacters(data, start, length);
	}

	@Override
	public void writeCharacters(String data) throws XMLStreamException {
		original.writeCharacters(data);
	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		original.writeComment(data);
	}

	@Override
	public void writeDefaultNamespace(String ns) throws XMLStreamException {
		original.writeDefaultNamespace(ns);
	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		original.writeDTD(dtd);
	}

	@Override
	public void writeEmptyElement(String name) throws XMLStreamException {
		original.writeEmptyElement(name);
	}

	@Override
	public void writeEmptyElement(String ns, String name) throws XMLStreamException {
		original.writeEmptyElement(ns, name);
	}

	@Override
	public void writeEmptyElement(String pfx, String name, String ns) throws XMLStreamException {
		original.writeEmptyElement(pfx, name, ns);
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		original.writeEndDocument();
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		original.writeEntityRef(name);
	}

	@Override
	public void writeNamespace(String pfx, String ns) throws XMLStreamException {
		original.writeNamespace(pfx, ns);
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		original.writeProcessingInstruction(target);
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		original.writeProcessingInstruction(target, data);
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		original.writeStartDocument();
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		original.writeStartDocument(encoding, version);
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		original.writeStartDocument(version);
	}

	/**
	 * The three writeStartElement overloads give the element by name only, by namespace URI and
	 * name, or by prefix, name and URI; each is forwarded as it is, so a subclass that tracks
	 * elements has to override all three.
	 */
	@Override
	public void writeStartElement(String name) throws XMLStreamException {
		original.writeStartElement(name);
	}

	@Override
	public void writeStartElement(String ns, String name) throws XMLStreamException {
		original.writeStartElement(ns, name);
	}

	@Override
	public void writeStartElement(String pfx, String name, String ns) throws XMLStreamException {
		original.writeStartElement(pfx, name, ns);
	}

	/**
	 * Closes the most recently opened element in the wrapped writer; no nesting depth is tracked
	 * at this level.
	 */
	@Override
	public void writeEndElement() throws XMLStreamException {
		original.writeEndElement();
	}
}
