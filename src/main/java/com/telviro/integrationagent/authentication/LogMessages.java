/*
 * Texts for the authentication package's log and denial messages, each a MessageFormat pattern
 * that getLogMessage fills with the given arguments in order.
 */
package com.telviro.integrationagent.authentication;

import java.text.MessageFormat;

/**
 * Each constant's text is a MessageFormat pattern; {0}, {1}... are filled from the arguments passed to
 * getLogMessage.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	AUTHENTICATOR_CONJUNCTIVE_DENIED("Request denied: the conjunctive authenticator holds no conditions."),
	AUTHENTICATOR_DISJUNCTIVE_DENIED("Request denied: it passed none of the authentication conditions."),
	/**
	 * {0} is filled with the rejected mask value; a call with no argument leaves the text {0} as
	 * it stands in the output.
	 */
	AUTHENTICATOR_NOT_IPV4_MASK("The value {0} is not a valid IPv4 address mask."),
	AUTHENTICATOR_NO_PASSWORD("Request denied: no password was supplied."),
	AUTHENTICATOR_NO_REMOTE_ADDR("Request denied: the requestor address is unknown."),
	AUTHENTICATOR_WRONG_PASSWORD("Request denied: the password is wrong."),
	AUTHENTICATOR_WRONG_REMOTE_ADDR("Request denied: the requestor address {0} is not allowed.")
	;

	private LogMessages(String logMessage) {
		setLogMessage(logMessage);
	} // LogMessages

	@Override
	public String getLogMessage(Object... params) {
		// MessageFormat treats a single quote as the start of a quoted section, so a new text that
		// needs an apostrophe must write it as two quotes.
		return MessageFormat.format(this.logMessage, params);
	} // getLogMessage

	//-----------------------------------------------------------------------------
	// Private Members

	private void setLogMessage(String logMessage) {
		assert logMessage != null;
		this.logMessage = logMessage;
	} // setLogMessage

	private String logMessage;
}
