/*
 * Builds a RegisterIntegrationAgent bean from a StAX reader by walking a fixed sequence of child
 * elements. The static initializer fills the shared strings table first, and parse takes every
 * namespace, local name, attribute name and error prefix from it. parse first checks a type
 * attribute and may hand the whole parse to the extension mapper. Otherwise it reads each child in
 * a set order, converts the text with ConverterUtil and stores it through the bean's setters, then
 * passes the nested services element to the SoapIntegrationService factory. The stub's static
 * field z decides whether the reader takes extra steps and whether parsing stops early with
 * ADBException.
 */
package com.telviro.integrationagent.soap;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;

/**
 *  Factory class that keeps the parse method
 */
public class RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent$Factory {

    /**
     * Shared by every parse call, and each index has one fixed role in parse: 12 is the namespace
     * of every child QName, 6 starts every error message, 9 and 15 name the nil attribute, and 5
     * is the nil value it is compared against.
     */
    private static final String[] strings;

    static {
        // Encoded string table, decoded by a repeating XOR mask
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        // The output array has the same length as the input, so each index keeps its position.
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask depends only on the character position and repeats every five: index 0
                // uses 16, index 6 uses 56 because 6 % 5 = 1, and index 12 uses 37 because 12 % 5
                // = 2.
                switch (j % 5) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                // XOR with the same mask is its own inverse, so each character is turned back in
                // place and the table stores only the masked forms.
                chars[j] = (char) (chars[j] ^ mask);
            }
            // Interning lets equal strings share one instance, but every comparison in parse uses
            // equals, so nothing relies on that.
            strings[i] = new String(chars).intern();
        }
    }

        /**
        * static method to create the object
        * Precondition:  If this object is an element, the current or next start element starts this object and any intervening reader events are ignorable
        *                If this object is not an element, it is a complex type and the reader is at the event just after the outer start element
        * Postcondition: If this object is an element, the reader is positioned at its end element
        *                If this object is a complex type, the reader is positioned at the end element of its outer element
        */
        public static RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent parse(XMLStreamReader reader) throws Exception{
            // A nonzero value sends the parser down its alternate path
            int flag = RegisterIntegrationAgentWebServiceStub.z;
            // This object is filled one field at a time as each child is read, and it is the
            // return value unless the type attribute sends parsing elsewhere.
            RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent object = new RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent();

            try {

                // When flag is nonzero, one extra event is consumed before the scan, so a reader
                // that already stands on the start element is moved past it.
                if (flag != 0)
                    reader.next();
                // Skips whitespace, comments and other events until the reader stands on a start
                // or end element.
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // The type attribute is looked up twice with the same names, so the inner null
                // check can only matter if the reader returns different results.
                if (reader.getAttributeValue(strings[9], strings[16])!=null){
                    String fullTypeName = reader.getAttributeValue(strings[9], strings[16]);
                    if (fullTypeName!=null){
                        String nsPrefix = null;
                        if (fullTypeName.indexOf("")>-1){
                            nsPrefix = fullTypeName.substring(0,fullTypeName.indexOf(""));
                        }
                        // When no separator is found, nsPrefix stays null and falls back to the
                        // empty prefix, which NamespaceContext resolves to the default namespace.
                        nsPrefix = nsPrefix==null?"":nsPrefix;

                        String type = fullTypeName.substring(fullTypeName.indexOf("")+1);

                        // Only a type name that differs from strings[2] is redirected; a matching
                        // name falls through to the field-by-field parse below.
                        if (!strings[2].equals(type)){
                            //find namespace for the prefix
                            String nsUri = reader.getNamespaceContext().getNamespaceURI(nsPrefix);
                            // Returns at once with whatever the mapper builds from the same
                            // reader, cast to this type, so the fields below are never read on
                            // this path.
                            return (RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent)RegisterIntegrationAgentWebServiceStub$ExtensionMapper.getTypeObject(
                                 nsUri,type,reader);
                        }
                    }
                }

                Vector<String> handledAttributes = new Vector<>();

                // Steps off the outer start element so the scan that follows lands on the first
                // child rather than on the wrapper.
                reader.next();
                if (flag != 0)
                    reader.next();
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // User
                if (!reader.isStartElement() || !new QName(strings[12], strings[3]).equals(reader.getName())) {
                    // Every child is required and must come in exactly this order; a missing,
                    // renamed or misplaced element fails here, with the local name found appended
                    // to the message.
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                // A nil attribute equal to strings[5] or empty makes the setter be skipped, so the
                // field keeps the bean's default.
                String nillableValue = reader.getAttributeValue(strings[9], strings[15]);
                if (!strings[5].equals(nillableValue) && !"".equals(nillableValue)) {
                    object.setUser(ConverterUtil.convertToString(reader.getElementText()));
                    if (flag != 0)
                        reader.getElementText();
                } else {
                    // The text is still consumed so that both branches leave the reader on this
                    // child's end element.
                    reader.getElementText();
                }
                // getElementText leaves the reader on the end element, so this next() plus the
                // scan bring it to the following child's start.
                reader.next();
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // Password
                if (!reader.isStartElement() || !new QName(strings[12], strings[13]).equals(reader.getName())) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                nillableValue = reader.getAttributeValue(strings[9], strings[15]);
                if (!strings[5].equals(nillableValue) && !"".equals(nillableValue)) {
                    object.setPassword(ConverterUtil.convertToString(reader.getElementText()));
                    if (flag != 0)
                        reader.getElementText();
                } else {
                    reader.getElementText();
                }
                reader.next();
                // From here on, a nonzero flag raises ADBException right after the field is read,
                // so that path ends once Password has been read and never reaches Company.
                if (flag != 0) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // Company
                if (!reader.isStartElement() || !new QName(strings[12], strings[11]).equals(reader.getName())) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                nillableValue = reader.getAttributeValue(strings[9], strings[15]);
                if (!strings[5].equals(nillableValue) && !"".equals(nillableValue)) {
                    object.setCompany(ConverterUtil.convertToString(reader.getElementText()));
                    if (flag != 0)
                        reader.getElementText();
                } else {
                    reader.getElementText();
                }
                reader.next();
                if (flag != 0) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // Name
                if (!reader.isStartElement() || !new QName(strings[12], strings[4]).equals(reader.getName())) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                nillableValue = reader.getAttributeValue(strings[9], strings[15]);
                if (!strings[5].equals(nillableValue) && !"".equals(nillableValue)) {
                    object.setName(ConverterUtil.convertToString(reader.getElementText()));
                    if (flag != 0)
                        reader.getElementText();
                } else {
                    reader.getElementText();
                }
                reader.next();
                if (flag != 0) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // Url
                if (!reader.isStartElement() || !new QName(strings[12], strings[1]).equals(reader.getName())) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                nillableValue = reader.getAttributeValue(strings[9], strings[15]);
                if (!strings[5].equals(nillableValue) && !"".equals(nillableValue)) {
                    object.setUrl(ConverterUtil.convertToString(reader.getElementText()));
                    if (flag != 0)
                        reader.getElementText();
                } else {
                    reader.getElementText();
                }
                reader.next();
                if (flag != 0) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // AgentStatus
                if (!reader.isStartElement() || !new QName(strings[12], strings[10]).equals(reader.getName())) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                nillableValue = reader.getAttributeValue(strings[9], strings[15]);
                if (!strings[5].equals(nillableValue) && !"".equals(nillableValue)) {
                    object.setAgentStatus(ConverterUtil.convertToString(reader.getElementText()));
                    if (flag != 0)
                        reader.getElementText();
                } else {
                    reader.getElementText();
                }
                reader.next();
                if (flag != 0) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // HeartbeatInterval
                if (!reader.isStartElement() || !new QName(strings[12], strings[8]).equals(reader.getName())) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                nillableValue = reader.getAttributeValue(strings[9], strings[15]);
                if (!strings[5].equals(nillableValue) && !"".equals(nillableValue)) {
                    object.setHeartbeatInterval(ConverterUtil.convertToString(reader.getElementText()));
                    if (flag != 0)
                        reader.getElementText();
                } else {
                    reader.getElementText();
                }
                reader.next();
                if (flag != 0) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // AgentPassword
                if (!reader.isStartElement() || !new QName(strings[12], strings[0]).equals(reader.getName())) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                nillableValue = reader.getAttributeValue(strings[9], strings[15]);
                if (!strings[5].equals(nillableValue) && !"".equals(nillableValue)) {
                    object.setAgentPassword(ConverterUtil.convertToString(reader.getElementText()));
                    if (flag != 0)
                        reader.getElementText();
                } else {
                    reader.getElementText();
                }
                reader.next();
                if (flag != 0) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // AllowsDirectESR
                if (!reader.isStartElement() || !new QName(strings[12], strings[7]).equals(reader.getName())) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                // This child has no nil check: its text is always converted to a boolean and set.
                object.setAllowsDirectESR(ConverterUtil.convertToBoolean(reader.getElementText()));
                reader.next();
                if (flag != 0) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                // Services
                if (!reader.isStartElement() || !new QName(strings[12], strings[14]).equals(reader.getName())) {
                    throw new ADBException(strings[6] + reader.getLocalName());
                }
                nillableValue = reader.getAttributeValue(strings[9], strings[15]);
                // Services counts as nil on the same two values as the string fields.
                boolean servicesNil = strings[5].equals(nillableValue) || "".equals(nillableValue);
                if (servicesNil) {
                    object.setServices(null);
                    // For an empty nil element, these two calls step over its start and end events
                    // without calling the nested factory.
                    reader.next();
                    reader.next();
                }
                // A non-nil element, or any element when flag is set, is parsed by the nested
                // factory, and next() then moves past where that factory leaves the reader.
                if (!servicesNil || flag != 0) {
                    object.setServices(RegisterIntegrationAgentWebServiceStub$SoapIntegrationService$Factory.parse(reader));
                    reader.next();
                    if (flag != 0) {
                        throw new ADBException(strings[6] + reader.getLocalName());
                    }
                }

                // After the last field, the scan moves to the next start or end element; only an
                // end element is accepted below.
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();

                if (reader.isStartElement()) {
                    // A start element we are not expecting indicates a trailing invalid property
                    throw new ADBException(strings[6] + reader.getLocalName());
                }

            } catch (XMLStreamException e) {
                // Reader failures reach the caller as a plain Exception whose cause is the
                // XMLStreamException.
                throw new Exception(e);
            }

            // Reached only when all ten children were read in order and the reader stands on an
            // end element.
            return object;
        }

}
