package com.telviro.integrationagent.legacy.scripts;

import java.text.MessageFormat;

/**
 * Each constant's text is a MessageFormat pattern; {0}, {1}... are filled from the arguments passed to
 * getLogMessage.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	NOT_INPUT_ACTION("The element {0} of action {1} is not an input action."),
	NOT_RESPONSE_ACTION("The element {0} of action {1} is not a response action."),
	NO_METHOD("The element {0} of action {1} names no method.")
	;

	private LogMessages(String logMessage) {
		setLogMessage(logMessage);
	} // LogMessages

	@Override
	public String getLogMessage(Object... params) {
		// MessageFormat treats single quotes as escapes, so a literal apostrophe in a message must
		// be written twice.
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
