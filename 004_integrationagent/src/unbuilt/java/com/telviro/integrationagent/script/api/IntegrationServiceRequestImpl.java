package com.telviro.integrationagent.script.api;

import com.telviro.integrationagent.IntegrationAgentObject;
import com.telviro.integrationagent.exceptions.AgentException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.services.GlobalService;
import com.telviro.integrationagent.services.GlobalServicePool;
import com.telviro.integrationagent.xml.IntegrationServiceRequest2WebServiceStub;
import com.telviro.integrationagent.xml.IntegrationServiceRequest2WebServiceStub.IntegrationServiceRequest2;
import com.thoughtworks.xstream.XStream;

import java.util.HashMap;
import java.util.Map;

import org.apache.axiom.om.OMAbstractFactory;

/**
 * Implementation for the {@link IntegrationServiceRequest} API 
 *
 */
public class IntegrationServiceRequestImpl extends IntegrationAgentObject implements IntegrationServiceRequest {
    // - PRIVATE FIELDS
    
    private static final String NULL_POOL_MESSAGE;
    
    /**
     * The agent ID to which the request should be sent
     */
    private String agentId;
    
    /**
     * The name of the integration service to request
     */
    private String name;
    
    /**
     * The domain to which the service to request belongs
     */
    private String domain;
    
    /**
     * Number of seconds to wait before timeout
     */
    private long timeout;
    
    /**
     * The action to invoke on the service
     */
    private String action;
    
    /**
     * Tokens to be passed as the parameters of the request
     */
    private Map<String, Object> tokens;
    
    /**
     * Pool of services from which one will be selected to fulfill the request
     */
    private GlobalServicePool servicePool;
    
    /**
     * Shared xstream object
     */
    private static XStream xstream = new XStream();
        
    // - CONSTRUCTORS
    
    /**
     * Creates a new IntegrationServiceRequestImpl object.  Relies on the engine's {@link GlobalServicePool}
     * @param servicePool
     * @throws NullArgumentException If <code>servicePool</code> is <code>null</code>
     * @see #setServicePool(GlobalServicePool)
     */
    public IntegrationServiceRequestImpl(GlobalServicePool servicePool) {
        super();
        boolean flag = ServiceAPIImpl.flag;
        
        if (servicePool == null) {
            throw new NullArgumentException(IntegrationServiceRequestImpl.NULL_POOL_MESSAGE);
        }
        
        setServicePool(servicePool);
        setTokens(new HashMap<String, Object>());
        
        if (AgentException.z != 0) {
            ServiceAPIImpl.flag = !flag;
        }
    }
    
    // - PUBLIC METHODS
    
