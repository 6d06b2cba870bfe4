/*
 * Builds a SubmitAPXMLResponse from a StAX reader positioned at or before the response wrapper
 * element. It first skips to the first start or end event and checks the type attribute; a
 * different type hands the whole parse to the extension mapper. Otherwise it steps into the
 * wrapper, reads the single child element, and builds the return value through the
 * SubmitAPXMLReturn factory or leaves it null when the nil attribute is present. It then requires
 * that no further start element follows. Lookups use the class-private string table, which the
 * static initializer fills before parse can run.
 */
package com.telviro.integrationagent.soap;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

public class ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse$Factory {
    /**
     * Namespace, attribute and element names used by parse, indexed by position; filled once in
     * the static block.
     */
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
                        key = 91;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Consumes events up to and including the child's end event and leaves the reader at the
     * wrapper's closing event.
     */
    public static ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse parse(XMLStreamReader reader) throws Exception {
        // Flag read from RegisterIntegrationAgentWebServiceStub that alters the control flow below
        int mode = RegisterIntegrationAgentWebServiceStub.z;
        ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse response = new ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse();
        try {
            if (mode != 0) {
                reader.next();
            }
            // Skips whitespace, comments and other non-element events so the attribute checks
            // below run on a real element.
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }
            if (reader.getAttributeValue(strings[6], strings[1]) != null) {
                String fullTypeName = reader.getAttributeValue(strings[6], strings[1]);
                if (fullTypeName != null) {
                    String nsPrefix = null;
                    if (fullTypeName.indexOf("") > -1) {
                        nsPrefix = fullTypeName.substring(0, fullTypeName.indexOf(""));
                    }
                    nsPrefix = nsPrefix == null ? "" : nsPrefix;
                    String type = fullTypeName.substring(fullTypeName.indexOf("") + 1);
                    // A type attribute that names another type means a derived type was sent, so
                    // the extension mapper builds that object from the namespace bound to the
                    // attribute's prefix and the same reader.
                    if (!strings[0].equals(type)) {
                        return (ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse) ExchangeAPXMLWebServiceStub$ExtensionMapper.getTypeObject(reader.getNamespaceContext().getNamespaceURI(nsPrefix), type, reader);
                    }
                }
            }
            new Vector<Object>();
            // Steps past the wrapper's start element so the next search lands on its first child,
            // or on its end tag if it is empty.
            reader.next();
            if (mode != 0) {
                reader.next();
            }
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }
            // Only the expected child element is accepted; any other start element, or the
            // wrapper's end tag, falls through to the exception below.
            if (reader.isStartElement() && new QName(strings[2], strings[7]).equals(reader.getName())) {
                String nillableValue = reader.getAttributeValue(strings[6], strings[3]);
                // A nil marker leaves the return value null, and the two next calls move past the
                // empty child's start and end events.
                if (strings[5].equals(nillableValue) || "".equals(nillableValue)) {
                    response.set_return(null);
                    reader.next();
                    reader.next();
                    if (mode != 0) {
                        response.set_return(ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn$Factory.parse(reader));
                        reader.next();
                    }
                } else {
                    // The nested factory reads the child up to its end tag, and next then moves
                    // past it.
                    response.set_return(ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn$Factory.parse(reader));
                    reader.next();
                }
                while (!reader.isStartElement() && !reader.isEndElement()) {
                    reader.next();
                }
                // At most one child is allowed, so a second start element is rejected with its
                // local name in the message.
                if (reader.isStartElement()) {
                    throw new ADBException(new StringBuilder(strings[4]).append(reader.getLocalName()).toString());
                }
                return response;
            }
            throw new ADBException(new StringBuilder(strings[4]).append(reader.getLocalName()).toString());
        } catch (XMLStreamException e) {
            // Stream errors are rethrown wrapped in a plain Exception, which matches the method's
            // throws clause.
            throw new Exception(e);
        }
    }
}
