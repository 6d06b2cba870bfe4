package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when response request not available for messages received 
 * in an endpoint created with a response endpoint address.
 * 
 * @see AgentException
 */
public class MalformedResponseException extends AgentException {
    
    /**
     * 
     * @param explanation Explanation for throwing exception
     */
    public MalformedResponseException(String explanation) {
        super(LogMessages.MALFORMED_RESPONSE.getLogMessage(explanation));
    }
    
    /**
     * 
     * @param explanation Explanation for throwing exception
     * @param e Encapsulated Throwable instance
     */
    public MalformedResponseException(String explanation, Throwable e) {
        super(LogMessages.MALFORMED_RESPONSE.getLogMessage(explanation), e);
    }
}
