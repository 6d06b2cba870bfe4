/*
 * Builds a SoapFullIntegrationService object from a StAX reader by reading six child elements in a
 * fixed order: agent id, domain, password, service, status and url. The one static parse method
 * walks the stream forward and checks each element name against a shared string table. A static
 * initializer fills that table once, when the class loads. If a type attribute names another type,
 * the work passes to the extension mapper. A missing, reordered or extra trailing child raises an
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
 * Utility class that converts an XML stream into a 
 * RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService object.
 */
public class RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService$Factory {

    /**
     * Expects the reader at or before the element's start tag, because leading non-tag events are
     * skipped. On a normal return the reader rests on the end tag that follows the last expected
     * child.
     */
    public static RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService parse(XMLStreamReader xmlreader) throws Exception {
        RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService soapFullIntegrationService = new RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService();
        String localName = null;
        try {
            // Skips text, comments and other non-tag events, so the attribute lookups below read
            // the element's own start tag.
            while (!xmlreader.isStartElement() && !(xmlreader.isEndElement())) {
                xmlreader.next();
            }
            // Reads the attribute named by table entries 0 and 8. If its local part differs from
            // entry 2, the reader and the resolved namespace URI go to
            // ExtensionMapper.getTypeObject. That result is cast and returned, and the object
            // built above is dropped.
            if (xmlreader.getAttributeValue(strings[0], strings[8]) != null) {
                String fullTypeName = xmlreader.getAttributeValue(strings[0], strings[8]);
                String nsPrefix = null;
                if (fullTypeName != null) {
                    if (fullTypeName.indexOf("") > -1) {
                        nsPrefix = fullTypeName.substring(0, fullTypeName.indexOf(""));
                    }
                    if (nsPrefix == null) {
                        nsPrefix = "";
                    }
                    localName = fullTypeName.substring(fullTypeName.indexOf("") + 1);
                    String resultTypeName = strings[2];
                    if (!resultTypeName.equals(localName)) {
                        return (RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService) RegisterIntegrationAgentWebServiceStub$ExtensionMapper.getTypeObject(
                                xmlreader.getNamespaceContext().getNamespaceURI(nsPrefix), localName, xmlreader);
                    }
                }
            }
            Vector<Object> handledAttributes = new Vector<>();

            // Steps off the outer start tag so the skip loop below lands on the first child rather
            // than the parent.
            xmlreader.next();

            while (!xmlreader.isStartElement() && !xmlreader.isEndElement())
                xmlreader.next();
            // The first child must be in the namespace of entry 1 with local name entry 9. If its
            // attribute (entries 0 and 5) equals entry 7 or is empty, the text is still consumed
            // to keep the reader in step, but agentId keeps its default. Otherwise the text is
            // copied through ConverterUtil.
            if (xmlreader.isStartElement() && new QName(strings[1], strings[9])
                    .equals(xmlreader.getName())) {
                String tempAttribString = xmlreader.getAttributeValue(strings[0], strings[5]);

                if ((strings[7]).equals(tempAttribString)
                        || ("").equals(tempAttribString))
                    xmlreader.getElementText();
                else
                    soapFullIntegrationService
                            .setAgentId(ConverterUtil.convertToString(xmlreader.getElementText()));

                // Moves past the child's end tag so that the next skip loop reaches the following
                // sibling.
                xmlreader.next();

            } else {
                // The order is strict. If the expected child is absent, the message carries the
                // name of whatever tag comes next, which can be the parent's end tag.
                throw new ADBException(strings[6] + xmlreader.getLocalName());
            }
            while (!xmlreader.isStartElement() && !xmlreader.isEndElement())
                xmlreader.next();
            // The second child must be the domain element, handled with the same nil-attribute
            // test as agent id.
            if (xmlreader.isStartElement() && new QName(strings[1], strings[10])
                    .equals(xmlreader.getName())) {
                String tempAttribString = xmlreader.getAttributeValue(strings[0], strings[5]);

                if ((strings[7]).equals(tempAttribString)
                        || ("").equals(tempAttribString))
                    xmlreader.getElementText();
                else
                    soapFullIntegrationService
                            .setDomain(ConverterUtil.convertToString(xmlreader.getElementText()));

                xmlreader.next();

            } else {
                throw new ADBException(strings[6] + xmlreader.getLocalName());
            }
            while (!xmlreader.isStartElement() && !xmlreader.isEndElement())
                xmlreader.next();
            // The third child is the password, with the same pattern. The text is kept as given,
            // with no trimming or checking here.
            if (xmlreader.isStartElement() && new QName(strings[1], strings[4])
                    .equals(xmlreader.getName())) {
                String tempAttribString = xmlreader.getAttributeValue(strings[0], strings[5]);

                if ((strings[7]).equals(tempAttribString)
                        || ("").equals(tempAttribString))
                    xmlreader.getElementText();
                else
                    soapFullIntegrationService
                            .setPassword(ConverterUtil.convertToString(xmlreader.getElementText()));

                xmlreader.next();

            } else {
                throw new ADBException(strings[6] + xmlreader.getLocalName());
            }
            while (!xmlreader.isStartElement() && !xmlreader.isEndElement())
                xmlreader.next();
            // The fourth child is the service element, read the same way.
            if (xmlreader.isStartElement() && new QName(strings[1], strings[12])
                    .equals(xmlreader.getName())) {
                String tempAttribString = xmlreader.getAttributeValue(strings[0], strings[5]);

                if ((strings[7]).equals(tempAttribString)
                        || ("").equals(tempAttribString))
                    xmlreader.getElementText();
                else
                    soapFullIntegrationService
                            .setService(ConverterUtil.convertToString(xmlreader.getElementText()));

                xmlreader.next();

            } else {
                throw new ADBException(strings[6] + xmlreader.getLocalName());
            }
            while (!xmlreader.isStartElement() && !xmlreader.isEndElement())
                xmlreader.next();
            // The fifth child is the status element. It must come after service and before url, or
            // parsing fails at the check below.
            if (xmlreader.isStartElement() && new QName(strings[1], strings[11])
                    .equals(xmlreader.getName())) {
                String tempAttribString = xmlreader.getAttributeValue(strings[0], strings[5]);

                if ((strings[7]).equals(tempAttribString)
                        || ("").equals(tempAttribString))
                    xmlreader.getElementText();
                else
                    soapFullIntegrationService
                            .setStatus(ConverterUtil.convertToString(xmlreader.getElementText()));

                xmlreader.next();

            } else {
                throw new ADBException(strings[6] + xmlreader.getLocalName());
            }
            while (!xmlreader.isStartElement() && !xmlreader.isEndElement())
                xmlreader.next();
            // The sixth and last child is the url element.
            if (xmlreader.isStartElement() && new QName(strings[1], strings[3])
                    .equals(xmlreader.getName())) {
                String tempAttribString = xmlreader.getAttributeValue(strings[0], strings[5]);

                if ((strings[7]).equals(tempAttribString)
                        || ("").equals(tempAttribString))
                    xmlreader.getElementText();
                else
                    soapFullIntegrationService
                            .setUrl(ConverterUtil.convertToString(xmlreader.getElementText()));

                xmlreader.next();

            } else {
                throw new ADBException(strings[6] + xmlreader.getLocalName());
            }
            // After six children only an end tag may follow. Any further start tag is rejected
            // just below.
            while (!xmlreader.isStartElement() && !xmlreader.isEndElement())
                xmlreader.next();

            if (xmlreader.isStartElement())
                // a start element we are not expecting indicates a trailing invalid
                // property
                throw new ADBException(strings[6] + xmlreader.getLocalName());

        } catch (XMLStreamException e) {
            // Any XMLStreamException raised in the try block is rethrown as a plain Exception with
            // the original as its cause.
            throw new Exception(e);
        }

        return soapFullIntegrationService;
    }
    /**
     * A lookup table shared by every parse call and never changed after class load. Parse uses
     * each of its thirteen indexes, 0 through 12.
     */
    private static final String[] strings;

    static {
        // Each entry becomes the element of strings at the same index.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] cArray = encoded[index].toCharArray();
            for (int offset = 0; offset < cArray.length; offset++) {

                char c = cArray[offset];
                // Each character is XORed with a key chosen by its position modulo 5. For example,
                // offset 7 gives 7 % 5 = 2 and key 16, and offset 10 gives 0 and key 32. The keys
                // repeat every five characters.
                switch (offset % 5) {

                    case 0: {
                        c ^= 32;
                        break;
                    }

                    case 1: {
                        c ^= 22;
                        break;
                    }

                    case 2: {
                        c ^= 16;
                        break;
                    }

                    case 3: {
                        c ^= 108;
                        break;
                    }

                    default: {
                        c ^= 84;
                        break;
                    }

                }
                cArray[offset] = c;
            }
            // Interning makes equal entries share one instance. Parse still compares them with
            // equals and QName.equals, so it does not rely on this.
            strings[index] = new String(cArray).intern();
        }
    }
}
