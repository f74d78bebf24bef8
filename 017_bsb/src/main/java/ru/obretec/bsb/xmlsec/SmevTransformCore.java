package ru.obretec.bsb.xmlsec;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * The SMEV transform urn://smev-gov-ru/xmldsig/transform over StAX events, shared by the signing
 * side (SmevTransform) and the checking side (SmevTransformSpi):
 * <ul>
 * <li>the XML declaration, processing instructions, comments and the DTD are dropped;</li>
 * <li>text made of white space only is dropped, other text is kept as it is;</li>
 * <li>every namespace gets a prefix ns1, ns2, ... in the order the namespaces are first used, and is
 * declared on the element that first uses it (the element's own namespace first, then those of its
 * attributes); declarations nothing uses are dropped;</li>
 * <li>attributes are sorted by namespace (none first) and then by local name;</li>
 * <li>empty elements are written with a start and an end tag.</li>
 * </ul>
 */
public class SmevTransformCore {

	private static final XMLEventFactory EVENTS = XMLEventFactory.newInstance();

	/**
	 * The empty namespace sorts before any other, so unqualified attributes come first. Prefixes
	 * for attribute namespaces are then numbered in this order.
	 */
	private static final Comparator<Attribute> ATTRIBUTE_ORDER = Comparator
			.comparing((Attribute a) -> a.getName().getNamespaceURI())
			.thenComparing(a -> a.getName().getLocalPart());

	/**
	 * State of one transform: where the result goes, the prefixes in scope and text not yet written.
	 */
	public static class Context {
		private final XMLEventWriter writer;
		/**
		 * There is one map per open element, innermost first. A namespace is looked up through all
		 * of them, so an ancestor's prefix is reused.
		 */
		private final Deque<Map<String, String>> scopes = new ArrayDeque<>();
		private final Deque<QName> elements = new ArrayDeque<>();
		private final StringBuilder text = new StringBuilder();
		/**
		 * This count never decreases. A namespace redeclared in a sibling subtree gets a new
		 * number, e.g. urn:B used by two sibling children is ns2 in the first and ns3 in the
		 * second.
		 */
		private int prefixCount;

		public Context(XMLEventWriter writer) {
			this.writer = writer;
		}

		/** the prefix of a namespace in scope, or a new one declared on the current element */
		private String prefix(String namespaceURI, List<Namespace> declarations) {
			for (Map<String, String> scope : scopes) {
				String prefix = scope.get(namespaceURI);
				if (prefix != null) {
					return prefix;
				}
			}
			String prefix = "ns" + (++prefixCount);
			// The prefix is declared on the innermost scope, which startElement pushes before
			// asking for any prefix.
			scopes.peek().put(namespaceURI, prefix);
			declarations.add(EVENTS.createNamespace(prefix, namespaceURI));
			return prefix;
		}

		private void writeText() throws XMLStreamException {
			// Text is judged whole. Adjacent character and CDATA events are joined first, so text
			// split across events is kept or dropped together.
			if (text.length() > 0 && !text.toString().trim().isEmpty()) {
				writer.add(EVENTS.createCharacters(text.toString()));
			}
			text.setLength(0);
		}

		/**
		 * Call this after the last event: it writes any held text and flushes the writer.
		 */
		public void flush() throws XMLStreamException {
			writeText();
			writer.flush();
		}
	}

	public static void process(XMLEvent event, Context context) throws Exception {
		switch (event.getEventType()) {
		case XMLEvent.START_ELEMENT:
			context.writeText();
			startElement(event.asStartElement(), context);
			break;
		case XMLEvent.END_ELEMENT:
			context.writeText();
			// Closes with the rewritten name pushed at the start, not with the event's own prefix.
			context.writer.add(EVENTS.createEndElement(context.elements.pop(), null));
			context.scopes.pop();
			break;
		case XMLEvent.CHARACTERS:
		case XMLEvent.CDATA:
		case XMLEvent.SPACE:
			// CDATA is joined with plain text and written as ordinary characters.
			context.text.append(event.asCharacters().getData());
			break;
		default:
			// declaration, processing instructions, comments, DTD, document start and end
			break;
		}
	}

	private static void startElement(StartElement element, Context context) throws XMLStreamException {
		context.scopes.push(new HashMap<>());
		List<Namespace> declarations = new ArrayList<>();
		QName name = element.getName();
		// The element's namespace is asked for before any attribute's, so it gets the lower
		// number. Unqualified elements stay without a prefix.
		QName written = name.getNamespaceURI().isEmpty() ? new QName(name.getLocalPart())
				: new QName(name.getNamespaceURI(), name.getLocalPart(), context.prefix(name.getNamespaceURI(), declarations));

		List<Attribute> attributes = new ArrayList<>();
		for (Iterator<?> i = element.getAttributes(); i.hasNext();) {
			attributes.add((Attribute) i.next());
		}
		// E.g. a:x with attributes b:y and z, where a and b are bound to urn:A and urn:B, becomes
		// ns1:x with z, then ns2:y.
		attributes.sort(ATTRIBUTE_ORDER);
		List<Attribute> writtenAttributes = new ArrayList<>();
		for (Attribute attribute : attributes) {
			QName attributeName = attribute.getName();
			if (!attributeName.getNamespaceURI().isEmpty()) {
				attributeName = new QName(attributeName.getNamespaceURI(), attributeName.getLocalPart(),
						context.prefix(attributeName.getNamespaceURI(), declarations));
			} else {
				attributeName = new QName(attributeName.getLocalPart());
			}
			writtenAttributes.add(EVENTS.createAttribute(attributeName, attribute.getValue()));
		}
		context.elements.push(written);
		context.writer.add(EVENTS.createStartElement(written, writtenAttributes.iterator(), declarations.iterator()));
	}
}
