package com.telviro.integrationagent.exceptions;

/**
 * Signals that an exception was thrown by the target of
 * a <code>{@link Thread}</code> when it normally terminated.
 * 
 * 
 * 
 */
public class ThreadTargetException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param thread
	 *            the thread that partaking in this exception.
	 * @param cause
	 *            the cause of this exception.
	 */
	public ThreadTargetException(Thread thread, Throwable cause) {
		super(LogMessages.THREAD_TARGET.getLogMessage(thread.getName()), cause);
	}

}
