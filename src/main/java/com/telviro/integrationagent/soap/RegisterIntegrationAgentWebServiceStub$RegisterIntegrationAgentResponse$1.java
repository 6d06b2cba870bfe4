/*
 * Adapts a RegisterIntegrationAgentResponse to ADBDataSource so that an Axiom element can write it
 * on demand. The constructor passes the bean and name to the superclass and keeps the response and
 * factory for serialize.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

/**
 * Data source that serializes a RegisterIntegrationAgentResponse under its own element name.
 */
final class RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse$1 extends ADBDataSource {
    final RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse response;
    private final OMFactory factory;

    RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse$1(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse response,
            ADBBean bean, QName name, OMFactory factory) {
        super(bean, name);
        this.response = response;
        this.factory = factory;
    }

    /**
     * Writes under the response class's MY_QNAME rather than the name given to the constructor, so
     * the element name is set by the response class.
     */
    public void serialize(MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException {
        response.serialize(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse.MY_QNAME, factory,
                xmlWriter);
    }
}
