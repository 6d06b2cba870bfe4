package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when a file is not found.
 * 
 * @see AgentException
 */
public class FileNotFoundException extends PathNotFoundException {
    
    /**
     * Constructor
     * 
     * @param file Path for which file is not found
     */
    public FileNotFoundException(String file) {
        super(LogMessages.FILE_NOT_FOUND.getLogMessage(file));
    }
    
    /**
     * 
     * @param host Host from which file is not found
     * @param file Path for which file is not found
     */
    public FileNotFoundException(String host, String file) {
        super(LogMessages.FILE_NOT_FOUND_2.getLogMessage(host, file));
    }
}
