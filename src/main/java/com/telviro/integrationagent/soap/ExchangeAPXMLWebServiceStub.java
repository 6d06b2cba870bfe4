/*
 * Axis2 client stub for two blocking request-response SOAP operations, submit and receive. The
 * constructors first build an AxisService holding both operations, then create a ServiceClient
 * around it aimed at the target endpoint. Each call method wraps its bean in a SOAP envelope via
 * toEnvelope, executes the operation and parses the first body element of the reply through fromOM
 * into the matching response bean. A SOAP fault comes back as an AxisFault; if its detail QName is
 * registered in the fault maps it is rebuilt by reflection and thrown as a RemoteException,
 * otherwise the fault is rethrown unchanged. QNames, actions and property names come from a string
 * table that the static initializer fills at class load.
 */
package com.telviro.integrationagent.soap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.OutInAxisOperation;

/**
 * Inherits _service and _serviceClient from the Axis2 Stub base class; the constructors must fill
 * both before either call method runs.
 */
public class ExchangeAPXMLWebServiceStub extends Stub {
   /**
    * Slot 0 holds the submit operation and slot 1 the receive operation. The call methods read
    * these slots by fixed index, so the order set in populateAxisService must not change.
    */
   protected AxisOperation[] _operations;
   /**
    * These three maps are keyed by the QName of a fault detail element and are read together. An
    * entry needs matching keys in all three, or the reflection step fails and the raw AxisFault is
    * rethrown.
    */
   private HashMap faultExceptionNameMap = new HashMap();
   private HashMap faultExceptionClassNameMap = new HashMap();
   private HashMap faultMessageMap = new HashMap();
   /**
    * Operation names for which optimizeContent answers true; null means no operation is listed.
    */
   private QName[] opNameArray = null;
   /**
    * Filled once by the static initializer, before any constructor can run; every name and action
    * in this class is read from it by index.
    */
   private static final String[] strings;

   private void populateAxisService() throws AxisFault {
      // Appending hashCode normally gives each stub instance a distinct service name, so separate
      // stubs do not register under one shared name.
      this._service = new AxisService(strings[9] + this.hashCode());
      this._operations = new AxisOperation[2];
      OutInAxisOperation submitOperation = new OutInAxisOperation();
      // Both operations use namespace strings[6]. The call methods rebuild the same QNames for
      // optimizeContent, so a change here must be matched there.
      submitOperation.setName(new QName(strings[6], strings[8]));
      this._service.addOperation(submitOperation);
      this._operations[0] = submitOperation;
      OutInAxisOperation receiveOperation = new OutInAxisOperation();
      receiveOperation.setName(new QName(strings[6], strings[1]));
      this._service.addOperation(receiveOperation);
      this._operations[1] = receiveOperation;
   }

   private void populateFaults() {
   }

   public ExchangeAPXMLWebServiceStub(ConfigurationContext configurationContext, String targetEndpoint) throws AxisFault {
      this(configurationContext, targetEndpoint, false);
   }

   /**
    * populateAxisService has to run before the ServiceClient is created, because the client is
    * built around _service. The endpoint and the separate-listener flag then go into the client
    * options used by every later call.
    */
   public ExchangeAPXMLWebServiceStub(ConfigurationContext configurationContext, String targetEndpoint, boolean useSeparateListener) throws AxisFault {
      this.populateAxisService();
      this.populateFaults();
      this._serviceClient = new ServiceClient(configurationContext, this._service);
      this._serviceClient.getServiceContext().getConfigurationContext();
      this._serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
      this._serviceClient.getOptions().setUseSeparateListener(useSeparateListener);
   }

   public ExchangeAPXMLWebServiceStub(ConfigurationContext configurationContext) throws AxisFault {
      // Uses the endpoint address held at strings[0] of the table.
      this(configurationContext, strings[0]);
   }

   public ExchangeAPXMLWebServiceStub() throws AxisFault {
      this(strings[0]);
   }

   public ExchangeAPXMLWebServiceStub(String targetEndpoint) throws AxisFault {
      // Passes a null configuration context to ServiceClient, which then creates a default one.
      this((ConfigurationContext)null, targetEndpoint);
   }

