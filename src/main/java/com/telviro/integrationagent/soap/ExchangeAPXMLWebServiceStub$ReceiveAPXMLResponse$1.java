/*
 * Lets a ReceiveAPXMLResponse bean sit in an Axiom tree as a data source. When the tree is
 * written, serialize passes the writer to the owning response, together with its fixed element
 * name and the factory captured at construction.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse$1 extends ADBDataSource
{
    final ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse owner;
    private final OMFactory factory;
    
    ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse$1(final ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse receiveAPXMLResponse, final ADBBean bean, final QName qName, final OMFactory factory) {
        super(bean, qName);
        this.owner = receiveAPXMLResponse;
        this.factory = factory;
    }
    
    public void serialize(final MTOMAwareXMLStreamWriter mtomAwareXMLStreamWriter) throws XMLStreamException {
        // The fixed MY_QNAME is always used here; the name given to the superclass constructor
        // does not affect this output.
        this.owner.serialize(ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse.MY_QNAME, this.factory, mtomAwareXMLStreamWriter);
    }
}
