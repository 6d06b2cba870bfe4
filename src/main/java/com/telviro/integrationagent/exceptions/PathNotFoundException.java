package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when a path is not found.
 * 
 * @see AgentException
 */
public class PathNotFoundException extends PathException {

	/**
	 * Constructor with message.
	 * 
	 * @param path message to be passed on to exception
	 */
	protected PathNotFoundException(String path) {
        super(path);
	}
	
	/**
	 * Constructor with host and message.
     * 
     * @param host from which path is not found.
     * @param path that is not found.
	 */
	public PathNotFoundException(String host, String path) {
        super(LogMessages.PATH_NOT_FOUND_2.getLogMessage(host, path));
	}	
	
}
