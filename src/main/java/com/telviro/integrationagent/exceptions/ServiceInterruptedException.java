package com.telviro.integrationagent.exceptions;

/**
 * Signals that a service was interrupted while invoked.
 * 
 * 
 */
public class ServiceInterruptedException extends AgentException implements SOAPAware {

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain of the service that was interrupted.
	 * @param name
	 *            the name of the service that was interrupted.
	 * @param e
	 *            the exception that indicated the interrupted startus of a service.
	 */
	public ServiceInterruptedException(String domain, String name, InterruptedException e) {
		super(LogMessages.SERVICE_INTERRUPTED.getLogMessage(domain, name), e);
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
