/*
 * Lets an Axis2 OMSourcedElementImpl produce XML for a SoapFullIntegrationService on demand. It
 * keeps the bean, the element name (stored by ADBDataSource as parentQName) and the factory, and
 * when asked to serialize it hands all three, together with the writer, back to the bean's own
 * serialize.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService$1 extends ADBDataSource {
    final RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService service;
    /**
     * Kept here because the superclass constructor takes only the bean and the name.
     */
    private final OMFactory factory;

    RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService$1(RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService soapFullIntegrationService, ADBBean aDBBean, QName qName, OMFactory oMFactory) {
        super(aDBBean, qName);
        this.service = soapFullIntegrationService;
        this.factory = oMFactory;
    }

    @Override
    public void serialize(MTOMAwareXMLStreamWriter mTOMAwareXMLStreamWriter) throws XMLStreamException {
        this.service.serialize(this.parentQName, this.factory, mTOMAwareXMLStreamWriter);
    }
}
