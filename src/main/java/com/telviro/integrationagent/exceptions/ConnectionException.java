package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when an error occurs while attempting to connect
 * to the Telviro.
 */
public class ConnectionException extends AgentException {
    
    public ConnectionException(String reason, Throwable e) {
        super(LogMessages.CONNECTION.getLogMessage(reason), e);
    }
    
}
