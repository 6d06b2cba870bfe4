/*
 * Holds the full service entries the server reports and writes each one as a repeated "service"
 * child. The children take the namespace of the element the caller names. There is no add method,
 * so setService is the only way to change the contents, and it replaces the whole array. serialize
 * and getPullParser keep the array order.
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
 * The services of all agents that the server reports.
 * The schema is not at hand: each element is named after the property (ADB's
 * rule) and stands in the namespace of the element that holds it.
 */
public class RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices implements ADBBean {
    /**
     * Null or empty both yield an empty wrapper from serialize and getPullParser.
     */
    protected RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService[] localService;

    public RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService[] getService() {
        return localService;
    }

    public void setService(RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService[] service) {
        localService = service;
    }

    public void serialize(QName parentQName, OMFactory factory, MTOMAwareXMLStreamWriter xmlWriter)
            throws XMLStreamException, ADBException {
        String namespace = parentQName.getNamespaceURI();
        RegisterIntegrationAgentWebServiceStub.writeStartElement(xmlWriter, parentQName);
        // Each entry writes its own start and end tags under "service", nested between this bean's
        // start and end tags.
        for (int i = 0; localService != null && i < localService.length; i++) {
            localService[i].serialize(new QName(namespace, "service"), factory, xmlWriter);
        }
        xmlWriter.writeEndElement();
    }

    public XMLStreamReader getPullParser(QName qName) throws ADBException {
        // Builds alternating QName/bean pairs, e.g. three services give six entries, for
        // ADBXMLStreamReaderImpl to walk.
        List<Object> elements = new ArrayList<Object>();
        for (int i = 0; localService != null && i < localService.length; i++) {
            elements.add(new QName(qName.getNamespaceURI(), "service"));
            elements.add(localService[i]);
        }
        return new ADBXMLStreamReaderImpl(qName, elements.toArray(), new Object[0]);
    }
}
