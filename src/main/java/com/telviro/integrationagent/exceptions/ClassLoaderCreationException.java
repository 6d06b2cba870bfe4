/*
 * Wraps a class loader creation failure, building its message from the classpath and path and
 * keeping the cause.
 */
package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when ClassLoader creation fails.
 */
public class ClassLoaderCreationException extends AgentException {
    
    public ClassLoaderCreationException(String classpath, String path, Throwable e) {
        super(LogMessages.CLASSLOADER_CREATION.getLogMessage(classpath, path), e);
    }
    
}
