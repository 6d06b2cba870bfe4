package com.telviro.integrationagent.exceptions;

import java.io.File;

/**
 * Signals that an unknown service path has been given.
 * 
 * 
 */
public class UknownServicePathException extends AgentException {

	/**
	 * Basic constructor, accepting the service path.
	 * 
	 * @param servicePath
	 *            the path of the unknown service.
	 */
	public UknownServicePathException(File servicePath) {
		super(LogMessages.INVALID_SERVICE_PATH.getLogMessage(servicePath.getAbsolutePath()));
	}

}
