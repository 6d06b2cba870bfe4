/*
 * An Axis2 data source that delays writing an APXMLService bean until the sourced element is
 * output. At that point serialize passes the writer, along with the parent QName kept by
 * ADBDataSource and the factory stored here, to the service's own serialize method.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class ExchangeAPXMLWebServiceStub$APXMLService$1 extends ADBDataSource
{
    final ExchangeAPXMLWebServiceStub$APXMLService service;
    private final OMFactory factory;
    
    ExchangeAPXMLWebServiceStub$APXMLService$1(final ExchangeAPXMLWebServiceStub$APXMLService service, final ADBBean bean, final QName qName, final OMFactory factory) {
        super(bean, qName);
        this.service = service;
        this.factory = factory;
    }
    
    public void serialize(final MTOMAwareXMLStreamWriter mtomAwareXMLStreamWriter) throws XMLStreamException {
        // The call goes to the stored service reference, not to the bean given to the superclass.
        this.service.serialize(this.parentQName, this.factory, mtomAwareXMLStreamWriter);
    }
}
