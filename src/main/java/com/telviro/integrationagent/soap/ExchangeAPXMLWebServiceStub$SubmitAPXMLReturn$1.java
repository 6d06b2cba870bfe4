/*
 * Wraps a SubmitAPXMLReturn bean as an Axiom ADBDataSource so that an element sourced from it is
 * written only on demand. Unlike the response adapter, it writes under the parentQName held by the
 * ADBDataSource superclass, which is the name given at construction.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn$1 extends ADBDataSource {
    final ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn owner;
    private final OMFactory factory;

    ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn$1(ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn submitAPXMLReturn, ADBBean bean, QName qName, OMFactory factory) {
        super(bean, qName);
        this.owner = submitAPXMLReturn;
        this.factory = factory;
    }

    public void serialize(MTOMAwareXMLStreamWriter writer) throws XMLStreamException {
        // Passes the superclass parentQName through, so the bean is written under whatever name
        // its creator supplied rather than a fixed one.
        this.owner.serialize(this.parentQName, this.factory, writer);
    }
}
