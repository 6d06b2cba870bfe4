/*
 * Holds the log text for the services package as enum constants, each a MessageFormat pattern
 * fixed when the constant is created. The constructor passes the pattern to setLogMessage, which
 * stores it, and getLogMessage formats it again on every call with the caller's arguments, so no
 * formatted text is cached. A constant with no placeholder comes out unchanged whatever is passed.
 */
package com.telviro.integrationagent.services;

import java.text.MessageFormat;

/**
 * Message templates for Integration Service logging. Each constant holds a MessageFormat pattern,
 * and callers pass the values for its {n} placeholders to getLogMessage.
 */
public enum LogMessages
    implements com.telviro.integrationagent.log.LogMessages
{
    /**
     * From PROCESSING_REQUEST_BEGIN through PROCESSING_REQUEST_EXCEPTION_GENERIC_END, only
     * PROCESSING_REQUEST_APXML_REQUEST has a placeholder, and it places its one argument at the
     * end of the text.
     */
    PROCESSING_REQUEST_BEGIN("Beginning to process a request."),
    PROCESSING_REQUEST_IGNORE_NULL("Ignoring the request because it is null."),
    PROCESSING_REQUEST_INTEGRATION_SERVICE_REQUEST("The request is an Integration Service Request."),
    PROCESSING_REQUEST_APXML_REQUEST("The request is to process the APXML message {0}"),
    PROCESSING_REQUEST_CALL("Forwarding request to service implementation."),
    PROCESSING_REQUEST_SUCCESS("Successfully processed Integration Service Request without any exceptions.  Returning the result to the caller."),
    PROCESSING_REQUEST_EXCEPTION("The service implementation threw an exception.  Determining the cause by traversing the exception stack."),
    PROCESSING_REQUEST_EXCEPTION_AXIS("The exception contains an AxisFault that will be returned as the Integration Service Request response."),
    PROCESSING_REQUEST_EXCEPTION_SOAP_AWARE("The exception is SOAP aware, so it will be converted to an AxisFault that will be returned as the Integration Service Request response."),
    PROCESSING_REQUEST_EXCEPTION_GENERIC_BEGIN("The exception is unexpected, so the health monitor will be notified."),
    PROCESSING_REQUEST_EXCEPTION_GENERIC_END("Successfully notified the health monitor of the unexpected service request failure.  The exception will be returned as the Integration Service Request response."),
    /**
     * Takes three arguments: the two values that identify the service as {0} and {1}, then {2}; a
     * null argument prints as the word null.
     */
    EXCEPTION_STRATEGY_UNEXPECTED("Integration Service ({0}, {1}) encountered an unexpected exception, which may indicate a significant problem that requires attention: {2}"),
    /**
     * The three LASTDITCH constants have no placeholders, so any arguments are ignored.
     */
    LASTDITCH_EXCEPTION_BEGIN("The Integration Service generated an unexpected exception that was not handled internally."),
    LASTDITCH_EXCEPTION_IGNORE_NULL("The unexpected exception is null, so it will be ignored."),
    LASTDITCH_EXCEPTION_END("Successfully notified the health monitor of the unexpected service failure.  The service will continue running on a best-effort basis."),
    /**
     * The doubled apostrophe prints as one, giving "Cann't find the service for domain d and
     * service n" for ("d", "n"); a single apostrophe would make the rest literal and leave {0} and
     * {1} unreplaced.
     */
    EXTERNAL_SERVICE_NO_SERVICE("Cann''t find the service for domain {0} and service {1}"),
    EXTERNAL_SERVICE_NO_SERVICE_BY_AGENT("Cann''t find the service for agent {0}"),
    /**
     * An exception passed as {0} is printed through its toString, which gives its class name and
     * message.
     */
    EXTERNAL_SERVICE_REQUEST_FAILD("Sending external request failed. Exception: {0}."),
    UNRECOGNIZED_RUNTIME_STATE("The runtime state {0} is unrecognized."),
    /**
     * These put a space after the comma, so RUNTIME_STATE_CHANGING with ("d", "n", "A", "B") gives
     * "The state of Integration Service (d, n) is changing from A to B."; the GLOBAL_SERVICE_POOL
     * lookup texts write ({0},{1}) with no space.
     */
    RUNTIME_STATE_INITIALIZING("The state of Integration Service ({0}, {1}) is being initialized to {2}."),
    RUNTIME_STATE_CHANGING("The state of Integration Service ({0}, {1}) is changing from {2} to {3}."),
    /**
     * {1} is the offending character, printed as itself when a Character or a String is passed.
     */
    DOMAIN_HAS_DELIM("The event domain {0} contains the character {1}, which is not allowed."),
    NAME_HAS_DELIM("The Integration Service name {0} contains the character {1}, which is not allowed."),
    /**
     * {1} here is the delimiter between domain and name, the same character that DOMAIN_HAS_DELIM
     * and NAME_HAS_DELIM report.
     */
    MALFORMED_SERVICE_ID("The Integration Service ID {0} is not well-formed; it must be of the form <domain>{1}<name> where <domain> and <name> are non-empty strings after trimming leading/trailing whitespace."),
    /**
     * Both enqueue texts take three arguments, with the message itself last.
     */
    ENQUEUEING_OUTBOUND_APXML("The Integration Service ({0}, {1}) is enqueueing the following APXML message for delivery to TelviRo: {2}"),
    ENQUEUEING_INBOUND_APXML("The Integration Service ({0}, {1}) is enqueueing the following APXML message for processing: {2}"),
    /**
     * Five placeholders: the service pair, then the old value {2}, the new value {3} and the
     * message {4}.
     */
    CHANGING_AGENT_CLIENT_ID("The Integration Service ({0}, {1}) is changing the agent_client_id of the following APXML message from {2} to {3}: {4}"),
    /**
     * The ALL_AGENTS text takes two arguments and the ONE_AGENT text adds the agent as {2};
     * LOCAL_LOOKUP_BEGIN and SUCCESS take one agent as {0}.
     */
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
     * {0} is the number of candidates. MessageFormat formats numbers by locale, so 1234 may appear
     * as "1,234".
     */
    GLOBAL_SERVICE_POOL_REMOTE_LOOKUP_SUCCESS("Lookup succeeded.  Randomly selecting an Integration Service from {0} candidates..."),
    /**
     * These three take only the service pair as {0} and {1}.
     */
    NO_DATAMAP("Integration Service ({0},{1}) does not have a data map."),
    UNABLE_TO_STOP_JMS_RECEIVERS("Unable to stop the inbound APXML queues for Integration Service ({0},{1}) due to an exception."),
    UNABLE_TO_START_JMS_RECEIVERS("Unable to restart the inbound APXML queues for Integration Service ({0},{1}) due to an exception."),
    /**
     * {0} is the rejected size as it was passed in.
     */
    SERVICE_STATS_INVALID_INBOUND_NORMAL_QUEUE_SIZE("The normal priority inbound queue size {0} is invalid.  It must be a non-negative integer."),
    SERVICE_STATS_INVALID_INBOUND_HIGH_QUEUE_SIZE("The high priority inbound queue size {0} is invalid.  It must be a non-negative integer."),
    SERVICE_STATS_INVALID_OUTBOUND_NORMAL_QUEUE_SIZE("The normal priority outbound queue size {0} is invalid.  It must be a non-negative integer."),
    SERVICE_STATS_INVALID_OUTBOUND_HIGH_QUEUE_SIZE("The high priority outbound queue size {0} is invalid.  It must be a non-negative integer."),
    /**
     * The five lifecycle failure texts share one layout: the service pair, then the exception as
     * {2}.
     */
    SERVICE_STARTUP_FAILURE("Failed to startup Integration Service ({0},{1}). Received the following exception: {2}"),
    SERVICE_RESUME_ENCOUNTERED_ERROR("An error was encountered while attempting to resume Integration Service ({0},{1}). Received the following exception: {2}"),
    SERVICE_INTERRUPT_ENCOUNTERED_ERROR("An error was encountered during interruption of Integration Service ({0},{1}). Received the following exception: {2}"),
    SERVICE_SHUTDOWN_ENCOUNTERED_ERROR("An error was encountered during shutdown of Integration Service ({0},{1}). Received the following exception: {2}"),
    SERVICE_SUSPEND_ENCOUNTERED_ERROR("An error was encountered during suspension of Integration Service ({0},{1}). Received the following exception: {2}");
    
    /**
     * Not final, but only setLogMessage writes it, and only from the constructor.
     */
    private String logMessage;
    
    /**
     * Every template goes through setLogMessage, so the null check applies to all constants.
     */
    private  LogMessages(String msg)
    {
        setLogMessage(msg);
    }
    
    /**
     * {n} is replaced by params[n]. A placeholder with no matching argument stays as literal
     * "{n}", and extra arguments are ignored. A single quote starts literal text in MessageFormat,
     * so braces after an unpaired apostrophe are not substituted. A literal apostrophe must be
     * written as two.
     */
    public String getLogMessage(Object... params)
    {
        // MessageFormat.format builds a new formatter on each call, so concurrent callers share no
        // formatter state.
        return MessageFormat.format(logMessage, params);
    }
    private  void setLogMessage(String msg)
    {
        // This check only runs when assertions are enabled with -ea. Otherwise a null template is
        // stored and only fails later, when it is formatted.
        assert(msg != null);
        logMessage = msg;
    }
}
