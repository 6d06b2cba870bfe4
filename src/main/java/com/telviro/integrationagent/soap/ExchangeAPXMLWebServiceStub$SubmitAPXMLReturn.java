/*
 * ADB bean for the SubmitAPXML return. It carries a description, a list of APXML responses and a
 * status, and can be written with serialize or read back as a pull stream through getPullParser.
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
 * The return of SubmitAPXML: a status, its description and the APXML responses.
 * The schema is not at hand: the child elements are named after the
 * properties (ADB's rule) and stand in the namespace of the element that
 * holds them.
 */
public class ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn implements ADBBean {
    /**
     * Any of these may be left null, and a null property produces no element at all on output.
     */
    protected String localDescription;
    protected ExchangeAPXMLWebServiceStub$APXMLMessageList localResponses;
    protected String localStatus;

    public String getDescription() {
        return localDescription;
    }

    public void setDescription(String description) {
        localDescription = description;
    }

    public ExchangeAPXMLWebServiceStub$APXMLMessageList getResponses() {
        return localResponses;
    }

    public void setResponses(ExchangeAPXMLWebServiceStub$APXMLMessageList responses) {
        localResponses = responses;
    }

    public String getStatus() {
        return localStatus;
    }

    public void setStatus(String status) {
        localStatus = status;
    }

    /**
     * Opens parentQName, emits description, responses and status in exactly that order while
     * skipping any null one, then closes parentQName. For example, with description and status set
     * but no responses, the wrapper holds two children.
     */
    public void serialize(QName parentQName, OMFactory factory, MTOMAwareXMLStreamWriter xmlWriter)
            throws XMLStreamException, ADBException {
        String namespace = parentQName.getNamespaceURI();
        RegisterIntegrationAgentWebServiceStub.writeStartElement(xmlWriter, parentQName);
        if (localDescription != null) {
            RegisterIntegrationAgentWebServiceStub.writeStartElement(xmlWriter, new QName(namespace, "description"));
            xmlWriter.writeCharacters(localDescription);
            xmlWriter.writeEndElement();
        }
        if (localResponses != null) {
            // Writing the responses child is delegated to the list bean, which opens and closes
            // its own responses element.
            localResponses.serialize(new QName(namespace, "responses"), factory, xmlWriter);
        }
        if (localStatus != null) {
            RegisterIntegrationAgentWebServiceStub.writeStartElement(xmlWriter, new QName(namespace, "status"));
            xmlWriter.writeCharacters(localStatus);
            xmlWriter.writeEndElement();
        }
        xmlWriter.writeEndElement();
    }

    /**
     * Offers the three children to the pull reader as name and value pairs in the serialize order,
     * and passes no attributes.
     */
    public XMLStreamReader getPullParser(QName qName) throws ADBException {
        String namespace = qName.getNamespaceURI();
        return new ADBXMLStreamReaderImpl(qName, new Object[] {
                new QName(namespace, "description"), localDescription,
                new QName(namespace, "responses"), localResponses,
                new QName(namespace, "status"), localStatus }, new Object[0]);
    }
}
