/*
 * Holds an array of service beans and turns it into XML for the Axis2 data binding, either by
 * writing it straight to a stream writer or by exposing it through a pull parser. Entries come in
 * through setService or addService, which also set localServiceTracker; serialize and
 * getPullParser emit child content only while that tracker is set. getOMElement hands
 * serialization to a data source built around this object. Each entry is written under the same
 * qualified child name, and a null entry or a null array is written as an empty child carrying one
 * attribute. The prefix helpers share one rule: a namespace already bound on the writer reuses its
 * prefix, while an unbound one gets a prefix from generatePrefix or registerPrefix that is
 * declared and bound before use.
 */
package com.telviro.integrationagent.soap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.impl.llom.OMSourcedElementImpl;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.BeanUtil;
import org.apache.axis2.databinding.utils.ConverterUtil;
import org.apache.axis2.databinding.utils.reader.ADBXMLStreamReaderImpl;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

public class RegisterIntegrationAgentWebServiceStub$SoapServiceList
        implements ADBBean {
    /**
     * Entries in write order; may be null, which serialize and getPullParser handle differently
     * from an empty array.
     */
    protected RegisterIntegrationAgentWebServiceStub$SoapService[] localService;
    /**
     * Values used while writing, by position: entry 0 is the fixed prefix from generatePrefix, 1
     * the namespace of every child, 2 the reader property name, 3 the child local name, and 4, 5
     * and 6 the namespace, name and prefix of the attribute on empty children.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    /**
     * Strings are stored XOR-encoded with a five character cycling key and
     * decoded once when the class is loaded.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so index 7 uses the same key as index 2.
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the fixed prefix in strings[0] only for the child namespace in strings[1]; any other
     * namespace gets a fresh prefix from BeanUtil.getUniquePrefix, so repeated calls for it may
     * differ. A null namespace throws NullPointerException.
     */
    private static String generatePrefix(String namespace) {
        if (namespace.equals(strings[1])) {
            return strings[0];
        }
        return BeanUtil.getUniquePrefix();
    }

    public RegisterIntegrationAgentWebServiceStub$SoapService[] getService() {
        return localService;
    }

    protected void validateService(
            RegisterIntegrationAgentWebServiceStub$SoapService[] param) {
    }

    /**
     * Stores the caller's array itself without copying it, so later changes to that array show up
     * in the output. The tracker is set in every branch, so even setService(null) leads serialize
     * to write an empty child.
     */
    public void setService(
            RegisterIntegrationAgentWebServiceStub$SoapService[] service) {
        validateService(service);
        if (service != null) {
            localServiceTracker = true;
            if (RegisterIntegrationAgentWebServiceStub.flag != 0) {
                localServiceTracker = true;
            }
        } else {
            localServiceTracker = true;
        }
        localService = service;
    }

    /**
     * Appends by copying into a list and back into a new array one longer, e.g. two entries become
     * a fresh array of three with param last. A null array starts out empty, and a null param is
     * kept and later written as an empty child.
     */
    public void addService(
            RegisterIntegrationAgentWebServiceStub$SoapService param) {
        if (localService == null)
            localService = new RegisterIntegrationAgentWebServiceStub$SoapService[0];
        localServiceTracker = true;
        List list = ConverterUtil.toList(localService);
        list.add(param);
        localService = (RegisterIntegrationAgentWebServiceStub$SoapService[]) list
                .toArray(new RegisterIntegrationAgentWebServiceStub$SoapService[list
                        .size()]);
    }

    /**
     * Set by setService and addService and never cleared here; while false, serialize writes only
     * the parent start and end tags and getPullParser yields no children.
     */
    protected boolean localServiceTracker = false;

    /**
     * Readers that don't support the property named by strings[2] may throw
     * IllegalArgumentException, which counts as false, as does a missing or non-Boolean value.
     */
    public static boolean isReaderMTOMAware(XMLStreamReader reader) {
        try {
            return Boolean.TRUE.equals(reader.getProperty(strings[2]));
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    /**
     * Wraps this bean, the parent name and the factory in a data source and returns an Axiom
     * sourced element over it, which can draw its content from that source when needed.
     */
    public OMElement getOMElement(final QName parentQName,
                                         final OMFactory factory) throws ADBException {
        ADBDataSource dataSource = new RegisterIntegrationAgentWebServiceStub$SoapServiceList$1(this, this, parentQName, factory);
        return new OMSourcedElementImpl(parentQName, factory, dataSource);
    }

    public void serialize(QName parentQName, OMFactory factory,
                          MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException,
            ADBException {
        // Read once so that every branch below sees the same value for the whole call.
        int flag = RegisterIntegrationAgentWebServiceStub.flag;
        String prefix = parentQName.getPrefix();
        String namespace = parentQName.getNamespaceURI();
        startElement:
        {
            // If the writer already has a prefix for the parent namespace, the start tag reuses it
            // and nothing is declared; otherwise the QName's prefix, or a generated one, is
            // declared and bound.
            if (namespace != null) {
                if (xmlWriter.getPrefix(namespace) != null) {
                    xmlWriter.writeStartElement(namespace, parentQName
                                    .getLocalPart()
                    );
                    if (flag == 0) {
                        break startElement;
                    }
                }
                if (prefix == null) {
                    prefix = generatePrefix(namespace);
                }
                xmlWriter.writeStartElement(prefix, parentQName
                                .getLocalPart(), namespace
                );
                xmlWriter.writeNamespace(prefix, namespace);
                xmlWriter.setPrefix(prefix, namespace);
                if (flag != 0) {
                    xmlWriter.writeStartElement(parentQName
                            .getLocalPart());
                }
            } else {
                // A null namespace gives an unqualified start tag.
                xmlWriter.writeStartElement(parentQName.getLocalPart());
            }
        }
        if (localServiceTracker) {
            if (localService != null) {
                int i = 0;
                // checkBound starts true only when flag is zero, so the bound test also runs
                // before the first entry; an empty array then closes the parent and returns at
                // once.
                boolean checkBound = flag == 0;
                while (true) {
                    if (checkBound && i >= localService.length) {
                        if (flag != 0) {
                            break;
                        }
                        // When flag is zero the method returns here after the last entry, so the
                        // trailing empty child below is reached only for a null array.
                        xmlWriter.writeEndElement();
                        return;
                    }
                    element:
                    {
                        if (localService[i] != null) {
                            // Each present entry serializes itself under the shared child name
                            // into the same writer.
                            localService[i].serialize(
                                    new QName(strings[1], strings[3]),
                                    factory,
                                    xmlWriter
                            );
                            if (flag == 0) {
                                break element;
                            }
                        }
                        // A missing entry is written as a nil element.
                        String namespace13 = strings[1];
                        nilStart:
                        {
                            // An empty namespace gives an unqualified child; an unbound namespace
                            // is declared with a generated prefix, and a bound one reuses its
                            // prefix.
                            if (!namespace13.equals("")) {
                                if (xmlWriter.getPrefix(namespace13) == null) {
                                    String prefix13 = generatePrefix(namespace13);
                                    xmlWriter.writeStartElement(prefix13, strings[3], namespace13
                                    );
                                    xmlWriter.writeNamespace(prefix13, namespace13);
                                    xmlWriter.setPrefix(prefix13, namespace13);
                                    if (flag == 0) {
                                        break nilStart;
                                    }
                                }
                                xmlWriter.writeStartElement(namespace13, strings[3]
                                );
                                if (flag != 0) {
                                    xmlWriter
                                            .writeStartElement(strings[3]);
                                }
                            } else {
                                xmlWriter.writeStartElement(strings[3]);
                            }
                        }
                        // Writes an empty-valued attribute; its prefix strings[6] is declared only
                        // if the namespace strings[4] isn't already bound.
                        writeAttribute(strings[6], strings[4], strings[5], "", xmlWriter
                        );
                        // Closes the empty child before moving on to the next index.
                        xmlWriter.writeEndElement();
                    }
                    i++;
                    checkBound = true;
                }
            }
            // Reached with a null array when flag is zero: the whole field is written as one empty
            // child with the same attribute, in place of any entries.
            String namespace11 = strings[1];
            nilStart:
            {
                if (!namespace11.equals("")) {
                    if (xmlWriter.getPrefix(namespace11) == null) {
                        String prefix11 = generatePrefix(namespace11);
                        xmlWriter.writeStartElement(prefix11, strings[3], namespace11
                        );
                        xmlWriter.writeNamespace(prefix11, namespace11);
                        xmlWriter.setPrefix(prefix11, namespace11);
                        if (flag == 0) {
                            break nilStart;
                        }
                    }
                    xmlWriter.writeStartElement(namespace11, strings[3]);
                    if (flag != 0) {
                        xmlWriter.writeStartElement(strings[3]);
                    }
                } else {
                    xmlWriter.writeStartElement(strings[3]);
                }
            }
            writeAttribute(strings[6], strings[4], strings[5], "", xmlWriter
            );
            xmlWriter.writeEndElement();
        }
        // Closes the parent element opened at the top on every path that gets here.
        xmlWriter.writeEndElement();
    }

    /**
     * Reuses whatever prefix the writer already has for the attribute namespace; the given prefix
     * is declared and bound only when none exists, so it may not be the one that appears.
     */
    private void writeAttribute(String prefix, String namespace, String attName,
                                String attValue, XMLStreamWriter xmlWriter)
            throws XMLStreamException {
        String attributeNamespace = namespace;
        String attributePrefix = xmlWriter.getPrefix(attributeNamespace);
        if (attributePrefix == null) {
            attributePrefix = prefix;
            xmlWriter.writeNamespace(attributePrefix, attributeNamespace);
            xmlWriter.setPrefix(attributePrefix, attributeNamespace);
        }
        xmlWriter.writeAttribute(attributeNamespace, attName, attValue);
    }

    /**
     * An empty namespace writes an unqualified attribute and returns; any other namespace first
     * gets a prefix through registerPrefix. A null namespace throws NullPointerException.
     */
    private void writeAttribute(String namespace, String attName,
                                String attValue, XMLStreamWriter xmlWriter)
            throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.flag;
        if (namespace.equals("")) {
            xmlWriter.writeAttribute(attName, attValue);
            if (flag == 0) {
                return;
            }
        }
        registerPrefix(xmlWriter, namespace);
        xmlWriter.writeAttribute(namespace, attName, attValue);
    }

    /**
     * Writes an attribute whose value names qname: the prefix for qname's namespace is found or
     * registered first, and a prefix that is blank after trimming leaves just the local part. The
     * attribute follows the same empty-namespace rule as the four-argument writeAttribute.
     */
    private void writeQNameAttribute(String namespace, String attName,
                                     QName qname, XMLStreamWriter xmlWriter)
            throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.flag;
        String attributeNamespace = qname.getNamespaceURI();
        String attributePrefix = xmlWriter
                .getPrefix(attributeNamespace);
        if (attributePrefix == null) {
            attributePrefix = registerPrefix(xmlWriter, attributeNamespace);
        }
        String attributeValue;
        if (attributePrefix.trim().length() > 0) {
            attributeValue = attributePrefix + "" + qname.getLocalPart();
            if (flag != 0) {
                attributeValue = qname.getLocalPart();
            }
        } else {
            attributeValue = qname.getLocalPart();
        }
        if (namespace.equals("")) {
            xmlWriter.writeAttribute(attName, attributeValue);
            if (flag == 0) {
                return;
            }
        }
        registerPrefix(xmlWriter, namespace);
        xmlWriter.writeAttribute(namespace, attName, attributeValue);
    }

    /**
     * Writes qname as character content after making sure its namespace has a bound prefix,
     * declaring a generated one if needed; a null namespace skips the binding step.
     */
    private void writeQName(QName qname, XMLStreamWriter xmlWriter)
            throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.flag;
        String namespaceURI = qname.getNamespaceURI();
        if (namespaceURI != null) {
            String prefix = xmlWriter.getPrefix(namespaceURI);
            if (prefix == null) {
                prefix = generatePrefix(namespaceURI);
                xmlWriter.writeNamespace(prefix, namespaceURI);
                xmlWriter.setPrefix(prefix, namespaceURI);
            }
            if (prefix.trim().length() > 0) {
                xmlWriter.writeCharacters(prefix + ""
                        + ConverterUtil.convertToString(qname));
                if (flag == 0) {
                    return;
                }
            }
            xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
            if (flag == 0) {
                return;
            }
        }
        xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
    }

    /**
     * Writes all names as one space-separated text node, e.g. three names get two separators. A
     * missing or empty prefix is replaced by a generated, declared one, and a null array writes
     * nothing.
     */
    private void writeQNames(QName[] qnames, XMLStreamWriter xmlWriter)
            throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.flag;
        if (qnames != null) {
            StringBuffer stringToWrite = new StringBuffer();
            String namespaceURI = null;
            String prefix = null;
            for (int i = 0; i < qnames.length; i++) {
                if (i > 0) {
                    stringToWrite.append(" ");
                }
                namespaceURI = qnames[i].getNamespaceURI();
                if (namespaceURI != null) {
                    prefix = xmlWriter.getPrefix(namespaceURI);
                    if ((prefix == null) || (prefix.length() == 0)) {
                        prefix = generatePrefix(namespaceURI);
                        xmlWriter.writeNamespace(prefix, namespaceURI);
                        xmlWriter.setPrefix(prefix, namespaceURI);
                    }
                    if (prefix.trim().length() > 0) {
                        stringToWrite.append(prefix).append("").append(
                                ConverterUtil.convertToString(qnames[i]));
                        if (flag == 0) {
                            continue;
                        }
                    }
                    stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
                    if (flag == 0) {
                        continue;
                    }
                }
                stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
            }
            xmlWriter.writeCharacters(stringToWrite.toString());
        }
    }

    /**
     * Returns the prefix already bound for namespace if one exists; otherwise it declares and
     * binds a new prefix that the namespace context maps to no URI, so an existing binding is
     * never taken over.
     */
    private String registerPrefix(XMLStreamWriter xmlWriter, String namespace)
            throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.flag;
        String prefix = xmlWriter.getPrefix(namespace);
        if (prefix == null) {
            prefix = generatePrefix(namespace);
            if (flag != 0) {
                prefix = BeanUtil.getUniquePrefix();
            }
            // Pick another prefix until one is found that is not yet bound.
            while (xmlWriter.getNamespaceContext().getNamespaceURI(prefix) != null) {
                prefix = BeanUtil.getUniquePrefix();
            }
            xmlWriter.writeNamespace(prefix, namespace);
            xmlWriter.setPrefix(prefix, namespace);
        }
        return prefix;
    }

    /**
     * Builds the same content that serialize writes, but as a flat list of alternating child name
     * and value pairs for ADBXMLStreamReaderImpl; nothing is ever added to attribList.
     */
    public XMLStreamReader getPullParser(QName qName) throws ADBException {
        int flag = RegisterIntegrationAgentWebServiceStub.flag;
        ArrayList elementList = new ArrayList();
        ArrayList attribList = new ArrayList();
        elements:
        {
            if (localServiceTracker) {
                if (localService != null) {
                    int i = 0;
                    // As in serialize, starting checkBound from flag means an empty array adds no
                    // pairs when flag is zero.
                    boolean checkBound = flag == 0;
                    while (true) {
                        if (checkBound && i >= localService.length) {
                            if (flag != 0) {
                                break;
                            }
                            break elements;
                        }
                        element:
                        {
                            if (localService[i] != null) {
                                elementList.add(new QName(strings[1], strings[3]));
                                elementList.add(localService[i]);
                                if (flag == 0) {
                                    break element;
                                }
                            }
                            elementList.add(new QName(strings[1], strings[3]));
                            // A null value in a pair stands for an absent entry.
                            elementList.add(null);
                        }
                        i++;
                        checkBound = true;
                    }
                }
                // Reached for a null array when flag is zero: one pair whose value is the null
                // array itself.
                elementList.add(new QName(strings[1], strings[3]));
                elementList.add(localService);
            }
        }
        return new ADBXMLStreamReaderImpl(qName, elementList.toArray(), attribList
                .toArray());
    }

}
