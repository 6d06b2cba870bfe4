package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when interface object implementation cannot be created.
 * 
 * @see AgentException
 * @see Class
 */
public class InterfaceCreationException extends AgentException {
    /**
     * 
     * @param interfaceName Interface to be implemented
     * @param className Class for which an instance is to be created
     * @param throwable Encapsulated Throwable instance
     */
    public InterfaceCreationException(String interfaceName, String className, Throwable throwable) {
        super(LogMessages.INTERFACE_CREATION.getLogMessage(interfaceName, className), throwable);
    }
}
