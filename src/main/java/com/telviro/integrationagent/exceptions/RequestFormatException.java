package com.telviro.integrationagent.exceptions;

/**
 * Signals that a request did make available some of the data required to fulfill it.
 * 
 * 
 * 
 */
public class RequestFormatException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param message
	 *            the specific description of the invalid request element.
	 * @param throwable
	 *            the original cause.
	 */
	public RequestFormatException(String message, Throwable throwable) {
		super(LogMessages.REQUEST_FORMAT.getLogMessage(message), throwable);
	}

}
