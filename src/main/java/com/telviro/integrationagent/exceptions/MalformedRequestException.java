package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when malformed request found.
 * Request either fails schema validation or else failure occurs during conversion to string.
 * 
 * @see AgentException
 * @see SOAPAware
 */
public class MalformedRequestException extends AgentException implements SOAPAware {

	/**
	 * Constructor
	 * 
	 * @param explanation detail information concerning the malformed request
	 */
	public MalformedRequestException(String explanation) {
		super(LogMessages.MALFORMED_REQUEST.getLogMessage(explanation));
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param message detail information concerning the malformed request
         * @param throwable cause for exception
	 */
	public MalformedRequestException(String message, Throwable throwable) {
		super(LogMessages.MALFORMED_REQUEST.getLogMessage(message), throwable);
	}


    /**
     * @see com.telviro.integrationagent.exceptions.SOAPAware#getFaultInfo()
     */
    public FaultInfo getFaultInfo() {
        return new FaultInfoImpl(this);
    }

}
