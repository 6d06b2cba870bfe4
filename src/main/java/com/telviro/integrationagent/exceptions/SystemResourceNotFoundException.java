package com.telviro.integrationagent.exceptions;

/**
 * Signals that an expected system resource could not be found on the computer.
 * 
 * 
 * 
 */
public class SystemResourceNotFoundException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param resourceMessage
	 *            the resource message to use when encapsulating the resource.
	 */
	public SystemResourceNotFoundException(String resourceMessage) {
		super(LogMessages.SYSTEM_RESOURCE_NOT_FOUND.getLogMessage(resourceMessage));
	}

}
