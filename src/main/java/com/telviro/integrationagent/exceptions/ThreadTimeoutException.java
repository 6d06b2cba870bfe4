package com.telviro.integrationagent.exceptions;

/**
 * Signals that a <code>{@link Thread}</code> could not complete within the specified timeout.
 * 
 * 
 * 
 */
public class ThreadTimeoutException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param thread
	 *            the thread that partook in this exception.
	 * @param timeout
	 *            the timeout that was exceeded by the thread.
	 */
	public ThreadTimeoutException(Thread thread, long timeout) {
		super(LogMessages.THREAD_TIMEOUT.getLogMessage(thread.getName(), timeout));
	}

}
