/*
 * Parses a SoapServiceList from an Axis2 XMLStreamReader that the caller has positioned at or
 * before the list's element. The static block first builds the STRINGS table. parse reads one
 * attribute on the opening element, and a type name other than STRINGS[6] hands parsing to
 * ExtensionMapper.getTypeObject. Otherwise parse collects the repeated child elements into a list.
 * Each entry is either null or the result of SoapService$Factory.parse, and the list is stored
 * through setService as an array. Any start element left over afterwards raises an ADBException.
 */
package com.telviro.integrationagent.soap;

import java.util.ArrayList;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;

public class RegisterIntegrationAgentWebServiceStub$SoapServiceList$Factory {
    /**
     * Decoded constants used below as attribute namespaces and local names, element QName parts
     * and the exception message prefix.
     */
    private static final String[] STRINGS;

    static {
        final String[] decoded = new String[8];
        final String[] encoded = { "", "", "", "", "", "", "", "" };
        for (int position = 0; position < encoded.length; position++) {
            final char[] chars = encoded[position].toCharArray();
            final int length = chars.length;
            int index = 0;
            // The first character is decoded before the length is checked
            do {
                final int key;
                // The key repeats every five characters by position. For example, index 7 gives 7
                // % 5 = 2, so that character is XORed with 1.
                switch (index % 5) {
                    case 0: {
                        key = 55;
                        break;
                    }
                    case 1: {
                        key = 46;
                        break;
                    }
                    case 2: {
                        key = 1;
                        break;
                    }
                    case 3: {
                        key = 113;
                        break;
                    }
                    default: {
                        key = 27;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < length);
            // Interning makes equal decoded values share one String instance.
            decoded[position] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    public static RegisterIntegrationAgentWebServiceStub$SoapServiceList parse(final XMLStreamReader xmlStreamReader) throws Exception {
        // Every optional extra next() call and every choice of skipAdvance below depends on
        // whether this value is nonzero.
        final int flag = RegisterIntegrationAgentWebServiceStub.z;
        final RegisterIntegrationAgentWebServiceStub$SoapServiceList soapServiceList = new RegisterIntegrationAgentWebServiceStub$SoapServiceList();
        try {
            if (flag != 0) {
                xmlStreamReader.next();
            }
            // Skips any events that are neither a start nor an end element, so the attribute
            // lookup runs on an element.
            while (!xmlStreamReader.isStartElement() && !xmlStreamReader.isEndElement()) {
                xmlStreamReader.next();
            }
            if (xmlStreamReader.getAttributeValue(STRINGS[0], STRINGS[5]) != null) {
                final String attributeValue = xmlStreamReader.getAttributeValue(STRINGS[0], STRINGS[5]);
                if (attributeValue != null) {
                    // Splits the attribute value into a prefix and a local type name. The prefix
                    // is resolved to a namespace URI through the reader's namespace context.
                    final String prefix = (attributeValue.indexOf("") > -1) ? attributeValue.substring(0, attributeValue.indexOf("")) : null;
                    final String namespacePrefix = (prefix == null) ? "" : prefix;
                    final String type = attributeValue.substring(attributeValue.indexOf("") + 1);
                    // A type name different from STRINGS[6] returns whatever the extension mapper
                    // builds, without reading the list here.
                    if (!STRINGS[6].equals(type)) {
                        return (RegisterIntegrationAgentWebServiceStub$SoapServiceList) RegisterIntegrationAgentWebServiceStub$ExtensionMapper.getTypeObject(
                                xmlStreamReader.getNamespaceContext().getNamespaceURI(namespacePrefix), type, xmlStreamReader);
                    }
                }
            }
            new Vector<Object>();
            // Steps past the list's own start element towards its first child.
            xmlStreamReader.next();
            final ArrayList<Object> list = new ArrayList<Object>();
            if (flag != 0) {
                xmlStreamReader.next();
            }
            while (!xmlStreamReader.isStartElement() && !xmlStreamReader.isEndElement()) {
                xmlStreamReader.next();
            }
            boolean advanceFirst = false;
            // The list is filled only when the first child element carries this QName. Otherwise
            // setService is never called and parsing goes straight to the trailing check.
            if (xmlStreamReader.isStartElement() && new QName(STRINGS[1], STRINGS[2]).equals(xmlStreamReader.getName())) {
                final String attributeValue2 = xmlStreamReader.getAttributeValue(STRINGS[0], STRINGS[4]);
                // An attribute value equal to STRINGS[7] or empty adds a null entry instead of a
                // parsed item. Only a nonzero flag also parses an item right after that null.
                if (STRINGS[7].equals(attributeValue2) || "".equals(attributeValue2)) {
                    list.add(null);
                    xmlStreamReader.next();
                    if (flag != 0) {
                        list.add(RegisterIntegrationAgentWebServiceStub$SoapService$Factory.parse(xmlStreamReader));
                    }
                } else {
                    list.add(RegisterIntegrationAgentWebServiceStub$SoapService$Factory.parse(xmlStreamReader));
                }
                boolean loopDone = false;
                // With a zero flag the first pass does not call next(), so the loop inspects the
                // reader exactly where the child parse left it.
                boolean skipAdvance = flag == 0;
                // Collects the remaining repeated elements until the list ends
                while (true) {
                    if (skipAdvance) {
                        if (loopDone) {
                            // The list ends only through this exit, which runs once loopDone and
                            // skipAdvance are both set. Null entries stay in the array at their
                            // positions.
                            soapServiceList.setService((RegisterIntegrationAgentWebServiceStub$SoapService[]) ConverterUtil.convertToArray(
                                    RegisterIntegrationAgentWebServiceStub$SoapService.class, list));
                            advanceFirst = flag != 0;
                            break;
                        }
                    } else {
                        xmlStreamReader.next();
                    }
                    skipAdvance = false;
                    // Events other than end elements are consumed one at a time until the end of
                    // the current child is reached.
                    if (xmlStreamReader.isEndElement()) {
                        xmlStreamReader.next();
                        if (flag != 0) {
                            xmlStreamReader.next();
                        }
                        while (!xmlStreamReader.isStartElement() && !xmlStreamReader.isEndElement()) {
                            xmlStreamReader.next();
                        }
                        // An end element right after a child means the list's parent closed, so
                        // collection stops.
                        if (xmlStreamReader.isEndElement()) {
                            loopDone = true;
                            if (flag == 0) {
                                skipAdvance = true;
                                continue;
                            }
                        }
                        // A sibling with the same QName adds another entry, with a null marker
                        // checked the same way as for the first child.
                        if (new QName(STRINGS[1], STRINGS[2]).equals(xmlStreamReader.getName())) {
                            final String attributeValue3 = xmlStreamReader.getAttributeValue(STRINGS[0], STRINGS[4]);
                            if (STRINGS[7].equals(attributeValue3) || "".equals(attributeValue3)) {
                                list.add(null);
                                xmlStreamReader.next();
                                if (flag == 0) {
                                    skipAdvance = true;
                                    continue;
                                }
                            }
                            list.add(RegisterIntegrationAgentWebServiceStub$SoapService$Factory.parse(xmlStreamReader));
                            if (flag == 0) {
                                skipAdvance = true;
                                continue;
                            }
                        }
                        // A start element with any other name also ends the list, and the loop
                        // exits on its next pass.
                        loopDone = true;
                        skipAdvance = true;
                    }
                }
            }
            if (advanceFirst) {
                xmlStreamReader.next();
            }
            while (!xmlStreamReader.isStartElement() && !xmlStreamReader.isEndElement()) {
                xmlStreamReader.next();
            }
            // Content remaining after the list is rejected, and its local name is appended to the
            // message.
            if (xmlStreamReader.isStartElement()) {
                throw new ADBException(new StringBuilder(STRINGS[3]).append(xmlStreamReader.getLocalName()).toString());
            }
            return soapServiceList;
        } catch (XMLStreamException ex) {
            // Reader failures are rethrown wrapped in a plain Exception.
            throw new Exception(ex);
        }
    }
}
