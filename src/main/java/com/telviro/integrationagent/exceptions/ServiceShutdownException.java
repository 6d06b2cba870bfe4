package com.telviro.integrationagent.exceptions;

/**
 * Signals that a service is inactive because it has just been shutdown or in the process
 * of just shutting down.
 * 
 * 
 */
public class ServiceShutdownException extends ServiceStateException {

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain of the shutdown service.
	 * @param name
	 *            the name of the shutdown service.
	 */
	public ServiceShutdownException(String domain, String name) {
		super(LogMessages.SERVICE_SHUTDOWN.getLogMessage(domain, name));
	}

}
