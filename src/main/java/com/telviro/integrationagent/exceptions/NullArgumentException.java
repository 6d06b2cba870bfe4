package com.telviro.integrationagent.exceptions;

/**
 * Subclass of java.lang.IllegalArgumentException. 
 * Exception thrown when a null argument is passed where disallowed
 * 
 * @see IllegalArgumentException
 */
public class NullArgumentException extends IllegalArgumentException {
    /**
     * Constructor
     * 
     * @param argument name of the null argument
     */
    public NullArgumentException(String argument ) {
        super(LogMessages.NULL_ARGUMENT.getLogMessage(argument));
    }
    
    public static int count = 0;
    
}
