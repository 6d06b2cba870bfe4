package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when interface object implementation cannot be created.
 * 
 * @see AgentException
 * @see Class
 */
public class ImplementationCreationException extends AgentException {
    /**
     * 
     * @param className Class for which an instance is to be created
     * @param interfaceName Interface to be implemented
     * @param throwable Encapsulated Throwable instance
     */
    public ImplementationCreationException(String className, String interfaceName, Throwable throwable) {
        super(LogMessages.IMPLEMENTATION_CREATION.getLogMessage(className, interfaceName), throwable);
    }
}
