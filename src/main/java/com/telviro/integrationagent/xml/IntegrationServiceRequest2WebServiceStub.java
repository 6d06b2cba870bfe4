/*
 * Sends one synchronous SOAP request and reply to a remote IntegrationServiceRequest2 operation
 * through Axis2. The constructor builds an in-memory AxisService with a single out-in operation
 * and binds a ServiceClient to the target endpoint. Each call wraps the request bean in a default
 * envelope, executes it, and parses the first element of the reply body. The request bean writes
 * three required text children with no namespace under a prefixed wrapper element. The response
 * factory reads a single result child.
 */
package com.telviro.integrationagent.xml;

import com.telviro.integrationagent.Namespaces;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.impl.llom.OMSourcedElementImpl;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.reader.ADBXMLStreamReaderImpl;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.OutInAxisOperation;
import org.apache.axis2.wsdl.WSDLConstants;

/**
 * Client of the IntegrationServiceRequest2 operation that a generic service offers on another agent.
 */
public class IntegrationServiceRequest2WebServiceStub extends Stub {
   /**
    * Namespace of the request wrapper element; it is resolved once, when the class loads.
    */
   private static final String NAMESPACE = Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace();
   /**
    * Holds the single operation made by populateAxisService; the call method always reads index 0.
    */
   protected AxisOperation[] _operations;

   private void populateAxisService() throws AxisFault {
      // The hash code suffix makes the service name differ from one stub instance to the next.
      this._service = new AxisService("IntegrationServiceRequest2WebService" + this.hashCode());
      this._operations = new AxisOperation[1];
      OutInAxisOperation operation = new OutInAxisOperation();
      operation.setName(IntegrationServiceRequest2.MY_QNAME);
      this._service.addOperation(operation);
      this._operations[0] = operation;
   }

   public IntegrationServiceRequest2WebServiceStub(String targetEndpoint) throws AxisFault {
      this.populateAxisService();
      // populateAxisService must run before this line, because the ServiceClient is built from the
      // _service it creates.
      this._serviceClient = new ServiceClient((ConfigurationContext)null, this._service);
      this._serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
   }

   public IntegrationServiceRequest2Response IntegrationServiceRequest2(IntegrationServiceRequest2 param) throws RemoteException {
      // A new OperationClient is created for every call, for the one registered operation.
      OperationClient _operationClient = this._serviceClient.createClient(this._operations[0].getName());
      // A SOAP fault in the reply is raised as an exception rather than returned as a normal
      // message.
      _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);
      MessageContext _messageContext = new MessageContext();
      // The envelope follows the SOAP version held in the client options.
      SOAPEnvelope _env = getFactory(_operationClient.getOptions().getSoapVersionURI()).getDefaultEnvelope();
      try {
         _env.getBody().addChild(param.getOMElement(IntegrationServiceRequest2.MY_QNAME, _env.getOMFactory()));
      } catch (ADBException e) {
         // Serialization errors from the request bean are rethrown as AxisFault, which is a
         // RemoteException.
         throw AxisFault.makeFault(e);
      }
      this._serviceClient.addHeadersToEnvelope(_env);
      _messageContext.setEnvelope(_env);
      try {
         _operationClient.addMessageContext(_messageContext);
         // Passing true completes the exchange within this call, so the reply context can be read
         // right after it.
         _operationClient.execute(true);
         MessageContext _returnMessageContext = _operationClient.getMessageContext(WSDLConstants.MESSAGE_LABEL_IN_VALUE);
         return IntegrationServiceRequest2Response.Factory.parse(_returnMessageContext.getEnvelope().getBody().getFirstElement().getXMLStreamReaderWithoutCaching());
      } catch (Exception e) {
         throw AxisFault.makeFault(e);
      } finally {
         // The transport sender is cleaned up on success and on failure alike, but only once a
         // transport has been set on the outgoing context.
         if (_messageContext.getTransportOut() != null) {
            _messageContext.getTransportOut().getSender().cleanup(_messageContext);
         }
      }
   }

   /**
    * Request element; its children stand in no namespace.
    */
   public static class IntegrationServiceRequest2 implements ADBBean {
      public static final QName MY_QNAME = new QName(NAMESPACE, "IntegrationServiceRequest2", "ns1");
      protected String localActionName;
      protected String localApia_password;
      protected String localParams;

      public void setActionName(String param) {
         this.localActionName = param;
      }

      public void setApia_password(String param) {
         this.localApia_password = param;
      }

      public void setParams(String param) {
         this.localParams = param;
      }

      public OMElement getOMElement(final QName parentQName, final OMFactory factory) throws ADBException {
         return new OMSourcedElementImpl(MY_QNAME, factory, new ADBDataSource(this, MY_QNAME) {
            public void serialize(MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException {
               IntegrationServiceRequest2.this.serialize(MY_QNAME, factory, xmlWriter);
            }
         });
      }

      public void serialize(QName parentQName, OMFactory factory, MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException {
         // The wrapper element declares its own prefix and namespace, while writeElement writes
         // its children with an empty namespace.
         xmlWriter.writeStartElement(parentQName.getPrefix(), parentQName.getLocalPart(), parentQName.getNamespaceURI());
         xmlWriter.writeNamespace(parentQName.getPrefix(), parentQName.getNamespaceURI());
         writeElement("actionName", this.localActionName, xmlWriter);
         writeElement("apia_password", this.localApia_password, xmlWriter);
         writeElement("params", this.localParams, xmlWriter);
         xmlWriter.writeEndElement();
      }

      private static void writeElement(String name, String value, MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException {
         // All three fields are required, so a null value throws ADBException and serialization
         // stops at that field.
         if (value == null) {
            throw new ADBException(name + " cannot be null!!");
         }
         xmlWriter.writeStartElement("", name, "");
         xmlWriter.writeCharacters(value);
         xmlWriter.writeEndElement();
      }

      public XMLStreamReader getPullParser(QName qName) throws ADBException {
         // The pull-parser view lists name and value pairs in the same order that serialize writes
         // them, and it has no attributes.
         ArrayList<Object> elementList = new ArrayList<>();
         elementList.add(new QName("", "actionName"));
         elementList.add(this.localActionName);
         elementList.add(new QName("", "apia_password"));
         elementList.add(this.localApia_password);
         elementList.add(new QName("", "params"));
         elementList.add(this.localParams);
         return new ADBXMLStreamReaderImpl(qName, elementList.toArray(), new Object[0]);
      }
   }

   /**
    * Response element holding the result as text.
    */
   public static class IntegrationServiceRequest2Response {
      protected String localResult;

      public String getResult() {
         return this.localResult;
      }

      public void setResult(String param) {
         this.localResult = param;
      }

      public static class Factory {
         public static IntegrationServiceRequest2Response parse(XMLStreamReader reader) throws Exception {
            IntegrationServiceRequest2Response object = new IntegrationServiceRequest2Response();
            // Skips ahead to the response wrapper element, steps inside it, then passes any text
            // or other non-element events.
            while (!reader.isStartElement()) {
               reader.next();
            }
            reader.next();
            while (!reader.isStartElement() && !reader.isEndElement()) {
               reader.next();
            }
            // Only a first child named result is accepted. An empty wrapper reaches its own end
            // element and throws, and the message names the element the reader stopped on.
            if (reader.isStartElement() && "result".equals(reader.getLocalName())) {
               object.setResult(reader.getElementText());
               return object;
            }
            throw new ADBException("Unexpected subelement " + reader.getLocalName());
         }
      }
   }
}
