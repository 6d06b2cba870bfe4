/*
 * Holds one domain's name and service list and writes them as children of whatever element name
 * the caller passes. The children take that element's namespace. serialize streams the bean to a
 * writer, getPullParser exposes the same children as a reader, and the Factory reads them back.
 * Both properties start null, and serialize leaves out whichever is still null.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.reader.ADBXMLStreamReaderImpl;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

/**
 * A domain of services: its name and the list of its services.
 * The schema is not at hand: the child elements are named after the
 * properties (ADB's rule) and stand in the namespace of the element that
 * holds them.
 */
public class RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain implements ADBBean {
    protected String localName;
    protected RegisterIntegrationAgentWebServiceStub$SoapServiceList localServiceList;

    public String getName() {
        return localName;
    }

    public void setName(String name) {
        localName = name;
    }

    public RegisterIntegrationAgentWebServiceStub$SoapServiceList getServiceList() {
        return localServiceList;
    }

    public void setServiceList(RegisterIntegrationAgentWebServiceStub$SoapServiceList serviceList) {
        localServiceList = serviceList;
    }

    public void serialize(QName parentQName, OMFactory factory, MTOMAwareXMLStreamWriter xmlWriter)
            throws XMLStreamException, ADBException {
        String namespace = parentQName.getNamespaceURI();
        RegisterIntegrationAgentWebServiceStub.writeStartElement(xmlWriter, parentQName);
        // A null name writes no element at all. With only the name set, the output is the wrapper
        // holding a single name child and no serviceList.
        if (localName != null) {
            RegisterIntegrationAgentWebServiceStub.writeStartElement(xmlWriter, new QName(namespace, "name"));
            xmlWriter.writeCharacters(localName);
            xmlWriter.writeEndElement();
        }
        if (localServiceList != null) {
            // The service list writes its own start and end tags under the name given here, in the
            // same namespace as the wrapper.
            localServiceList.serialize(new QName(namespace, "serviceList"), factory, xmlWriter);
        }
        xmlWriter.writeEndElement();
    }

    /**
     * Unlike serialize, this always lists both name/value pairs, whether or not the values are
     * null, so the two views can differ when a property is unset.
     */
    public XMLStreamReader getPullParser(QName qName) throws ADBException {
        String namespace = qName.getNamespaceURI();
        return new ADBXMLStreamReaderImpl(qName, new Object[] {
                new QName(namespace, "name"), localName,
                new QName(namespace, "serviceList"), localServiceList }, new Object[0]);
    }
}
