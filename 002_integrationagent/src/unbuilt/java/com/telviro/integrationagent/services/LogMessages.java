/*
 * Holds the agent's log text as enum constants, each wrapping a java.text.MessageFormat pattern
 * whose {0}, {1} and later placeholders are filled positionally when getLogMessage is called. The
 * constructor stores the pattern through the private setter, and each later call formats the
 * stored pattern with the arguments supplied, so a constant's text is fixed once it is created.
 */
package com.telviro.integrationagent.services;

import java.text.MessageFormat;

/**
 * Enumeration of all log messages in this package.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {
	/**
	 * ExceptionStrategy fills this one with the proxy's domain, the proxy's name and the exception
	 * message, in that order, which matches the ({0}, {1}) pairs used throughout.
	 */
	EXCEPTION_STRATEGY_UNEXPECTED("Integration Service ({0}, {1}) encountered an unexpected exception, which may indicate a significant problem that requires attention: {2}"),
		
	/**
	 * These three carry no placeholders, so callers can pass no arguments and get the text
	 * unchanged.
	 */
	LASTDITCH_EXCEPTION_BEGIN("The Integration Service generated an unexpected exception that was not handled internally."),
	LASTDITCH_EXCEPTION_IGNORE_NULL("The unexpected exception is null, so it will be ignored."),		
	LASTDITCH_EXCEPTION_END("Successfully notified the health monitor of the unexpected service failure.  The service will continue running on a best-effort basis."),	
	
	UNRECOGNIZED_RUNTIME_STATE("The runtime state {0} is unrecognized."),
	RUNTIME_STATE_INITIALIZING("The state of Integration Service ({0}, {1}) is being initialized to {2}."),	
	RUNTIME_STATE_CHANGING("The state of Integration Service ({0}, {1}) is changing from {2} to {3}."),
	
	DOMAIN_HAS_DELIM("The event domain {0} contains the character {1}, which is not allowed."),
	NAME_HAS_DELIM("The Integration Service name {0} contains the character {1}, which is not allowed."),	
	/**
	 * Here {1} is the delimiter character itself, and the angle brackets are plain text to
	 * MessageFormat, so they print as written.
	 */
	MALFORMED_SERVICE_ID("The Integration Service ID {0} is not well-formed; it must be of the form <domain>{1}<name> where <domain> and <name> are non-empty strings after trimming leading/trailing whitespace."),
	
	/**
	 * Any single quote added to a pattern would start a MessageFormat quoted section and vanish
	 * from the output, so a literal apostrophe must be written as two quotes.
	 */
	ENQUEUEING_OUTBOUND_APXML("The Integration Service ({0}, {1}) is enqueueing the following APXML message for delivery to TelviRo: {2}"),
	ENQUEUEING_INBOUND_APXML("The Integration Service ({0}, {1}) is enqueueing the following APXML message for processing: {2}"),
	CHANGING_AGENT_CLIENT_ID("The Integration Service ({0}, {1}) is changing the agent_client_id of the following APXML message from {2} to {3}: {4}"),

	GLOBAL_SERVICE_POOL_LOOKUP_ALL_AGENTS_BEGIN("Determing if there is an active Integration Service ({0},{1}) on any Integration Agent..."),
	GLOBAL_SERVICE_POOL_LOOKUP_ONE_AGENT_BEGIN("Determing if there is an active Integration Service ({0},{1}) on Integration Agent {2}..."),
	GLOBAL_SERVICE_POOL_LOOKUP_SUCCESS("Lookup succeeded.  Found an active Integration Service on Integration Agent {0}."),
	GLOBAL_SERVICE_POOL_LOOKUP_FAILURE("Lookup failed.  Unable to find an active Integration Service."),
	
	GLOBAL_SERVICE_POOL_LOCAL_LOOKUP_BEGIN("Searching local Integration Agent {0}..."),
	GLOBAL_SERVICE_POOL_LOCAL_LOOKUP_FAILURE_NOT_ACTIVE("The local Integration Agent has the Integration Service, but it is not active."),
	GLOBAL_SERVICE_POOL_LOCAL_LOOKUP_FAILURE_NOT_FOUND("The local Integration Agent does not have the Integration Service."),
	
	GLOBAL_SERVICE_POOL_REMOTE_LOOKUP_ALL_AGENTS_BEGIN("Searching all remote Integration Agents..."),
	GLOBAL_SERVICE_POOL_REMOTE_LOOKUP_ONE_AGENT_BEGIN("Searching remote Integration Agents {0}..."),	
	/**
	 * The count is formatted as a number by MessageFormat, so in an English locale 1234 candidates
	 * prints as "1,234".
	 */
	GLOBAL_SERVICE_POOL_REMOTE_LOOKUP_SUCCESS("Lookup succeeded.  Randomly selecting an Integration Service from {0} candidates..."),
	
	NO_DATAMAP("Integration Service ({0},{1}) does not have a data map."),
	
	UNABLE_TO_STOP_JMS_RECEIVERS("Unable to stop the inbound APXML queues for Integration Service ({0},{1}) due to an exception."),
	UNABLE_TO_START_JMS_RECEIVERS("Unable to restart the inbound APXML queues for Integration Service ({0},{1}) due to an exception."),
	
	/**
	 * The rejected size prints with locale grouping too, so -1 prints as "-1" and 10000 as
	 * "10,000".
	 */
	SERVICE_STATS_INVALID_INBOUND_NORMAL_QUEUE_SIZE("The normal priority inbound queue size {0} is invalid.  It must be a non-negative integer."),
	SERVICE_STATS_INVALID_INBOUND_HIGH_QUEUE_SIZE("The high priority inbound queue size {0} is invalid.  It must be a non-negative integer."),
	SERVICE_STATS_INVALID_OUTBOUND_NORMAL_QUEUE_SIZE("The normal priority outbound queue size {0} is invalid.  It must be a non-negative integer."),
	SERVICE_STATS_INVALID_OUTBOUND_HIGH_QUEUE_SIZE("The high priority outbound queue size {0} is invalid.  It must be a non-negative integer."),	
	
	SERVICE_STARTUP_FAILURE("Failed to startup Integration Service ({0},{1}). Received the following exception: {2}"),
	SERVICE_RESUME_ENCOUNTERED_ERROR("An error was encountered while attempting to resume Integration Service ({0},{1}). Received the following exception: {2}"),
	SERVICE_INTERRUPT_ENCOUNTERED_ERROR("An error was encountered during interruption of Integration Service ({0},{1}). Received the following exception: {2}"),
	SERVICE_SHUTDOWN_ENCOUNTERED_ERROR("An error was encountered during shutdown of Integration Service ({0},{1}). Received the following exception: {2}"),
	SERVICE_SUSPEND_ENCOUNTERED_ERROR("An error was encountered during suspension of Integration Service ({0},{1}). Received the following exception: {2}"),
	SERVICE_SUSPENDED_INBOUND("A message was submitted while the Integration Service ({0},{1}) is suspended. The message is queued but no action will take place until the service is started.");
	
	/**
	 * Assigned once per constant from the constructor and only read afterward by getLogMessage.
	 */
	private String logMessage;
	
	/**
	 * Construct a new instance of this enumeration value.
	 * 
	 * @param logMessage The log message.
	 */
	LogMessages(String logMessage) {
		// Going through the setter applies its null check to every constant's pattern.
		setLogMessage(logMessage);
	}
			
	/**
	 * {@inheritDoc}
	 */
	public String getLogMessage(Object... params) {
		// Arguments map by index, so calling with two values on a three-placeholder pattern leaves
		// "{2}" in the text, and extra arguments are ignored.
		return MessageFormat.format(logMessage, params);
	}
	
	/**
	 * Set the log message for this enumeration.
	 * 
	 * @param logMessage The log message to set.
	 * 
	 */
	private void setLogMessage(String logMessage) {
		// The check only runs when assertions are enabled on the JVM; otherwise a null pattern is
		// stored as is.
		assert(logMessage != null);
		this.logMessage = logMessage;
	}	

}
