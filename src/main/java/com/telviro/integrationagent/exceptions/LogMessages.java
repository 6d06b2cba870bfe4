/*
 * Defines the fixed set of exception and log message patterns for the integration agent, one enum
 * constant per error condition, each implementing the shared log message interface from the log
 * package. Each constant holds a MessageFormat pattern whose numbered placeholders are filled in
 * order by getLogMessage, so callers must pass arguments in the order the pattern numbers them.
 * The pattern is set once in the constructor through a private setter and is not changed
 * afterwards, so one constant serves every caller.
 */
package com.telviro.integrationagent.exceptions;

import java.text.MessageFormat;

public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	// General messages...
	UNSET_ENTITY("The entity {0} must be set before it can be retrieved."),
	NULL_ARGUMENT("The argument {0} must be non-null."),
	EMPTY_STRING_ARGUMENT("The string argument {0} must be non-empty."),
	/**
	 * Patterns that name an Integration Service as ({0},{1}) need two arguments; passing only one
	 * leaves the text {1} in the output, because MessageFormat prints a placeholder with no
	 * matching argument as written.
	 */
	SCRIPT_CREATION("The script for Integration Service ({0},{1}) could not be created due to an exception."),
	APJC_INTEGRATION_XML("The Integration Service ({0},{1}) could not use the JavaClient integration XML located at {2} because of an exception."),
	LEGACY_SCRIPT_EXECUTION("The legacy script could not be run due to an exception."),
	CLASSLOADER_CREATION("The classloader for Integration Service ({0}, {1}) could not be created due to an exception."),
	IMPLEMENTATION_CREATION("The implementation for Integration Service ({0},{1}) could not be created due to an exception."),
	INTERFACE_CREATION("The interface for Integration Service ({0},{1}) could not be created due to an exception."),
	XERCES_NOT_FOUND("Xerces is not configured as the default XML parser."),
	SCRIPT_FUNCTION_NOT_FOUND("The script function {0} does not exist in {1}."),
	MODEL_NOT_FOUND("The Mule application model, {0}, could not be found."),
	COMPONENT_WITH_OBJECT_NOT_FOUND("A Mule component whose implementing object is {0} could not be found."),
	COMPONENT_WITH_NAME_NOT_FOUND("A Mule component with name {0} could not be found."),
	NO_INBOUND_ENDPOINT("The Mule component {0} does not have an inbound endpoint."),
	ENDPOINT_REMOVAL("Unable to remove endpoint with URL {0} from Mule component {1} due to an exception."),
	ENDPOINT_CONNECTION("Unable to connect endpoint with URL {0} to Mule component {1} due to an exception."),
	UNEXPECTED_FATAL("An unexpected fatal exception occurred."),
	INVALID_SERVICE_PATH("The path {0} does not refer to an existing Integeration Service config file or director."),
	SERVICE_NOT_FOUND("The Integration Service ({0},{1}) could not be found."),
	/**
	 * The <domain>|<name> text comes out literally, since MessageFormat gives special meaning only
	 * to braces and single quotes.
	 */
	DATAMAP_NOT_UNIQUE("A map-data request was made for an Integration Service in the Event Domain {0}, but there is more than on such Integration Service.  Try specifying the agent_client_id using the form <domain>|<name>."),
	DUPLICATE_SERVICE("There is already an Integration Service ({0},{1})."),
	DUPLICATE_SERVER("There is already a server {0}."),
	SERVICE_CREATION("The Integration Service ({0},{1}) could not be created due to an exception."),
	SERVICE_REMOVAL("The Integration Service ({0},{1}) could not be removed due to an exception."),
	DOMAIN_NOT_FOUND("The Integration Service domain {0} could not be found."),
	INVALID_KEY_VALUE("The property key/value pair {0}/{1} is invalid."),
	CONNECTION("Unable to connect to server {0}."),
	MALFORMED_REQUEST("The request received is malformed: {0}"),
	MALFORMED_RESPONSE("The response received from a request to server {0} was malformed."),
	REMOTE_SERVICE("The request to server {0} was received, but resulted in an exception."),
	REQUEST_FORMAT("The request to server {0} was improperly formated."),
	SERVICE_STATE_CHANGE("The state of Integration Service ({0},{1}) cannot be changed from {2} to {3}."),
	SERVICE_SUSPENDED("The Integration Service ({0},{1}) cannot process the request because it is suspended."),
	SERVICE_INACTIVE("The Integration Service ({0},{1}) cannot process the request because it is inactive."),
	SERVICE_ERROR_STATE("The Integration Service ({0},{1}) cannot process the request because it is in an error state."),
	SERVICE_SHUTDOWN("The Integration Service ({0},{1}) cannot process the request because it is shutdown."),
	/**
	 * Number arguments are formatted with the default locale's number format, so in an English
	 * locale passing 30000 as {1} yields "timed out after 30,000 milliseconds"; pass a string to
	 * avoid the grouping separator.
	 */
	THREAD_TIMEOUT("Thread {0} timed out after {1} milliseconds."),
	THREAD_TARGET("Thread {0} encountered an unhandled exception."),
	SERVICE_TIMEOUT("The Integration Service ({0},{1}) terminated the request because it took longer than {2} seconds to complete."),
	SERVICE_INTERRUPTED("The Integration Service ({0},{1}) terminated the request because of an interruption."),
	SERVICE_INVOCATION("The Integration Service ({0},{1}) terminated the request because of an unhandled exception."),
	SERVICE_REPLACEMENT("The Integration Service ({0},{1}) could not be replaced by Integration Service ({2},{3}) whose configuration is located at {4}."),
	IA_CONFIG_READ("The Integration Agent configuration located at {0} could not be read because of an exception."),
	/**
	 * Example: getLogMessage(2, "bad config") returns "Exit code 2: bad config".
	 */
	EXIT_CODE("Exit code {0}: {1}"),
	PATH_NOT_FOUND_2("The path {0} was resolved to {1}, but does not refer to an existing file or directory."),
	FILE_NOT_FOUND("The path {0} does not refer to an existing file."),
	FILE_NOT_FOUND_2("The path {0} was resolved to {1}, but does not refer to an existing file."),
	SYSTEM_RESOURCE_NOT_FOUND("The resource {0} could not be found using the system classloader."),
	DIR_NOT_FOUND("The path {0} does not refer to an existing directory."),
	DIR_NOT_FOUND_2("The path {0} was resolved to {1}, but does not refer to an existing directory."),
	PATH_NOT_RELATIVE("The path {0} is absolute.  It is supposed to be relative to {1}"),
	PATH_NOT_ABSOLUTE("The path {0} is relative.  It is supposed to be absolute."),
	REQUEST_AUTHENTICATION("The request is denied because the requestor is not authorized to access this system."),
	SERIALIZATION("The object of type {0} cannot be serialized into XML because of an exception."),
	HEARTBEAT_REJECTED("The TelviRo Server at {0} rejected the heartbeat/registration with the following reason: {1}"),
	/**
	 * Ends with a colon and takes only the server argument, so it reads as a heading for following
	 * lines built from SERVICE_REGISTRATION_REASON, each of which starts with a tab.
	 */
	SERVICE_REGISTRATION("The TelviRo Server at {0} rejected the heartbeat/registration of the following Integration Services:"),
	SERVICE_REGISTRATION_REASON("\tDomain: {0}, Name: {1}, Reason: {2}"),
	RESOURCE_RELEASE("The resource {0} could not be released because of an exception."),
	MULTIPLE_SERVICES_IN_DOMAIN("There is more than one Integration Service in the Event Domain {0}.  In this case, you must specify the name of the service."),
	NO_SERVICE_IN_DOMAIN("There are no Integration Services in the Event Domain {0}."),
	TELVIRO_WEB_SERVICE("TelviRo responded to the web service request {0} with {1} and description {2}.  This indicates that the request failed."),
	/**
	 * The doubled quote is MessageFormat's escape for one apostrophe; a single quote would open a
	 * quoted section running to the end of the pattern, and the output would read "Agents status".
	 */
	GET_STATUS("The Integration Agent''s status could not be determined because of an exception.  If this exception was thrown while executing a different command (e.g., suspend), then that command succeeded.");

	/**
	 * Raw pattern with placeholders still in it; it is formatted on each read, never stored
	 * formatted.
	 */
	private String logMessage;

	LogMessages(String logMessage) {
		this.setLogMessage(logMessage);
	}

	/**
	 * MessageFormat.format parses the pattern again on every call, and extra arguments are
	 * ignored. With no arguments the varargs array is empty, so a pattern such as NULL_ARGUMENT
	 * returns its placeholder {0} unchanged.
	 */
	public String getLogMessage(Object...params) {
		return MessageFormat.format(logMessage,params);
	}

	private void setLogMessage(String logMessage) {
		this.logMessage = logMessage;
	}

}
