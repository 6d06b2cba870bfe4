package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when a path is not absolute.
 * 
 * @see AgentException
 */
public class PathNotAbsoluteException extends PathException {
    /**
     * Constructor
     * 
     * @param path
     *            path that is not absolute
     */
    public PathNotAbsoluteException(String path) {
        super(LogMessages.PATH_NOT_ABSOLUTE.getLogMessage(path));
    }
}
