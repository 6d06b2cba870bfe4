package com.telviro.integrationagent.exceptions;

/**
 * Signals that a service could not be removed by the service manager.
 * 
 * 
 * 
 */
public class ServiceRemovalException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain of the service that could not be removed.
	 * @param name
	 *            the name of the service that could not be removed.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public ServiceRemovalException(String domain, String name, Throwable throwable) {
		super(LogMessages.SERVICE_REMOVAL.getLogMessage(domain, name), throwable);
	}

}
