/*
 * Converts between XML strings and DOM. documentFromString parses with namespace awareness and
 * lets failures escape as checked exceptions. elementFromString returns the root element and wraps
 * any failure in IllegalArgumentException. serializeElement writes an element and its subtree back
 * to a string without the XML declaration.
 */
package ru.obretec.bsb.utils;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Разбор и запись XML с учётом пространств имён.
 */
public class XmlUtils {

    public static Document documentFromString(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, the parsed nodes would report null from getNamespaceURI and
        // getLocalName, so namespace-based lookups on the result would not match.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    public static Element elementFromString(String xml) {
        try {
            return documentFromString(xml).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Wrong XML", e);
        }
    }

    public static String serializeElement(Element element) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Without the declaration, the output can be placed inside another XML document as a
            // fragment.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not write XML", e);
        }
    }
}
