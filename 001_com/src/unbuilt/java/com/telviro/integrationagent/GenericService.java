package com.telviro.integrationagent;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLMessageImpl;
import com.telviro.integrationagent.apxml.APXMLToken;
import com.telviro.integrationagent.config.ServiceConfig;
import com.telviro.integrationagent.exceptions.ClassLoaderCreationException;
import com.telviro.integrationagent.exceptions.DiscardProcessingException;
import com.telviro.integrationagent.exceptions.DiscardProcessingNotImplementedException;
import com.telviro.integrationagent.exceptions.LegacyScriptExecutionException;
import com.telviro.integrationagent.exceptions.MalformedRequestException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ScriptCreationException;
import com.telviro.integrationagent.exceptions.ScriptFunctionException;
import com.telviro.integrationagent.exceptions.ScriptFunctionNotFoundException;
import com.telviro.integrationagent.exceptions.SerializationException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.legacy.scripts.ActionScript;
import com.telviro.integrationagent.services.ConfigAware;
import com.telviro.integrationagent.services.DiscardAware;
import com.telviro.integrationagent.services.LifeCycleAware;
import com.telviro.integrationagent.services.ProxyAware;
import com.telviro.integrationagent.services.ServiceProxy;
import com.telviro.integrationagent.util.DOMHelper;
import com.telviro.integrationagent.util.ExceptionUtils;
import com.telviro.integrationagent.util.FileUtils;
import com.telviro.integrationagent.util.TimedConcurrentHashMap;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.QNameMap;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;

