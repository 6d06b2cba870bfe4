/*
 * An Axis2 ADB data bean that holds a list of strings and writes it as XML, one child element per
 * entry, inside a wrapper element. Callers fill the list through setApxml or addApxml, which also
 * set the tracker flag. getOMElement returns an element that is built on demand from a data
 * source, and serialize writes the same content directly to a stream writer. getPullParser turns
 * the entries into alternating name and value items for an ADB stream reader. Many branches fork
 * on the shared static RegisterIntegrationAgentWebServiceStub.z, and the notes below follow the
 * path taken when it is zero.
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
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.BeanUtil;
import org.apache.axis2.databinding.utils.ConverterUtil;
import org.apache.axis2.databinding.utils.reader.ADBXMLStreamReaderImpl;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

public class ExchangeAPXMLWebServiceStub$APXMLMessageList implements ADBBean
{
    /**
     * Table filled once by the static initializer. By use, index 0 is the child local name, 1 the
     * child namespace, 2 the fixed prefix for that namespace, 3 a reader property name, and 4 to 6
     * the attribute name, namespace and prefix written on entries that are null.
     */
    private static final String[] strings;
    /**
     * Backing array, which may be null and may hold null entries; null entries are written
     * differently from those with text.
     */
    protected String[] localApxml;
    /**
     * Starts false and becomes true on any call to setApxml or addApxml. While it is false,
     * serialize writes only the wrapper and getPullParser yields no children.
     */
    protected boolean localApxmlTracker;
    
    public ExchangeAPXMLWebServiceStub$APXMLMessageList() {
        this.localApxmlTracker = false;
    }
    
    /**
     * The bean's own namespace always gets the fixed prefix from the table, so output from that
     * namespace has a stable prefix; any other namespace draws a fresh unique prefix from
     * BeanUtil. A null namespace throws NullPointerException from equals.
     */
    private static String generatePrefix(final String namespace) {
        if (namespace.equals(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[1])) {
            return ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[2];
        }
        return BeanUtil.getUniquePrefix();
    }
    
    public String[] getApxml() {
        return this.localApxml;
    }
    
    /**
     * Empty hook that is called before each store in setApxml. A subclass can override it to
     * reject input before it is kept.
     */
    protected void validateApxml(final String[] apxml) {
    }
    
    /**
     * Both paths set the tracker to true, even for a null argument, so after any call the bean
     * counts as set. The array reference itself is stored, so later changes by the caller to that
     * array show up in the output.
     */
    public void setApxml(final String[] localApxml) {
        this.validateApxml(localApxml);
        trackerSet: {
            if (localApxml != null) {
                this.localApxmlTracker = true;
                if (RegisterIntegrationAgentWebServiceStub.z == 0) {
                    break trackerSet;
                }
            }
            this.localApxmlTracker = true;
        }
        this.localApxml = localApxml;
    }
    
    /**
     * The array is turned into a list, extended and turned back into a new array, so each call
     * costs time in proportion to the length. An array obtained earlier from getApxml does not see
     * the addition. A null argument is added as a null entry.
     */
    public void addApxml(final String apxml) {
        if (this.localApxml == null) {
            this.localApxml = new String[0];
        }
        this.localApxmlTracker = true;
        final List list = ConverterUtil.toList(this.localApxml);
        list.add(apxml);
        this.localApxml = (String[]) list.toArray(new String[list.size()]);
    }
    
    /**
     * Returns true only when the reader reports the property in strings[3] as Boolean.TRUE. A
     * reader that rejects the property name with IllegalArgumentException is treated as not
     * MTOM-aware.
     */
    public static boolean isReaderMTOMAware(final XMLStreamReader xmlStreamReader) {
        boolean mtomAware = false;
        try {
            mtomAware = Boolean.TRUE.equals(xmlStreamReader.getProperty(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[3]));
            return mtomAware;
        }
        catch (final IllegalArgumentException ex) {
            mtomAware = false;
            return mtomAware;
        }
    }
    
    /**
     * The returned element is backed by a data source that holds this bean, the QName and the
     * factory, so the XML is produced only when the element is expanded or written.
     */
    public OMElement getOMElement(final QName parentQName, final OMFactory omFactory) throws ADBException {
        final ExchangeAPXMLWebServiceStub$APXMLMessageList$1 dataSource = new ExchangeAPXMLWebServiceStub$APXMLMessageList$1(this, this, parentQName, omFactory);
        return new OMSourcedElementImpl(parentQName, omFactory, dataSource);
    }
    
    public void serialize(final QName qName, final OMFactory omFactory, final MTOMAwareXMLStreamWriter mtomAwareXMLStreamWriter) throws XMLStreamException, ADBException {
        final int flag = RegisterIntegrationAgentWebServiceStub.z;
        String prefix = qName.getPrefix();
        final String namespaceURI = qName.getNamespaceURI();
        // If the writer already binds the wrapper's namespace, the existing prefix is reused.
        // Otherwise the QName's prefix, or a generated one, is declared and bound on the new
        // element. A null namespace gives an unqualified wrapper.
        startElement: {
            if (namespaceURI != null) {
                if (mtomAwareXMLStreamWriter.getPrefix(namespaceURI) != null) {
                    mtomAwareXMLStreamWriter.writeStartElement(namespaceURI, qName.getLocalPart());
                    if (flag == 0) {
                        break startElement;
                    }
                }
                if (prefix == null) {
                    prefix = generatePrefix(namespaceURI);
                }
                mtomAwareXMLStreamWriter.writeStartElement(prefix, qName.getLocalPart(), namespaceURI);
                mtomAwareXMLStreamWriter.writeNamespace(prefix, namespaceURI);
                mtomAwareXMLStreamWriter.setPrefix(prefix, namespaceURI);
                if (flag != 0) {
                    mtomAwareXMLStreamWriter.writeStartElement(qName.getLocalPart());
                }
            }
            else {
                mtomAwareXMLStreamWriter.writeStartElement(qName.getLocalPart());
            }
        }
        if (this.localApxmlTracker) {
            if (this.localApxml != null) {
                // The namespace and its bound prefix are read once before the loop. elementPrefix
                // is not updated when a prefix is generated below, so each entry with text
                // declares the namespace again on its own child.
                String namespace = ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[1];
                final boolean emptyNamespace = namespace == null || namespace.length() == 0;
                String elementPrefix = emptyNamespace ? null : mtomAwareXMLStreamWriter.getPrefix(namespace);
                int index = 0;
                // The loop alternates between a bounds check and handling one entry, using
                // checkBounds. For example, with length 2 it checks 0, writes entry 0, checks 1,
                // writes entry 1, then checks 2 and finishes. An empty array writes no children.
                boolean checkBounds = flag == 0;
                while (true) {
                    if (checkBounds) {
                        if (index >= this.localApxml.length) {
                            if (flag != 0) {
                                break;
                            }
                            // This closes the wrapper and returns from the method, so the block
                            // after the loop runs only when the tracker is set but the array is
                            // null.
                            mtomAwareXMLStreamWriter.writeEndElement();
                            return;
                        }
                        checkBounds = false;
                    }
                    else {
                        elementDone: {
                            // An entry with text becomes a child element with that text as its
                            // content.
                            if (this.localApxml[index] != null) {
                                elementStart: {
                                    if (!emptyNamespace) {
                                        if (elementPrefix == null) {
                                            final String generatedPrefix = generatePrefix(namespace);
                                            mtomAwareXMLStreamWriter.writeStartElement(generatedPrefix, ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0], namespace);
                                            mtomAwareXMLStreamWriter.writeNamespace(generatedPrefix, namespace);
                                            mtomAwareXMLStreamWriter.setPrefix(generatedPrefix, namespace);
                                            if (flag == 0) {
                                                break elementStart;
                                            }
                                        }
                                        mtomAwareXMLStreamWriter.writeStartElement(namespace, ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]);
                                        if (flag != 0) {
                                            mtomAwareXMLStreamWriter.writeStartElement(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]);
                                        }
                                    }
                                    else {
                                        mtomAwareXMLStreamWriter.writeStartElement(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]);
                                    }
                                }
                                mtomAwareXMLStreamWriter.writeCharacters(this.localApxml[index]);
                                mtomAwareXMLStreamWriter.writeEndElement();
                                if (flag == 0) {
                                    break elementDone;
                                }
                            }
                            namespace = ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[1];
                            nilStart: {
                                if (!namespace.equals("")) {
                                    elementPrefix = mtomAwareXMLStreamWriter.getPrefix(namespace);
                                    if (elementPrefix == null) {
                                        elementPrefix = generatePrefix(namespace);
                                        mtomAwareXMLStreamWriter.writeStartElement(elementPrefix, ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0], namespace);
                                        mtomAwareXMLStreamWriter.writeNamespace(elementPrefix, namespace);
                                        mtomAwareXMLStreamWriter.setPrefix(elementPrefix, namespace);
                                        if (flag == 0) {
                                            break nilStart;
                                        }
                                    }
                                    mtomAwareXMLStreamWriter.writeStartElement(namespace, ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]);
                                    if (flag != 0) {
                                        mtomAwareXMLStreamWriter.writeStartElement(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]);
                                    }
                                }
                                else {
                                    mtomAwareXMLStreamWriter.writeStartElement(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]);
                                }
                            }
                            this.writeAttribute(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[6], ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[5], ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[4], "", mtomAwareXMLStreamWriter);
                            mtomAwareXMLStreamWriter.writeEndElement();
                        }
                        ++index;
                        checkBounds = true;
                    }
                }
            }
            // Reached when the tracker is set but the array is null. One child carrying the same
            // attribute stands for the whole missing list.
            final String namespace = ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[1];
            nilElement: {
                if (!namespace.equals("")) {
                    if (mtomAwareXMLStreamWriter.getPrefix(namespace) == null) {
                        final String generatedPrefix = generatePrefix(namespace);
                        mtomAwareXMLStreamWriter.writeStartElement(generatedPrefix, ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0], namespace);
                        mtomAwareXMLStreamWriter.writeNamespace(generatedPrefix, namespace);
                        mtomAwareXMLStreamWriter.setPrefix(generatedPrefix, namespace);
                        if (flag == 0) {
                            break nilElement;
                        }
                    }
                    mtomAwareXMLStreamWriter.writeStartElement(namespace, ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]);
                    if (flag != 0) {
                        mtomAwareXMLStreamWriter.writeStartElement(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]);
                    }
                }
                else {
                    mtomAwareXMLStreamWriter.writeStartElement(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]);
                }
            }
            this.writeAttribute(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[6], ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[5], ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[4], "", mtomAwareXMLStreamWriter);
            mtomAwareXMLStreamWriter.writeEndElement();
        }
        // Closes the wrapper. This is the only output after the start tag when the tracker was
        // never set.
        mtomAwareXMLStreamWriter.writeEndElement();
    }
    
    /**
     * The given prefix is declared only when the namespace has no binding yet, and it is not
     * checked against other bindings. The attribute is then written qualified by the namespace.
     */
    private void writeAttribute(final String prefix, final String namespace, final String attributeName, final String attributeValue, final XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        if (xmlStreamWriter.getPrefix(namespace) == null) {
            xmlStreamWriter.writeNamespace(prefix, namespace);
            xmlStreamWriter.setPrefix(prefix, namespace);
        }
        xmlStreamWriter.writeAttribute(namespace, attributeName, attributeValue);
    }
    
    /**
     * An empty namespace gives an unqualified attribute. Otherwise registerPrefix makes sure the
     * namespace is bound before the qualified write.
     */
    private void writeAttribute(final String namespace, final String attributeName, final String attributeValue, final XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        if (namespace.equals("")) {
            xmlStreamWriter.writeAttribute(attributeName, attributeValue);
            if (RegisterIntegrationAgentWebServiceStub.z == 0) {
                return;
            }
        }
        this.registerPrefix(xmlStreamWriter, namespace);
        xmlStreamWriter.writeAttribute(namespace, attributeName, attributeValue);
    }
    
    /**
     * The value combines the prefix and the local part only when the prefix is not blank;
     * otherwise the value is the local part alone. The attribute's own namespace is bound
     * separately from the QName's namespace.
     */
    private void writeQNameAttribute(final String namespace, final String attributeName, final QName qName, final XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        final int flag = RegisterIntegrationAgentWebServiceStub.z;
        final String namespaceURI = qName.getNamespaceURI();
        String prefix = xmlStreamWriter.getPrefix(namespaceURI);
        if (prefix == null) {
            prefix = this.registerPrefix(xmlStreamWriter, namespaceURI);
        }
        String value;
        if (prefix.trim().length() > 0) {
            value = new StringBuilder(String.valueOf(prefix)).append("").append(qName.getLocalPart()).toString();
            if (flag != 0) {
                value = qName.getLocalPart();
            }
        }
        else {
            value = qName.getLocalPart();
        }
        if (namespace.equals("")) {
            xmlStreamWriter.writeAttribute(attributeName, value);
            if (flag == 0) {
                return;
            }
        }
        this.registerPrefix(xmlStreamWriter, namespace);
        xmlStreamWriter.writeAttribute(namespace, attributeName, value);
    }
    
    /**
     * Binds a prefix for the QName's namespace if none is bound, then writes the QName as text,
     * with the prefix in front when it is not blank. A null namespace writes the converted QName
     * with no lookup.
     */
    private void writeQName(final QName qName, final XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        final int flag = RegisterIntegrationAgentWebServiceStub.z;
        final String namespaceURI = qName.getNamespaceURI();
        if (namespaceURI != null) {
            String prefix = xmlStreamWriter.getPrefix(namespaceURI);
            if (prefix == null) {
                prefix = generatePrefix(namespaceURI);
                xmlStreamWriter.writeNamespace(prefix, namespaceURI);
                xmlStreamWriter.setPrefix(prefix, namespaceURI);
            }
            if (prefix.trim().length() > 0) {
                xmlStreamWriter.writeCharacters(new StringBuilder(String.valueOf(prefix)).append("").append(ConverterUtil.convertToString(qName)).toString());
                if (flag == 0) {
                    return;
                }
            }
            xmlStreamWriter.writeCharacters(ConverterUtil.convertToString(qName));
            if (flag == 0) {
                return;
            }
        }
        xmlStreamWriter.writeCharacters(ConverterUtil.convertToString(qName));
    }
    
    /**
     * Writes all QNames as one space-separated text node, binding prefixes as needed along the
     * way. Unlike writeQName, an empty bound prefix is treated as unbound and replaced. A null
     * array writes nothing.
     */
    private void writeQNames(final QName[] qNames, final XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        final int flag = RegisterIntegrationAgentWebServiceStub.z;
        if (qNames == null) {
            return;
        }
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < qNames.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            final String namespaceURI = qNames[i].getNamespaceURI();
            if (namespaceURI != null) {
                String prefix = xmlStreamWriter.getPrefix(namespaceURI);
                if (prefix == null || prefix.length() == 0) {
                    prefix = generatePrefix(namespaceURI);
                    xmlStreamWriter.writeNamespace(prefix, namespaceURI);
                    xmlStreamWriter.setPrefix(prefix, namespaceURI);
                }
                if (prefix.trim().length() > 0) {
                    sb.append(prefix).append("").append(ConverterUtil.convertToString(qNames[i]));
                    if (flag == 0) {
                        continue;
                    }
                }
                sb.append(ConverterUtil.convertToString(qNames[i]));
                if (flag == 0) {
                    continue;
                }
            }
            sb.append(ConverterUtil.convertToString(qNames[i]));
        }
        xmlStreamWriter.writeCharacters(sb.toString());
    }
    
    /**
     * Returns the existing prefix when one is bound. Otherwise it declares and binds a prefix that
     * the namespace context does not already map, and returns that new prefix.
     */
    private String registerPrefix(final XMLStreamWriter xmlStreamWriter, final String namespace) throws XMLStreamException {
        final int flag = RegisterIntegrationAgentWebServiceStub.z;
        String prefix = xmlStreamWriter.getPrefix(namespace);
        if (prefix == null) {
            prefix = generatePrefix(namespace);
            boolean checkPrefix = flag == 0;
            // keep drawing prefixes until one is not bound in the namespace context
            while (true) {
                if (checkPrefix) {
                    if (xmlStreamWriter.getNamespaceContext().getNamespaceURI(prefix) == null) {
                        xmlStreamWriter.writeNamespace(prefix, namespace);
                        xmlStreamWriter.setPrefix(prefix, namespace);
                        return prefix;
                    }
                    checkPrefix = false;
                }
                else {
                    prefix = BeanUtil.getUniquePrefix();
                    checkPrefix = true;
                }
            }
        }
        return prefix;
    }
    
    public XMLStreamReader getPullParser(final QName qName) throws ADBException {
        final int flag = RegisterIntegrationAgentWebServiceStub.z;
        // list collects alternating QName and value items, and a null value stands for an entry
        // with no text. list2 is for attributes and stays empty here.
        final ArrayList list = new ArrayList();
        final ArrayList list2 = new ArrayList();
        elements: {
            if (this.localApxmlTracker) {
                if (this.localApxml != null) {
                    int index = 0;
                    // This uses the same check-then-entry stepping as serialize. When the bounds
                    // check ends the loop, the code jumps past the null-array pair below, so that
                    // pair is added only when the tracker is set and the array is null.
                    boolean checkBounds = flag == 0;
                    while (true) {
                        if (checkBounds) {
                            if (index >= this.localApxml.length) {
                                if (flag != 0) {
                                    break;
                                }
                                break elements;
                            }
                            checkBounds = false;
                        }
                        else {
                            entryDone: {
                                if (this.localApxml[index] != null) {
                                    list.add(new QName(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[1], ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]));
                                    list.add(ConverterUtil.convertToString(this.localApxml[index]));
                                    if (flag == 0) {
                                        break entryDone;
                                    }
                                }
                                list.add(new QName(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[1], ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]));
                                list.add(null);
                            }
                            ++index;
                            checkBounds = true;
                        }
                    }
                }
                // The tracker is set but there is no array, so a single QName with a null value is
                // added.
                list.add(new QName(ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[1], ExchangeAPXMLWebServiceStub$APXMLMessageList.strings[0]));
                list.add(null);
            }
        }
        return new ADBXMLStreamReaderImpl(qName, list.toArray(), list2.toArray());
    }
    
    // The string table is stored XOR-scrambled and decoded once at class load.
    static {
        // Entries are decoded in order, so position i here becomes strings[i]. Every index used
        // elsewhere depends on this order.
        final String[] encoded = { "", "", "", "", "", "", "" };
        final String[] decoded = new String[7];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }
    
    /**
     * Each character is XORed with one of five keys, chosen by its position modulo 5. For example,
     * the character at position 7 uses 7 % 5 = 2, which is key 78. The result is interned, so
     * equal table entries share one instance.
     */
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
