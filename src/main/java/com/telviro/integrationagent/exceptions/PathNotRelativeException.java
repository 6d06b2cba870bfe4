package com.telviro.integrationagent.exceptions;

/**
 * Signals that the path supplied is not relative to an expected root.
 * 
 * 
 * 
 */
public class PathNotRelativeException extends PathException {

	/**
	 * Basic constructor.
	 * 
	 * @param expectedRoot
	 *            the base of the expected relative path.
	 * @param actualPath
	 *            the actual path.
	 */
	public PathNotRelativeException(String expectedRoot, String actualPath) {
		super(LogMessages.PATH_NOT_RELATIVE.getLogMessage(expectedRoot, actualPath));
	}

}
