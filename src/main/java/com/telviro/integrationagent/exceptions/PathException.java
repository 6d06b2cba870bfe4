package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when a path fails validation. This can apply to either 
 * relative or absolute paths.
 * 
 * @see AgentException
 */
public abstract class PathException extends AgentException {

	/**
	 * Constructor with message
	 * 
	 * @param message message to include
	 */
	protected PathException(String message) {
		super(message);
	}
	
}
