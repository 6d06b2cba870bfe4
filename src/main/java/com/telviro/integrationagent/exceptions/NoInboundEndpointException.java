package com.telviro.integrationagent.exceptions;

import org.mule.umo.UMOComponent;

/**
 * Exception thrown when invalid request is sent to a transport component deficient of inbound endpoint.
 * This uses the UMOComponent as an identifier since endpoint identifiers with these components are not unique.
 * Although not accurate in itself, UMOComponents are used since this component provides useful information
 * to the user for identification purposes.
 * 
 * @see AgentException
 * @see UMOComponent
 */
public class NoInboundEndpointException extends AgentException {

    /**
     * Constructor for UMOComponent component identifier
     * 
     * @param component transport component throwing exception
     */
    public NoInboundEndpointException(UMOComponent component) {
        super(LogMessages.NO_INBOUND_ENDPOINT.getLogMessage(component.getDescriptor().getName()));
    }
}
