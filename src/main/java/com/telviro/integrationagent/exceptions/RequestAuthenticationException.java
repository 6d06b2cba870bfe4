package com.telviro.integrationagent.exceptions;

/**
 * Signals that a request could not be successfully authenticated.
 * 
 * 
 * 
 */
public class RequestAuthenticationException extends AgentException implements SOAPAware {

	/**
	 * Constructor.
	 */
	public RequestAuthenticationException() {
		super(LogMessages.REQUEST_AUTHENTICATION.getLogMessage());
	}

	/*
	 * (non-Javadoc)
	 * @see com.telviro.integrationagent.exceptions.SOAPAware#getFaultInfo()
	 */
	@Override
	public FaultInfo getFaultInfo() {
		return new FaultInfoImpl(this);
	}

}
