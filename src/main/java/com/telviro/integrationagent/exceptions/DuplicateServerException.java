package com.telviro.integrationagent.exceptions;

import java.net.URI;

/**
 * Exception thrown when an attempt is made to register a
 * WebServiceServer with the same URL as an already
 * registered WebserviceServer
 * 
 * @see AgentException
 */
public class DuplicateServerException extends AgentException {
    /**
     * Constructor
     *
     * @param address address of the duplicate server
     */
    public DuplicateServerException(URI address) {
        super(LogMessages.DUPLICATE_SERVER.getLogMessage(address.toString()));
    }
}
