/*
 * Holds a status string, one service object and a services collection, and turns them into XML
 * through Axis2 ADB. getOMElement wraps the bean in an OMSourcedElementImpl with a data source,
 * and getPullParser exposes the same three fields as name/value pairs for a streaming reader.
 * serialize writes the outer element, then the all-services, single-service and status children in
 * that order, and gives each null field an empty element carrying one attribute. Element,
 * namespace, prefix and attribute names all come from the static strings table, which is filled
 * once when the class loads.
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

/**
 * RegisterIntegrationAgentReturn bean class
 */
public class RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn implements ADBBean {
    /**
     * Any of the three fields may be null; serialize still writes the child element for it, only
     * with an attribute instead of content.
     */
    protected String localStatus;
    protected RegisterIntegrationAgentWebServiceStub$SoapIntegrationService localSoapIntegrationService;
    protected RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices localAllServices;
    /**
     * Index 6 is the namespace of every child element, 0, 3 and 4 are the child local names, 7 is
     * the preferred prefix, 8 is a reader property name, and 1, 2 and 5 feed the attribute written
     * for null fields.
     */
    private static final String[] strings;

    public RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices getAllServices() {
        return this.localAllServices;
    }

    public void setAllServices(RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices soapIntegrationServices) {
        this.localAllServices = soapIntegrationServices;
    }

    public RegisterIntegrationAgentWebServiceStub$SoapIntegrationService getSoapIntegrationService() {
        return this.localSoapIntegrationService;
    }

    public void setSoapIntegrationService(RegisterIntegrationAgentWebServiceStub$SoapIntegrationService soapIntegrationService) {
        this.localSoapIntegrationService = soapIntegrationService;
    }

    public String getStatus() {
        return this.localStatus;
    }

    public void setStatus(String status) {
        this.localStatus = status;
    }

    /**
     * Builds a flat list that alternates QName and value for the three children, in the same order
     * serialize writes them. A null field stays a null entry and status goes through
     * ConverterUtil. The attribute list stays empty, and the qName argument becomes the root
     * element name.
     */
    public XMLStreamReader getPullParser(QName qName) throws ADBException {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        arrayList.add(new QName(strings[6], strings[4]));
        arrayList.add(this.localAllServices == null ? null : this.localAllServices);
        arrayList.add(new QName(strings[6], strings[0]));
        arrayList.add(this.localSoapIntegrationService == null ? null : this.localSoapIntegrationService);
        arrayList.add(new QName(strings[6], strings[3]));
        arrayList.add(this.localStatus == null ? null : ConverterUtil.convertToString(this.localStatus));
        return new ADBXMLStreamReaderImpl(qName, arrayList.toArray(), arrayList2.toArray());
    }

    /**
     * The bean's own namespace always maps to the fixed prefix in strings[7]. Any other namespace
     * gets a fresh unique prefix from BeanUtil, so two calls for the same foreign namespace can
     * return different prefixes.
     */
    private static String generatePrefix(String namespace) {
        return namespace.equals(strings[6]) ? strings[7] : BeanUtil.getUniquePrefix();
    }

    /**
     * Readers that do not know the property named by strings[8] may throw
     * IllegalArgumentException, which is turned into false instead of being passed on.
     */
    public static boolean isReaderMTOMAware(XMLStreamReader xMLStreamReader) {
        boolean mtomAware = false;
        try {
            mtomAware = Boolean.TRUE.equals(xMLStreamReader.getProperty(strings[8]));
            return mtomAware;
        } catch (IllegalArgumentException e) {
            return mtomAware;
        }
    }

    /**
     * Nothing is expanded here: the returned element keeps a data source built from this bean, the
     * name and the factory, and produces its XML from that source when needed.
     */
    public OMElement getOMElement(QName qName, OMFactory oMFactory) throws ADBException {
        return new OMSourcedElementImpl(qName, oMFactory, new RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$1(this, this, qName, oMFactory));
    }

