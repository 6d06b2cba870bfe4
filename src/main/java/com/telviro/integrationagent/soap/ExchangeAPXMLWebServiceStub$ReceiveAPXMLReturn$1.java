/*
 * Axiom data source for a ReceiveAPXMLReturn. When the sourced element is expanded, serialize
 * hands the writer to the bean's own serialize, together with the QName and factory captured at
 * construction, so the XML is produced only on demand.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn$1 extends ADBDataSource
{
  final ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn returnBean;
  private final OMFactory factory;

  ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn$1(ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn paramReceiveAPXMLReturn, ADBBean paramADBBean, QName paramQName, OMFactory paramOMFactory)
  {
    // The QName given to the superclass is read back as parentQName in serialize.
    super(paramADBBean, paramQName);
    this.returnBean = paramReceiveAPXMLReturn;
    this.factory = paramOMFactory;
  }

  public void serialize(MTOMAwareXMLStreamWriter paramMTOMAwareXMLStreamWriter)
    throws XMLStreamException
  {
    this.returnBean.serialize(this.parentQName, this.factory, paramMTOMAwareXMLStreamWriter);
  }
}
