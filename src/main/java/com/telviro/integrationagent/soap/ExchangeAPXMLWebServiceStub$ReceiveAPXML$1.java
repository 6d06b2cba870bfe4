/*
 * Defers serialization of a ReceiveAPXML bean until its OMElement's content is needed, at which
 * point it writes the bean through the stored factory.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class ExchangeAPXMLWebServiceStub$ReceiveAPXML$1 extends ADBDataSource
{
    final ExchangeAPXMLWebServiceStub$ReceiveAPXML receiveAPXML;
    private final OMFactory factory;
    
    ExchangeAPXMLWebServiceStub$ReceiveAPXML$1(final ExchangeAPXMLWebServiceStub$ReceiveAPXML receiveAPXML, final ADBBean bean, final QName qName, final OMFactory factory) {
        super(bean, qName);
        this.receiveAPXML = receiveAPXML;
        this.factory = factory;
    }
    
    /**
     * Always writes under ReceiveAPXML.MY_QNAME rather than under the QName passed to the
     * constructor, using the factory captured when the data source was created.
     */
    public void serialize(final MTOMAwareXMLStreamWriter mtomAwareXMLStreamWriter) throws XMLStreamException {
        this.receiveAPXML.serialize(ExchangeAPXMLWebServiceStub$ReceiveAPXML.MY_QNAME, this.factory, mtomAwareXMLStreamWriter);
    }
}
