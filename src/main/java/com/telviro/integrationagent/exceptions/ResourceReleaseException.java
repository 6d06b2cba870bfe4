package com.telviro.integrationagent.exceptions;

/**
 * Signals that a resource (database connection, file handle) could not be successfully released.
 * 
 * 
 * 
 */
public class ResourceReleaseException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param message
	 *            specific description of the resource that could not be released.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public ResourceReleaseException(String message, Throwable throwable) {
		super(LogMessages.RESOURCE_RELEASE.getLogMessage(message), throwable);
	}

}
