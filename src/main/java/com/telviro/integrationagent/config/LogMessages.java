/*
 * Holds the texts logged while the agent's configuration is read: the base directory, the password
 * files, the client IPs and server URLs, the service configuration files and their autoloaded
 * variants, each service's class path, and Mapped Input parameters. Many come as BEGIN/END or
 * PATH/SUCCESS/FAILURE groups around one step. getLogMessage fills each pattern's slots in order
 * with MessageFormat.
 */
package com.telviro.integrationagent.config;

import java.text.MessageFormat;

/**
 * Each constant's text is a MessageFormat pattern; {0}, {1}... are filled from the arguments passed to
 * getLogMessage.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	BAD_BASE_DIR("The base directory {0} is not an absolute path to a directory."),
	DECRYPT_ACCESS_PASSWORD_FAILURE("The access password file {0} could not be decrypted."),
	DECRYPT_WS_PASSWORD_FAILURE("The web service password file {0} could not be decrypted; an empty password is used."),
	EMPTY_NAME("A Mapped Input parameter has an empty name."),
	NOT_MAPPED_INPUT("The element {0} is not a Mapped Input element."),
	NO_AGENT_CLIENT_ID("No agent client ID was given for the Mapped Input."),
	NO_METHOD("The Mapped Input defines no method."),
	PARSING_AUTOLOADED_SERVICE_CONFIGS_BEGIN("Parsing the autoloaded service configurations in {0}"),
	PARSING_AUTOLOADED_SERVICE_CONFIGS_END("Parsed the autoloaded service configurations in {0}"),
	PARSING_AUTOLOADED_SERVICE_CONFIGS_IGNORE("No autoloaded service configurations: {0} is not a directory."),
	/**
	 * Slots are not in reading order: {0} is the configuration file, {1} the domain and {2} the
	 * service, so callers pass file, domain, service.
	 */
	PARSING_AUTOLOADED_SERVICE_CONFIG_DUPLICATE("The autoloaded service configuration {0} is ignored: service {2} of domain {1} is already configured."),
	PARSING_AUTOLOADED_SERVICE_CONFIG_FAILURE("The autoloaded service configuration {0} could not be parsed."),
	PARSING_AUTOLOADED_SERVICE_CONFIG_PATH("Parsing the autoloaded service configuration {0}"),
	PARSING_AUTOLOADED_SERVICE_CONFIG_SUCCESS("Parsed the autoloaded service configuration {0}"),
	/**
	 * The domain is {0} though printed second; every class path message naming a domain and
	 * service keeps the domain first in the argument list.
	 */
	PARSING_CLASSPATH_BEGIN("Building the class path of service {1} of domain {0}"),
	PARSING_CLASSPATH_RESOLVED("Class path entry {0} resolves to {1}"),
	PARSING_CLASSPATH_SUCCESS("Built the class path of service {1} of domain {0}"),
	PARSING_CLASSPATH_WILDCARDS_ADD("Adding {0} to the class path"),
	PARSING_CLASSPATH_WILDCARDS_BEGIN("Expanding class path entry {0}"),
	/**
	 * Takes four values in slot order: domain, service, the entry as {2}, and a fourth value
	 * printed in parentheses after the domain.
	 */
	PARSING_CLASSPATH_WILDCARDS_EMPTY("Class path entry {2} of service {1} of domain {0} ({3}) matches no files."),
	PARSING_CLASSPATH_WILDCARDS_END("Expanded class path entry {0}"),
	PARSING_CLIENT_IP("Parsing client IP {0}"),
	PARSING_CLIENT_IPS_BEGIN("Parsing the client IPs"),
	PARSING_CLIENT_IPS_DISABLED("IP authentication is disabled: requests from any address are allowed."),
	PARSING_CLIENT_IPS_DISJUNCTION("IP authentication is enabled: requests must come from one of the client IPs."),
	PARSING_CLIENT_IPS_END("Parsed the client IPs"),
	PARSING_CLIENT_IP_FAILURE("The client IP {0} could not be parsed."),
	PARSING_CLIENT_IP_SUCCESS("Parsed client IP {0}"),
	PARSING_MAPPED_INPUT("Parsing Mapped Input: {0}"),
	PARSING_PARAMETER("Parsing Mapped Input parameter: {0}"),
	PARSING_SERVER_URL("Parsing server URL {0}"),
	PARSING_SERVER_URLS_BEGIN("Parsing the server URLs"),
	PARSING_SERVER_URLS_END("Parsed the server URLs"),
	PARSING_SERVER_URL_FAILURE("The server URL {0} could not be parsed."),
	PARSING_SERVER_URL_SUCCESS("Parsed server URL {0}"),
	PARSING_SERVICE_CONFIGS_BEGIN("Parsing the service configurations in {0}"),
	PARSING_SERVICE_CONFIGS_END("Parsed the service configurations in {0}"),
	PARSING_SERVICE_CONFIG_FAILURE("The service configuration {0} could not be parsed."),
	PARSING_SERVICE_CONFIG_PATH("Parsing the service configuration {0}"),
	PARSING_SERVICE_CONFIG_RESOLVED("The service configuration {0} resolves to {1}"),
	PARSING_SERVICE_CONFIG_SUCCESS("Parsed the service configuration {0}"),
	PASSWORD_AUTHENTICATION_DISABLED("Password authentication is disabled."),
	PASSWORD_AUTHENTICATION_ENABLED("Password authentication is enabled."),
	/**
	 * {0,number,#} prints the timeout with no grouping, so a value such as -5000 appears exactly
	 * as -5000.
	 */
	TIMEOUT_NONPOSITIVE("The timeout {0,number,#} must be positive."),
	UNRECOGNIZED_TYPE("The parameter type {0} is not recognized.")
	;

	private LogMessages(String logMessage) {
		// The pattern goes through setLogMessage so that its null check runs for every constant.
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
		// The check runs only when assertions are enabled, for example with the -ea flag.
		assert logMessage != null;
		this.logMessage = logMessage;
	} // setLogMessage

	/**
	 * Not final because it is assigned in setLogMessage rather than directly in the constructor;
	 * it is set once per constant and not changed afterwards.
	 */
	private String logMessage;
}
