package com.telviro.integrationagent.exceptions;

/**
 * Indicates that a string is not well-formed close to some well known format. 
 * This class is provided as a convenience for indicating that a String argument is malformed.
 * 
 * For example, strings may be required to be structured in xml form 
 * <Resource name=\"Acme\"><Qualifier Name=\"Server\" Value=\"Server A\"/></Resource> and if the given string argument does not 
 * conform to that structure, then a MalformedStringException would be thrown.
 * 
 * @see AgentException
 * 
 */

public class MalformedStringException extends AgentException {
    
    /**
     * Creates an instance with the given message string.
     * @param message The message to associate with the Exception.
     */
    public MalformedStringException(String message) {
        super(message);
    }
    
}
