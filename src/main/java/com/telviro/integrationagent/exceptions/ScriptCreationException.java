package com.telviro.integrationagent.exceptions;

/**
 * Signals that a script could not be created.
 * 
 * 
 * 
 */
public class ScriptCreationException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param path
	 *            the path the that Agent should have used to create the script.
	 * @param message
	 *            specific message describing the reason that the script abnormally terminated.
	 * @param e
	 *            the cause of this exception.
	 */
	public ScriptCreationException(String path, String message, Exception e) {
		super(LogMessages.SCRIPT_CREATION.getLogMessage(path, message), e);
	}

}
