/*
 * Wraps a SubmitAPXMLResponse bean as an Axiom ADBDataSource so that an OMSourcedElementImpl can
 * write the bean only when the element is actually serialized. Each serialize request is passed
 * back to the owning bean, always under the bean's own MY_QNAME and with the factory captured
 * here.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse$1 extends ADBDataSource {
    /**
     * The bean whose serialize method does the writing; getOMElement passes the same instance as
     * both this owner and the superclass bean.
     */
    final ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse owner;
    private final OMFactory factory;

    ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse$1(ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse submitAPXMLResponse, ADBBean bean, QName qName, OMFactory factory) {
        super(bean, qName);
        this.owner = submitAPXMLResponse;
        this.factory = factory;
    }

    public void serialize(MTOMAwareXMLStreamWriter writer) throws XMLStreamException {
        this.owner.serialize(ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse.MY_QNAME, this.factory, writer);
    }
}
