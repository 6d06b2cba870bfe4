/*
 * Parses one ReceiveAPXML request from a StAX reader. Names used in matching come from a table
 * decoded once at class load. After skipping to the first start element, a type attribute naming a
 * different type hands parsing to the extension mapper. Otherwise the child elements must appear
 * in a fixed order (user, password, clientTimestamp, clientIP, clientOSUser, agentId, company,
 * maxNumReturned, services), and each value goes to the matching setter. The services element goes
 * to the service-list factory, and a wrong, missing or extra element ends parsing with an
 * ADBException naming the element found.
 */
package com.telviro.integrationagent.soap;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;

/**
 * Factory class that keeps the parse method
 */
public class ExchangeAPXMLWebServiceStub$ReceiveAPXML$Factory {
    /**
     * Names for attribute and element matching, filled once by the static block below; each name
     * is used by its index, so reordering the entries changes what every check matches.
     */
    private static final String[] strings;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Each entry is decoded character by character into a new string at the same index.
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            // each character is XOR-ed with a key chosen by its position
            do {
                int mask;
                // The key cycles with period five, so positions 0, 5 and 10 share one key; for
                // example position 7 gives 7 % 5 = 2 and uses 19. XOR with the same key reverses
                // itself, so one table both encodes and decodes.
                switch (position % 5) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            // Interning lets equal names share one instance; the checks below still compare with
            // equals.
            strings[index] = new String(chars).intern();
        }
    }

    /**
     * Expects the reader at or before the wrapper element and leaves it on the wrapper's end
     * element when parsing succeeds.
     */
    public static ExchangeAPXMLWebServiceStub$ReceiveAPXML parse(XMLStreamReader reader) throws Exception {
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        ExchangeAPXMLWebServiceStub$ReceiveAPXML object = new ExchangeAPXMLWebServiceStub$ReceiveAPXML();
        try {
            if (flag != 0) {
                reader.next();
            }
            // Skips whitespace, comments and other non-element events so the checks below always
            // see an element boundary.
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // Reads the type attribute identified by the namespace and local-name pair at indexes
            // 11 and 6.
            if (reader.getAttributeValue(strings[11], strings[6]) != null) {
                String fullTypeName = reader.getAttributeValue(strings[11], strings[6]);
                if (fullTypeName != null) {
                    String nsPrefix = null;
                    if (fullTypeName.indexOf("") > -1) {
                        nsPrefix = fullTypeName.substring(0, fullTypeName.indexOf(""));
                    }
                    // A type name without a prefix resolves through the empty prefix, which gives
                    // the default namespace in scope.
                    nsPrefix = nsPrefix == null ? "" : nsPrefix;
                    String type = fullTypeName.substring(fullTypeName.indexOf("") + 1);
                    // Only a type name other than the expected one at index 7 goes to the mapper;
                    // a matching name falls through and is parsed in place.
                    if (!strings[7].equals(type)) {
                        // the element declares a derived type; the extension mapper builds it
                        return (ExchangeAPXMLWebServiceStub$ReceiveAPXML) ExchangeAPXMLWebServiceStub$ExtensionMapper.getTypeObject(
                                reader.getNamespaceContext().getNamespaceURI(nsPrefix), type, reader);
                    }
                }
            }

            new Vector<>();
            // Steps past the wrapper's start element into its content.
            reader.next();
            if (flag != 0) {
                reader.next();
            }
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // user
            if (!reader.isStartElement() || !new QName(strings[12], strings[1]).equals(reader.getName())) {
                // The children are strictly ordered, so an element out of order, an unknown one,
                // or an early end element fails here with its local name appended to the message
                // prefix.
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            // Reads the nil-marker attribute; an element without it yields null.
            String nillableValue = reader.getAttributeValue(strings[11], strings[2]);
            // A null attribute value fails both tests, so an element without the attribute is read
            // as a value; only the marker value at index 9 or an empty value counts as nil.
            if (!strings[9].equals(nillableValue) && !"".equals(nillableValue)) {
                object.setUser(ConverterUtil.convertToString(reader.getElementText()));
                if (flag != 0) {
                    reader.getElementText();
                }
            } else {
                // For a nil element the text is still consumed, which moves the reader to the
                // element's end, but no setter is called, so the field keeps its default.
                reader.getElementText();
            }
            // Moves past the end element so the skip loop can find the next sibling.
            reader.next();
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // password
            if (!reader.isStartElement() || !new QName(strings[12], strings[8]).equals(reader.getName())) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            nillableValue = reader.getAttributeValue(strings[11], strings[2]);
            if (!strings[9].equals(nillableValue) && !"".equals(nillableValue)) {
                object.setPassword(ConverterUtil.convertToString(reader.getElementText()));
                if (flag != 0) {
                    reader.getElementText();
                }
            } else {
                reader.getElementText();
            }
            reader.next();
            if (flag != 0) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // clientTimestamp
            if (!reader.isStartElement() || !new QName(strings[12], strings[3]).equals(reader.getName())) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            nillableValue = reader.getAttributeValue(strings[11], strings[2]);
            if (!strings[9].equals(nillableValue) && !"".equals(nillableValue)) {
                object.setClientTimestamp(ConverterUtil.convertToString(reader.getElementText()));
                if (flag != 0) {
                    reader.getElementText();
                }
            } else {
                reader.getElementText();
            }
            reader.next();
            if (flag != 0) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // clientIP
            if (!reader.isStartElement() || !new QName(strings[12], strings[0]).equals(reader.getName())) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            nillableValue = reader.getAttributeValue(strings[11], strings[2]);
            if (!strings[9].equals(nillableValue) && !"".equals(nillableValue)) {
                object.setClientIP(ConverterUtil.convertToString(reader.getElementText()));
                if (flag != 0) {
                    reader.getElementText();
                }
            } else {
                reader.getElementText();
            }
            reader.next();
            if (flag != 0) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // clientOSUser
            if (!reader.isStartElement() || !new QName(strings[12], strings[14]).equals(reader.getName())) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            nillableValue = reader.getAttributeValue(strings[11], strings[2]);
            if (!strings[9].equals(nillableValue) && !"".equals(nillableValue)) {
                object.setClientOSUser(ConverterUtil.convertToString(reader.getElementText()));
                if (flag != 0) {
                    reader.getElementText();
                }
            } else {
                reader.getElementText();
            }
            reader.next();
            if (flag != 0) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // agentId
            if (!reader.isStartElement() || !new QName(strings[12], strings[10]).equals(reader.getName())) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            nillableValue = reader.getAttributeValue(strings[11], strings[2]);
            if (!strings[9].equals(nillableValue) && !"".equals(nillableValue)) {
                object.setAgentId(ConverterUtil.convertToString(reader.getElementText()));
                if (flag != 0) {
                    reader.getElementText();
                }
            } else {
                reader.getElementText();
            }
            reader.next();
            if (flag != 0) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // company
            if (!reader.isStartElement() || !new QName(strings[12], strings[5]).equals(reader.getName())) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            nillableValue = reader.getAttributeValue(strings[11], strings[2]);
            if (!strings[9].equals(nillableValue) && !"".equals(nillableValue)) {
                object.setCompany(ConverterUtil.convertToString(reader.getElementText()));
                if (flag != 0) {
                    reader.getElementText();
                }
            } else {
                reader.getElementText();
            }
            reader.next();
            if (flag != 0) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // maxNumReturned
            if (!reader.isStartElement() || !new QName(strings[12], strings[4]).equals(reader.getName())) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            // This child has no nil check, so its text always goes to the int converter, even when
            // it is empty or nil-marked.
            object.setMaxNumReturned(ConverterUtil.convertToInt(reader.getElementText()));
            reader.next();
            if (flag != 0) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // services
            if (!reader.isStartElement() || !new QName(strings[12], strings[13]).equals(reader.getName())) {
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            nillableValue = reader.getAttributeValue(strings[11], strings[2]);
            // Unlike the string children, a nil services element is set to null explicitly.
            boolean nil = strings[9].equals(nillableValue) || "".equals(nillableValue);
            if (nil) {
                object.setServices(null);
                // The two steps move past the nil element's start and end events, which assumes
                // the element has no content.
                reader.next();
                reader.next();
            }
            if (!nil || flag != 0) {
                // The list factory starts at the services start element; the following step moves
                // past the position the factory leaves.
                object.setServices(ExchangeAPXMLWebServiceStub$APXMLServiceList$Factory.parse(reader));
                reader.next();
                if (flag != 0) {
                    throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
                }
            }
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // any further start element is unexpected
            if (reader.isStartElement()) {
                // Any element after services is rejected, so the wrapper may hold nothing beyond
                // the nine listed children.
                throw new ADBException(new StringBuilder(strings[15]).append(reader.getLocalName()).toString());
            }
            // Here the reader rests on the wrapper's end element.
            return object;
        } catch (XMLStreamException e) {
            // ADBException is a subclass of XMLStreamException, so the element-mismatch errors
            // above are wrapped here as well.
            throw new Exception(e);
        }
    }
}
