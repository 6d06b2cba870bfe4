/*
 * Holds the array of domains of one integration service and writes each domain as a repeated
 * "domain" child. The children take the namespace of the element the caller names. addDomain grows
 * the array one entry at a time, while setDomain replaces it whole. serialize and getPullParser
 * both walk the array in order, so the output keeps the order in which domains were set or added.
 */
package com.telviro.integrationagent.soap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.reader.ADBXMLStreamReaderImpl;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

/**
 * The services of this agent, by domain.
 * The schema is not at hand: each element is named after the property (ADB's
 * rule) and stands in the namespace of the element that holds it.
 */
public class RegisterIntegrationAgentWebServiceStub$SoapIntegrationService implements ADBBean {
    /**
     * Null means no domains, and both serialize and getPullParser then produce just the empty
     * wrapper.
     */
    protected RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain[] localDomain;

    public RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain[] getDomain() {
        return localDomain;
    }

    public void setDomain(RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain[] domain) {
        localDomain = domain;
    }

    public void addDomain(RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain domain) {
        // Each call copies into a fresh list and back into a new array, so an array obtained
        // earlier from getDomain or passed to setDomain is left unchanged. For example, starting
        // from null one add gives length 1, and an array of 2 plus one add gives a new array of 3.
        List<RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain> list = new ArrayList<RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain>();
        if (localDomain != null) {
            list.addAll(Arrays.asList(localDomain));
        }
        list.add(domain);
        localDomain = list.toArray(new RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain[list.size()]);
    }

    public void serialize(QName parentQName, OMFactory factory, MTOMAwareXMLStreamWriter xmlWriter)
            throws XMLStreamException, ADBException {
        String namespace = parentQName.getNamespaceURI();
        RegisterIntegrationAgentWebServiceStub.writeStartElement(xmlWriter, parentQName);
        // The null check sits in the loop condition, so a null array writes only the wrapper's
        // start and end tags.
        for (int i = 0; localDomain != null && i < localDomain.length; i++) {
            localDomain[i].serialize(new QName(namespace, "domain"), factory, xmlWriter);
        }
        xmlWriter.writeEndElement();
    }

    public XMLStreamReader getPullParser(QName qName) throws ADBException {
        // The list alternates name and bean: two domains give [domain, d0, domain, d1], all under
        // the namespace of qName.
        List<Object> elements = new ArrayList<Object>();
        for (int i = 0; localDomain != null && i < localDomain.length; i++) {
            elements.add(new QName(qName.getNamespaceURI(), "domain"));
            elements.add(localDomain[i]);
        }
        return new ADBXMLStreamReaderImpl(qName, elements.toArray(), new Object[0]);
    }
}
