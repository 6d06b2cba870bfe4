/*
 * Gives scripts a service API built from three dependencies that setters inject: a logger, this
 * integration's own service proxy and a global service pool. Each of those setters rejects null.
 * The getters throw UnsetEntityException for a dependency that was never set, so the matching
 * setter must run first. sendAPXML needs the proxy, and createIntegrationServiceRequest needs both
 * the pool and the logger. Sending to a named service stamps the message with this proxy's id and
 * then sends it through the other service's proxy, which the services manager supplies.
 */
package com.telviro.integrationagent.script.api;

import com.telviro.integrationagent.ServicesManager;
import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLMessageImpl;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.services.GlobalServicePool;
import com.telviro.integrationagent.services.ServiceProxy;

import org.apache.log4j.Logger;

public class ServiceAPIImpl implements ServiceAPI {

    private Logger logger;
    private ServicesManager servicesManager;
    private ServiceProxy proxy;
    private GlobalServicePool servicePool;

    public void setLogger(Logger logger) {
        if (logger == null) {
            throw new NullArgumentException("logger");
        }
        this.logger = logger;
    }

    public void setProxy(ServiceProxy proxy) {
        if (proxy == null) {
            throw new NullArgumentException("proxy");
        }
        this.proxy = proxy;
    }

    public void setServicePool(GlobalServicePool servicePool) {
        if (servicePool == null) {
            throw new NullArgumentException("servicePool");
        }
        this.servicePool = servicePool;
    }

    public Logger getLogger() {
        if (logger == null) {
            throw new UnsetEntityException("logger");
        }
        return logger;
    }

    public APXMLMessage createAPXML() {
        return new APXMLMessageImpl();
    }

    public void sendAPXML(APXMLMessage message) throws Exception {
        getProxy().sendToAP(message);
    }

    public void sendAPXML(APXMLMessage message, String domain, String serviceName) throws Exception {
        // Overwrites the "apia_source" token with "integration: " plus this proxy's id, so id 7
        // gives "integration: 7"; this still needs setProxy even though the message leaves through
        // another proxy.
        message.setToken("apia_source", "integration: " + getProxy().getId());
        // Looks up the target proxy by domain and service name through the manager passed to
        // setServicesManager.
        getServicesManager().getProxy(domain, serviceName).sendToService(message);
    }

    public IntegrationServiceRequest createIntegrationServiceRequest() {
        IntegrationServiceRequestImpl isr = new IntegrationServiceRequestImpl(getServicePool());
        // The request gets only the logger's name, not the Logger object.
        isr.setLogger(getLogger().getName());
        return isr;
    }

    private ServiceProxy getProxy() {
        if (proxy == null) {
            throw new UnsetEntityException("proxy");
        }
        return proxy;
    }

    /**
     * Unlike the other setters, this one stores whatever it is given, null included.
     */
    public void setServicesManager(ServicesManager servicesManager) {
        this.servicesManager = servicesManager;
    }

    private ServicesManager getServicesManager() {
        return servicesManager;
    }

    private GlobalServicePool getServicePool() {
        if (servicePool == null) {
            throw new UnsetEntityException("servicePool");
        }
        return servicePool;
    }
    
}
