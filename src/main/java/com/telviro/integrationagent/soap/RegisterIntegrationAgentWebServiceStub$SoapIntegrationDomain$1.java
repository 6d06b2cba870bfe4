/*
 * Adapts a SoapIntegrationDomain bean to Axiom's lazy element mechanism. When the element's
 * content is needed, serialize forwards the inherited parentQName, the stored factory and the
 * writer to the outer bean's serialize, which writes the XML.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain$1 extends ADBDataSource
{
  final RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain outer;
  private final OMFactory factory;

  RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain$1(RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain outer, ADBBean bean
      , QName name, OMFactory factory)
  {
    super(bean, name);
    this.outer = outer;
    this.factory = factory;
  }

  public void serialize(MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException
  {
    // parentQName is the field set by the super(bean, name) call.
    this.outer.serialize(parentQName, this.factory, xmlWriter);
  }
}
