package com.telviro.integrationagent.exceptions;

import java.io.File;

/**
 * Exception thrown when creating a service with an invalid path.
 */
public class InvalidServicePathException extends AgentException {
    /**
     * Constructor.
     * @param path non-existent path
     */
    public InvalidServicePathException(File path) {
        super(LogMessages.INVALID_SERVICE_PATH.getLogMessage(path.getAbsolutePath()));
    }
}
