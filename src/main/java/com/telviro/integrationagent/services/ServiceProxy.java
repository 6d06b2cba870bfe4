/*
 * Declares the contract for a handle on one deployed service, covering identity and configuration
 * accessors, lifecycle controls, Mule request handling and APXML message exchange. getRuntimeState
 * reports the current RuntimeState, and suspend, resume, shutdown and interrupt are the lifecycle
 * controls.
 */
package com.telviro.integrationagent.services;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.config.ServiceConfig;
import com.telviro.integrationagent.exceptions.ServiceInterruptedException;
import com.telviro.integrationagent.exceptions.ServiceInvocationException;
import com.telviro.integrationagent.exceptions.ServiceStateChangeException;
import com.telviro.integrationagent.exceptions.ServiceStateException;
import com.telviro.integrationagent.exceptions.ServiceTimeoutException;

import org.mule.umo.Invocation;
import org.mule.umo.UMOComponent;
import org.mule.umo.UMOMessage;

public interface ServiceProxy
{
    public String getId();
    public String getDomain();
    public String getName();
    public java.net.URI getUrl();
    public ServiceConfig getConfig();
    public Object getImplementation();
    public UMOComponent getComponent();
    public RuntimeState getRuntimeState();

    /**
     * Each of these returns a boolean; suspend and resume may also throw
     * ServiceStateChangeException, while shutdown declares no checked exception.
     */
    public boolean suspend() throws ServiceStateChangeException;
    public boolean resume() throws ServiceStateChangeException;
    public boolean shutdown();
    public void interrupt();

    /**
     * Takes a Mule Invocation and returns a UMOMessage, with a separate checked exception for each
     * failure kind (state, timeout, interruption, invocation) so callers can handle them apart.
     */
    public UMOMessage processRequest(Invocation invocation) throws ServiceStateException,
                                                                   ServiceTimeoutException,
                                                                   ServiceInterruptedException,
                                                                   ServiceInvocationException;

    public ServiceStats getStats() throws Exception;
    public org.apache.log4j.Logger getLogger();
    public void sendToService(APXMLMessage message) throws Exception;
    public void sendToAP(APXMLMessage message) throws Exception;
    public APXMLMessage applyDataMap(String[] mappings);
    public void applyConstants(APXMLMessage message);

}
