/*
 * Holds the texts of the password tool: its usage text, its success and failure messages and the
 * exit-code line, each formatted through MessageFormat by getLogMessage.
 */
package com.telviro.integrationagent.cli.iapasswd;

import java.text.MessageFormat;

/**
 * Each constant's text is a MessageFormat pattern; {0} is filled from the first argument passed to
 * getLogMessage.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	/**
	 * No slots, so it prints as written, its \n breaks giving one line per option.
	 */
	HOW_TO_USE("Usage: IAPassword --new <new password> [--old <old password>] [--file <password file>]\n" +
			"  --new   the password to store (required)\n" +
			"  --old   the password stored now (required when the password file exists)\n" +
			"  --file  the password file (default ./.passwd)"),
	/**
	 * If the exit code is passed as a number, it is formatted with locale grouping.
	 */
	RETURNING_RESPONSE("Returning exit code {0}."),
	SUCCESS("The password was saved."),
	UNEXPECTED_ERROR("The password could not be saved because of an unexpected error."),
	WRONG_PASSWORD("The old password does not match the password stored in the file.")

	;

	private LogMessages(String logMessage) {
		this.logMessage = logMessage;
	} // LogMessages

	@Override
	public String getLogMessage(Object... params) {
		return MessageFormat.format(this.logMessage, params);
	} // getLogMessage

	private final String logMessage;
}
