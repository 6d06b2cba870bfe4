package com.telviro.integrationagent.exceptions;

/**
 * Signals that a service is not known to the Agent.
 * 
 * 
 */
public class ServiceNotFoundException extends AgentException {

	/**
	 * Signals that no service was found in a given domain.
	 * 
	 * @param domain
	 *            the domain for which this information is true.
	 */
	public ServiceNotFoundException(String domain) {
		super(LogMessages.NO_SERVICE_IN_DOMAIN.getLogMessage(domain));
	}

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain in which this service was not found.
	 * @param name
	 *            the name of the service that was not found.
	 */
	public ServiceNotFoundException(String domain, String name) {
		super(LogMessages.SERVICE_NOT_FOUND.getLogMessage(domain, name));
	}

}
