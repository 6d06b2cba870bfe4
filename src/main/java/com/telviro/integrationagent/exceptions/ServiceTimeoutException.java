package com.telviro.integrationagent.exceptions;

/**
 * Signals that a service has timed out.
 * 
 * 
 */
public class ServiceTimeoutException extends AgentException implements SOAPAware {

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain of the timed out service.
	 * @param name
	 *            the name of the timed out service.
	 * @param timeout
	 *            the length of time that the service was inactive.
	 */
	public ServiceTimeoutException(String domain, String name, long timeout) {
		super(LogMessages.SERVICE_TIMEOUT.getLogMessage(domain, name, (timeout / 1000)));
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
