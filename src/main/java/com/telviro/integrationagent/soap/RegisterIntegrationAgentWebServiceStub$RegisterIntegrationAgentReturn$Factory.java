/*
 * Builds a RegisterIntegrationAgentReturn from a StAX XMLStreamReader by walking its XML form. The
 * static block decodes ten string constants once at class load, and parse uses them as namespace
 * URIs, local names, attribute names and an error prefix. parse moves to the wrapper element and
 * may hand a derived xsi-style type to the ExtensionMapper. Otherwise it reads three children in
 * fixed order: the services list, then a single service, both parsed by their own factories, then
 * a status text. Any unexpected tag ends in an ADBException.
 */
package com.telviro.integrationagent.soap;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;

public class RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory {
    /**
     * Filled only by the static initializer. Index 6 is the namespace of the three child names and
     * index 9 the namespace of the looked-up attributes; indices 2, 3 and 0 are the child local
     * names, and index 4 starts every error message.
     */
    private static final String[] strings;

    /**
     * Expects the reader at or before the wrapper start element. It returns a filled object or the
     * ExtensionMapper's result, or throws. A stream error is rethrown as a plain Exception whose
     * cause is the original.
     */
    public static RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn parse(XMLStreamReader reader)
            throws Exception {
        // A non-zero flag advances the reader once more before each initial skip and rejects the
        // document after the service element.
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn riar = new RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn();
        Object object = null;
        try {
            if (flag != 0)
                reader.next();
            // Skips text, whitespace and comments so the attribute lookup below runs on a tag,
            // since StAX reads attributes only from a start element.
            while (!reader.isStartElement() && !reader.isEndElement())
                reader.next();
            // A type attribute whose local type differs from the constant at index 1 marks a
            // derived type. Such content is parsed entirely by the ExtensionMapper.
            if (reader.getAttributeValue(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[9],
                    RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[5]) != null) {
                String fullTypeName = reader.getAttributeValue(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[9],
                        RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[5]);
                if (fullTypeName != null) {
                    String nsPrefix = null;
                    if (fullTypeName.indexOf("") > -1) {
                        nsPrefix = fullTypeName.substring(0, fullTypeName.indexOf(""));
                    }
                    // Ensures the namespace lookup below receives a non-null prefix.
                    nsPrefix = nsPrefix == null ? "" : nsPrefix;
                    String type = fullTypeName.substring(fullTypeName.indexOf("") + 1);
                    if (RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[1]
                            .equals(type)) {
                    } else {
                        // Returns at once, so none of the child handling below runs for a derived
                        // type.
                        return (RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn) RegisterIntegrationAgentWebServiceStub$ExtensionMapper
                                .getTypeObject(reader.getNamespaceContext()
                                                .getNamespaceURI(nsPrefix), type,
                                        reader);
                    }
                }
            }
            Vector handledAttributes = new Vector();
            // Steps off the wrapper start tag so the scan below lands on its first child.
            reader.next();
            if (flag != 0)
                reader.next();
            while (!reader.isStartElement() && !reader.isEndElement())
                reader.next();
            // The children must come in this order. A missing or misplaced first child reaches the
            // final throw below.
            if (reader.isStartElement() && new QName(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[6],
                    RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[2])
                    .equals(reader.getName())) {
                String tempAttribValue = reader.getAttributeValue(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[9],
                        RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[7]);
                // A nil marker is an attribute equal to the constant at index 8 or empty. The
                // property is then set to null, and the two next calls move past the empty
                // element's start and end tags.
                if (RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[8]
                        .equals(tempAttribValue) || "".equals(tempAttribValue)) {
                    riar.setAllServices(null);
                    reader.next();
                    reader.next();
                    if (flag != 0) {
                        riar.setAllServices(RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices$Factory.parse(reader));
                        reader.next();
                    }
                } else {
                    // The nested factory consumes the child's subtree. The next call then moves
                    // past the position it leaves.
                    riar.setAllServices(RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices$Factory.parse(reader));
                    reader.next();
                }
                // Skips ignorable content between the first and second child.
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();
                // Second child: the single service, handled with the same nil rule as the first.
                if (reader.isStartElement() && new QName(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[6],
                        RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[3])
                        .equals(reader.getName())) {
                    tempAttribValue = reader.getAttributeValue(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[9],
                            RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[7]);
                    if (RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[8]
                            .equals(tempAttribValue) || "".equals(tempAttribValue)) {
                        riar.setSoapIntegrationService(null);
                        reader.next();
                        reader.next();
                        if (flag != 0) {
                            riar.setSoapIntegrationService(RegisterIntegrationAgentWebServiceStub$SoapIntegrationService$Factory.parse(reader));
                            reader.next();
                        }
                    } else {
                        riar.setSoapIntegrationService(RegisterIntegrationAgentWebServiceStub$SoapIntegrationService$Factory.parse(reader));
                        reader.next();
                    }
                    if (flag != 0) {
                        throw new ADBException(new StringBuilder(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[4])
                                .append(reader.getLocalName()).toString());
                    }
                    while (!reader.isStartElement() && !reader.isEndElement())
                        reader.next();
                    // Third child: the status text. getElementText leaves the reader on the
                    // element's end tag, which the next call after this block steps past.
                    if (reader.isStartElement() && new QName(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[6],
                            RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[0])
                            .equals(reader.getName())) {
                        tempAttribValue = reader.getAttributeValue(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[9],
                                RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[7]);
                        if (RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[8]
                                .equals(tempAttribValue) || "".equals(tempAttribValue)) {
                            // For a nil status the text is read only to advance the reader, and
                            // setStatus is not called.
                            reader.getElementText();
                        } else {
                            riar.setStatus(ConverterUtil.convertToString(reader.getElementText()));
                            if (flag != 0) {
                                reader.getElementText();
                            }
                        }
                        reader.next();
                        if (flag == 0) {
                            // After the last child only an end tag is accepted. A further start
                            // element means an extra child and is rejected.
                            while (!reader.isStartElement() && !reader.isEndElement())
                                reader.next();
                            if (reader.isStartElement()) {
                                throw new ADBException(new StringBuilder(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[4])
                                        .append(reader.getLocalName()).toString());
                            }
                            // The reader is left on the wrapper's end tag or whatever follows the
                            // last child.
                            return riar;
                        }
                    }
                    // The third child was absent or misnamed. The message adds the local name of
                    // the element where the reader stopped.
                    throw new ADBException(new StringBuilder(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[4])
                            .append(reader.getLocalName()).toString());
                }
                // Reached when the second child is absent or misnamed.
                throw new ADBException(new StringBuilder(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[4])
                        .append(reader.getLocalName()).toString());
            }
            // Reached when the first child is absent or misnamed.
            throw new ADBException(new StringBuilder(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.strings[4])
                    .append(reader.getLocalName()).toString());
        } catch(XMLStreamException e) {
            throw new Exception(e);
        }
    }

    static {
        // Runs once per class load. Each of the ten entries is decoded in place of its index, so
        // every index used by parse must exist here.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            // The key repeats every five characters. For example, position 7 gives 7 % 5 = 2 and
            // uses key 19, and position 10 wraps back to key 5.
            switch (position % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        // Interning makes equal decoded constants share one instance. parse still compares them
        // with equals.
        return new String(chars).intern();
    }

}
