package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when a key is given an invalid value.
 * 
 * @see AgentException
 */
public class InvalidKeyValueException extends AgentException {

    /**
     * Constructor
     * 
     * @param key key with the invalid value
     * @param value invalid value
     */
    public InvalidKeyValueException(String key, Object value) {
        super(LogMessages.INVALID_KEY_VALUE.getLogMessage(key, value));
    }
    
    /**
     * 
     * @param key key with the invalid value
     * @param value invalid value
     * @param e cause of this exception
     */
    public InvalidKeyValueException(String key, Object value, Throwable e) {
        super(LogMessages.INVALID_KEY_VALUE.getLogMessage(key, value), e);
    }
    

}
