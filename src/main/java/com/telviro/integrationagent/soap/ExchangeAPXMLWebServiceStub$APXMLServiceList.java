/*
 * Holds an Axis2 data-binding bean for a list of APXMLService entries and turns it into XML in one
 * of three ways: streaming it to an XMLStreamWriter, wrapping it as a lazily built OMElement, or
 * exposing it as a pull parser. getOMElement hands the bean to a data source that calls serialize
 * later. getPullParser instead builds a flat list of name/value pairs. Element names, namespaces
 * and the nil attribute all come from the static strings table, which is filled once when the
 * class loads. Many branches read RegisterIntegrationAgentWebServiceStub.flag, and the paths
 * described below are the ones taken when it is zero.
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

public class ExchangeAPXMLWebServiceStub$APXMLServiceList implements ADBBean {
    /**
     * The entries to emit, each under the same element name; a null slot is written as a nil
     * element rather than skipped.
     */
    protected ExchangeAPXMLWebServiceStub$APXMLService[] localServices;
    /**
     * Becomes true after any call to setServices or addServices; while false, serialize and
     * getPullParser emit no service elements at all.
     */
    protected boolean localServicesTracker = false;
    /**
     * Seven names used for element, namespace, prefix and attribute lookups, indexed 0 to 6 and
     * assigned only by the static initializer.
     */
    private static final String[] strings;
    
    static {
        // All seven decoded values go into this one table, which is published to strings only
        // after the last slot is set.
        final String[] table = new String[7];
        String[] target = table;
        
        int index = 0;
        
        String s = "";
        // step -1 fills slot 0 and each later step fills the next slot, so the switch writes slots
        // 0 through 6 in order before leaving the loop.
        int step = -1;
        decode:
        while (true) {
            final char[] charArray = s.toCharArray();
            final int length = charArray.length;
            int position = 0;
            // every character is XORed with a repeating five-character key
            do {
                final int keyIndex = position % 5;
                char c;
                if (keyIndex == 0) {
                    c = 'R';
                }
                else if (keyIndex == 1) {
                    c = 'R';
                }
                else if (keyIndex == 2) {
                    c = 'H';
                }
                else if (keyIndex == 3) {
                    c = '|';
                }
                else {
                    c = 'O';
                }
                charArray[position] = (char)(charArray[position] ^ c);
                ++position;
            } while (length > position);
            // Interning makes equal decoded values share one instance.
            final String intern = new String(charArray).intern();
            switch (step) {
                case 0: {
                    target[index] = intern;
                    step = 1;
                    target = table;
                    s = "";
                    index = 2;
                    continue;
                }
                case 1: {
                    target[index] = intern;
                    step = 2;
                    target = table;
                    s = "";
                    index = 3;
                    continue;
                }
                case 2: {
                    target[index] = intern;
                    step = 3;
                    target = table;
                    s = "";
                    index = 4;
                    continue;
                }
                case 3: {
                    target[index] = intern;
                    step = 4;
                    target = table;
                    s = "";
                    index = 5;
                    continue;
                }
                case 4: {
                    target[index] = intern;
                    step = 5;
                    target = table;
                    s = "";
                    index = 6;
                    continue;
                }
                case 5: {
                    target[index] = intern;
                    // The table becomes visible to the class only here, once every slot has been
                    // filled.
                    strings = table;
                    break decode;
                }
                default: {
                    target[index] = intern;
                    step = 0;
                    target = table;
                    s = "";
                    index = 1;
                    continue;
                }
            }
        }
    }
    
    /**
     * Returns the fixed prefix strings[0] only for the namespace strings[1], so the list's own
     * elements get a stable prefix; any other namespace gets a fresh prefix from BeanUtil.
     */
    private static String generatePrefix(final String namespace) {
        if (namespace.equals(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[1])) {
            return ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[0];
        }
        return BeanUtil.getUniquePrefix();
    }
    
    public ExchangeAPXMLWebServiceStub$APXMLService[] getServices() {
        return this.localServices;
    }
    
    /**
     * Empty hook that a subclass can override to reject an array before it is stored.
     */
    protected void validateServices(final ExchangeAPXMLWebServiceStub$APXMLService[] services) {
    }
    
    /**
     * Every branch sets the tracker to true, so passing null still marks the field as present, and
     * serialize then writes a single nil element instead of writing nothing.
     */
    public void setServices(final ExchangeAPXMLWebServiceStub$APXMLService[] localServices) {
        this.validateServices(localServices);
        if (localServices != null) {
            this.localServicesTracker = true;
            if (RegisterIntegrationAgentWebServiceStub.flag != 0) {
                this.localServicesTracker = true;
            }
        }
        else {
            this.localServicesTracker = true;
        }
        this.localServices = localServices;
    }
    
    /**
     * Each call copies the whole array through a List, so adding n entries one by one costs
     * quadratic time; a null service is appended as-is and later serialized as a nil entry.
     */
    public void addServices(final ExchangeAPXMLWebServiceStub$APXMLService service) {
        // Starts from an empty array so the first add has something to convert to a list.
        if (this.localServices == null) {
            this.localServices = new ExchangeAPXMLWebServiceStub$APXMLService[0];
        }
        this.localServicesTracker = true;
        final List list = ConverterUtil.toList(this.localServices);
        list.add(service);
        this.localServices = (ExchangeAPXMLWebServiceStub$APXMLService[])list.toArray(new ExchangeAPXMLWebServiceStub$APXMLService[list.size()]);
    }
    
    /**
     * Asks the reader for the property named strings[6]; readers that reject unknown property
     * names throw IllegalArgumentException, which is read as not MTOM-aware.
     */
    public static boolean isReaderMTOMAware(final XMLStreamReader xmlStreamReader) {
        boolean mtomAware = false;
        try {
            mtomAware = Boolean.TRUE.equals(xmlStreamReader.getProperty(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[6]));
        }
        catch (IllegalArgumentException ex) {
            mtomAware = false;
        }
        return mtomAware;
    }
    
    public OMElement getOMElement(final QName qName, final OMFactory omFactory) throws ADBException {
        // Serialization is deferred: the data source calls back into serialize only when the
        // element's content is first needed.
        final ExchangeAPXMLWebServiceStub$APXMLServiceList$1 dataSource = new ExchangeAPXMLWebServiceStub$APXMLServiceList$1(this, this, qName, omFactory);
        return new OMSourcedElementImpl(qName, omFactory, dataSource);
    }
    
    /**
     * Writes the wrapper start element, then one child element per entry, then closes the wrapper.
     * Prefixes are looked up on the writer, so namespaces already declared by enclosing elements
     * are reused rather than declared again.
     */
    public void serialize(final QName qName, final OMFactory omFactory, final MTOMAwareXMLStreamWriter xmlStreamWriter) throws XMLStreamException, ADBException {
        final int flag = RegisterIntegrationAgentWebServiceStub.flag;
        String prefix = qName.getPrefix();
        final String namespaceURI = qName.getNamespaceURI();
        startElement: {
            if (namespaceURI != null) {
                // If the namespace already has a prefix in scope, the element is written against
                // it and no declaration is added.
                if (xmlStreamWriter.getPrefix(namespaceURI) != null) {
                    xmlStreamWriter.writeStartElement(namespaceURI, qName.getLocalPart());
                    if (flag == 0) {
                        break startElement;
                    }
                }
                // The caller's own prefix wins when the QName has one; otherwise generatePrefix
                // chooses one, and it is declared and bound here.
                if (prefix == null) {
                    prefix = generatePrefix(namespaceURI);
                }
                xmlStreamWriter.writeStartElement(prefix, qName.getLocalPart(), namespaceURI);
                xmlStreamWriter.writeNamespace(prefix, namespaceURI);
                xmlStreamWriter.setPrefix(prefix, namespaceURI);
                if (flag != 0) {
                    xmlStreamWriter.writeStartElement(qName.getLocalPart());
                }
            }
            else {
                // A QName with no namespace produces an unqualified element.
                xmlStreamWriter.writeStartElement(qName.getLocalPart());
            }
        }
        if (this.localServicesTracker) {
            if (this.localServices != null) {
                int i = 0;
                // The loop alternates between a bounds check and one item step; with flag zero it
                // starts on the check, so an empty array goes straight to closing the wrapper.
                boolean checkBound = flag == 0;
                while (true) {
                    if (checkBound) {
                        if (i >= this.localServices.length) {
                            if (flag != 0) {
                                break;
                            }
                            // This closes the wrapper element and returns early, which also skips
                            // the nil fallback written for a null array further down.
                            xmlStreamWriter.writeEndElement();
                            return;
                        }
                        checkBound = false;
                    }
                    else {
                        item: {
                            if (this.localServices[i] != null) {
                                // Every child uses the QName built from strings[1] and strings[2],
                                // whatever name the child bean would use on its own.
                                this.localServices[i].serialize(new QName(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[1], ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2]), omFactory, xmlStreamWriter);
                                if (flag == 0) {
                                    break item;
                                }
                            }
                            // a missing entry is written as an empty element with a nil attribute
                            final String namespace = ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[1];
                            itemStart: {
                                if (!namespace.equals("")) {
                                    // The child's namespace is declared only when the writer has
                                    // no prefix for it yet, which avoids a duplicate xmlns on each
                                    // item.
                                    if (xmlStreamWriter.getPrefix(namespace) == null) {
                                        final String itemPrefix = generatePrefix(namespace);
                                        xmlStreamWriter.writeStartElement(itemPrefix, ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2], namespace);
                                        xmlStreamWriter.writeNamespace(itemPrefix, namespace);
                                        xmlStreamWriter.setPrefix(itemPrefix, namespace);
                                        if (flag == 0) {
                                            break itemStart;
                                        }
                                    }
                                    xmlStreamWriter.writeStartElement(namespace, ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2]);
                                    if (flag != 0) {
                                        xmlStreamWriter.writeStartElement(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2]);
                                    }
                                }
                                else {
                                    xmlStreamWriter.writeStartElement(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2]);
                                }
                            }
                            // Declares the prefix strings[5] for namespace strings[3] if that
                            // namespace is not yet bound, then writes attribute strings[4].
                            this.writeAttribute(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[5], ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[3], ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[4], "", xmlStreamWriter);
                            xmlStreamWriter.writeEndElement();
                        }
                        ++i;
                        checkBound = true;
                    }
                }
            }
            // Reached with flag zero only when the tracker is set but the array is null; one nil
            // child stands for the whole missing list.
            final String namespace = ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[1];
            servicesStart: {
                if (!namespace.equals("")) {
                    if (xmlStreamWriter.getPrefix(namespace) == null) {
                        final String servicesPrefix = generatePrefix(namespace);
                        xmlStreamWriter.writeStartElement(servicesPrefix, ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2], namespace);
                        xmlStreamWriter.writeNamespace(servicesPrefix, namespace);
                        xmlStreamWriter.setPrefix(servicesPrefix, namespace);
                        if (flag == 0) {
                            break servicesStart;
                        }
                    }
                    xmlStreamWriter.writeStartElement(namespace, ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2]);
                    if (flag != 0) {
                        xmlStreamWriter.writeStartElement(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2]);
                    }
                }
                else {
                    xmlStreamWriter.writeStartElement(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2]);
                }
            }
            this.writeAttribute(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[5], ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[3], ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[4], "", xmlStreamWriter);
            xmlStreamWriter.writeEndElement();
        }
        // Closes the wrapper on the paths that did not already close it inside the loop.
        xmlStreamWriter.writeEndElement();
    }
    
    /**
     * Uses the caller's chosen prefix rather than a generated one, and declares it only when the
     * namespace is not already bound.
     */
    private void writeAttribute(final String prefix, final String namespace, final String attributeName, final String attributeValue, final XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        if (xmlStreamWriter.getPrefix(namespace) == null) {
            xmlStreamWriter.writeNamespace(prefix, namespace);
            xmlStreamWriter.setPrefix(prefix, namespace);
        }
        xmlStreamWriter.writeAttribute(namespace, attributeName, attributeValue);
    }
    
    /**
     * An empty namespace gives an unqualified attribute; otherwise the namespace is bound through
     * registerPrefix before the qualified attribute is written.
     */
    private void writeAttribute(final String namespace, final String attributeName, final String attributeValue, final XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        if (namespace.equals("")) {
            xmlStreamWriter.writeAttribute(attributeName, attributeValue);
            if (RegisterIntegrationAgentWebServiceStub.flag == 0) {
                return;
            }
        }
        this.registerPrefix(xmlStreamWriter, namespace);
        xmlStreamWriter.writeAttribute(namespace, attributeName, attributeValue);
    }
    
    /**
     * The attribute value is built from the prefix that the QName's namespace has on the writer,
     * and that prefix is registered first if the namespace has none. A blank prefix leaves just
     * the local part.
     */
    private void writeQNameAttribute(final String namespace, final String attributeName, final QName qName, final XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        final int flag = RegisterIntegrationAgentWebServiceStub.flag;
        final String namespaceURI = qName.getNamespaceURI();
        String prefix = xmlStreamWriter.getPrefix(namespaceURI);
        if (prefix == null) {
            prefix = this.registerPrefix(xmlStreamWriter, namespaceURI);
        }
        String attributeValue;
        if (prefix.trim().length() > 0) {
            attributeValue = prefix + "" + qName.getLocalPart();
            if (flag != 0) {
                attributeValue = qName.getLocalPart();
            }
        }
        else {
            attributeValue = qName.getLocalPart();
        }
        if (namespace.equals("")) {
            xmlStreamWriter.writeAttribute(attributeName, attributeValue);
            if (flag == 0) {
                return;
            }
        }
        this.registerPrefix(xmlStreamWriter, namespace);
        xmlStreamWriter.writeAttribute(namespace, attributeName, attributeValue);
    }
    
    /**
     * Writes a QName as element text, declaring a generated prefix first if the QName's namespace
     * is not yet bound on this writer.
     */
    private void writeQName(final QName qName, final XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        final int flag = RegisterIntegrationAgentWebServiceStub.flag;
        final String namespaceURI = qName.getNamespaceURI();
        if (namespaceURI != null) {
            String prefix = xmlStreamWriter.getPrefix(namespaceURI);
            if (prefix == null) {
                prefix = generatePrefix(namespaceURI);
                xmlStreamWriter.writeNamespace(prefix, namespaceURI);
                xmlStreamWriter.setPrefix(prefix, namespaceURI);
            }
            if (prefix.trim().length() > 0) {
                xmlStreamWriter.writeCharacters(prefix + "" + ConverterUtil.convertToString(qName));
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
     * Joins all QNames into one space-separated text node, so three names give two separators. A
     * namespace bound to the empty prefix also gets a new non-empty prefix, because length zero is
     * treated like no prefix.
     */
    private void writeQNames(final QName[] qNames, final XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
        final int flag = RegisterIntegrationAgentWebServiceStub.flag;
        if (qNames != null) {
            final StringBuffer sb = new StringBuffer();
            String namespaceURI = null;
            String prefix = null;
            int i = 0;
            while (i < qNames.length) {
                if (i > 0) {
                    sb.append(" ");
                }
                namespaceURI = qNames[i].getNamespaceURI();
                if (namespaceURI != null) {
                    prefix = xmlStreamWriter.getPrefix(namespaceURI);
                    if (prefix == null || prefix.length() == 0) {
                        prefix = generatePrefix(namespaceURI);
                        xmlStreamWriter.writeNamespace(prefix, namespaceURI);
                        xmlStreamWriter.setPrefix(prefix, namespaceURI);
                    }
                    if (prefix.trim().length() > 0) {
                        sb.append(prefix).append("").append(ConverterUtil.convertToString(qNames[i]));
                        if (flag == 0) {
                            ++i;
                            continue;
                        }
                    }
                    sb.append(ConverterUtil.convertToString(qNames[i]));
                    if (flag == 0) {
                        ++i;
                        continue;
                    }
                }
                sb.append(ConverterUtil.convertToString(qNames[i]));
                ++i;
            }
            xmlStreamWriter.writeCharacters(sb.toString());
        }
    }
    
    /**
     * Returns the prefix already bound to the namespace if there is one. Otherwise it starts from
     * generatePrefix and, with flag zero, keeps drawing BeanUtil unique prefixes until it finds
     * one the namespace context does not map, then declares and binds it. For example, if
     * strings[0] is already bound to another URI, the next candidate comes from BeanUtil.
     */
    private String registerPrefix(final XMLStreamWriter xmlStreamWriter, final String namespace) throws XMLStreamException {
        final int flag = RegisterIntegrationAgentWebServiceStub.flag;
        String uniquePrefix = xmlStreamWriter.getPrefix(namespace);
        if (uniquePrefix == null) {
            uniquePrefix = generatePrefix(namespace);
            boolean checkPrefix = flag == 0;
            while (true) {
                if (checkPrefix) {
                    if (xmlStreamWriter.getNamespaceContext().getNamespaceURI(uniquePrefix) == null) {
                        xmlStreamWriter.writeNamespace(uniquePrefix, namespace);
                        xmlStreamWriter.setPrefix(uniquePrefix, namespace);
                        return uniquePrefix;
                    }
                    checkPrefix = false;
                }
                else {
                    uniquePrefix = BeanUtil.getUniquePrefix();
                    checkPrefix = true;
                }
            }
        }
        return uniquePrefix;
    }
    
    /**
     * Describes the element's content for ADBXMLStreamReaderImpl as alternating QName and value
     * entries, with no attributes. For example, two services where the second is null give [Q, s0,
     * Q, null].
     */
    public XMLStreamReader getPullParser(final QName qName) throws ADBException {
        final int flag = RegisterIntegrationAgentWebServiceStub.flag;
        final ArrayList<Object> list = new ArrayList<Object>();
        // Attribute list; nothing adds to it, so the reader sees no attributes.
        final ArrayList<Object> list2 = new ArrayList<Object>();
        elements: {
            if (this.localServicesTracker) {
                if (this.localServices != null) {
                    int i = 0;
                    boolean checkBound = flag == 0;
                    while (true) {
                        if (checkBound) {
                            if (i >= this.localServices.length) {
                                if (flag != 0) {
                                    break;
                                }
                                // With flag zero, the end of the array leaves the whole block, so
                                // the trailing pair below is added only when the array is null.
                                break elements;
                            }
                            checkBound = false;
                        }
                        else {
                            item: {
                                if (this.localServices[i] != null) {
                                    list.add(new QName(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[1], ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2]));
                                    list.add(this.localServices[i]);
                                    if (flag == 0) {
                                        break item;
                                    }
                                }
                                list.add(new QName(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[1], ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2]));
                                list.add(null);
                            }
                            ++i;
                            checkBound = true;
                        }
                    }
                }
                list.add(new QName(ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[1], ExchangeAPXMLWebServiceStub$APXMLServiceList.strings[2]));
                // Here localServices is null, so the reader reports one nil entry for the missing
                // list.
                list.add(this.localServices);
            }
        }
        return new ADBXMLStreamReaderImpl(qName, list.toArray(), list2.toArray());
    }
}
