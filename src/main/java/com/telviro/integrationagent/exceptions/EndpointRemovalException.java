package com.telviro.integrationagent.exceptions;

import org.mule.umo.UMOComponent;
import org.mule.umo.endpoint.UMOEndpoint;

/**
 * Exception thrown when endpoint fails to dispose after removal from registrant.
 * 
 * @see AgentException
 */
public class EndpointRemovalException extends AgentException {

    /**
     * Constructor
     * 
     * @param component Component associated with endpoint
     * @param endpoint Endpoint failing to dispose
     * @param e Exception caught when attempting to dispose endpoint
     */
    public EndpointRemovalException(UMOComponent component, UMOEndpoint endpoint, Throwable e) {
        super(LogMessages.ENDPOINT_REMOVAL.getLogMessage(endpoint.getEndpointURI().getUri(), component.getDescriptor().getName()), e);
    }

}