    /**
     * {@inheritDoc}
     */
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setAction(String action) {
        this.action = action;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * {@inheritDoc}
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    public void setToken(String key, Object value) {
        getTokens().put(key, value);
    }

    /**
     * {@inheritDoc}
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * {@inheritDoc}
     */
    public Object send() throws Exception {
        boolean flag = ServiceAPIImpl.flag;
        
        if (getAgentId() == null) {
            getLogger().info(LogMessages.INTEGRATION_SERVICE_REQUEST_ALL_AGENTS_BEGIN.getLogMessage(
              getDomain(), getName())
            );
            
            if (flag) {
                AgentException.z++;
                getLogger().info(LogMessages.INTEGRATION_SERVICE_REQUEST_ONE_AGENT_BEGIN.getLogMessage(
                  getDomain(), getName(), getAgentId())
                );
            }
        }            
        // This request was intended for one agent
        else {
            getLogger().info(LogMessages.INTEGRATION_SERVICE_REQUEST_ONE_AGENT_BEGIN.getLogMessage(
              getDomain(), getName(), getAgentId())
            );            
        }
        
        try {
            // Get a service instance from the pool
            GlobalService instance = getServicePool().getService(
                getAgentId(),
                getDomain(),
                getName());
            
            if (instance == null) {
                throw new RuntimeException(
                  LogMessages.INTEGRATION_SERVICE_REQUEST_NO_SERVICE.getLogMessage(getDomain(), getName()));
            }
            
            // Create a new web service stub from the global service URL
            IntegrationServiceRequest2WebServiceStub stub = new IntegrationServiceRequest2WebServiceStub(instance.getUrl());
            
            if (getTimeout() > 0) {
                stub._getServiceClient().getOptions().setTimeOutInMilliSeconds(getTimeout() * 1000);
            }
            
            // Instantiate an IntegrationServiceRequest2 call, and set the properties
            IntegrationServiceRequest2 request = new IntegrationServiceRequest2();
            request.setActionName(getAction());
            // masked while the request is logged; the real password is set afterwards
            request.setApia_password("********");
            request.setParams(getXstream().toXML(getTokens()));

            getLogger().info(LogMessages.INTEGRATION_SERVICE_REQUEST_SUBMIT.getLogMessage(
              instance.getUrl(), request.getOMElement(null, OMAbstractFactory.getOMFactory()).toString()));
            request.setApia_password(instance.getPassword());
            
            // Invoke the web service and return the result
            String result = stub.IntegrationServiceRequest2(request).getResult();
            
            getLogger().info(LogMessages.INTEGRATION_SERVICE_REQUEST_SUCCESS.getLogMessage(result));
            
            return getXstream().fromXML(result);
        }
        catch(Exception e) {
            getLogger().error(LogMessages.INTEGRATION_SERVICE_REQUEST_FAILURE.getLogMessage(), e);
            throw e;
        }
    }
    
    // - PRIVATE METHODS

    /**
     * Gets the {@link Map} that will be used as the parameters hash for the IntegrationServiceRequest
     * @return The map as it currently stands
     */
    private Map<String, Object> getTokens() {
        return tokens;
    }

    /**
     * Replaces the current tokens {@link Map} with a new one
     * @param tokens
     */
    private void setTokens(Map<String, Object> tokens) {
        this.tokens = tokens;
    }
    
    /**
     * Sets the service pool
     * @param servicePool
     * @throws AssertionError If assertions are turned on and <code>servicePool</code> is <code>null</code>
     */
    private void setServicePool(GlobalServicePool servicePool) {
        assert servicePool != null;
        
        this.servicePool = servicePool;
    }
    
    /**
     * Gets the service pool
     * @return  The service pool
     */
    private GlobalServicePool getServicePool() {
        return servicePool;
    }
    
    /**
     * Gets the agent id
     * @return  The agent id
     */
    private String getAgentId() {
        return agentId;
    }
    
    /**
     * Gets the domain
     * @return The domain
     */
    private String getDomain() {
        return domain;
    }
    
    /**
     * Gets the service name
     * @return  The service name
     */
    private String getName() {
        return name;
    }
    
    /**
     * Gets the request timeout
     * @return  The timeout
     */
    private long getTimeout() {
        return timeout;
    }
    
    /**
     * Gets the action to invoke on the service
     * @return The action
     */
    private String getAction() {
        return action;
    }

    /**
     * Gets the xstream used to convert to and from xml for ServiceRequest tokens
     * @return the initialised xstream
     */
    public static XStream getXstream() {
        return xstream;
    }

    /**
     * This messages array is used internally in this class to present
     * messages. This array is initialized in the static block below,
     * and the order of array elements is important
     */
    private static final String[] MESSAGES;
    static
    {
      String[] messages = new String[1];
      char[] encodedChars = "".toCharArray();
      // XOR each character with a key that cycles every five characters
      for (int i = 0; i < encodedChars.length; i++)
      {
          int key;
          switch (i % 5)
          {
          case 0:
              key = 50;
              break;
          case 1:
              key = 99;
              break;
          case 2:
              key = 115;
              break;
          case 3:
              key = 29;
              break;
          default:
              key = 112;
              break;
          }
          encodedChars[i] = (char)(encodedChars[i] ^ key);
      }
      messages[0] = new String(encodedChars).intern();
      MESSAGES = messages;
      NULL_POOL_MESSAGE = MESSAGES[0];

      // the XML read back from a remote service may name only these types
      XStream.setupDefaultSecurity(xstream);
      xstream.allowTypesByWildcard(new String[] { "com.telviro.**", "java.util.*" });
    }
}
