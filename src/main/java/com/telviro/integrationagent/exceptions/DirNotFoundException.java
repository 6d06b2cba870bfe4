package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when a directory is not found.
 * 
 * @see AgentException
 */
public class DirNotFoundException extends PathNotFoundException {
    
    /**
     * Constructor
     * 
     * @param dir Path for which directory is not found
     */
    public DirNotFoundException(String dir) {
        super(LogMessages.DIR_NOT_FOUND.getLogMessage(dir));
    }
    
    /**
     * 
     * @param host Host from which directory is not found
     * @param dir Path for which directory is not found
     */
    public DirNotFoundException(String host, String dir) {
        super(LogMessages.DIR_NOT_FOUND_2.getLogMessage(host, dir));
    }
}
