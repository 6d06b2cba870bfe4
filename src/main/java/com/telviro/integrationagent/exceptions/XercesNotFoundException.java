package com.telviro.integrationagent.exceptions;

/**
 * Signals that the Xerces JAR could not be found in the classpath.
 * 
 * 
 * 
 */
public class XercesNotFoundException extends AgentRuntimeException {

	/**
	 * Basic constructor.
	 * 
	 * @param throwable
	 *            the cause of this exception.
	 */
	public XercesNotFoundException(Throwable throwable) {
		super(LogMessages.XERCES_NOT_FOUND.getLogMessage(), throwable);
	}

}
