package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when error occurs during GetStatus request processing.
 * 
 * @see AgentException
 * @see SOAPAware
 */
public class GetStatusException extends AgentException implements SOAPAware {

	/**
	 * Constructor
         * 
	 * @param throwable cause of this exception being thrown
	 */
	public GetStatusException(Throwable throwable) {
		super(LogMessages.GET_STATUS.getLogMessage(), throwable);
	}

    /**
     * @see com.telviro.integrationagent.exceptions.SOAPAware#getFaultInfo()
     */
    public FaultInfo getFaultInfo() {
        return new FaultInfoImpl(this);
    }

}
