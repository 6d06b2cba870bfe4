/*
 * Sends one request to a remote integration service and returns its decoded reply. Callers first
 * fill in the agent id, domain, name, action, timeout and tokens through the setters, then call
 * send(). send() asks the pool for the matching GlobalService, points a web-service stub at that
 * service's URL, and turns the token map into XML as the request parameters. It then logs the
 * request with a masked password, puts in the real password and calls the stub. The XML result
 * comes back as an object through the single XStream instance shared by every request.
 */
package com.telviro.integrationagent.script.api;

import com.telviro.integrationagent.IntegrationAgentObject;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.services.GlobalService;
import com.telviro.integrationagent.services.GlobalServicePool;
import com.telviro.integrationagent.xml.IntegrationServiceRequest2WebServiceStub;
import com.thoughtworks.xstream.XStream;

import java.util.HashMap;
import java.util.Map;

import org.apache.axiom.om.OMAbstractFactory;

/**
 * Default implementation of {@link IntegrationServiceRequest}.
 * 
 * @see GlobalService
 */
public class IntegrationServiceRequestImpl extends IntegrationAgentObject implements IntegrationServiceRequest {

    /**
     * When left null, send() logs the all-agents message and passes null to the pool lookup.
     */
    private String agentId;
    private String name;
    private String domain;
    /**
     * Measured in seconds; send() converts it to milliseconds, and a value of zero or less leaves
     * the stub's default timeout in place.
     */
    private long timeout;
    private String action;
    /**
     * Starts as an empty HashMap in the constructor and is sent as the XML params of the request.
     */
    private Map<String, Object> tokens;
    private GlobalServicePool servicePool;

    /**
     * Shared by every instance and created lazily by getXstream().
     */
    private static XStream xstream;

    /**
     * Creates a new AP request.
     * 
     * @param servicePool The pool of services used by this Alarm Point
     *         instance.
     * @throws {@link NullArgumentException} if <code>servicePool</code>
     *         is <code>null</code>
     */
    public IntegrationServiceRequestImpl(GlobalServicePool servicePool) {
        // Rejecting null here means send() can use the pool without checking it; the assert in
        // setServicePool only runs when assertions are enabled.
        if (servicePool == null) {
            throw new NullArgumentException("servicePool");
        }

        this.setServicePool(servicePool);
        this.setTokens(new HashMap<String, Object>());
    }

    @Override
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }
    
    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override    
    public void setToken(String key, Object value) {
        // Setting a key that already exists replaces its earlier value.
        this.getTokens().put(key, value);
    }

    @Override
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public Object send() throws Exception {
        if (this.getAgentId() == null) {
            this.getLogger().info(LogMessages.INTEGRATION_SERVICE_REQUEST_ALL_AGENTS_BEGIN.getLogMessage(
                    this.getDomain(), this.getName()));
        } else {
            this.getLogger().info(LogMessages.INTEGRATION_SERVICE_REQUEST_ONE_AGENT_BEGIN.getLogMessage(
                    this.getDomain(), this.getName(), this.getAgentId()));
        }

        try {
            GlobalService service = this.getServicePool().getService(
                    this.getAgentId(), this.getDomain(), this.getName());

            // A missing service becomes a RuntimeException, which the catch below logs and
            // rethrows like any other failure.
            if (service == null) {
                throw new RuntimeException(LogMessages.INTEGRATION_SERVICE_REQUEST_NO_SERVICE
                        .getLogMessage(this.getDomain(), this.getName()));
            }

            IntegrationServiceRequest2WebServiceStub stub = new IntegrationServiceRequest2WebServiceStub(
                    service.getUrl());

            // For example, a timeout of 30 gives 30 * 1000 = 30000 ms on the service client
            // options.
            if (this.getTimeout() > 0) {
                stub._getServiceClient().getOptions().setTimeOutInMilliSeconds(this.getTimeout() * 1000);
            }

            IntegrationServiceRequest2WebServiceStub.IntegrationServiceRequest2 request2 =
                    new IntegrationServiceRequest2WebServiceStub.IntegrationServiceRequest2();
            request2.setActionName(this.getAction());
            // masked while the request is logged; the real password is set afterwards
            request2.setApia_password("********");
            request2.setParams(this.getXstream().toXML(this.getTokens()));

            // The request element is built here only to produce log text, while the password field
            // still holds the mask.
            this.getLogger().info(LogMessages.INTEGRATION_SERVICE_REQUEST_SUBMIT.getLogMessage(
                    service.getUrl(), request2.getOMElement(null, OMAbstractFactory.getOMFactory()).toString()));
            request2.setApia_password(service.getPassword());

            IntegrationServiceRequest2WebServiceStub.IntegrationServiceRequest2Response response =
                    stub.IntegrationServiceRequest2(request2);

            String resultXml = response.getResult();
            this.getLogger().info(LogMessages.INTEGRATION_SERVICE_REQUEST_SUCCESS.getLogMessage(resultXml));

            // The type returned depends on the XML the service sends back, limited to the types
            // that getXstream() permits.
            return this.getXstream().fromXML(resultXml);
        } catch (Exception ex) {
            // The exception is logged once with its stack trace and then rethrown unchanged, so
            // callers see its original type.
            this.getLogger().error(LogMessages.INTEGRATION_SERVICE_REQUEST_FAILURE.getLogMessage(), ex);
            throw ex;
        }
    }

    private Map<String, Object> getTokens() {
        return tokens;
    }

    private void setTokens(Map<String, Object> tokens) {
        this.tokens = tokens;
    }

    private void setServicePool(GlobalServicePool servicePool) {
        assert servicePool != null;
        this.servicePool = servicePool;
    }

    private GlobalServicePool getServicePool() {
        return servicePool;
    }

    private String getAgentId() {
        return this.agentId;
    }

    private String getDomain() {
        return this.domain;
    }

    private String getName() {
        return this.name;
    }

    private long getTimeout() {
        return this.timeout;
    }

    private String getAction() {
        return this.action;
    }

    /**
     * Because the method is static and synchronized, concurrent first calls still create only one
     * instance, and the permissions are set up before the instance is returned.
     */
    public static synchronized XStream getXstream() {
        if (xstream == null) {
            xstream = new XStream();
            XStream.setupDefaultSecurity(xstream);
            
            // "**" admits all subpackages of com.telviro, while "*" admits only classes
            // directly in java.util; other types fail to serialize or deserialize.
            xstream.allowTypesByWildcard(new String[] { "com.telviro.**", "java.util.*" }); 
        }

        return xstream;
    }
}
