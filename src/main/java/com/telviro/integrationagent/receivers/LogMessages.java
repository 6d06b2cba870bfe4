package com.telviro.integrationagent.receivers;

import java.text.MessageFormat;

/**
 * Log messages of the message receivers; each text is a MessageFormat pattern.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	INVALID_NUMTHREADS( "The number of threads {0} is invalid; it must be at least 1." ),
	INVALID_PREFETCH( "The prefetch size {0} is invalid; it must not be negative." )

	;

	private LogMessages( String logMessage ) {
		setLogMessage(logMessage);
	} // LogMessages

	@Override
	public String getLogMessage(Object... params) {
		return MessageFormat.format( this.logMessage, params );
	} // getLogMessage

	private void setLogMessage(String logMessage) {
		assert logMessage != null;
		this.logMessage = logMessage;
	} // setLogMessage

	private String logMessage;
}
