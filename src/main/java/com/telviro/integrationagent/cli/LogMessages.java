/*
 * Holds the texts of the AdminCli command-line tool: its usage text, errors about the arguments
 * and the IA configuration file, the outcome of each command, and the lines of the GET_STATUS and
 * DISPLAY_SETTINGS reports. Each constant keeps one pattern, and getLogMessage fills its slots
 * with MessageFormat from the arguments in order, so callers must pass values in slot order.
 */
package com.telviro.integrationagent.cli;

import java.text.MessageFormat;

/**
 * Each constant's text is a MessageFormat pattern; {0} is filled from the first argument passed to
 * getLogMessage.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	/**
	 * Has no slots, so formatting returns it as written; MessageFormat treats only braces and
	 * quotes specially, so the angle and square brackets print unchanged, and the \n breaks with
	 * the space padding give one line per command with its description in one column.
	 */
	HOW_TO_USE("Usage: AdminCli <IA config file> <command> [<domain> <service>]\n" +
			"  GET_STATUS                                     the status of the agent, its services and servers\n" +
			"  DISPLAY_SETTINGS                               the settings the agent runs with\n" +
			"  SUSPEND     <domain> <service>                 stop taking requests; running ones finish\n" +
			"  SUSPEND_NOW <domain> <service>                 stop taking requests and interrupt running ones\n" +
			"  RESUME      <domain> <service>                 take requests again\n" +
			"  RELOAD      <domain> <service>                 reload from the configuration files\n" +
			"  PURGE       <domain> <service>                 discard the queued messages"),
	CONFIG_NOT_SPECIFIED("No IA configuration file was given."),
	CONFIG_PARSE_BEGIN("Reading the IA configuration file {0}."),
	CONFIG_PARSE_END("Read the IA configuration file {0}."),
	CONFIG_EXCEPTION("The IA configuration file {0} could not be read."),
	CONSULT_LOG("The log holds the details."),
	INVOCATION_EXCEPTION("The command failed."),
	/**
	 * If the exit code is passed as a number, the plain {0} applies locale grouping, which only
	 * shows from 1000 up.
	 */
	RETURNING_RESPONSE("Returning exit code {0}."),
	NO_COMMAND("No command was given."),
	UNKNOWN_COMMAND("Unknown command: {0}"),
	TOO_FEW_PARAMETERS("Too few parameters for {0}."),
	TOO_MANY_PARAMETERS("Too many parameters for {0}."),
	INCOMPLETE_SERVICE_SPECIFICATION("Give the domain and the name of the service."),
	RESPONSE_NOT_OMELEMENT("The agent answered with no XML element."),
	/**
	 * The {0,number,#} style prints the milliseconds with no grouping, so 30000 appears as 30000
	 * ms rather than 30,000 ms.
	 */
	LAUNCH_ACTIVEMQ_TIMEOUT("The queue manager did not start within {0,number,#} ms."),

	/**
	 * Takes three values in slot order, the last a count; the ALL variants drop the two naming
	 * slots, so their count moves to {0}.
	 */
	SUSPEND_SUCCESS("Service {0} {1} suspended; {2} request(s) still being processed."),
	SUSPEND_ALL_SUCCESS("All services suspended; {0} request(s) still being processed."),
	SUSPEND_NOW_SUCCESS("Service {0} {1} suspended and interrupted; {2} request(s) still being processed."),
	SUSPEND_NOW_ALL_SUCCESS("All services suspended and interrupted; {0} request(s) still being processed."),
	RESUME_SUCCESS("Service {0} {1} resumed."),
	RESUME_ALL_SUCCESS("All services resumed."),
	PURGE_SUCCESS("The messages of service {0} {1} were purged."),
	PURGE_ALL_SUCCESS("The messages of all services were purged."),

	GET_STATUS_VERSION("Version: {0}"),
	GET_STATUS_RELEASE_DATE("Release date: {0}"),
	GET_STATUS_AGENT_START_TIMESTAMP("Agent started: {0}"),
	GET_STATUS_AGENT_ID("Agent id: {0}"),
	/**
	 * The report lines encode nesting by indentation, two spaces under a domain or the server list
	 * and four for details, so the report only reads as a tree when each line follows its header.
	 */
	GET_STATUS_SERVICES("Services:"),
	GET_STATUS_SERVICE_DOMAIN("Domain: {0}"),
	GET_STATUS_SERVICE_NAME("  Service: {0}"),
	GET_STATUS_SERVICE_CLIENTS("    Clients: {0}"),
	GET_STATUS_SERVICE_URL("    URL: {0}"),
	GET_STATUS_SERVICE_START_TIMESTAMP("    Started: {0}"),
	GET_STATUS_SERVICE_LAST_REQUEST_TIMESTAMP("    Last request: {0}"),
	GET_STATUS_SERVICE_STATUS("    Status: {0}"),
	GET_STATUS_SERVICE_PROCESSING_REQUEST_COUNT("    Requests being processed: {0}"),
	GET_STATUS_INBOUND_NORMAL_QUEUE_SIZE("    Inbound queue, normal priority: {0}"),
	GET_STATUS_INBOUND_HIGH_QUEUE_SIZE("    Inbound queue, high priority: {0}"),
	GET_STATUS_OUTBOUND_NORMAL_QUEUE_SIZE("    Outbound queue, normal priority: {0}"),
	GET_STATUS_OUTBOUND_HIGH_QUEUE_SIZE("    Outbound queue, high priority: {0}"),
	GET_STATUS_NONE("none"),
	GET_STATUS_TELVIRO_SERVERS("Servers:"),
	GET_STATUS_SERVER_URL("  Server: {0}"),
	GET_STATUS_SERVER_STATUS("    Status: {0}"),
	GET_STATUS_LAST_HEARTBEAT_TIMESTAMP("    Last heartbeat: {0}"),

	DISPLAY_SETTINGS_IA_CONFIG_FILE("IA configuration file: {0}"),
	DISPLAY_SETTINGS_AGENT_ID("Agent id: {0}"),
	DISPLAY_SETTINGS_ADMIN_URL("Admin URL: {0}"),
	DISPLAY_SETTINGS_SERVICE_URL("Service URL: {0}"),
	DISPLAY_SETTINGS_HEARTBEAT_INTERVAL("Heartbeat interval: {0,number,#} ms"),
	DISPLAY_SETTINGS_REQUEST_TIMEOUT("Request timeout: {0,number,#} ms"),
	DISPLAY_SETTINGS_SMTP_URL("SMTP URL: {0}"),
	/**
	 * Header lines without slots; the indented lines after them take one value each, so a list
	 * shows as its header followed by one indented line per item.
	 */
	DISPLAY_SETTINGS_EMERGENCY_CONTACT("Emergency contact:"),
	DISPLAY_SETTINGS_EMERGENCY_CONTACT_ENABLED("  Enabled: {0}"),
	DISPLAY_SETTINGS_EMERGENCY_CONTACT_TO("  To: {0}"),
	DISPLAY_SETTINGS_EMERGENCY_CONTACT_FROM("  From: {0}"),
	DISPLAY_SETTINGS_EMERGENCY_CONTACT_SUBJECT("  Subject: {0}"),
	DISPLAY_SETTINGS_SERVICE_CONFIGS("Service configuration files:"),
	DISPLAY_SETTINGS_SERVICE_CONFIG_FILE("  {0}"),
	DISPLAY_SETTINGS_PRIMARY_SERVER_URLS("Primary server URLs:"),
	DISPLAY_SETTINGS_SECONDARY_SERVER_URLS("Secondary server URLs:"),
	DISPLAY_SETTINGS_SERVER_URL("  {0}"),
	DISPLAY_SETTINGS_CLIENT_IPS("Client IP addresses:"),
	DISPLAY_SETTINGS_CLIENT_IP("  {0}")

	;

	private LogMessages(String logMessage) {
		this.logMessage = logMessage;
	} // LogMessages

	/**
	 * Builds a new MessageFormat on each call in the default locale; a slot with no matching
	 * argument stays as the literal {n}, extra arguments are ignored and a null argument prints as
	 * null.
	 */
	@Override
	public String getLogMessage(Object... params) {
		// MessageFormat treats single quotes as escapes, so a literal apostrophe in a message must
		// be written twice.
		return MessageFormat.format(this.logMessage, params);
	} // getLogMessage

	private final String logMessage;
}
