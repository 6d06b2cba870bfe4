package com.telviro.integrationagent.apxml;

import java.text.MessageFormat;

/**
 * Each constant's text is a MessageFormat pattern; {0}, {1}... are filled from the arguments passed to
 * getLogMessage.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	INVALID_TRANSACTION_ID("The transaction ID {0,number,#} is outside the range {1,number,#} to {2,number,#}.")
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
