package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.EmptyStringArgumentException;
import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.io.StringReader;
import java.util.Iterator;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMException;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;

/**
 * AxiomHelper contains a number of static and instance helper functions for creating
 * and parsing simple documents.
 *
 */
public class AxiomHelper {
    private OMFactory fac;
    private OMNamespace ns;

    public AxiomHelper() {
        setFactory(OMAbstractFactory.getOMFactory());
    }

    /**
     * Instantiates an object in a given namespace with a given prefix.
     * 
     * @param namespace
     *            The namespace to use
     * @param prefix
     *            The prefix to use
     */
    public AxiomHelper(String namespace, String prefix) {
        setFactory(OMAbstractFactory.getOMFactory());
        setNamespace(getFactory().createOMNamespace(namespace, prefix));
    }

    /**
     * Creates an element with the given elementName using the AxiomHelper's
     * namespace and factory.
     * 
     * @param elementName
     *            The required name of the new element
     * @return An OMElement
     * @throws NullArgumentException
     *             Thrown if elementName is null or empty
     */
    public OMElement createElement(String elementName) {
        OMElement el;

        if (elementName == null) {
            throw new NullArgumentException(strings[2]);
        }

        if (elementName.trim().length() == 0) {
            throw new EmptyStringArgumentException(strings[2]);
        }

        el = getFactory().createOMElement(elementName, getNamespace());

        return el;
    }

    /**
     * Creates a child element with the given elementName appended to parent
     * using the AxiomHelper's namespace and factory. 
     * 
     * @param elementName
     *            The required name of the new element
     * @param parent
     *            A required parent element
     * @return The new child element appended to parent
     * @throws NullArgumentException
     *             Thrown if elementName is null or empty or if parent is null
     */
    public OMElement createChild(String elementName, OMElement parent) {
        OMElement newEl;

        if (elementName == null) {
            throw new NullArgumentException(strings[2]);
        }

        if (elementName.trim().length() == 0) {
            throw new EmptyStringArgumentException(strings[2]);
        }

        if (parent == null) {
            throw new NullArgumentException(strings[3]);
        }

        newEl = getFactory().createOMElement(elementName, getNamespace());
        parent.addChild(newEl);
        return newEl;
    }

    /**
     * Creates an OMElement parsed from the given XML-based String.
     * 
     * @param xml
     *            The XML to parse into an OMElement
     * @return The document element
     * @throws NullArgumentException
     *             Thrown if xml is null
     * @throws XMLStreamException
     *             Thrown if a parsing error occurred
     */
    public static OMElement parseXml(String xml) throws XMLStreamException {
        XMLStreamReader reader;
        StAXOMBuilder builder;

        if (xml == null) {
            throw new NullArgumentException(strings[5]);
        }

        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // Do not resolve external entities
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            reader = factory.createXMLStreamReader(new StringReader(xml));
            builder = new StAXOMBuilder(reader);
            return builder.getDocumentElement();
        }
        catch (OMException e) {
            throw new XMLStreamException(e);
        }
    }

    /**
     * Parses a String from the current OMElement pointed to by Iterator children if
     * its localName matches elementName.
     * 
     * @param children
     *            An Iterator for accessing the children (i.e. subelements) of the
     *            root element
     * @param elementName
     *            The name of the element to match
     * @return The String associated with the element found
     * @throws NullArgumentException
     *             Thrown if elementName or children are null
     * @throws XMLStreamException
     *             Thrown if subelements differ from elementName in any way
     */
    public static String parseValue(Iterator<OMElement> children, String elementName) throws XMLStreamException {
        String value;
        OMElement el;

        if (children == null) {
            throw new NullArgumentException(strings[1]);
        }

        if (elementName == null) {
            throw new NullArgumentException(strings[0]);
        }

        if (elementName.trim().length() == 0) {
            throw new EmptyStringArgumentException(strings[0]);
        }

        el = parseElement(children, elementName);
        value = el.getText();
        return value;
    }

    /**
     * Parses an OMElement from within the current Iterator children if its localName
     * matches elementName.
     * 
     * @param children
     *            An Iterator for accessing the children (i.e. subelements) of the
     *            root element
     * @param elementName
     *            The name of the element to match
     * @return The OMElement associated with the element found
     * @throws NullArgumentException
     *             Thrown if elementName or children are null
     * @throws XMLStreamException
     *             Thrown if there are no subelements or they differ from elementName in
     *             any way
     */
    public static OMElement parseElement(Iterator<OMElement> children, String elementName)
            throws XMLStreamException {
        OMElement child;

        if (children == null) {
            throw new NullArgumentException(strings[1]);
        }

        if (elementName == null) {
            throw new NullArgumentException(strings[0]);
        }

        if (elementName.trim().length() == 0) {
            throw new EmptyStringArgumentException(strings[0]);
        }

        if (!children.hasNext()) {
            throw new XMLStreamException(LogMessages.MISSING_ELEMENT.getLogMessage(elementName));
        }

        child = children.next();
        if (!child.getLocalName().equals(elementName)) {
            throw new XMLStreamException(
                    LogMessages.UNEXPECTED_ELEMENT.getLogMessage(elementName, child.getLocalName()));
        }

        return child;
    }

    /**
     * Fully parse an OMElement for validity.
     * 
     * @param el
     *            An OMElement to fully parse
     * @throws NullArgumentException Thrown if el is null.
     * @throws XMLStreamException
     *             Thrown if a parsing error occurred
     */
    public static void fullyParse(OMElement el) throws XMLStreamException {
        if (el == null) {
            throw new NullArgumentException(strings[4]);
        }

        XMLStreamReader xmlReader = el.getXMLStreamReader();
        boolean hasNext = false;
        do {
            hasNext = xmlReader.hasNext();
            if (hasNext) {
                xmlReader.next();
            }
        }
        while (hasNext);
    }

    private OMFactory getFactory() {
        assert (fac != null);
        return fac;
    }

    private void setFactory(OMFactory factory) {
        assert (factory != null);
        fac = factory;
    }

    private OMNamespace getNamespace() {
        return ns;
    }

    private void setNamespace(OMNamespace namespace) {
        assert (namespace != null);
        ns = namespace;
    }

    private static final String[] strings;
    static
    {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
