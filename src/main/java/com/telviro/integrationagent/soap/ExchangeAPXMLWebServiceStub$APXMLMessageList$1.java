/*
 * Lets an Axiom tree hold an APXMLMessageList without building it up front: the data source keeps
 * the list and its factory, and writes the list's XML only when the tree asks it to serialize.
 */
package com.telviro.integrationagent.soap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

final class ExchangeAPXMLWebServiceStub$APXMLMessageList$1 extends ADBDataSource {
   private final OMFactory factory;
   /**
    * Kept next to the bean handed to super so that serialize can call back into the list's own
    * serialize method.
    */
   final ExchangeAPXMLWebServiceStub$APXMLMessageList messageList;

   ExchangeAPXMLWebServiceStub$APXMLMessageList$1(ExchangeAPXMLWebServiceStub$APXMLMessageList messageList, ADBBean bean, QName name, OMFactory factory) {
      super(bean, name);
      this.messageList = messageList;
      this.factory = factory;
   }

   /**
    * Delegates to the list, passing the parentQName that ADBDataSource took from the constructor,
    * so the written element carries the name chosen at construction.
    */
   public void serialize(MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException {
      this.messageList.serialize(this.parentQName, this.factory, xmlWriter);
   }
}
