package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown by Integration Agent overrideable methods upon fatal error.
 * 
 * @see Exception
 */
public class AgentException extends Exception {
    
    /**
     * Default constructor with no message
     */
    public AgentException() {
        super();
    }
    
    /**
     * 
     * @param message Message
     */
    public AgentException(String message) {
        super(message);
    }
    
    /**
     * 
     * @param throwable Encapsulated Throwable instance
     */
    public AgentException(Throwable throwable) {
        super(throwable);
    }
    
    /**
     * 
     * @param message Message
     * @param throwable Encapsulated Throwable instance
     */
    public AgentException(String message, Throwable throwable) {
        super(message, throwable);
    }
    
    public static int z = 0;
    
}