   /**
    * Sends one submit request and blocks until the reply arrives; the reply body's first element
    * is parsed as the response bean.
    */
   public ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse SubmitAPXML(ExchangeAPXMLWebServiceStub$SubmitAPXML param) throws RemoteException {
      MessageContext _messageContext = new MessageContext();
      try {
         OperationClient _operationClient = this._serviceClient.createClient(this._operations[0].getName());
         _operationClient.getOptions().setAction(strings[10]);
         // Makes a SOAP fault arrive as an AxisFault, so the catch block below can inspect its
         // detail element.
         _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);
         this.addPropertyToOperationClient(_operationClient, strings[2], "");
         // The SOAP factory is chosen from the SOAP version URI configured in the options, so the
         // envelope version matches the client settings.
         SOAPEnvelope _env = this.toEnvelope(this.getFactory(_operationClient.getOptions().getSoapVersionURI()), param, this.optimizeContent(new QName(strings[6], strings[8])));
         this._serviceClient.addHeadersToEnvelope(_env);
         _messageContext.setEnvelope(_env);
         _operationClient.addMessageContext(_messageContext);
         // This option is set after the message context has been added and before execute, so it
         // applies to this exchange.
         _operationClient.getOptions().setProperty(strings[3], Boolean.FALSE);
         // Passing true makes execute wait until the response has been received.
         _operationClient.execute(true);
         // The reply is read from the message context stored under label strings[4] once execute
         // returns.
         MessageContext _returnMessageContext = _operationClient.getMessageContext(strings[4]);
         SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
         Map _returnMap = this.getEnvelopeNamespaces(_returnEnv);
         Object object = this.fromOM(_returnEnv.getBody().getFirstElement(), ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse.class, _returnMap);
         return (ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse)object;
      } catch (AxisFault fault) {
         OMElement faultElt = fault.getDetail();
         if (faultElt != null) {
            // Only a detail whose QName is registered is mapped. Reflection instantiates the
            // exception class, parses the detail into the message class, passes it to the
            // exception's method named strings[5], and wraps the result in a RemoteException.
            if (this.faultExceptionNameMap.containsKey(faultElt.getQName())) {
               try {
                  String _exceptionClassName = (String)this.faultExceptionClassNameMap.get(faultElt.getQName());
                  Class _exceptionClass = Class.forName(_exceptionClassName);
                  Exception _ex = (Exception)_exceptionClass.newInstance();
                  String _messageClassName = (String)this.faultMessageMap.get(faultElt.getQName());
                  Class _messageClass = Class.forName(_messageClassName);
                  Object _messageObject = this.fromOM(faultElt, _messageClass, (Map)null);
                  Method _m = _exceptionClass.getMethod(strings[5], _messageClass);
                  _m.invoke(_ex, _messageObject);
                  throw new RemoteException(_ex.getMessage(), _ex);
               // any reflection failure falls through to rethrow the original fault
               } catch (ClassCastException e) {
               } catch (ClassNotFoundException e) {
               } catch (NoSuchMethodException e) {
               } catch (InvocationTargetException e) {
               } catch (IllegalAccessException e) {
               } catch (InstantiationException e) {
               }
            }

            // Reached when the detail QName is not registered or any reflection step failed; the
            // caller then gets the original AxisFault.
            throw fault;
         } else {
            throw fault;
         }
      } finally {
         // Transport resources are released only when a transport was attached. A failure before
         // sending leaves getTransportOut null, and that case is skipped.
         if (_messageContext.getTransportOut() != null) {
            _messageContext.getTransportOut().getSender().cleanup(_messageContext);
         }
      }
   }

   /**
    * Follows the same steps as SubmitAPXML but uses operation slot 1, action strings[7] and the
    * receive QName; keep both methods in step when changing either.
    */
   public ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse ReceiveAPXML(ExchangeAPXMLWebServiceStub$ReceiveAPXML param) throws RemoteException {
      MessageContext _messageContext = new MessageContext();
      try {
         OperationClient _operationClient = this._serviceClient.createClient(this._operations[1].getName());
         _operationClient.getOptions().setAction(strings[7]);
         _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);
         this.addPropertyToOperationClient(_operationClient, strings[2], "");
         SOAPEnvelope _env = this.toEnvelope(this.getFactory(_operationClient.getOptions().getSoapVersionURI()), param, this.optimizeContent(new QName(strings[6], strings[1])));
         this._serviceClient.addHeadersToEnvelope(_env);
         _messageContext.setEnvelope(_env);
         _operationClient.addMessageContext(_messageContext);
         _operationClient.getOptions().setProperty(strings[3], Boolean.FALSE);
         _operationClient.execute(true);
         MessageContext _returnMessageContext = _operationClient.getMessageContext(strings[4]);
         SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
         Map _returnMap = this.getEnvelopeNamespaces(_returnEnv);
         Object object = this.fromOM(_returnEnv.getBody().getFirstElement(), ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse.class, _returnMap);
         return (ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse)object;
      } catch (AxisFault fault) {
         OMElement faultElt = fault.getDetail();
         if (faultElt != null) {
            if (this.faultExceptionNameMap.containsKey(faultElt.getQName())) {
               try {
                  String _exceptionClassName = (String)this.faultExceptionClassNameMap.get(faultElt.getQName());
                  Class _exceptionClass = Class.forName(_exceptionClassName);
                  Exception _ex = (Exception)_exceptionClass.newInstance();
                  String _messageClassName = (String)this.faultMessageMap.get(faultElt.getQName());
                  Class _messageClass = Class.forName(_messageClassName);
                  Object _messageObject = this.fromOM(faultElt, _messageClass, (Map)null);
                  Method _m = _exceptionClass.getMethod(strings[5], _messageClass);
                  _m.invoke(_ex, _messageObject);
                  throw new RemoteException(_ex.getMessage(), _ex);
               // any reflection failure falls through to rethrow the original fault
               } catch (ClassCastException e) {
               } catch (ClassNotFoundException e) {
               } catch (NoSuchMethodException e) {
               } catch (InvocationTargetException e) {
               } catch (IllegalAccessException e) {
               } catch (InstantiationException e) {
               }
            }

            throw fault;
         } else {
            throw fault;
         }
      } finally {
         if (_messageContext.getTransportOut() != null) {
            _messageContext.getTransportOut().getSender().cleanup(_messageContext);
         }
      }
   }

   /**
    * Builds a prefix-to-URI map from the namespaces declared on the envelope element. If a prefix
    * repeats, put keeps the last URI seen.
    */
   private Map getEnvelopeNamespaces(SOAPEnvelope env) {
      Map returnMap = new HashMap();
      Iterator namespaceIterator = env.getAllDeclaredNamespaces();

      while(namespaceIterator.hasNext()) {
         OMNamespace ns = (OMNamespace)namespaceIterator.next();
         returnMap.put(ns.getPrefix(), ns.getNamespaceURI());
      }

      return returnMap;
   }

   /**
    * Linear search of opNameArray using QName equality, which compares namespace and local part. A
    * null array short-circuits to false.
    */
   private boolean optimizeContent(QName opName) {
      if (this.opNameArray == null) {
         return false;
      } else {
         for(int i = 0; i < this.opNameArray.length; ++i) {
            if (opName.equals(this.opNameArray[i])) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Serializes the bean under its own MY_QNAME with the default OM factory. Any ADBException is
    * rewrapped so that callers deal only with AxisFault.
    */
   private OMElement toOM(ExchangeAPXMLWebServiceStub$ReceiveAPXML param, boolean optimizeContent) throws AxisFault {
      try {
         return param.getOMElement(ExchangeAPXMLWebServiceStub$ReceiveAPXML.MY_QNAME, OMAbstractFactory.getOMFactory());
      } catch (ADBException e) {
         throw AxisFault.makeFault(e);
      }
   }

   private OMElement toOM(ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse param, boolean optimizeContent) throws AxisFault {
      try {
         return param.getOMElement(ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse.MY_QNAME, OMAbstractFactory.getOMFactory());
      } catch (ADBException e) {
         throw AxisFault.makeFault(e);
      }
   }

   private OMElement toOM(ExchangeAPXMLWebServiceStub$SubmitAPXML param, boolean optimizeContent) throws AxisFault {
      try {
         return param.getOMElement(ExchangeAPXMLWebServiceStub$SubmitAPXML.MY_QNAME, OMAbstractFactory.getOMFactory());
      } catch (ADBException e) {
         throw AxisFault.makeFault(e);
      }
   }

   private OMElement toOM(ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse param, boolean optimizeContent) throws AxisFault {
      try {
         return param.getOMElement(ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse.MY_QNAME, OMAbstractFactory.getOMFactory());
      } catch (ADBException e) {
         throw AxisFault.makeFault(e);
      }
   }

   /**
    * Starts from the factory's default envelope, whose body is empty, and adds the bean element
    * built with the same factory. The envelope and its content therefore share one SOAP object
    * model.
    */
   private SOAPEnvelope toEnvelope(SOAPFactory factory, ExchangeAPXMLWebServiceStub$ReceiveAPXML param, boolean optimizeContent) throws AxisFault {
      try {
         SOAPEnvelope emptyEnvelope = factory.getDefaultEnvelope();
         emptyEnvelope.getBody().addChild(param.getOMElement(ExchangeAPXMLWebServiceStub$ReceiveAPXML.MY_QNAME, factory));
         return emptyEnvelope;
      } catch (ADBException e) {
         throw AxisFault.makeFault(e);
      }
   }

   private SOAPEnvelope toEnvelope(SOAPFactory factory, ExchangeAPXMLWebServiceStub$SubmitAPXML param, boolean optimizeContent) throws AxisFault {
      try {
         SOAPEnvelope emptyEnvelope = factory.getDefaultEnvelope();
         emptyEnvelope.getBody().addChild(param.getOMElement(ExchangeAPXMLWebServiceStub$SubmitAPXML.MY_QNAME, factory));
         return emptyEnvelope;
      } catch (ADBException e) {
         throw AxisFault.makeFault(e);
      }
   }

   /**
    * Returns an envelope with an empty body, for operations that send no payload.
    */
   private SOAPEnvelope toEnvelope(SOAPFactory factory) {
      return factory.getDefaultEnvelope();
   }

   /**
    * Picks the parser by exact class match, so a subclass or any unlisted type returns null; the
    * call methods then cast and return that null. getXMLStreamReaderWithoutCaching consumes the
    * element's stream, so one element can be parsed only once. Any parse exception is wrapped as
    * an AxisFault.
    */
   private Object fromOM(OMElement param, Class type, Map extraNamespaces) throws AxisFault {
      try {
         if (!ExchangeAPXMLWebServiceStub$ReceiveAPXML.class.equals(type)) {
            if (ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse.class.equals(type)) {
               return ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse$Factory.parse(param.getXMLStreamReaderWithoutCaching());
            } else if (ExchangeAPXMLWebServiceStub$SubmitAPXML.class.equals(type)) {
               return ExchangeAPXMLWebServiceStub$SubmitAPXML$Factory.parse(param.getXMLStreamReaderWithoutCaching());
            } else {
               return ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse.class.equals(type) ? ExchangeAPXMLWebServiceStub$SubmitAPXMLResponse$Factory.parse(param.getXMLStreamReaderWithoutCaching()) : null;
            }
         } else {
            return ExchangeAPXMLWebServiceStub$ReceiveAPXML$Factory.parse(param.getXMLStreamReaderWithoutCaching());
         }
      } catch (Exception e) {
         throw AxisFault.makeFault(e);
      }
   }

   // the string table is stored XOR-encoded with a rolling five-character key
   static {
      // Each table entry is decoded in place at class load, and its index is its position here.
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            // The key depends only on the character's position modulo 5, so the five keys repeat
            // in order along each string.
            switch(position % 5) {
            case 0:
               key = 71;
               break;
            case 1:
               key = 126;
               break;
            case 2:
               key = 74;
               break;
            case 3:
               key = 92;
               break;
            default:
               key = 52;
            }

            // XOR with the same key reverses itself, so this one operation both encodes and
            // decodes.
            chars[position] = (char)(chars[position] ^ key);
         }

         // Interning makes each decoded entry the canonical instance of its text, so it is
         // identical to any equal literal used elsewhere.
         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }
}
