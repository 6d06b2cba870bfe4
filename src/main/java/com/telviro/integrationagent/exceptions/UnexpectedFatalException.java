package com.telviro.integrationagent.exceptions;

/**
 * Signals that a mechanism within the Agent resulted in a problem that can lead to
 * an Agent system being broken.
 * 
 * 
 * 
 */
public class UnexpectedFatalException extends AgentRuntimeException {

	/**
	 * Constructor allowing a custom message to be used.
	 * 
	 * @param message
	 *            the short description of the fatal error.
	 */
	public UnexpectedFatalException(String message) {
		super(message);
	}

	/**
	 * Basic constructor.
	 * 
	 * @param throwable
	 *            the cause of this exception.
	 */
	public UnexpectedFatalException(Throwable throwable) {
		super(LogMessages.UNEXPECTED_FATAL.getLogMessage(), throwable);
	}

	/**
	 * Convenience constructor allowing for helpfully details to be supplied.
	 * 
	 * @param message
	 *            the refined message describing the reason for this exception.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public UnexpectedFatalException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