import org.apache.activemq.command.ActiveMQObjectMessage;
import org.apache.activemq.command.MessageId;
import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.SimpleChain;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.mule.providers.http.HttpMessageAdapter;
import org.mule.providers.http.HttpResponse;
import org.mule.providers.soap.axis.AxisInitialisable;
import org.mule.umo.UMOEventContext;
import org.mule.umo.lifecycle.Callable;
import org.mule.umo.lifecycle.InitialisationException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GenericService implements Callable, ProxyAware, ConfigAware, LifeCycleAware, DiscardAware, GenericServiceWS, AxisInitialisable {
    
    private static final long DISCARD_EXCEPTION_MAP_EXPIRATION = 1;
    private static final TimeUnit DISCARD_EXCEPTION_MAP_EXPIRATION_UNITS = TimeUnit.HOURS;
    
    // JavaScript functions...
    private static final String IAS_JS_FUNC = "apia_input";
    private static final String RAS_JS_FUNC = "apia_response";
    private static final String DISCARD_JS_FUNC = "apia_discard";
    private static final String STARTUP_JS_FUNC = "apia_startup";
    private static final String SHUTDOWN_JS_FUNC = "apia_shutdown";
    private static final String SUSPEND_JS_FUNC = "apia_suspend";
    private static final String RESUME_JS_FUNC = "apia_resume";
    private static final String INTERRUPT_JS_FUNC = "apia_interrupt";
    private static final String HTTP_JS_FUNC = "apia_http";
    private static final String WS_INIT_JS_FUNC = "apia_webservice_init";
    
    // Request elements...
    private static final String ACTION_NAME = "actionName";
    private static final String PARAMS = "params";
    private static final String APXML = "apxml";
    
    class DiscardExceptionInfo {
        Exception ex;
        int numAttempts;
        long firstAttemptTimestamp;

        DiscardExceptionInfo(Exception ex, int numAttempts, long firsttAttempttimestamp) {
            this.ex = ex;
            this.numAttempts = numAttempts;
            this.firstAttemptTimestamp = firsttAttempttimestamp;
        }
    }
    
    /**
     * Get the exception recorded for the last failed delivery of the given message.
     * 
     * @param messageId JMS message id
     * @return recorded exception info, or null if none
     */
    DiscardExceptionInfo getLastException(MessageId messageId) {
        DiscardExceptionInfo edi = discardExceptionMap.get(messageId);
        return edi;
    }
    
    @Override
    public void setProxy(ServiceProxy proxy) {
        if (proxy == null)
            throw new NullArgumentException("proxy");
        this.proxy = proxy;
    }
    
    @Override
    public void setConfig(ServiceConfig config) {
        if (config == null)
            throw new NullArgumentException("config");
        this.config = config;
    }

    @Override
    public void setLogger(Logger logger) {
        if (logger == null)
            throw new NullArgumentException("logger");
        this.logger = logger;
    }
    
    /**
     * Parse the JMS message as APXML and deliver it to the JCIE core
     * app for processing.
     * 
     * @param jmsMessage APXML message in jms queue
     * @throws Exception 
     */
    private void processInboundQueue(ActiveMQObjectMessage jmsMessage) throws Exception {
        assert jmsMessage != null;
        Object payload = jmsMessage.getObject();
        if (! (payload instanceof APXMLMessage))
            throw new IllegalArgumentException(LogMessages.GENERIC_SERVICE_UNRECOGNIZED_JMS_MESSAGE.getLogMessage(payload));
        APXMLMessage outboundApxml = null;
        try {
            outboundApxml = doProcessAPXML((APXMLMessage)payload);
            if (outboundApxml != null)
                getProxy().sendToAP(outboundApxml);
            // No discard exception to hold onto once the message is processed successfully
            discardExceptionMap.remove(jmsMessage.getMessageId());
        } catch (Exception e) {
            // Store the exception for JavaScript function apia_discard to reference.
            // Include the number of attempts and the timestamp of the first attempt.
            DiscardExceptionInfo prior = discardExceptionMap.get(jmsMessage.getMessageId());
            discardExceptionMap.put(jmsMessage.getMessageId(), new DiscardExceptionInfo(e,
                    jmsMessage.getRedeliveryCounter()+1,
                    prior != null ? prior.firstAttemptTimestamp : jmsMessage.getBrokerOutTime()));
            throw e;
        }
    }
    
    /**
     * Run the HTTP request through the configured <code>apia_http</code> function.
     * 
     * @param adapter HTTP-specific adapter of request data
     * @return result of the JavaScript function
     * @throws ScriptFunctionNotFoundException
     * @throws ScriptFunctionException
     * @throws ScriptCreationException 
     */
    private Object processHttpRequest(HttpMessageAdapter adapter)
            throws ScriptFunctionNotFoundException, ScriptFunctionException,
                ScriptCreationException
    {
        assert adapter != null;
        Properties p = new Properties();
        for (Object name : adapter.getPropertyNames()) {
            p.put(name, adapter.getProperty(name.toString()));
        }
        return getConfig().getScript().callFunction(HTTP_JS_FUNC, new Object[] {p, new HttpResponse()});
    }
    
    /**
     * Parse the SOAP request as APXML and deliver it to the JCIE core
     * app for processing.
     * 
     * @param body SOAP document containing the APXML message
     * @return response document from JavaScript function
     * @throws Exception 
     */
    @Override
    public Document SubmitAPXML(Document body) throws Exception {
        APXMLMessage apxml = parseAPXML(body);
        
        apxml.setToken("apia_source", "telviro: SubmitAPXML", APXMLToken.Type.STRING);
        APXMLMessage resultApxml = doProcessAPXML(apxml);
        // Add the agent client ID as a token so it can be used in the response
        if (resultApxml != null)
            resultApxml.setToken("agent_client_id", getProxy().getId(), APXMLToken.Type.STRING);
        StringBuilder buf = new StringBuilder();
        buf.append("<SubmitAPXMLResponse xmlns=\"").append(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace()).append("\">");
        buf.append("<apxml><![CDATA[").append(resultApxml != null ? resultApxml.toString().replace("]]>", "]]]]><![CDATA[>") : "").append("]]></apxml>");
        buf.append("</SubmitAPXMLResponse>");
        return DOMHelper.stringToDocument(buf.toString());
    }

    /**
     * Parse the SOAP request into a Map of proprietary-format parameters and apply
     * them to the JCIE core app.
     * 
     * @param body SOAP document containing the action name and parameters
     * @return response document from JavaScript function
     * @throws Exception 
     */
    @Override
    public Document IntegrationServiceRequest(Document body) throws Exception {
        String actionName = parseActionName(body);
        Map<?,?> params = parseISRParams(body);
        String resultXml = doIntegrationServiceRequest(actionName, params);
        StringBuilder buf = new StringBuilder();
        buf.append("<IntegrationServiceRequestResponse xmlns=\"").append(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace()).append("\">");
        buf.append(resultXml);
        buf.append("</IntegrationServiceRequestResponse>");
        return DOMHelper.stringToDocument(buf.toString());
    }
    @Override
    public Document IntegrationServiceRequest2(Document body) throws Exception {
        String actionName = parseActionName(body);
        Map<?,?> params = parseISR2Params(body);
        String resultXml = doIntegrationServiceRequest(actionName, params);
        StringBuilder buf = new StringBuilder();
        buf.append("<IntegrationServiceRequest2Response xmlns=\"").append(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace()).append("\">");
        buf.append("<result><![CDATA[").append(resultXml).append("]]></result>");
        buf.append("</IntegrationServiceRequest2Response>");
        return DOMHelper.stringToDocument(buf.toString());
    }
    
    /**
     * Update the service with runtime properties, such as updating the WSDL
     * file location.
     */
    @Override
    public void initialise(final SOAPService service) throws InitialisationException {
        // only "custom" services should interface with the user extensions
        final String servicePath = (String) service.getOption("servicePath");
        if (!servicePath.startsWith("/custom")) {
            return;
        }
        // This ensures that any call to the user's Java method is processed
        // by the user's classloader.
        SimpleChain chain = (SimpleChain) service.getRequestHandler();
        chain.addHandler(new BasicHandler() {
            private static final long serialVersionUID = 4617995928343032953L;
            @Override
            public void invoke(MessageContext msgContext) throws AxisFault {
                try {
                    // Set the classloader on the message context
                    msgContext.setClassLoader(GenericService.this.getConfig().getClassLoader());
                } catch (ClassLoaderCreationException e) {
                    throw AxisFault.makeFault(e);
                }
            }
        });
        try {
            // Expose the service to the JavaScript
            callJSFunc(WS_INIT_JS_FUNC, new Object[] {service});

            // after this point, the user's classes are available for use as
            // arguments, return values and service methods.
            String wsdlFile = service.getServiceDescription().getWSDLFile();
            if (wsdlFile != null) {
                wsdlFile = FileUtils.resolve(
                        wsdlFile,
                        getConfig().getBaseDir(),
                        FileUtils.ExistenceType.FILE
                ).getAbsolutePath();
                service.getServiceDescription().setWSDLFile(wsdlFile);
            }

        } catch (ScriptFunctionNotFoundException e) {
            // the web service init function is optional, so ignore its absence
        } catch (Exception e) {
            throw new InitialisationException(e, this);
        }
    }
    
    /**
     * Parse the actionName element from the SOAP document.
     * 
     * <pre>
     * &lt;IntegrationServiceRequest&gt;
     *   &lt;actionName&gt;...&lt;/actionName&gt;
     *   ...
     * &lt;/IntegrationServiceRequest&gt;
     * </pre>
     * 
     * @param body SOAP document
     * @return JavaScript function name
     * @throws MalformedRequestException if the actionName element is missing or empty
     */
    private String parseActionName(Document body) throws MalformedRequestException {
        assert body != null;
        Node actionNameNode = body.getDocumentElement().getElementsByTagNameNS("*", ACTION_NAME).item(0);
        if (actionNameNode == null)
            throw new MalformedRequestException(LogMessages.GENERIC_SERVICE_NO_ACTIONNAME.getLogMessage());
        String actionName = actionNameNode.getTextContent();
        if (actionName == null || actionName.trim().length() == 0)
            throw new MalformedRequestException(LogMessages.GENERIC_SERVICE_EMPTY_ACTIONNAME.getLogMessage());
        return actionName.trim();
    }
    
    /**
     * Parse the params element from the SOAP document and convert it to
     * a Map, using the internal schema and the request XStream object.
     * 
     * @param body SOAP document
     * @return JavaScript function parameter values
     * @throws MalformedRequestException if the params element is missing or cannot be parsed
     * @see #getRequestXStream
     */
    private Map<?,?> parseISRParams(Document body) throws MalformedRequestException {
        assert body != null;
        Node paramsNode = body.getDocumentElement().getElementsByTagNameNS("*", PARAMS).item(0);
        if (paramsNode == null)
            throw new MalformedRequestException(LogMessages.GENERIC_SERVICE_NO_PARAMS.getLogMessage());
        try {
            return (Map<?,?>)getRequestXStream().fromXML(DOMHelper.nodeToString(paramsNode));
        } catch (Exception e) {
            throw new MalformedRequestException(LogMessages.GENERIC_SERVICE_MALFORMED_PARAMS.getLogMessage(), e);
        }
    }
    private Map<?,?> parseISR2Params(Document body) throws MalformedRequestException {
        assert body != null;
        Node paramsNode = body.getDocumentElement().getElementsByTagNameNS("*", PARAMS).item(0);
        if (paramsNode == null)
            throw new MalformedRequestException(LogMessages.GENERIC_SERVICE_NO_PARAMS.getLogMessage());
        try {
            return (Map<?,?>)getRequestXStream().fromXML(paramsNode.getTextContent());
        } catch (Exception e) {
            throw new MalformedRequestException(LogMessages.GENERIC_SERVICE_MALFORMED_PARAMS.getLogMessage(), e);
        }
    }
    
    /**
     * Parse the apxml element from the SOAP document and convert it to a
     * {@link APXMLMessage}.
     * 
     * @param body SOAP document
     * @return APXML message instance
     * @throws MalformedRequestException if the apxml element is missing or unparseable
     */
    private APXMLMessage parseAPXML(Document body) throws MalformedRequestException {
        assert body != null;
        Node apxmlNode = body.getDocumentElement().getElementsByTagNameNS("*", APXML).item(0);
        if (apxmlNode == null)
            throw new MalformedRequestException(LogMessages.GENERIC_SERVICE_NO_APXML.getLogMessage());
        try {
            APXMLMessage apxml = new APXMLMessageImpl(apxmlNode.getTextContent());
            return apxml;
        } catch (Exception e) {
            throw new MalformedRequestException(e.getMessage());
        }
    }
    
    /**
     * Call a JavaScript function with the given arguments.
     * 
     * @param actionName JavaScript function name
     * @param params JavaScript function arguments
     * @return string result from the function
     */
    private String doIntegrationServiceRequest(String actionName, Map<?,?> params) throws Exception {
        assert actionName != null;
        assert actionName.length() > 0;
        assert actionName.trim().length() == actionName.length();
        assert params != null;
        try {
            return serialize(callJSFunc(actionName, new Object[] {params}));
        } catch (Exception e) {
            ExceptionUtils.sanitizeStackTrace(e);
            throw e;
        }
    }
    
    /**
     * Call the appropriate processing for the APXML, either the legacy
     * action scripts or the input or response JavaScript function.
     * 
     * @param apxml APXML from the integration source
     * @return result of processing
     */
    private APXMLMessage doProcessAPXML(APXMLMessage apxml) throws Exception {
        assert apxml != null;
        assert apxml.hasToken("apia_source");
        if (getConfig().isLegacy())
            return processLegacyAPXML(apxml);
        else
            return processModernAPXML(apxml);
    }
    
    /**
     * Run the APXML through the integration or response JavaScript functions, if
     * configured.
     * 
     * @param apxml new APXML message
     * @throws Exception if this failed
     * @see #IAS_JS_FUNC
     * @see #RAS_JS_FUNC
     */
    private APXMLMessage processModernAPXML(APXMLMessage apxml) throws Exception {
        assert apxml != null;
        assert apxml.hasToken("apia_source");
        Object result = null;
        if (apxml.getValue("apia_source").startsWith("apclient: ")
                || apxml.getValue("apia_source").startsWith("integration: "))
        {
            result = callJSFunc(IAS_JS_FUNC, new Object[] {apxml});
        } else {
            result = callJSFunc(RAS_JS_FUNC, new Object[] {apxml});
        }
        if (result != null && ! (result instanceof APXMLMessage)) {
            throw new RuntimeException(LogMessages.GENERIC_SERVICE_PROCESS_APXML_INVALID_RETURN.getLogMessage(result.getClass()));
        }
        return (APXMLMessage)result;
    }

    /**
     * Run the APXML through the configured legacy input or response action script.
     * 
     * @param apxml new APXML message
     * @throws Exception if this failed
     * @see #callLegacyScript
     */
    private APXMLMessage processLegacyAPXML(APXMLMessage apxml) throws Exception {
        assert apxml != null;
        assert apxml.hasToken("apia_source");
        ActionScript script = null;
        if (apxml.getValue("apia_source").startsWith("apclient: ")) {
            script = getConfig().getAPJCIntegrationConfig().getInputActionScript(apxml.getMethod(), apxml.getSubclass());
        } else {
            script = getConfig().getAPJCIntegrationConfig().getResponseActionScript(apxml.getMethod(), apxml.getSubclass());
        }
        return callLegacyScript(script, apxml);
    }
    
    /**
     * Actually call a JavaScript function with the given arguments.
     * 
     * @param funcName JavaScript function name
     * @param params JavaScript function arguments
     * @return result from the function
     * @throws ScriptFunctionNotFoundException if the named function is not defined
     * @throws ScriptFunctionException if the JavaScript threw an exception
     * @throws ScriptCreationException if the JavaScript method could not be called
     */
    private Object callJSFunc(String funcName, Object[] params)
            throws ScriptFunctionNotFoundException, ScriptFunctionException,
                ScriptCreationException
    {
        assert funcName != null;
        assert funcName.length() > 0;
        assert funcName.trim().length() == funcName.length();
        assert params != null;
        getLogger().info(LogMessages.GENERIC_SERVICE_JAVASCRIPT_CALL.getLogMessage(funcName));
        Object result = getConfig().getScript().callFunction(funcName, params);
        String resultType = result != null ? result.getClass().toString() : "null";
        getLogger().info(LogMessages.GENERIC_SERVICE_JAVASCRIPT_SUCCESS.getLogMessage(funcName, resultType));
        return result;
    }

    /**
     * Run the given APXML through the preconfigured legacy action script, retrieved
     * from the APJC integration config.
     * 
     * @param script preconfigured action script
     * @param apxml request APXML message
     * @return response APXML message
     * @throws LegacyScriptExecutionException
     * @throws DocumentException if the APXML has an empty payload, or it cannot be converted to a DOM document
     */
    private APXMLMessage callLegacyScript(ActionScript script, APXMLMessage apxml)
            throws LegacyScriptExecutionException, DocumentException
    {
        assert script != null;
        assert apxml != null;
        getLogger().info(LogMessages.GENERIC_SERVICE_LEGACY_SCRIPT_CALL.getLogMessage(script.getId()));
        ActionScript.Output result = script.run(apxml);
        if (result.getLogMessage() != null)
            getLogger().info(result.getLogMessage());
        String resultType = result.getResponse() != null ? result.getResponse().getClass().toString() : "null";
        getLogger().info(LogMessages.GENERIC_SERVICE_LEGACY_SCRIPT_SUCCESS.getLogMessage(script.getId(), resultType));
        return result.getResponse();
    }
    
    /**
     * Convert the object graph to XML, using the response XStream object.
     * 
     * @param result object graph returned from the JavaScript call
     * @return XML result string
     * @throws SerializationException if XStream was unable to convert the object
     */
    private String serialize(Object result) throws SerializationException {
        try {
            if (result instanceof Throwable) {
                ExceptionUtils.sanitizeStackTrace((Throwable)result);
            }
            return getResponseXStream().toXML(result);
        } catch (Exception e) {
            throw new SerializationException(result, e);
        }
    }
    
    /**
     * Construct the XStream instance for the request schema, using the
     * Telviro WebService namespace.
     * 
     * @return Configured XStream
     * @see #parseISRParams
     */
    private XStream getRequestXStream() {
        QNameMap qNameMap = new QNameMap();
        qNameMap.setDefaultNamespace(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace());
        XStream xstream = new XStream(new StaxDriver(qNameMap));
        XStream.setupDefaultSecurity(xstream);
        xstream.setMode(XStream.NO_REFERENCES);
        xstream.alias(PARAMS, Map.class);
        return xstream;
    }
    
    /**
     * Construct the XStream instance for the response, with default settings.
     * 
     * @return Configured XStream
     * @see #serialize
     */
    private XStream getResponseXStream() {
        return new XStream();
    }
    
    /**
     * Handle a call to a custom web service method by calling the JavaScript
     * function of the same name with the call's arguments.
     * 
     * @param method invoked web service method
     * @param args arguments of the call
     * @return result of the JavaScript function
     * @throws Exception if the service is legacy or the JavaScript call failed
     */
    private Object handleCustomWebservice(Method method, Object[] args) throws Exception {
        if (getConfig().isLegacy())
            throw new IllegalStateException(LogMessages.GENERIC_SERVICE_LEGACY_CUSTOM_WS.getLogMessage());
        return callJSFunc(method.getName(), args);
    }

    @Override
    public Object onCall(UMOEventContext eventContext) throws Exception {
        Object methodOverride = eventContext.getMessage().getProperty("method");
        if (methodOverride instanceof Method) { // must be a webservice override
            return handleCustomWebservice(
                    (Method)methodOverride,
                    (Object[])eventContext.getMessage().getPayload()
            );
        } else if (eventContext.getMessage().getPayload() instanceof ActiveMQObjectMessage) {
            processInboundQueue((ActiveMQObjectMessage)eventContext.getMessage().getPayload());
            return null;
        } else if (eventContext.getMessage().getAdapter() instanceof HttpMessageAdapter) {
            return processHttpRequest((HttpMessageAdapter)eventContext.getMessage().getAdapter());
        } else {
            throw new UnsupportedOperationException(LogMessages.GENERIC_SERVICE_UNRECOGNIZED_REQUEST_CONTENT.getLogMessage(eventContext.getMessage()));
        }
    }
    

    @Override
    public void startup() throws Exception {
        try {
            getConfig().getScript().callFunction(
                    STARTUP_JS_FUNC, new Object[0]
            );
        } catch (ScriptFunctionNotFoundException ignore) {
            //ignore
        }
    }

    @Override
    public void shutdown() throws Exception {
        try {
            getConfig().getScript().callFunction(
                    SHUTDOWN_JS_FUNC, new Object[0]
            );
        } catch (ScriptFunctionNotFoundException ignore) {
            //ignore
        }
    }
    
    @Override
    public void suspend() throws Exception {
        try {
            getConfig().getScript().callFunction(
                    SUSPEND_JS_FUNC, new Object[0]
            );
        } catch (ScriptFunctionNotFoundException ignore) {
            //ignore
        }
    }

    @Override
    public void resume() throws Exception {
        try {
            getConfig().getScript().callFunction(
                    RESUME_JS_FUNC, new Object[0]
            );
        } catch (ScriptFunctionNotFoundException ignore) {
            //ignore
        }
    }

    @Override
    public void interrupt() throws Exception {
        try {
            getConfig().getScript().callFunction(
                    INTERRUPT_JS_FUNC, new Object[0]
            );
        } catch (ScriptFunctionNotFoundException ignore) {
            //ignore
        }
    }
    
    
    
    /**
     * @throws DiscardProcessingNotImplementedException
     *      if the service is legacy or does not define the discard function.
     * @throws DiscardProcessingException if a problem occurred while processing the discard.
     */
    @Override
    public void discard(ActiveMQObjectMessage jmsMessage) throws DiscardProcessingNotImplementedException, DiscardProcessingException {

        assert jmsMessage != null;

        try {
            doDiscard(jmsMessage);
        } catch (DiscardProcessingNotImplementedException e) {
            throw e;
        } catch (ScriptFunctionNotFoundException e) {
            throw new DiscardProcessingNotImplementedException(e);
        } catch (Exception e) {
           throw new DiscardProcessingException(e);
        }
        // Remove the exception recorded for this message
        finally {
            discardExceptionMap.remove(jmsMessage.getMessageId());
        }
    }

    private void doDiscard(ActiveMQObjectMessage jmsMessage) throws DiscardProcessingNotImplementedException, JMSException, ScriptFunctionNotFoundException, ScriptFunctionException, ScriptCreationException, Exception {
        Object payload = jmsMessage.getObject();
        if (! (payload instanceof APXMLMessage))
            throw new IllegalArgumentException(LogMessages.GENERIC_SERVICE_UNRECOGNIZED_JMS_MESSAGE.getLogMessage(payload));
        // Get APXML and exception from original failed delivery to pass to discard method
        APXMLMessage apxml = (APXMLMessage)payload;
        DiscardExceptionInfo context = (DiscardExceptionInfo) discardExceptionMap.get(jmsMessage.getMessageId());
        // Note: In the event that we are not able to get the exception from the original delivery attempt, we need some
        // exception to pass along so the apia_discard method can handle it
        if (context == null) {
            context = new DiscardExceptionInfo(
                new RuntimeException(LogMessages.GENERIC_SERVICE_DISCARD_NO_EXCEPTION.getLogMessage(jmsMessage.getMessageId())),
                1, 
                jmsMessage.getBrokerOutTime());
        }
        if (getConfig().isLegacy()) {
            throw new DiscardProcessingNotImplementedException(new UnsupportedOperationException());
        }
        // If legacy is OFF, call the apia_discard callback (if it exists)
        Object result = callJSFunc(DISCARD_JS_FUNC, new Object[] {apxml, context.ex, context.numAttempts, context.firstAttemptTimestamp});
        if (result != null) {
            if (! (result instanceof APXMLMessage)) {
                throw new RuntimeException(LogMessages.GENERIC_SERVICE_DISCARD_INVALID_RETURN.getLogMessage(result.getClass()));
            }
            // Send response APXML to AP Core if necessary
            getProxy().sendToAP((APXMLMessage)result);
        }
    }

    private ServiceProxy getProxy() {
        if (proxy == null)
            throw new UnsetEntityException("proxy");
        return proxy;
    }
    
    private ServiceConfig getConfig() {
        if (config == null)
            throw new UnsetEntityException("config");
        return config;
    }
    
    private Logger getLogger() {
        if (logger == null)
            throw new UnsetEntityException("logger");
        return logger;
    }
    
    private ServiceProxy proxy;
    private ServiceConfig config;
    private Logger logger;
    
    private ConcurrentMap<MessageId, DiscardExceptionInfo> discardExceptionMap = new TimedConcurrentHashMap<MessageId, DiscardExceptionInfo>(DISCARD_EXCEPTION_MAP_EXPIRATION, DISCARD_EXCEPTION_MAP_EXPIRATION_UNITS);

}
