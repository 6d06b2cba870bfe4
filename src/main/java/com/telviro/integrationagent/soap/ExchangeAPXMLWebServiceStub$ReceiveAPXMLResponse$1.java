package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse$1 extends ADBDataSource
{
    final ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse this$1;
    private final OMFactory val$factory;
    
    ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse$1(final ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse this$1, final ADBBean bean, final QName qName, final OMFactory val$factory) {
        super(bean, qName);
        this.this$1 = this$1;
        this.val$factory = val$factory;
    }
    
    public void serialize(final MTOMAwareXMLStreamWriter mtomAwareXMLStreamWriter) throws XMLStreamException {
        this.this$1.serialize(ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse.MY_QNAME, this.val$factory, mtomAwareXMLStreamWriter);
    }
}
