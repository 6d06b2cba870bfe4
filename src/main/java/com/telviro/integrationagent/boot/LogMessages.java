/*
 * Holds the bootstrap's progress and failure texts as MessageFormat patterns: each constant stores
 * its pattern once, when the enum is built, and getLogMessage fills it with the caller's arguments
 * on each call. Patterns with no placeholders come back unchanged.
 */
package com.telviro.integrationagent.boot;

import java.text.MessageFormat;

/**
 * Each constant's text is a MessageFormat pattern; {0}, {1}... are filled from the arguments passed to
 * getLogMessage.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	IA_BOOTSTRAP_BEGIN("Integration Agent bootstrap started."),
	IA_BOOTSTRAP_END("Integration Agent bootstrap finished."),
	IA_BOOTSTRAP_LOGGING("Configuring logging from {0}"),
	IA_BOOTSTRAP_IACONFIG("Parsing the IA configuration {0}"),
	IA_BOOTSTRAP_VERIFY_PORT("Verifying that port {0} is free."),
	IA_BOOTSTRAP_INCLUDE_JACOZOOM("Initializing JacoZoom."),
	IA_BOOTSTRAP_EXCLUDE_JACOZOOM("Not on Windows: JacoZoom is not initialized."),
	IA_BOOTSTRAP_STARTING_MULE("Starting Mule with {0}"),
	IA_BOOTSTRAP_MULE_STARTED("Mule started with {0}"),
	LOGGING_CONFIG_MISSING("The logging configuration {0} does not exist."),
	LOGGING_CONFIG_MALFORMED("The logging configuration {0} could not be applied: {1}"),
	IA_CONFIG_MISSING("The IA configuration {0} does not exist."),
	IA_CONFIG_UREADABLE("The IA configuration {0} could not be read: {1}"),
	IA_CONFIG_MALFORMED("The IA configuration {0} is not valid: {1}"),
	ADMIN_PORT_UNAVAILABLE("The admin port {0} is not available: {1}"),
	APCLIENT_PORT_UNAVAILABLE("The APClient port {0} is not available: {1}"),
	SERVICE_PORT_UNAVAILABLE("The service port {0} is not available: {1}"),
	/**
	 * The {n,number,#} form prints ports without grouping, so 8080 appears as "8080", not "8,080".
	 */
	SERVICE_ADMIN_PORT_SAME("The service port {0,number,#} and the admin port {1,number,#} must differ."),
	MULE_CONFIG_ERROR("The Mule configuration {0} is not valid: {1}"),
	MULE_STARTUP_ERROR("Mule failed to start: {0}: {1}"),
	/**
	 * Arguments are the exit code, then the timeout in seconds; (12, 30) gives "Exit code 12: Mule
	 * was not started within 30 seconds."
	 */
	MULE_TIMEOUT_ERROR("Exit code {0,number,#}: Mule was not started within {1,number,#} seconds."),
	/**
	 * Arguments are the exit code, then the error, then its description.
	 */
	UNEXPECTED("Exit code {0,number,#}: unexpected error {1}: {2}")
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
		// The assert is checked only when assertions are enabled with -ea.
		assert logMessage != null;
		this.logMessage = logMessage;
	} // setLogMessage

	/**
	 * Set once per constant by the constructor and read only by getLogMessage.
	 */
	private String logMessage;
}
