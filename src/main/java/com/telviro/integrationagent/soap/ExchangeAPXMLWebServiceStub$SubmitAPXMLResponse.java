/*
 * Holds the response of the SubmitAPXML operation, a single optional return element, and converts
 * it to XML in three ways. serialize writes it directly to a stream writer, getOMElement wraps it
 * lazily in an Axiom element through the adapter class, and getPullParser exposes it as a pull
 * reader. The private helpers share one approach to namespaces: reuse a prefix the writer already
 * knows, otherwise generate one, declare it and register it, so repeated writes in the same scope
 * do not declare it again. Names come from the static string table, which must be filled before
 * MY_QNAME is built.
 */
package com.telviro.integrationagent.soap;

import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.impl.llom.OMSourcedElementImpl;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.BeanUtil;
import org.apache.axis2.databinding.utils.ConverterUtil;
import org.apache.axis2.databinding.utils.reader.ADBXMLStreamReaderImpl;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

public class ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse implements ADBBean {
    /**
     * Element name used for this bean as a top-level element; getOMElement and the adapter's
     * serialize always use it, whatever parent name they are given.
     */
    public static final QName MY_QNAME;
    /**
     * The single child value; null is written as a nil element by serialize and as a null entry by
     * getPullParser.
     */
    protected ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn local_return;
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 3;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        // Built only after the table is filled: entry 2 is the namespace, entry 7 the local part
        // and entry 3 the preferred prefix.
        MY_QNAME = new QName(strings[2], strings[7], strings[3]);
    }

    /**
     * The bean's own namespace always gets the fixed prefix from the table, so output for it is
     * predictable; any other namespace gets a fresh unique prefix from BeanUtil.
     */
    private static String generatePrefix(String namespace) {
        if (namespace.equals(strings[2])) {
            return strings[3];
        }
        return BeanUtil.getUniquePrefix();
    }

    public ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn get_return() {
        return this.local_return;
    }

    public void set_return(ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn param) {
        this.local_return = param;
    }

    /**
     * True only when the reader reports the property as Boolean.TRUE; readers that reject the
     * property name with IllegalArgumentException count as not aware.
     */
    public static boolean isReaderMTOMAware(XMLStreamReader reader) {
        try {
            return Boolean.TRUE.equals(reader.getProperty(strings[0]));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The parentQName argument is ignored; the element is named MY_QNAME and its content is
     * produced later, when the adapter calls back into serialize.
     */
    public OMElement getOMElement(QName parentQName, OMFactory factory) throws ADBException {
        return new OMSourcedElementImpl(MY_QNAME, factory, new ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse$1(this, this, MY_QNAME, factory));
    }

    /**
     * Writes the wrapper element named by parentQName, then the return child or a nil placeholder,
     * and closes the wrapper, so the caller must not close it again.
     */
    public void serialize(QName parentQName, OMFactory factory, MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException, ADBException {
        // Flag read from RegisterIntegrationAgentWebServiceStub that alters the control flow below
        int mode = RegisterIntegrationAgentWebServiceStub.z;
        String prefix = parentQName.getPrefix();
        String namespace = parentQName.getNamespaceURI();
        if (namespace != null) {
            // If the writer already has a prefix for the namespace, the element is written against
            // that binding without declaring it again.
            boolean prefixBound = xmlWriter.getPrefix(namespace) != null;
            if (prefixBound) {
                xmlWriter.writeStartElement(namespace, parentQName.getLocalPart());
            }
            if (!prefixBound || mode != 0) {
                if (prefix == null) {
                    // When no prefix is known, generatePrefix chooses one and the writer both
                    // emits the xmlns declaration and records the binding for later lookups.
                    prefix = generatePrefix(namespace);
                }
                xmlWriter.writeStartElement(prefix, parentQName.getLocalPart(), namespace);
                xmlWriter.writeNamespace(prefix, namespace);
                xmlWriter.setPrefix(prefix, namespace);
                if (mode != 0) {
                    xmlWriter.writeStartElement(parentQName.getLocalPart());
                }
            }
        } else {
            // A null namespace yields an unqualified element.
            xmlWriter.writeStartElement(parentQName.getLocalPart());
        }
        // A missing return value still produces the child element, marked nil through an
        // attribute, so readers can tell an explicit null from an absent element.
        if (this.local_return == null) {
            String returnNamespace = strings[2];
            if (!returnNamespace.equals("")) {
                boolean returnPrefixBound = xmlWriter.getPrefix(returnNamespace) != null;
                // The child namespace is declared here only when it is not already in scope, for
                // example from the wrapper written just above.
                if (!returnPrefixBound) {
                    String returnPrefix = generatePrefix(returnNamespace);
                    xmlWriter.writeStartElement(returnPrefix, strings[1], returnNamespace);
                    xmlWriter.writeNamespace(returnPrefix, returnNamespace);
                    xmlWriter.setPrefix(returnPrefix, returnNamespace);
                }
                if (returnPrefixBound || mode != 0) {
                    xmlWriter.writeStartElement(returnNamespace, strings[1]);
                    if (mode != 0) {
                        xmlWriter.writeStartElement(strings[1]);
                    }
                }
            } else {
                xmlWriter.writeStartElement(strings[1]);
            }
            // Declares the attribute's namespace with the table prefix if it is unbound, then
            // writes the nil attribute on the child element.
            writeAttribute(strings[5], strings[6], strings[4], "", xmlWriter);
            xmlWriter.writeEndElement();
            // With the flag at zero, the nil child and then the wrapper are closed here and the
            // method ends without reaching local_return.
            if (mode == 0) {
                xmlWriter.writeEndElement();
                return;
            }
        }
        // The child writes its own start and end tags under the fixed child name; the following
        // end element closes the wrapper.
        this.local_return.serialize(new QName(strings[2], strings[1]), factory, xmlWriter);
        xmlWriter.writeEndElement();
    }

    /**
     * Declares the given prefix only when the namespace has no binding yet, so a prefix already
     * bound keeps its existing name.
     */
    private void writeAttribute(String prefix, String namespace, String attName, String attValue, XMLStreamWriter xmlWriter) throws XMLStreamException {
        if (xmlWriter.getPrefix(namespace) == null) {
            xmlWriter.writeNamespace(prefix, namespace);
            xmlWriter.setPrefix(prefix, namespace);
        }
        xmlWriter.writeAttribute(namespace, attName, attValue);
    }

    /**
     * An empty namespace gives an unqualified attribute; any other namespace goes through
     * registerPrefix, which picks and declares a prefix if needed.
     */
    private void writeAttribute(String namespace, String attName, String attValue, XMLStreamWriter xmlWriter) throws XMLStreamException {
        if (namespace.equals("")) {
            xmlWriter.writeAttribute(attName, attValue);
            if (RegisterIntegrationAgentWebServiceStub.z == 0) {
                return;
            }
        }
        registerPrefix(xmlWriter, namespace);
        xmlWriter.writeAttribute(namespace, attName, attValue);
    }

    /**
     * Writes an attribute whose value is a QName: the value's namespace is bound first so its
     * prefix can appear in the text, and a blank prefix leaves only the local part.
     */
    private void writeQNameAttribute(String namespace, String attName, QName qname, XMLStreamWriter xmlWriter) throws XMLStreamException {
        int mode = RegisterIntegrationAgentWebServiceStub.z;
        String attributeNamespace = qname.getNamespaceURI();
        String attributePrefix = xmlWriter.getPrefix(attributeNamespace);
        if (attributePrefix == null) {
            attributePrefix = registerPrefix(xmlWriter, attributeNamespace);
        }
        String attributeValue;
        if (attributePrefix.trim().length() > 0) {
            attributeValue = new StringBuilder(String.valueOf(attributePrefix)).append("").append(qname.getLocalPart()).toString();
            if (mode != 0) {
                attributeValue = qname.getLocalPart();
            }
        } else {
            attributeValue = qname.getLocalPart();
        }
        if (namespace.equals("")) {
            xmlWriter.writeAttribute(attName, attributeValue);
            if (mode == 0) {
                return;
            }
        }
        registerPrefix(xmlWriter, namespace);
        xmlWriter.writeAttribute(namespace, attName, attributeValue);
    }

    /**
     * Writes a QName as element text, declaring a prefix for its namespace first if the writer has
     * none, because the text must refer to a bound prefix.
     */
    private void writeQName(QName qname, XMLStreamWriter xmlWriter) throws XMLStreamException {
        int mode = RegisterIntegrationAgentWebServiceStub.z;
        String namespaceURI = qname.getNamespaceURI();
        if (namespaceURI != null) {
            String prefix = xmlWriter.getPrefix(namespaceURI);
            if (prefix == null) {
                prefix = generatePrefix(namespaceURI);
                xmlWriter.writeNamespace(prefix, namespaceURI);
                xmlWriter.setPrefix(prefix, namespaceURI);
            }
            if (prefix.trim().length() > 0) {
                xmlWriter.writeCharacters(new StringBuilder(String.valueOf(prefix)).append("").append(ConverterUtil.convertToString(qname)).toString());
                if (mode == 0) {
                    return;
                }
            }
            xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
            if (mode == 0) {
                return;
            }
        }
        xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
    }

    /**
     * Writes all QNames as one space-separated text node, declaring any unbound namespace as it
     * goes; a null array writes nothing, and an empty one writes empty text.
     */
    private void writeQNames(QName[] qnames, XMLStreamWriter xmlWriter) throws XMLStreamException {
        int mode = RegisterIntegrationAgentWebServiceStub.z;
        if (qnames != null) {
            StringBuffer stringToWrite = new StringBuffer();
            for (int i = 0; i < qnames.length; i++) {
                if (i > 0) {
                    stringToWrite.append(" ");
                }
                String namespaceURI = qnames[i].getNamespaceURI();
                if (namespaceURI != null) {
                    String prefix = xmlWriter.getPrefix(namespaceURI);
                    // An empty prefix is treated like a missing one here, so a default-namespace
                    // binding is not reused and a named prefix is generated instead.
                    if (prefix == null || prefix.length() == 0) {
                        prefix = generatePrefix(namespaceURI);
                        xmlWriter.writeNamespace(prefix, namespaceURI);
                        xmlWriter.setPrefix(prefix, namespaceURI);
                    }
                    if (prefix.trim().length() > 0) {
                        stringToWrite.append(prefix).append("").append(ConverterUtil.convertToString(qnames[i]));
                        if (mode == 0) {
                            continue;
                        }
                    }
                    stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
                    if (mode == 0) {
                        continue;
                    }
                }
                stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
            }
            xmlWriter.writeCharacters(stringToWrite.toString());
        }
    }

    /**
     * Returns the writer's existing prefix for the namespace; otherwise it generates one, replaces
     * it with new unique prefixes until none is already bound to another URI, then declares and
     * registers it.
     */
    private String registerPrefix(XMLStreamWriter xmlWriter, String namespace) throws XMLStreamException {
        int mode = RegisterIntegrationAgentWebServiceStub.z;
        String prefix = xmlWriter.getPrefix(namespace);
        if (prefix == null) {
            prefix = generatePrefix(namespace);
            if (mode != 0) {
                prefix = BeanUtil.getUniquePrefix();
            }
            while (xmlWriter.getNamespaceContext().getNamespaceURI(prefix) != null) {
                prefix = BeanUtil.getUniquePrefix();
            }
            xmlWriter.writeNamespace(prefix, namespace);
            xmlWriter.setPrefix(prefix, namespace);
        }
        return prefix;
    }

    /**
     * Lists child elements as alternating name and value entries for ADBXMLStreamReaderImpl, with
     * one pair for the return child (the value may be null) and no attributes.
     */
    public XMLStreamReader getPullParser(QName qName) throws ADBException {
        ArrayList<Object> elementList = new ArrayList<>();
        ArrayList<Object> attribList = new ArrayList<>();
        elementList.add(new QName(strings[2], strings[1]));
        elementList.add(this.local_return == null ? null : this.local_return);
        return new ADBXMLStreamReaderImpl(qName, elementList.toArray(), attribList.toArray());
    }
}
