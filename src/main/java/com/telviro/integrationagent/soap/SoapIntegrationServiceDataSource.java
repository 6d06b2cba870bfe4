/*
 * Lets Axis2 write a SoapIntegrationService lazily, delegating to the service's own serialize with
 * the stored factory.
 */
package com.telviro.integrationagent.soap;

final class SoapIntegrationServiceDataSource extends org.apache.axis2.databinding.ADBDataSource{

    final RegisterIntegrationAgentWebServiceStub$SoapIntegrationService service;

    private final org.apache.axiom.om.OMFactory factory;

    SoapIntegrationServiceDataSource(final RegisterIntegrationAgentWebServiceStub$SoapIntegrationService service, final org.apache.axis2.databinding.ADBBean bean, final javax.xml.namespace.QName qName, final org.apache.axiom.om.OMFactory factory) {
        super(bean, qName);
        this.service = service;
        this.factory = factory;
    }

    public void serialize(final org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter writer) throws javax.xml.stream.XMLStreamException {
        // parentQName is the name passed to the superclass constructor, so the element is written
        // under it.
        service.serialize(parentQName, factory, writer);

    }

}
