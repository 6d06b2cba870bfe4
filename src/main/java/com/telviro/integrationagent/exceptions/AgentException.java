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
     * @param s Message
     */
    public AgentException(String s) {
        super(s);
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
     * @param s Message
     * @param throwable Encapsulated Throwable instance
     */
    public AgentException(String s, Throwable throwable) {
        super(s,throwable);
    }
    
    public static int z = 0;
    
}
