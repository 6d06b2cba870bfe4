/*
 * Supplies the queue manager's log texts as enum constants, each holding a MessageFormat pattern
 * that the constructor stores once and getLogMessage fills with its arguments in order.
 */
package com.telviro.integrationagent.jms;

import java.text.MessageFormat;

/**
 * Log messages of the queue manager; each text is a MessageFormat pattern.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	CLOSE_OUTBOUND_CONSUMER_FAILURE( "Failed to close the consumer of the outbound queue {0}." ),
	CLOSE_OUTBOUND_SESSION_FAILURE( "Failed to close the session of the outbound queues." ),
	NO_AGENT_CLIENT_ID( "The APXML message {0} names no service by its agent client id." ),
	INVALID_AGENT_CLIENT_ID( "The agent client id of the APXML message {0} is not a valid service id." ),
	ENQUEUE_INBOUND_APXML_BEGIN( "Queueing the inbound APXML message {0}." ),
	ENQUEUE_INBOUND_APXML_SUCCESS( "Queued the inbound APXML message." ),
	ENQUEUE_OUTBOUND_APXML_BEGIN( "Queueing the outbound APXML message {0}." ),
	ENQUEUE_OUTBOUND_APXML_SUCCESS( "Queued the outbound APXML message." ),
	ENQUEUE_DESTINATION( "Sending the message to the queue {0}." ),
	INVALID_LIMIT( "The limit {0} is invalid; at least one message must be requested." ),
	SETTING_DEFAULT_PRIORITY( "The message has no valid priority; using the default priority {0}." ),
	SETTING_DEFAULT_PROCESS_GROUP( "The message has no process group; using the default process group." ),
	/**
	 * Takes two arguments: the requested process group fills {0} and the unique group actually
	 * used fills {1}.
	 */
	SETTING_UNIQUE_PROCESS_GROUP( "The message asks for process group {0}; using the unique process group {1}." )

	;

	private LogMessages( String logMessage ) {
		setLogMessage(logMessage);
	} // LogMessages

	@Override
	public String getLogMessage(Object... params) {
		// A placeholder with no matching argument stays as literal text, so ENQUEUE_DESTINATION
		// called with no arguments yields "Sending the message to the queue {0}."
		return MessageFormat.format( this.logMessage, params );
	} // getLogMessage

	private void setLogMessage(String logMessage) {
		// Checked only when assertions are enabled.
		assert logMessage != null;
		this.logMessage = logMessage;
	} // setLogMessage

	/**
	 * Written only through the constructor, so each constant's pattern is fixed once the enum is
	 * initialized.
	 */
	private String logMessage;
}