    public void serialize(QName qName, OMFactory oMFactory, MTOMAwareXMLStreamWriter writer) throws XMLStreamException, ADBException {
        // Read once, so every branch in this call sees the same value.
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        String prefix = qName.getPrefix();
        String namespaceURI = qName.getNamespaceURI();
        // If the outer namespace already has a bound prefix, the start tag reuses it. Otherwise
        // the qName's prefix, or a generated one when it has none, is declared on this element.
        startElement: {
            if (namespaceURI != null) {
                if (writer.getPrefix(namespaceURI) != null) {
                    writer.writeStartElement(namespaceURI, qName.getLocalPart());
                    if (flag == 0) {
                        break startElement;
                    }
                }
                if (prefix == null) {
                    prefix = generatePrefix(namespaceURI);
                }
                writer.writeStartElement(prefix, qName.getLocalPart(), namespaceURI);
                // The prefix is declared and then bound so that the getPrefix lookups made by the
                // child writes below find it.
                writer.writeNamespace(prefix, namespaceURI);
                writer.setPrefix(prefix, namespaceURI);
                if (flag != 0) {
                    writer.writeStartElement(qName.getLocalPart());
                }
            } else {
                writer.writeStartElement(qName.getLocalPart());
            }
        }
        allServices: {
            // A null collection is not left out: it becomes an empty element with the attribute
            // from writeAttribute, so the reader still sees all three children.
            if (this.localAllServices == null) {
                String namespace = strings[6];
                nilStart: {
                    // An empty namespace string gives an unqualified element; any other namespace
                    // goes through the prefix lookup first.
                    if (!namespace.equals("")) {
                        if (writer.getPrefix(namespace) == null) {
                            String generatedPrefix = generatePrefix(namespace);
                            // No prefix is bound yet, so one is generated and declared on this
                            // child element itself.
                            writer.writeStartElement(generatedPrefix, strings[4], namespace);
                            writer.writeNamespace(generatedPrefix, namespace);
                            writer.setPrefix(generatedPrefix, namespace);
                            if (flag == 0) {
                                break nilStart;
                            }
                        }
                        // A prefix is already bound, so the namespace-only overload lets the
                        // writer supply it.
                        writer.writeStartElement(namespace, strings[4]);
                        if (flag != 0) {
                            writer.writeStartElement(strings[4]);
                        }
                    } else {
                        writer.writeStartElement(strings[4]);
                    }
                }
                // The attribute value is the empty string; the five-argument overload declares the
                // attribute's namespace only if the writer has no prefix for it yet.
                writeAttribute(strings[5], strings[2], strings[1], "", writer);
                writer.writeEndElement();
                if (flag == 0) {
                    break allServices;
                }
            }
            // A non-null collection serializes itself under the same child name and shares this
            // writer, so the prefixes bound so far stay visible to it.
            this.localAllServices.serialize(new QName(strings[6], strings[4]), oMFactory, writer);
        }
        soapIntegrationService: {
            // Same rule as for the services collection: null gives an empty attributed element,
            // otherwise the object writes itself.
            if (this.localSoapIntegrationService == null) {
                String namespace = strings[6];
                nilStart: {
                    if (!namespace.equals("")) {
                        if (writer.getPrefix(namespace) == null) {
                            String generatedPrefix = generatePrefix(namespace);
                            writer.writeStartElement(generatedPrefix, strings[0], namespace);
                            writer.writeNamespace(generatedPrefix, namespace);
                            writer.setPrefix(generatedPrefix, namespace);
                            if (flag == 0) {
                                break nilStart;
                            }
                        }
                        writer.writeStartElement(namespace, strings[0]);
                        if (flag != 0) {
                            writer.writeStartElement(strings[0]);
                        }
                    } else {
                        writer.writeStartElement(strings[0]);
                    }
                }
                writeAttribute(strings[5], strings[2], strings[1], "", writer);
                writer.writeEndElement();
                if (flag == 0) {
                    break soapIntegrationService;
                }
            }
            this.localSoapIntegrationService.serialize(new QName(strings[6], strings[0]), oMFactory, writer);
        }
        // The status element is opened whether or not the value is null; only its content depends
        // on the value.
        String namespace = strings[6];
        statusStart: {
            if (!namespace.equals("")) {
                if (writer.getPrefix(namespace) == null) {
                    String generatedPrefix = generatePrefix(namespace);
                    writer.writeStartElement(generatedPrefix, strings[3], namespace);
                    writer.writeNamespace(generatedPrefix, namespace);
                    writer.setPrefix(generatedPrefix, namespace);
                    if (flag == 0) {
                        break statusStart;
                    }
                }
                writer.writeStartElement(namespace, strings[3]);
                if (flag != 0) {
                    writer.writeStartElement(strings[3]);
                }
            } else {
                writer.writeStartElement(strings[3]);
            }
        }
        // A null status gets the attribute and no text; otherwise the string is written as
        // character data.
        if (this.localStatus == null) {
            writeAttribute(strings[5], strings[2], strings[1], "", writer);
            if (flag != 0) {
                writer.writeCharacters(this.localStatus);
            }
        } else {
            writer.writeCharacters(this.localStatus);
        }
        // The first call closes the status element, and the second closes the outer element opened
        // at the top.
        writer.writeEndElement();
        writer.writeEndElement();
    }

