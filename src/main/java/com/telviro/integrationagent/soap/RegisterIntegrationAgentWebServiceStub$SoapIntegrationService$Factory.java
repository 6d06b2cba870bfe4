/*
 * Builds a SoapIntegrationService from an XML stream. parse skips to the first element and reads a
 * type attribute; if that names a different type, ExtensionMapper builds the object instead.
 * Otherwise it steps inside, collects consecutive children with one fixed name into a list (null
 * or parsed by the SoapIntegrationDomain factory) and stores them as the domain array. Leftover
 * start elements raise ADBException.
 */
package com.telviro.integrationagent.soap;

import java.util.ArrayList;
import java.util.Vector;

import javax.xml.namespace.QName;

public  class RegisterIntegrationAgentWebServiceStub$SoapIntegrationService$Factory{

    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int j = 0; j < encoded.length; j++) {
            final char[] chars1 = encoded[j].toCharArray();
            for (int k = 0; k < chars1.length; k++) {
                final int key;
                // Each character is XORed with one of five keys picked by its position modulo 5,
                // so positions 0, 5 and 10 share a key.
                switch (k % 5) {
                    case 0: key = 77; break;
                    case 1: key = 55; break;
                    case 2: key = 58; break;
                    case 3: key = 59; break;
                    default: key = 61; break;
                }
                chars1[k] ^= key;
            }
            strings[j] = new String(chars1).intern();
        }
    }

    public static RegisterIntegrationAgentWebServiceStub$SoapIntegrationService parse(final javax.xml.stream.XMLStreamReader reader) throws Exception {
        final Vector<Object> handledAttributes = new Vector<Object>();
        String key = null; final RegisterIntegrationAgentWebServiceStub$SoapIntegrationService service = new RegisterIntegrationAgentWebServiceStub$SoapIntegrationService();
        try {
            while (!(reader.isStartElement() || reader.isEndElement()) ) { reader.next();}
            if (reader.getAttributeValue(strings[7], strings[3]) != null) {
                final String nsUri = "";
                key = reader.getAttributeValue(strings[7], strings[3]);
                // Text before nsUri becomes the prefix and text after it the local type name; the
                // prefix is resolved to a namespace through the reader's context before
                // delegating.
                if (!(key == null)) { final String serviceName = key.indexOf(nsUri)>-1?key.substring(0, key.indexOf(nsUri)):""; String tmpInfo = "";
                    //extract the prefix from the type name
                    if (serviceName == null) {tmpInfo = ""; } else { tmpInfo = serviceName; }
                    final String aux = key.substring(key.indexOf(nsUri) + 1);

                    // A differing type name means another type owns this element, so its object is
                    // returned and the rest of parse is skipped.
                    if (!strings[1].equals(aux)) {
                        return (RegisterIntegrationAgentWebServiceStub$SoapIntegrationService) RegisterIntegrationAgentWebServiceStub$ExtensionMapper.getTypeObject(reader.getNamespaceContext().getNamespaceURI(tmpInfo), aux, reader); 
                    }
                }
            }
            // Moves past the service's own start element so its children are examined.
            final ArrayList<Object> list1 = new ArrayList<Object>(); reader.next();
            while (!(reader.isStartElement() || reader.isEndElement()) ) { reader.next();}
            if (reader.isStartElement() && new javax.xml.namespace.QName(strings[2], strings[5]).equals(reader.getName())) {
                final String nsPrefix = strings[5]; final String gName = strings[2];
                String nsUriString = "";
                nsUriString = reader.getAttributeValue(strings[7], strings[4]);
                // An attribute equal to table entry 0 or empty marks an empty child: null keeps
                // its place and the reader advances without parsing, so children A, B (empty), C
                // give [A, null, C].
                if (strings[0].equals(nsUriString) || "".equals(nsUriString))  { list1.add(null);reader.next();} else {
                    list1.add(RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain$Factory.parse(reader));   }
                boolean loopDone1 = false;
                while (!loopDone1) {
                    // Goes to an end element and one event past it, closing the current child
                    // before the next sibling is checked.
                    while (!reader.isEndElement()) { reader.next();}
                    // step out of the current element to the next start or end element
                    reader.next();
                    while (!(reader.isStartElement() || reader.isEndElement()) ) { reader.next();}
                    // Stops at the parent's end element or at a child with another name, which is
                    // left for the final check.
                    if (reader.isEndElement())  { loopDone1= true; } else if (new QName(gName, nsPrefix).equals(reader.getName()) ) {
                        nsUriString = reader.getAttributeValue(strings[7], strings[4]);
                        if (strings[0].equals(nsUriString) || "".equals(nsUriString))  { list1.add(null);reader.next();} 
                        else {list1.add(RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain$Factory.parse(reader));   }
                    } else { loopDone1 = true; }
                }
                // At least one entry was added, so the array is never empty; without a matching
                // child setDomain is not called.
                service.setDomain((RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain[]) org.apache.axis2.databinding.utils.ConverterUtil.convertToArray(RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain.class, list1));
            }
            while (!(reader.isStartElement() || reader.isEndElement()) ) { reader.next();}
            // Any remaining start element is unexpected; the message is table entry 6 plus its
            // local name.
            if (reader.isStartElement()) {throw new org.apache.axis2.databinding.ADBException(strings[6] + reader.getLocalName()); }
        } catch (javax.xml.stream.XMLStreamException e) { throw new Exception(e); }
        return service;
    }
}
