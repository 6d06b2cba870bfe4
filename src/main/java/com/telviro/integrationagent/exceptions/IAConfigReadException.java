package com.telviro.integrationagent.exceptions;

import java.net.URI;

/**
 * AgentException thrown when an error occurs reading IA configuration data.
 * 
 * @see IAConfigException
 * @see URI
 */
public class IAConfigReadException extends IAConfigException {

    public IAConfigReadException(URI u, Throwable t) {
        super(LogMessages.IA_CONFIG_READ.getLogMessage(u.toString()), t);
    }

}
