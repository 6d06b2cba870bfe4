package com.telviro.integrationagent;

import com.telviro.integrationagent.config.ServiceConfig;
import com.telviro.integrationagent.exceptions.DuplicateServiceException;
import com.telviro.integrationagent.exceptions.MultipleServicesInDomainException;
import com.telviro.integrationagent.exceptions.ServiceCreationException;
import com.telviro.integrationagent.exceptions.ServiceNotFoundException;
import com.telviro.integrationagent.exceptions.ServiceRemovalException;
import com.telviro.integrationagent.services.ServiceProxy;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

/**
 * Creates, looks up and removes the services hosted by the agent.
 */
public interface ServicesManager
{
    /**
     * Creates a service from its configuration and binds it below the root URI.
     */
    public ServiceProxy addService(ServiceConfig config, URI root)
        throws DuplicateServiceException, URISyntaxException, ServiceCreationException;

    /**
     * Removes a service; <code>false</code> if there was none of that domain and name.
     */
    public boolean removeService(String domain, String serviceName) throws ServiceRemovalException;

    public ServiceProxy getProxy(String domain, String serviceName) throws ServiceNotFoundException;

    /**
     * Looks a service up by its domain alone, which must hold exactly one service.
     */
    public ServiceProxy getProxy(String domain) throws ServiceNotFoundException, MultipleServicesInDomainException;

    public Iterator<ServiceProxy> getProxies();
}
