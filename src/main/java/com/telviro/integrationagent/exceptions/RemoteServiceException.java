package com.telviro.integrationagent.exceptions;

/**
 * Signals that an exception occurred when invoking a remote TelviRo service.
 * 
 * 
 * 
 */
public class RemoteServiceException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param message
	 *            the short message describing the remote service invoked.
	 * @param throwable
	 *            the cause for this exception.
	 */
	public RemoteServiceException(String message, Throwable throwable) {
		super(LogMessages.REMOTE_SERVICE.getLogMessage(message), throwable);
	}

}
