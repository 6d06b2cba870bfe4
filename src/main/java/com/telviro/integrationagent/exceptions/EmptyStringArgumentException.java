package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when an empty string argument is passed where disallowed
 * Null argument should trigger a NullArgumentException
 * 
 * @see IllegalArgumentException
 */
public class EmptyStringArgumentException extends IllegalArgumentException {
    
    /**
     * Constructor
     * 
     * @param argumentName name of the empty argument
     */
    public EmptyStringArgumentException(String argumentName ) {
        super(LogMessages.EMPTY_STRING_ARGUMENT.getLogMessage(argumentName));
    }

}
