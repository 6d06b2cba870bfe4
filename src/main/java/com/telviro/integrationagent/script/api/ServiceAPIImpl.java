package com.telviro.integrationagent.script.api;

import com.telviro.integrationagent.ServicesManager;
import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLMessageImpl;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.services.GlobalServicePool;
import com.telviro.integrationagent.services.ServiceProxy;

import org.apache.log4j.Logger;

/**
 * Implementation for the {@link ServiceAPI} API 
 *
 */
public class ServiceAPIImpl implements ServiceAPI {
    // - PRIVATE FIELDS
    
    /**
     * The encapsulated logger
     */
    private Logger logger;
    private ServiceProxy proxy;
    private GlobalServicePool servicePool;
    private ServicesManager servicesManager;
    public static boolean flag;

    
    // - CONSTRUCTORS
    
    /**
     * Constructs a new ServiceAPIImpl
     */
    public ServiceAPIImpl() {
        super();
    }

    /**
     * Sets the logger
     * @param logger
     * @throws NullArgumentException if logger is null
     */
    public void setLogger(Logger logger) {
        if (logger == null) {
            throw new NullArgumentException(MESSAGES[2]);
        }
        
        this.logger = logger;
    }
    
    /**
     * Sets the ServiceProxy proxy
     * @param proxy
     * @throws NullArgumentException If <code>proxy</code> is <code>null</code>
     */
    public void setProxy(ServiceProxy proxy) {
        if (proxy == null) {
          throw new NullArgumentException(MESSAGES[0]);
        }
        
        this.proxy = proxy;
    }
    
    /**
     * Sets the global service pool that is used by the <code>Integration Service Request</code>
     * to do its work.
     * @param servicePool
     * @throws NullArgumentException If <code>servicePool</code> is <code>null</code>
     */
    public void setServicePool(GlobalServicePool servicePool) {
        if (servicePool == null) {
          throw new NullArgumentException(MESSAGES[1]);
        }

        this.servicePool = servicePool;
    }

    /**
     * {@inheritDoc}
     */
    public Logger getLogger() {
        if (this.logger == null) {
            throw new UnsetEntityException(MESSAGES[2]);
        }
        
        return logger;
    }
    
    /**
     * {@inheritDoc}
     */
    public APXMLMessage createAPXML() {
        return new APXMLMessageImpl();
    }
    
    /**
     * {@inheritDoc}
     */
    public void sendAPXML(APXMLMessage message) throws Exception {
        getProxy().sendToAP(message);
    }

    /**
     * {@inheritDoc}
     */
    public void sendAPXML(APXMLMessage message, String domain, String serviceName) throws Exception {
        message.setToken("apia_source", "integration: " + getProxy().getId());
        getServicesManager().getProxy(domain, serviceName).sendToService(message);
    }

    /**
     * {@inheritDoc}
     */
    public IntegrationServiceRequest createIntegrationServiceRequest() {
        IntegrationServiceRequestImpl integrationServiceRequestImpl = new IntegrationServiceRequestImpl(getServicePool());
        integrationServiceRequestImpl.setLogger(getLogger().getName());
        return integrationServiceRequestImpl;
    }
    
    private ServiceProxy getProxy() {
        if (this.proxy == null) {
            throw new UnsetEntityException(MESSAGES[0]);
        }
        
        return proxy;
    }
    
    /**
     * Sets the manager that the messages sent to other services go through
     * @param servicesManager
     */
    public void setServicesManager(ServicesManager servicesManager) {
        this.servicesManager = servicesManager;
    }

    private ServicesManager getServicesManager() {
        return servicesManager;
    }

    private GlobalServicePool getServicePool() {
        if (this.servicePool == null) {
            throw new UnsetEntityException(MESSAGES[1]);
        }
        
        return servicePool;
    }
    
    /**
     * This messages array is used internally in this class to present
     * messages. This array is initialized in the static block below,
     * and the order of array elements is important
     */
    private static final String[] MESSAGES;
    
    static
    {
        String[] messages = new String[3];
        String[] encodedMessages = { "", "", "" };
        for (int messagesIndex = 0; messagesIndex < encodedMessages.length; messagesIndex++)
        {
            char[] encodedChars = encodedMessages[messagesIndex].toCharArray();
            // XOR each character with a key that cycles every five characters
            for (int i = 0; i < encodedChars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 88;
                    break;
                }
                encodedChars[i] = (char)(encodedChars[i] ^ key);
            }
            messages[messagesIndex] = new String(encodedChars).intern();
        }
        MESSAGES = messages;
    }
}
