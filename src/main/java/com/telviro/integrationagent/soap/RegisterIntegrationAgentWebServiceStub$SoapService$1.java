/*
 * Lets Axiom write a SoapService only when the element's content is needed, by calling back into
 * that bean's serialize. It passes along the element name kept by ADBDataSource and the factory
 * captured at construction.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class RegisterIntegrationAgentWebServiceStub$SoapService$1 extends ADBDataSource {
    final RegisterIntegrationAgentWebServiceStub$SoapService outer;
    private final OMFactory factory;

    RegisterIntegrationAgentWebServiceStub$SoapService$1(RegisterIntegrationAgentWebServiceStub$SoapService outer, ADBBean bean, QName name, OMFactory factory) {
        super(bean, name);
        this.outer = outer;
        this.factory = factory;
    }

    public void serialize(MTOMAwareXMLStreamWriter writer) throws XMLStreamException {
        // parentQName is the name handed to super in the constructor, so the element is written
        // under that name.
        outer.serialize(parentQName, factory, writer);
    }
}
