package com.telviro.integrationagent.exceptions;

/**
 * Signals that a service is inactive for administrative reasons.
 * 
 * 
 */
public class ServiceInactiveException extends ServiceStateException {

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain of the inactive service.
	 * @param name
	 *            the name of the inactive service.
	 */
	public ServiceInactiveException(String domain, String name) {
		super(LogMessages.SERVICE_INACTIVE.getLogMessage(domain, name));
	}

}
