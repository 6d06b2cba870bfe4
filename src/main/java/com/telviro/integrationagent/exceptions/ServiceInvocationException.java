package com.telviro.integrationagent.exceptions;

/**
 * Signals an unknown service-invocation exception.
 * 
 * 
 * 
 */
public class ServiceInvocationException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain of the invoked service.
	 * @param serviceName
	 *            the name of the invoked service.
	 * @param throwable
	 *            the throwable resulting from the service invocation.
	 */
	public ServiceInvocationException(String domain, String serviceName, Throwable throwable) {
		super(LogMessages.SERVICE_INVOCATION.getLogMessage(domain, serviceName), throwable);
	}

}
