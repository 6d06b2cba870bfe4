/*
 * Holds the log texts of the security classes as MessageFormat patterns; getLogMessage fills their
 * {0} placeholders from its arguments.
 */
package com.telviro.integrationagent.security;

import java.text.MessageFormat;

public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	ERROR_ENCRYPT("The text could not be encrypted."),
	ERROR_WRITING_FILE("The encrypted text could not be written to the file {0}."),
	ERROR_INVALID_UNI_KEY("The key store {0} could not be found on the classpath."),
	ERROR_INVALID_KEY("The key store does not hold a valid cipher key.")

	;

	private LogMessages(String logMessage) {
		this.logMessage = logMessage;
	} // LogMessages

	@Override
	public String getLogMessage(Object... params) {
		// ERROR_WRITING_FILE with "keys.enc" yields "...written to the file keys.enc."; constants
		// without placeholders ignore any arguments.
		return MessageFormat.format(this.logMessage, params);
	} // getLogMessage

	private final String logMessage;
}
