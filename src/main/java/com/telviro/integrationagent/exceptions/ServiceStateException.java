package com.telviro.integrationagent.exceptions;

/**
 * Signals that a service cannot be executed for some administrative or state-based reason.
 * 
 * 
 */
public class ServiceStateException extends AgentException implements SOAPAware {

	/**
	 * Basic constructor.
	 * 
	 * @param message
	 *            a short message describing the reason that this failed to execute.
	 */
	public ServiceStateException(String message) {
		super(message);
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
