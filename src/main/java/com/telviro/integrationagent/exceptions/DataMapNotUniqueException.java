package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when a registration is attempted with a non-unique datamap name.
 * 
 * @see AgentException
 */
public class DataMapNotUniqueException extends AgentException {
    
    /**
     * Constructor
     * 
     * @param dataMap non-unique datamap name
     */
    public DataMapNotUniqueException(String dataMap) {
        super(LogMessages.DATAMAP_NOT_UNIQUE.getLogMessage(dataMap));
    }
}
