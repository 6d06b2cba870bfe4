package com.telviro.integrationagent.exceptions;

/**
 * Signals that a service could not be executed because it is temporarily suspended.
 * 
 * 
 */
public class ServiceSuspendedException extends ServiceStateException {

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain of the suspended service.
	 * @param name
	 *            the name of the suspended service.
	 */
	public ServiceSuspendedException(String domain, String name) {
		super(LogMessages.SERVICE_SUSPENDED.getLogMessage(domain, name));
	}

}
