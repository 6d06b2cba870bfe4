package com.telviro.integrationagent.exceptions;

import org.mule.umo.UMOComponent;
import org.mule.umo.endpoint.UMOEndpoint;

/**
 * Exception thrown when UMOEndpoint fails to connect to registrant after UMOEndpoint created.
 * 
 * @see AgentException
 */
public class EndpointConnectionException extends AgentException {

    /**
     * Constructor
     * 
     * @param component Component associated with endpoint
     * @param endpoint Endpoint failing to connect
     * @param e Exception caught when attempting to connect endpoint
     */
    public EndpointConnectionException(UMOComponent component, UMOEndpoint endpoint, Throwable e) {
        super(LogMessages.ENDPOINT_CONNECTION.getLogMessage(endpoint.getEndpointURI().getUri(), component.getDescriptor().getName()), e);
    }

}
