package com.telviro.integrationagent.exceptions;

/**
 * Signals that a service is in an error state.
 * 
 * 
 */
public class ServiceErrorStateException extends ServiceStateException {

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain of the service.
	 * @param name
	 *            the name of the service.
	 */
	public ServiceErrorStateException(String domain, String name) {
		super(LogMessages.SERVICE_ERROR_STATE.getLogMessage(domain, name));
	}

}
