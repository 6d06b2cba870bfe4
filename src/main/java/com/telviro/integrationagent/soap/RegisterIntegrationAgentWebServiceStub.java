package com.telviro.integrationagent.soap;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.databinding.utils.BeanUtil;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.OutInAxisOperation;
import org.apache.axis2.wsdl.WSDLConstants;

/**
 * Axis2 client of the server's RegisterIntegrationAgent operation; the caller
 * sets the target endpoint on the service client.
 */
public class RegisterIntegrationAgentWebServiceStub extends Stub {
   /** Obfuscation leftovers that the beans read as control flags; zero in normal operation. */
   public static int z;
   public static int flag;

   protected AxisOperation[] _operations;
   private String request;
   private String response;

   public RegisterIntegrationAgentWebServiceStub() throws AxisFault {
      this._service = new AxisService(getClass().getName() + this.hashCode());
      OutInAxisOperation registerOperation = new OutInAxisOperation();
      registerOperation.setName(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent.MY_QNAME);
      this._service.addOperation(registerOperation);
      this._operations = new AxisOperation[] { registerOperation };
      this._serviceClient = new ServiceClient(null, this._service);
   }

   public RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse RegisterIntegrationAgent(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent param) throws RemoteException {
      this.request = null;
      this.response = null;
      MessageContext _messageContext = new MessageContext();
      try {
         OperationClient _operationClient = this._serviceClient.createClient(this._operations[0].getName());
         _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);
         SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
         SOAPEnvelope _env = factory.getDefaultEnvelope();
         _env.getBody().addChild(param.getOMElement(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent.MY_QNAME, factory));
         this._serviceClient.addHeadersToEnvelope(_env);
         _messageContext.setEnvelope(_env);
         _operationClient.addMessageContext(_messageContext);
         this.request = _env.toString();
         _operationClient.execute(true);
         SOAPEnvelope _returnEnv = _operationClient.getMessageContext(WSDLConstants.MESSAGE_LABEL_IN_VALUE).getEnvelope();
         this.response = _returnEnv.toString();
         return RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse$Factory.parse(_returnEnv.getBody().getFirstElement().getXMLStreamReaderWithoutCaching());
      } catch (Exception e) {
         throw AxisFault.makeFault(e);
      } finally {
         if (_messageContext.getTransportOut() != null) {
            _messageContext.getTransportOut().getSender().cleanup(_messageContext);
         }
      }
   }

   /**
    * Writes the start of an element for the beans, binding its namespace to a
    * new prefix where it is not bound yet.
    */
   static void writeStartElement(XMLStreamWriter writer, QName name) throws XMLStreamException {
      String namespace = name.getNamespaceURI();
      if (namespace.length() == 0) {
         writer.writeStartElement(name.getLocalPart());
      } else if (writer.getPrefix(namespace) != null) {
         writer.writeStartElement(namespace, name.getLocalPart());
      } else {
         String prefix = BeanUtil.getUniquePrefix();
         writer.writeStartElement(prefix, name.getLocalPart(), namespace);
         writer.writeNamespace(prefix, namespace);
         writer.setPrefix(prefix, namespace);
      }
   }

   /** @return The SOAP request of the last call, or null if it was not built */
   public String getRequest() {
      return this.request;
   }

   /** @return The SOAP response of the last call, or null if none came */
   public String getResponse() {
      return this.response;
   }
}
