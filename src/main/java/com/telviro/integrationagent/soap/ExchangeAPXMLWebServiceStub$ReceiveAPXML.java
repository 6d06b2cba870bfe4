/*
 * Represents one request message as an Axis2 ADB bean whose nine fields are set through plain
 * accessors and then turned into XML in one of two ways. getOMElement wraps the bean in an Axiom
 * element backed by a data source, so serialize runs under the fixed MY_QNAME only when that
 * element's content is actually read. serialize opens an outer element and writes one child per
 * field in a fixed order: null strings and a null services list get an attribute with an empty
 * value, and a maxNumReturned of Integer.MIN_VALUE is rejected. getPullParser exposes the same
 * child names and values, in the same order, as a pull-parser event source. Every element,
 * namespace and attribute name comes from the STRINGS table, so that table must be filled before
 * anything else in the class runs.
 */
package com.telviro.integrationagent.soap;

import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMDataSource;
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

/**
 * Implementing ADBBean is what lets Axis2 call getOMElement and getPullParser on an instance
 * without knowing its concrete type.
 */
public class ExchangeAPXMLWebServiceStub$ReceiveAPXML implements ADBBean {

    // String table, stored encoded and decoded once at class load
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("") };

    /**
     * QName's three-argument constructor takes namespace URI, local part and prefix in that order,
     * so STRINGS[1] is the namespace, STRINGS[16] the local name and STRINGS[0] the suggested
     * prefix.
     */
    public static final QName MY_QNAME = new QName(STRINGS[1], STRINGS[16], STRINGS[0]);

    protected String localUser;

    protected String localPassword;

    protected String localClientTimestamp;

    protected String localClientIP;

    protected String localClientOSUser;

    protected String localAgentId;

    protected String localCompany;

    /**
     * As an int this field starts at 0, not at a marker value; serialize treats only
     * Integer.MIN_VALUE as unset and throws for it, while getPullParser converts whatever value is
     * present.
     */
    protected int localMaxNumReturned;

    /**
     * Written by delegating to the list's own serialize; when null, serialize writes an empty
     * element for it carrying the same empty attribute used for null strings.
     */
    protected ExchangeAPXMLWebServiceStub$APXMLServiceList localServices;

    /**
     * Each character is XORed with one of five keys chosen by its index modulo 5, so indices 0, 5
     * and 10 share a key, as do 1, 6 and 11. Because XOR is its own inverse, the same routine
     * turns plain text into the stored form and back. The input array is a private copy from
     * toCharArray, so the argument string is never altered.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance of the decoded text; comparisons elsewhere in this
        // class still use equals, so they do not depend on this.
        return new String(chars).intern();
    }

    /**
     * Only the bean's own namespace gets the fixed prefix from STRINGS[0]; any other namespace
     * gets a fresh prefix from BeanUtil. No check is made here that the chosen prefix is free in
     * the writer; registerPrefix adds that check, the other callers do not.
     */
    private static String generatePrefix(String namespace) {
        if (namespace.equals(STRINGS[1]))
            return STRINGS[0];
        return BeanUtil.getUniquePrefix();
    }

    public String getUser() {
        return localUser;
    }

    public void setUser(String user) {
        this.localUser = user;
    }

    public String getPassword() {
        return localPassword;
    }

    public void setPassword(String password) {
        this.localPassword = password;
    }

    public String getClientTimestamp() {
        return localClientTimestamp;
    }

    public void setClientTimestamp(String clientTimestamp) {
        this.localClientTimestamp = clientTimestamp;
    }

    public String getClientIP() {
        return localClientIP;
    }

    public void setClientIP(String clientIP) {
        this.localClientIP = clientIP;
    }

    public String getClientOSUser() {
        return localClientOSUser;
    }

    public void setClientOSUser(String clientOSUser) {
        this.localClientOSUser = clientOSUser;
    }

    public String getAgentId() {
        return localAgentId;
    }

    public void setAgentId(String agentId) {
        this.localAgentId = agentId;
    }

    public String getCompany() {
        return localCompany;
    }

    public void setCompany(String company) {
        this.localCompany = company;
    }

    public int getMaxNumReturned() {
        return localMaxNumReturned;
    }

    public void setMaxNumReturned(int maxNumReturned) {
        this.localMaxNumReturned = maxNumReturned;
    }

    public ExchangeAPXMLWebServiceStub$APXMLServiceList getServices() {
        return localServices;
    }

    public void setServices(ExchangeAPXMLWebServiceStub$APXMLServiceList services) {
        this.localServices = services;
    }

    /**
     * Any value other than Boolean.TRUE, including null, yields false, and an
     * IllegalArgumentException from getProperty is also turned into false instead of propagating.
     */
    public static boolean isReaderMTOMAware(XMLStreamReader reader) {
        boolean isReaderMTOMAware = false;

        try {
            isReaderMTOMAware = Boolean.TRUE.equals(reader.getProperty(STRINGS[15]));
        } catch (final IllegalArgumentException iae) {
            isReaderMTOMAware = false;
        }

        return isReaderMTOMAware;
    }

    /**
     * parentQName is not used; the element is always named MY_QNAME. The anonymous ADBDataSource
     * forwards its serialize call to this bean's serialize, and OMSourcedElementImpl calls it only
     * when the element's content is needed, so changes made to the fields before that moment still
     * appear in the output.
     */
    public OMElement getOMElement(final QName parentQName, final OMFactory factory) throws ADBException {
        final OMDataSource dataSource = new ADBDataSource(this, ExchangeAPXMLWebServiceStub$ReceiveAPXML.MY_QNAME) {
            public void serialize(MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException {
                ExchangeAPXMLWebServiceStub$ReceiveAPXML.this.serialize(
                        ExchangeAPXMLWebServiceStub$ReceiveAPXML.MY_QNAME, factory, xmlWriter);
            }
        };
        return new OMSourcedElementImpl(ExchangeAPXMLWebServiceStub$ReceiveAPXML.MY_QNAME, factory, dataSource);
    }

    /**
     * The parentQName argument names the outer element, while the children always use the
     * namespace in STRINGS[1]. If the writer already has a prefix for the outer namespace it is
     * reused; otherwise the QName's own prefix, or a generated one when that is null, is declared
     * on the element.
     */
    public void serialize(final QName parentQName, final OMFactory factory,
            final MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException, ADBException {
        String prefix = null;
        String namespace = null;

        prefix = parentQName.getPrefix();
        namespace = parentQName.getNamespaceURI();

        // A null namespace means the outer element is written unqualified with no namespace
        // declaration.
        if (namespace != null) {
            final String writerPrefix = xmlWriter.getPrefix(namespace);
            if (writerPrefix != null) {
                xmlWriter.writeStartElement(namespace, parentQName.getLocalPart());
            } else {
                if (prefix == null) {
                    prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(namespace);
                }

                xmlWriter.writeStartElement(prefix, parentQName.getLocalPart(), namespace);
                xmlWriter.writeNamespace(prefix, namespace);
                // setPrefix records the binding in the writer's namespace context after
                // writeNamespace has emitted it, so later getPrefix calls for the same namespace,
                // including those for the children, find it and skip redeclaring it.
                xmlWriter.setPrefix(prefix, namespace);

            }
        } else {
            xmlWriter.writeStartElement(parentQName.getLocalPart());
        }

        // Every child below follows this same three-way pattern: write unqualified when the
        // namespace entry is empty, reuse a prefix already bound in the writer, or else generate,
        // declare and bind one on this child. Once the namespace has been bound, later children
        // take the second branch and carry no declaration of their own.
        if (STRINGS[1].equals("")) {
            xmlWriter.writeStartElement(STRINGS[10]);
        } else {
            String writerPrefix = xmlWriter.getPrefix(STRINGS[1]);
            if (writerPrefix != null) {
                xmlWriter.writeStartElement(STRINGS[1], STRINGS[10]);
            } else {
                prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(STRINGS[1]);
                xmlWriter.writeStartElement(prefix, STRINGS[10], STRINGS[1]);
                xmlWriter.writeNamespace(prefix, STRINGS[1]);
                xmlWriter.setPrefix(prefix, STRINGS[1]);
            }
        }

        // A null user still produces the element, but with the attribute from STRINGS[3], in
        // namespace STRINGS[8] under prefix STRINGS[13], and no text; an empty string instead
        // produces the element with empty text and no attribute, so a reader can tell the two
        // apart.
        if (this.localUser == null) {
            // write the nil attribute

            writeAttribute(STRINGS[13], STRINGS[8], STRINGS[3], "", xmlWriter);

        } else {

            // writeCharacters escapes markup characters, so values such as a password containing
            // angle brackets or ampersands are written as text and do not break the document.
            xmlWriter.writeCharacters(this.localUser);

        }

        // Each child is closed before the next one starts, and the child order here must match the
        // order of QName entries in getPullParser so both outputs describe the same message.
        xmlWriter.writeEndElement();

        if (STRINGS[1].equals("")) {
            xmlWriter.writeStartElement(STRINGS[14]);
        } else {
            final String writerPrefix = xmlWriter.getPrefix(STRINGS[1]);
            if (writerPrefix != null) {
                xmlWriter.writeStartElement(STRINGS[1], STRINGS[14]);
            } else {
                prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(STRINGS[1]);
                xmlWriter.writeStartElement(prefix, STRINGS[14], STRINGS[1]);
                xmlWriter.writeNamespace(prefix, STRINGS[1]);
                xmlWriter.setPrefix(prefix, STRINGS[1]);
            }
        }

        if (this.localPassword == null) {
            // write the nil attribute

            writeAttribute(STRINGS[13], STRINGS[8], STRINGS[3], "", xmlWriter);

        } else {

            xmlWriter.writeCharacters(this.localPassword);

        }

        xmlWriter.writeEndElement();

        if (STRINGS[1].equals("")) {
            xmlWriter.writeStartElement(STRINGS[9]);
        } else {
            final String writerPrefix = xmlWriter.getPrefix(STRINGS[1]);
            if (writerPrefix != null) {
                xmlWriter.writeStartElement(STRINGS[1], STRINGS[9]);
            } else {
                prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(STRINGS[1]);
                xmlWriter.writeStartElement(prefix, STRINGS[9], STRINGS[1]);
                xmlWriter.writeNamespace(prefix, STRINGS[1]);
                xmlWriter.setPrefix(prefix, STRINGS[1]);
            }
        }

        if (this.localClientTimestamp == null) {
            // write the nil attribute

            writeAttribute(STRINGS[13], STRINGS[8], STRINGS[3], "", xmlWriter);

        } else {

            xmlWriter.writeCharacters(this.localClientTimestamp);

        }

        xmlWriter.writeEndElement();

        if (STRINGS[1].equals("")) {
            xmlWriter.writeStartElement(STRINGS[11]);
        } else {
            final String writerPrefix = xmlWriter.getPrefix(STRINGS[1]);
            if (writerPrefix != null) {
                xmlWriter.writeStartElement(STRINGS[1], STRINGS[11]);
            } else {
                prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(STRINGS[1]);
                xmlWriter.writeStartElement(prefix, STRINGS[11], STRINGS[1]);
                xmlWriter.writeNamespace(prefix, STRINGS[1]);
                xmlWriter.setPrefix(prefix, STRINGS[1]);
            }
        }

        if (this.localClientIP == null) {
            // write the nil attribute

            writeAttribute(STRINGS[13], STRINGS[8], STRINGS[3], "", xmlWriter);

        } else {

            xmlWriter.writeCharacters(this.localClientIP);

        }

        xmlWriter.writeEndElement();

        if (STRINGS[1].equals("")) {
            xmlWriter.writeStartElement(STRINGS[12]);
        } else {
            final String writerPrefix = xmlWriter.getPrefix(STRINGS[1]);
            if (writerPrefix != null) {
                xmlWriter.writeStartElement(STRINGS[1], STRINGS[12]);
            } else {
                prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(STRINGS[1]);
                xmlWriter.writeStartElement(prefix, STRINGS[12], STRINGS[1]);
                xmlWriter.writeNamespace(prefix, STRINGS[1]);
                xmlWriter.setPrefix(prefix, STRINGS[1]);
            }
        }

        if (this.localClientOSUser == null) {
            // write the nil attribute

            writeAttribute(STRINGS[13], STRINGS[8], STRINGS[3], "", xmlWriter);

        } else {

            xmlWriter.writeCharacters(this.localClientOSUser);

        }

        xmlWriter.writeEndElement();

        if (STRINGS[1].equals("")) {
            xmlWriter.writeStartElement(STRINGS[7]);
        } else {
            final String writerPrefix = xmlWriter.getPrefix(STRINGS[1]);
            if (writerPrefix != null) {
                xmlWriter.writeStartElement(STRINGS[1], STRINGS[7]);
            } else {
                prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(STRINGS[1]);
                xmlWriter.writeStartElement(prefix, STRINGS[7], STRINGS[1]);
                xmlWriter.writeNamespace(prefix, STRINGS[1]);
                xmlWriter.setPrefix(prefix, STRINGS[1]);
            }
        }

        if (this.localAgentId == null) {
            // write the nil attribute

            writeAttribute(STRINGS[13], STRINGS[8], STRINGS[3], "", xmlWriter);

        } else {

            xmlWriter.writeCharacters(this.localAgentId);

        }

        xmlWriter.writeEndElement();

        if (STRINGS[1].equals("")) {
            xmlWriter.writeStartElement(STRINGS[6]);
        } else {
            final String writerPrefix = xmlWriter.getPrefix(STRINGS[1]);
            if (writerPrefix != null) {
                xmlWriter.writeStartElement(STRINGS[1], STRINGS[6]);
            } else {
                prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(STRINGS[1]);
                xmlWriter.writeStartElement(prefix, STRINGS[6], STRINGS[1]);
                xmlWriter.writeNamespace(prefix, STRINGS[1]);
                xmlWriter.setPrefix(prefix, STRINGS[1]);
            }
        }

        if (this.localCompany == null) {
            // write the nil attribute

            writeAttribute(STRINGS[13], STRINGS[8], STRINGS[3], "", xmlWriter);

        } else {

            xmlWriter.writeCharacters(this.localCompany);

        }

        xmlWriter.writeEndElement();

        if (STRINGS[1].equals("")) {
            xmlWriter.writeStartElement(STRINGS[2]);
        } else {
            final String writerPrefix = xmlWriter.getPrefix(STRINGS[1]);
            if (writerPrefix != null) {
                xmlWriter.writeStartElement(STRINGS[1], STRINGS[2]);
            } else {
                prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(STRINGS[1]);
                xmlWriter.writeStartElement(prefix, STRINGS[2], STRINGS[1]);
                xmlWriter.writeNamespace(prefix, STRINGS[1]);
                xmlWriter.setPrefix(prefix, STRINGS[1]);
            }
        }

        // Integer.MIN_VALUE marks the count as unset. The child's start tag has already been
        // written when the ADBException is thrown, so the writer is left with open elements and
        // the partial output should not be used. For example, setMaxNumReturned(0) writes the text
        // 0, while setMaxNumReturned(Integer.MIN_VALUE) aborts here.
        if (this.localMaxNumReturned == Integer.MIN_VALUE) {

            throw new ADBException(STRINGS[4]);
        } else {
            // ConverterUtil turns the int into its decimal text, for example 25 becomes 25 and -3
            // becomes -3.
            xmlWriter.writeCharacters(ConverterUtil.convertToString(this.localMaxNumReturned));
        }

        xmlWriter.writeEndElement();

        // A null list is written inline as an empty element with the same namespace handling as
        // the string children, plus the empty attribute; a non-null list is handed the element
        // name instead and writes its own start tag, content and end tag.
        if (this.localServices == null) {
            if (STRINGS[1].equals("")) {
                prefix = "";
                xmlWriter.writeStartElement(STRINGS[5]);
            } else {
                String writerPrefix = xmlWriter.getPrefix(STRINGS[1]);
                if (writerPrefix != null) {
                    prefix = "";
                    xmlWriter.writeStartElement(STRINGS[1], STRINGS[5]);
                } else {
                    prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(STRINGS[1]);
                    xmlWriter.writeStartElement(prefix, STRINGS[5], STRINGS[1]);
                    xmlWriter.writeNamespace(prefix, STRINGS[1]);
                    xmlWriter.setPrefix(prefix, STRINGS[1]);
                }
            }

            writeAttribute(STRINGS[13], STRINGS[8], STRINGS[3], "", xmlWriter);

            xmlWriter.writeEndElement();
        } else {
            // The list receives the same factory and writer, so any prefixes bound so far remain
            // visible to it through getPrefix.
            this.localServices.serialize(new QName(STRINGS[1], STRINGS[5]), factory, xmlWriter);

        }
        // This closes the outer element opened at the start; each start tag written in this method
        // has a matching end, so the writer returns to the nesting depth it had on entry.
        xmlWriter.writeEndElement();
    }

    /**
     * The namespace is declared under the given prefix only when the writer has no prefix for it
     * yet. The attribute is then written by namespace URI, leaving the writer to pick whichever
     * prefix is bound, which may be an earlier one rather than the argument.
     */
    private void writeAttribute(final String prefix, final String namespace, final String attName,
            final String attValue, final XMLStreamWriter xmlWriter) throws XMLStreamException {
        if (xmlWriter.getPrefix(namespace) == null) {
            xmlWriter.writeNamespace(prefix, namespace);
            xmlWriter.setPrefix(prefix, namespace);
        }

        xmlWriter.writeAttribute(namespace, attName, attValue);
    }

    /**
     * An empty namespace writes a plain, unqualified attribute. Otherwise registerPrefix
     * guarantees a binding exists before the namespaced writeAttribute call, which needs the
     * namespace to resolve to a prefix.
     */
    private void writeAttribute(final String namespace, final String attName, final String attValue,
            final XMLStreamWriter xmlWriter) throws XMLStreamException {
        if (namespace.equals("")) {
            xmlWriter.writeAttribute(attName, attValue);
        } else {
            registerPrefix(xmlWriter, namespace);
            xmlWriter.writeAttribute(namespace, attName, attValue);
        }
    }

    /**
     * First the prefix for the QName's own namespace is found or bound, then the attribute value
     * is built from that prefix followed by the local part, or from the local part alone when the
     * prefix is blank. The attribute's own namespace is bound separately, because it can differ
     * from the namespace inside the value.
     */
    private void writeQNameAttribute(final String namespace, final String attName, final QName qname,
            final XMLStreamWriter xmlWriter) throws XMLStreamException {
        final String attributeNamespace = qname.getNamespaceURI();
        String attributePrefix = xmlWriter.getPrefix(attributeNamespace);
        if (attributePrefix == null) {
            attributePrefix = registerPrefix(xmlWriter, attributeNamespace);
        }
        String attributeValue;
        if (attributePrefix.trim().length() > 0) {
            attributeValue = attributePrefix + "" + qname.getLocalPart();
        } else {
            attributeValue = qname.getLocalPart();
        }

        if (namespace.equals("")) {
            xmlWriter.writeAttribute(attName, attributeValue);
        } else {
            registerPrefix(xmlWriter, namespace);
            xmlWriter.writeAttribute(namespace, attName, attributeValue);
        }
    }

    /**
     * The QName is written as element text. A missing binding for its namespace is declared before
     * the text, which must happen before any characters since namespace declarations can only
     * follow a start tag. A null namespace skips prefix lookup entirely.
     */
    private void writeQName(final QName qname, final XMLStreamWriter xmlWriter) throws XMLStreamException {
        final String namespaceURI = qname.getNamespaceURI();
        if (namespaceURI != null) {
            String prefix = xmlWriter.getPrefix(namespaceURI);
            if (prefix == null) {
                prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(namespaceURI);
                xmlWriter.writeNamespace(prefix, namespaceURI);
                xmlWriter.setPrefix(prefix, namespaceURI);
            }

            if (prefix.trim().length() > 0) {
                xmlWriter.writeCharacters(prefix + "" + ConverterUtil.convertToString(qname));
            } else {
                // i.e this is the default namespace
                xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
            }

        } else {
            xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
        }
    }

    /**
     * A null array writes nothing, and an empty array writes an empty text node. Unlike
     * writeQName, a bound but empty prefix is treated like a missing one and replaced by a
     * generated prefix.
     */
    private void writeQNames(final QName[] qnames, final XMLStreamWriter xmlWriter) throws XMLStreamException {

        if (qnames != null) {
            // we have to store this data until last moment since it is not possible to write any
            // namespace data after writing the charactor data
            final StringBuffer stringToWrite = new StringBuffer();
            String namespaceURI = null;
            String prefix = null;

            for (int i = 0; i < qnames.length; i++) {
                if (i > 0) {
                    // Items are separated by single spaces, so three QNames produce two separators
                    // and no trailing space.
                    stringToWrite.append(" ");
                }
                namespaceURI = qnames[i].getNamespaceURI();
                if (namespaceURI != null) {
                    prefix = xmlWriter.getPrefix(namespaceURI);
                    if ((prefix == null) || (prefix.length() == 0)) {
                        prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(namespaceURI);
                        xmlWriter.writeNamespace(prefix, namespaceURI);
                        xmlWriter.setPrefix(prefix, namespaceURI);
                    }

                    if (prefix.trim().length() > 0) {
                        stringToWrite.append(prefix).append("").append(ConverterUtil.convertToString(qnames[i]));
                    } else {
                        stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
                    }
                } else {
                    stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
                }
            }
            xmlWriter.writeCharacters(stringToWrite.toString());
        }

    }

    /**
     * When the namespace is already bound, its existing prefix is returned unchanged. Otherwise
     * the first candidate comes from generatePrefix, and the loop keeps asking BeanUtil for
     * another one while the candidate is already mapped to some namespace, so a new declaration
     * never rebinds a prefix in use.
     */
    private String registerPrefix(final XMLStreamWriter xmlWriter, final String namespace) throws XMLStreamException {
        String prefix = xmlWriter.getPrefix(namespace);

        if (prefix == null) {
            prefix = ExchangeAPXMLWebServiceStub$ReceiveAPXML.generatePrefix(namespace);

            while (xmlWriter.getNamespaceContext().getNamespaceURI(prefix) != null) {
                prefix = BeanUtil.getUniquePrefix();
            }

            xmlWriter.writeNamespace(prefix, namespace);
            xmlWriter.setPrefix(prefix, namespace);
        }

        return prefix;
    }

    /**
     * The element list alternates a child QName with its value, in the same order serialize writes
     * the children; null string values stay null and the services list is added as the bean object
     * rather than text. The attribute list stays empty, so the root named by qName carries no
     * attributes, and maxNumReturned is converted without the Integer.MIN_VALUE check that
     * serialize applies.
     */
    public XMLStreamReader getPullParser(final QName qName) throws ADBException {

        final ArrayList elementList = new ArrayList();
        final ArrayList attribList = new ArrayList();

        elementList.add(new QName(STRINGS[1], STRINGS[10]));
        elementList.add(this.localUser == null ? null : ConverterUtil.convertToString(this.localUser));

        elementList.add(new QName(STRINGS[1], STRINGS[14]));
        elementList.add(this.localPassword == null ? null : ConverterUtil.convertToString(this.localPassword));

        elementList.add(new QName(STRINGS[1], STRINGS[9]));
        elementList.add(
                this.localClientTimestamp == null ? null : ConverterUtil.convertToString(this.localClientTimestamp));

        elementList.add(new QName(STRINGS[1], STRINGS[11]));
        elementList.add(this.localClientIP == null ? null : ConverterUtil.convertToString(this.localClientIP));

        elementList.add(new QName(STRINGS[1], STRINGS[12]));
        elementList.add(this.localClientOSUser == null ? null : ConverterUtil.convertToString(this.localClientOSUser));

        elementList.add(new QName(STRINGS[1], STRINGS[7]));
        elementList.add(this.localAgentId == null ? null : ConverterUtil.convertToString(this.localAgentId));

        elementList.add(new QName(STRINGS[1], STRINGS[6]));
        elementList.add(this.localCompany == null ? null : ConverterUtil.convertToString(this.localCompany));

        elementList.add(new QName(STRINGS[1], STRINGS[2]));
        elementList.add(ConverterUtil.convertToString(this.localMaxNumReturned));

        elementList.add(new QName(STRINGS[1], STRINGS[5]));
        elementList.add(this.localServices == null ? null : this.localServices);

        return new ADBXMLStreamReaderImpl(qName, elementList.toArray(), attribList.toArray());

    }

}
