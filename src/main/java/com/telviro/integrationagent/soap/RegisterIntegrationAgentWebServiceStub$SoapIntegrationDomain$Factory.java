/*
 * Rebuilds a SoapIntegrationDomain from a pull parser that stands at or before the domain's
 * wrapper element. It reads the name child as text and hands the serviceList child to the
 * SoapServiceList factory. Children are matched only in the wrapper's own namespace, which is
 * where serialize writes them. Parsing ends at the first end element found between children.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

/**
 * Reads a {@link RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain}, named as it writes itself.
 */
public class RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain$Factory {
    public static RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain parse(XMLStreamReader reader) throws Exception {
        RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain object = new RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain();
        while (!reader.isStartElement() && !reader.isEndElement()) {
            reader.next();
        }
        // The wrapper's namespace is captured before stepping inside, so a child in any other
        // namespace is rejected as unexpected.
        String namespace = reader.getNamespaceURI();
        reader.next();
        while (true) {
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }
            if (reader.isEndElement()) {
                return object;
            }
            if (new QName(namespace, "name").equals(reader.getName())) {
                // getElementText leaves the reader on the name's end element, and the next() below
                // steps past it so the loop does not take it for the wrapper's end.
                object.setName(reader.getElementText());
            } else if (new QName(namespace, "serviceList").equals(reader.getName())) {
                object.setServiceList(RegisterIntegrationAgentWebServiceStub$SoapServiceList$Factory.parse(reader));
            } else {
                throw new ADBException("Unexpected subelement " + reader.getLocalName());
            }
            reader.next();
        }
    }
}