    /**
     * The given prefix is declared only when the writer has none bound for the namespace. If a
     * prefix is already bound, the argument is ignored and the attribute is qualified with the
     * existing binding.
     */
    private void writeAttribute(String prefix, String namespace, String attName, String attValue, XMLStreamWriter xMLStreamWriter) throws XMLStreamException {
        if (xMLStreamWriter.getPrefix(namespace) == null) {
            xMLStreamWriter.writeNamespace(prefix, namespace);
            xMLStreamWriter.setPrefix(prefix, namespace);
        }
        xMLStreamWriter.writeAttribute(namespace, attName, attValue);
    }

    /**
     * An empty namespace writes an unqualified attribute. Any other namespace goes through
     * registerPrefix so that a binding exists before the qualified write.
     */
    private void writeAttribute(String namespace, String attName, String attValue, XMLStreamWriter xMLStreamWriter) throws XMLStreamException {
        if (namespace.equals("")) {
            xMLStreamWriter.writeAttribute(attName, attValue);
            if (RegisterIntegrationAgentWebServiceStub.z == 0) {
                return;
            }
        }
        registerPrefix(xMLStreamWriter, namespace);
        xMLStreamWriter.writeAttribute(namespace, attName, attValue);
    }

    /**
     * The attribute value joins the prefix bound for qName's namespace, registered if missing, and
     * the local part with an empty separator. For example, prefix ns1 and local part id give
     * ns1id, and a blank prefix gives just id.
     */
    private void writeQNameAttribute(String namespace, String attName, QName qName, XMLStreamWriter xMLStreamWriter) throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        String namespaceURI = qName.getNamespaceURI();
        String prefix = xMLStreamWriter.getPrefix(namespaceURI);
        if (prefix == null) {
            prefix = registerPrefix(xMLStreamWriter, namespaceURI);
        }
        String attributeValue;
        // trim makes a prefix that is only whitespace count as blank.
        if (prefix.trim().length() > 0) {
            attributeValue = prefix + "" + qName.getLocalPart();
            if (flag != 0) {
                attributeValue = qName.getLocalPart();
            }
        } else {
            attributeValue = qName.getLocalPart();
        }
        if (namespace.equals("")) {
            xMLStreamWriter.writeAttribute(attName, attributeValue);
            if (flag == 0) {
                return;
            }
        }
        registerPrefix(xMLStreamWriter, namespace);
        xMLStreamWriter.writeAttribute(namespace, attName, attributeValue);
    }

    /**
     * Writes qName as text content, putting the bound or newly declared prefix in front when that
     * prefix is not blank. A null namespace skips prefix handling entirely.
     */
    private void writeQName(QName qName, XMLStreamWriter xMLStreamWriter) throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        String namespaceURI = qName.getNamespaceURI();
        if (namespaceURI != null) {
            String prefix = xMLStreamWriter.getPrefix(namespaceURI);
            if (prefix == null) {
                prefix = generatePrefix(namespaceURI);
                xMLStreamWriter.writeNamespace(prefix, namespaceURI);
                xMLStreamWriter.setPrefix(prefix, namespaceURI);
            }
            if (prefix.trim().length() > 0) {
                xMLStreamWriter.writeCharacters(prefix + "" + ConverterUtil.convertToString(qName));
                if (flag == 0) {
                    return;
                }
            }
            xMLStreamWriter.writeCharacters(ConverterUtil.convertToString(qName));
            if (flag == 0) {
                return;
            }
        }
        xMLStreamWriter.writeCharacters(ConverterUtil.convertToString(qName));
    }

    /**
     * Joins all names into one text node with a single space before every name after the first;
     * for example, three names give a b c. A null array writes nothing.
     */
    private void writeQNames(QName[] qNames, XMLStreamWriter xMLStreamWriter) throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        if (qNames != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < qNames.length; i++) {
                if (i > 0) {
                    stringBuffer.append(" ");
                }
                String namespaceURI = qNames[i].getNamespaceURI();
                if (namespaceURI != null) {
                    String prefix = xMLStreamWriter.getPrefix(namespaceURI);
                    // An empty prefix is treated like a missing one here, while writeQName only
                    // checks for null.
                    if (prefix == null || prefix.length() == 0) {
                        prefix = generatePrefix(namespaceURI);
                        xMLStreamWriter.writeNamespace(prefix, namespaceURI);
                        xMLStreamWriter.setPrefix(prefix, namespaceURI);
                    }
                    if (prefix.trim().length() > 0) {
                        stringBuffer.append(prefix).append("").append(ConverterUtil.convertToString(qNames[i]));
                        if (flag == 0) {
                            continue;
                        }
                    }
                    stringBuffer.append(ConverterUtil.convertToString(qNames[i]));
                    if (flag == 0) {
                        continue;
                    }
                }
                stringBuffer.append(ConverterUtil.convertToString(qNames[i]));
            }
            xMLStreamWriter.writeCharacters(stringBuffer.toString());
        }
    }

    /**
     * Returns the prefix already bound to the namespace, or binds a new one. The loop starts from
     * generatePrefix's choice and keeps drawing unique prefixes from BeanUtil until the writer's
     * namespace context reports the candidate unbound, then declares and binds it.
     */
    private String registerPrefix(XMLStreamWriter xMLStreamWriter, String namespace) throws XMLStreamException {
        String prefix = xMLStreamWriter.getPrefix(namespace);
        if (prefix == null) {
            prefix = generatePrefix(namespace);
            // with the flag set, the generated prefix is replaced by a unique one before it is checked
            boolean checkPrefix = RegisterIntegrationAgentWebServiceStub.z == 0;
            while (true) {
                if (checkPrefix) {
                    // A candidate that already maps to some URI would clash, so it is dropped and
                    // the next branch draws another.
                    if (xMLStreamWriter.getNamespaceContext().getNamespaceURI(prefix) == null) {
                        xMLStreamWriter.writeNamespace(prefix, namespace);
                        xMLStreamWriter.setPrefix(prefix, namespace);
                        return prefix;
                    }
                    checkPrefix = false;
                } else {
                    prefix = BeanUtil.getUniquePrefix();
                    checkPrefix = true;
                }
            }
        }
        return prefix;
    }

    static {
        // decodes the XML names used by this bean
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        // Results go into a separate array, and strings is assigned only after every entry has
        // been processed.
        String[] decoded = new String[9];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int position = 0;
            // the first character is decoded before the length is checked
            do {
                int key;
                // The key cycles with position: positions 0, 5 and 10 use the first key, positions
                // 1, 6 and 11 the second, and so on through the five keys.
                switch (position % 5) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 58;
                        break;
                    default:
                        key = 50;
                        break;
                }
                // Each character is XORed with the key for its position, in place in the copied
                // char array.
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (length > position);
            // intern lets equal names share one String instance with other interned strings.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
