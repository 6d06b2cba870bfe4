/*
 * Holds the fixed set of log and notification texts the integration agent emits, each constant
 * carrying one java.text.MessageFormat pattern. A caller picks a constant and passes arguments to
 * getLogMessage, which fills the numbered {n} placeholders by index and returns the finished
 * string. The constructor stores each pattern once, when the class loads. Only the private setter
 * writes the field, and only the constructor calls it, so the text never changes afterwards.
 * Because every call parses its pattern again, MessageFormat quoting rules apply to every text: an
 * apostrophe must be doubled and a literal brace must be quoted.
 */
package com.telviro.integrationagent;

import java.text.MessageFormat;

/**
 * An implementation of the LogMessages interface for messages defined specifically by the Integration 
 * Agent.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages
{
    /**
     * The implemented interface is named with its full package because this enum has the same
     * simple name; a bare name in the implements clause would resolve to the enum itself. Texts
     * with no placeholder, like this one, still pass through MessageFormat, so any arguments given
     * for them are ignored.
     */
    MULE_MANAGER_STARTED("The Mule Manager has started."),

    MULE_MANAGER_STOPPING("The Mule Manager is stopping."),

    /**
     * The model goes in {0}. If getLogMessage is called with no arguments, MessageFormat does not
     * fail; it leaves the literal text {0} in the output, so a missing argument shows up in the
     * log instead of throwing.
     */
    APP_MODEL_INITIALIZING("The Mule application model {0} is initializing."),
    
    APP_MODEL_ALREADY_INITIALIZED("The Mule application model {0} has already been initialized."),
    
    APP_MODEL_INITIALIZED("The Mule application model {0} has initialized."),
    
    APP_MODEL_STOPPING("The Mule application model {0} is stopping."),
    
    APP_MODEL_STOPPED("The Mule application model {0} has stopped."),

    /**
     * If {0} receives a java.io.File or similar object rather than a String, MessageFormat inserts
     * the object's toString result.
     */
    INITIALIZING_AGENT_BEGIN("Starting to initialize Integration Agent using IA Config file {0}."),
    
    INITIALIZING_AGENT_END("Finished initializing Integration Agent using IA Config file {0}."),

    /**
     * Worked example: passing the Long -1500 gives "(-1,500 milliseconds)" in an English locale,
     * because numeric arguments are formatted with the default locale's grouping separator.
     * Passing the value as a String keeps it as written.
     */
    NEGATIVE_SHUTDOWN_TIMEOUT("The shutdown timeout of ({0} milliseconds) must be >= 0, with 0 indicating no timeout."),

    START_JMS_BEGIN("Starting JMS broker."),
    
    START_JMS_END("Successfully started JMS broker."),

    STOP_JMS_BEGIN("Stopping JMS broker."),
    
    STOP_JMS_FAILURE("Unable to stop JMS broker because of an exception."),
    
    STOP_JMS_END("Successfully stopped JMS broker."),

    /**
     * A timeout of zero prints as "0"; the text does not translate that case, unlike
     * NEGATIVE_SHUTDOWN_TIMEOUT, which explains it.
     */
    SHUTDOWN_BEGIN("Starting shutdown of Integration Agent components with a timeout of {0} milliseconds."),
    
    SHUTDOWN_APCLIENT_GATEWAY("Shutting down APClient gateway."),
    
    SHUTDOWN_HEARTBEAT("Sending final heartbeat, then shutting down heartbeat."),
    
    SHUTDOWN_MESSAGING("Shutting down message exchange."),
    
    SHUTDOWN_FAILURE("Unable to finish shutdown of Integration Agent components because of an exception.  Immediate shutdown will commence."),
    
    SHUTDOWN_END("Finished shutdown of Integration Agent components."),

    /**
     * Takes the same single timeout argument as SHUTDOWN_BEGIN, so one value can fill both
     * messages.
     */
    SHUTDOWN_TIMEOUT("Unable to finish shutdown of Integration Agent components within the timeout of {0} milliseconds.  Immediate shutdown will commence."),

    CONFIGURING_AGENT_BEGIN("Starting to configure Integration Agent using IA Config located at {0}."),
    
    CONFIGURING_AGENT_CLIENT_AUTHENTICATOR("Setting the client authenticator to {0}."),
    
    CONFIGURING_AGENT_REQUEST_TIMEOUT("Setting the request timeout to {0} seconds."),
    
    CONFIGURING_AGENT_HEALTH_MONITOR("Configuring the health monitor."),
    
    /**
     * The doubled apostrophe is MessageFormat's escape for one literal quote, so the output reads
     * 'to'. Written singly, the pair would be taken as quote marks and dropped from the output.
     */
    CONFIGURING_AGENT_HEALTH_MONITOR_TO("Setting the ''to'' address to {0}."),

    CONFIGURING_AGENT_HEALTH_MONITOR_FROM("Setting the ''from'' address to {0}."),

    CONFIGURING_AGENT_HEALTH_MONITOR_SUBJECT("Setting the subject prefix to {0}."),

    CONFIGURING_AGENT_HEALTH_MONITOR_SERVER("Setting the SMTP server to {0}."),

    /**
     * Arguments fill by index: the delay goes first, then the attempt count. For example, 30 and 5
     * produce "30 seconds and a maximum of 5 attempts."
     */
    CONFIGURING_AGENT_HEALTH_MONITOR_RETRY("Setting the retry delay to {0} seconds and a maximum of {1} attempts."),

    CONFIGURING_AGENT_HEALTH_MONITOR_ENABLE("Enabling the health monitor."),

    CONFIGURING_AGENT_HEALTH_MONITOR_DISABLE("Disabling the health monitor."),

    CONFIGURING_AGENT_ADMIN_GATEWAY("Configuring the IA Admin Web Service gateway."),

    /**
     * Adjacent literals joined with + form one compile-time constant, so splitting the text across
     * lines costs nothing at run time. The trailing space in the first piece is the only separator
     * between the joined words.
     */
    CONFIGURING_AGENT_ADMIN_GATEWAY_KEEP("The IA Admin Web Service gateway cannot be " +
        "updated after the Integration Agent has started.  The gateway will remain at URL {0}."),

    CONFIGURING_AGENT_ADMIN_GATEWAY_UPDATE("Settings the IA Admin Web Service gateway " +
        "to URL {0}."),
    
    /**
     * The URL is the only argument. The cause of the failure is not part of the text, so it has to
     * be logged separately if it is wanted.
     */
    CONFIGURING_AGENT_ADMIN_GATEWAY_FAILURE("Unable to create IA Admin Web Service gateway at URL {0} due to an " +
                                          "unexpected error."),
    
    CONFIGURING_AGENT_APCLIENT_GATEWAY("Configuring the APClient gateway."),

    CONFIGURING_AGENT_APCLIENT_GATEWAY_UPDATE("Setting the APClient gateway to URL {0}."),
    
    CONFIGURING_AGENT_APCLIENT_GATEWAY_FAILURE("Unable to create APClient gateway at URL {0} due to an " +
                                               "unexpected error."),

    CONFIGURING_AGENT_SERVICE_POOL("Configuring the global Integration Service pool."),

    /**
     * If the ID is passed as a number, such as the Integer 1234, it prints as "1,234" under an
     * English locale. Passing it as a String keeps the digits unchanged.
     */
    CONFIGURING_AGENT_SERVICE_POOL_UPDATE("Setting the local Integration Agent ID to {0}."),

    CONFIGURING_AGENT_MESSAGE_EXCHANGER("Configuring the APXML message exchanger."),
    
    CONFIGURING_AGENT_GLOBAL_AUTH("Configuring the global authenticator."),
    
    /**
     * The user fills {0} and the company fills {1}. Swapping the argument order swaps them in the
     * output, because placeholders match by index, not by where they sit in the sentence.
     */
    CONFIGURING_AGENT_MESSAGE_EXCHANGER_WSAUTH("Setting the Integration Agent to exchange " +
        "APXML using Web Services user {0} from company {1}."),

    /**
     * The doubled apostrophe matters here. A single one would open a quoted section running to the
     * end of the text, and the {0} would then print literally instead of the interval.
     */
    CONFIGURING_AGENT_MESSAGE_EXCHANGER_INTERVAL("Setting the message exchanger''s " +
        "polling interval to {0} seconds."),

    CONFIGURING_AGENT_MESSAGE_EXCHANGER_SIZE("Setting the message exchanger''s polling " +
        "size to a maximum of {0} messages."),

    CONFIGURING_AGENT_HEARTBEAT("Configuring the heartbeats."),

    CONFIGURING_AGENT_HEARTBEAT_ID_UPDATE("Setting the Integration Agent ID to {0}."),
    
    /**
     * Shares the one-argument layout of CONFIGURING_AGENT_HEARTBEAT_ID_UPDATE, with the retained
     * ID in {0}.
     */
    CONFIGURING_AGENT_HEARTBEAT_ID_KEEP("The Integration Agent ID cannot be updated " +
        "after the Integration Agent has started.  The ID will remain as {0}."),
    
    CONFIGURING_AGENT_HEARTBEAT_WSAUTH_UPDATE("Setting the Integration Agent to heartbeat " +
        "using Web Services user {0} from company {1}."),

    CONFIGURING_AGENT_HEARTBEAT_INTERVAL_UPDATE("Setting the heartbeat interval to {0} seconds."),

    CONFIGURING_AGENT_PRIMARY_HEARTBEAT_URL("Setting the Integration Agent to heartbeat to the Primary " +
                                            "TelviRo Web Server at URL {0}."),

    CONFIGURING_AGENT_SECONDARY_HEARTBEAT_URL("Setting the Integration Agent to heartbeat to the Secondary " +
                                              "TelviRo Web Server at URL {0}."),
    
    CONFIGURING_AGENT_END("Finished configuring Integration Agent using IA Config located at {0}."),

    /**
     * Service identity is printed as a pair: the parentheses and comma around {0},{1} are plain
     * text. The config file goes in {2}.
     */
    RELOADING_SERVICE_BEGIN("Starting to create, reload, or remove Integration Service ({0},{1}) " +
        "based on the current IA Config file {2} and the currently installed Integration Services."),
    
    /**
     * The reload, create, remove and error outcome texts below share the three-argument layout of
     * RELOADING_SERVICE_BEGIN, so one argument array fills whichever applies.
     */
    RELOADING_SERVICE_RELOAD("Integration Service ({0},{1}) is in the current IA Config located at {2} " +
        "and installed, so it will be reloaded."),
    
    RELOADING_SERVICE_CREATE("Integration Service ({0},{1}) is in the current IA Config located at {2}, " +
        "but is not installed, so it will be created."),
    
    RELOADING_SERVICE_REMOVE("Integration Service ({0},{1}) is not in the current IA Config located at {2}, " +
        "but is installed, so it will be removed."),
    
    RELOADING_SERVICE_ERROR("Integration Service ({0},{1}) is not in the current IA Config located at {2} " +
        "nor is it installed, so this is treated as an error."),
    
    RELOADING_SERVICE_END("Finished creating, reloading, or removing Integration Service ({0},{1}) based on " +
        "the current IA Config file {2} and the previously installed Integration Services."),

    RELOADING_ALL_BEGIN("Starting to create, reload, and/or remove Integration Services based on the " +
        "current IA Config file {0} and the currently installed Integration Services."),

    RELOADING_ALL_END("Finished creating, reloading, and/or removing Integration Services based on the " +
        "current IA Config file {0} and the previously installed Integration Services."),

    PURGING_SERVICE_BEGIN("Starting to purge the inbound and outbound queues of Integration Service ({0},{1})."),
    
    PURGING_SERVICE_END("Finished purging the inbound and outbound queues of Integration Service ({0},{1})."),

    PURGING_ALL_BEGIN("Starting to purge all Integration Service inbound and outbound queues."),

    PURGING_ALL_END("Finished purging all Integration Service inbound and outbound queues."),

    /**
     * Takes the service pair only. Unlike RELOADING_SERVICE_BEGIN, there is no config location
     * placeholder.
     */
    UNABLE_TO_SUSPEND_BEFORE_REMOVE("The Integration Service ({0},{1}) could not be " +
        "suspended before being removed from the Integration Agent."),
    
    RELOADING_SERVICE_FAILURE("Unable to reload Integration Service ({0},{1}) " 
        + "because of an exception."),

    SERVICE_DOES_NOT_SUPPORT_HTTP("Integration Service ({0},{1}) does not support HTTP requests."),

    SHUTDOWN_SERVICES_SHUTDOWN_HEARTBEAT("Sending a heartbeat to notify " +
        "TelviRo Servers that at least one Integration Service is being shutdown."),

    CREATING_SERVICES_BEGIN("Starting to create the Integration Services defined in " +
        "the current IA Config located at {0}."),

    /**
     * Four arguments: the service pair in {0} and {1}, the Service Config location in {2}, and the
     * gateway URL in {3}. CREATING_SERVICE_SUCCESS uses the same layout.
     */
    CREATING_SERVICE("Creating Integration Service ({0},{1}) based on Service Config located at " +
        "{2} and service gateway URL {3}."),

    CREATING_SERVICE_SUCCESS("Successfully created Integration Service ({0},{1}) based on Service Config located at " +
        "{2} and service gateway URL {3}."),

    CREATING_SERVICES_END("Finished creating the Integration Services defined in the " +
        "current IA Config located at {0}."),

    SHUTDOWN_SERVICES_BEGIN("Starting to shut down any Integration Services that " +
        "are not in the current IA Config located at {0}."),

    SHUTDOWN_SERVICE("Shutting down Integration Service ({0},{1})."),

    SHUTDOWN_SERVICE_SUCCESS("Succesfully shut down Integration Service ({0},{1})."),
    
    SHUTDOWN_SERVICES_END("Finished shutting down Integration Services that " +
        "are not in the current IA Config located at {0}."),

    REMOVING_SERVICES_BEGIN("Starting to remove all installed Integration Services."),

    REMOVING_SERVICE("Removing Integration Service ({0},{1}) by first suspending and interrupting it."),

    REMOVING_SERVICE_SUCCESS("Successfully removed Integration Service ({0},{1})."),

    REMOVING_SERVICES_END("Finishing removing all installed Integration Services."),

    /**
     * Same four-argument layout as CREATING_SERVICE, and RELOADING_SERVICE_SUCCESS below repeats
     * it.
     */
    RELOADING_SERVICE("Reloading Integration Service ({0},{1}) with the current Service Config located at " +
        "{2} and service gateway URL {3}."),

    RELOADING_SERVICE_SUCCESS("Successfully reloading Integration Service ({0},{1}) with the current Service Config located at " +
                              "{2} and service gateway URL {3}."),

    /**
     * A value of 0 also fits this text's rule, since zero is not positive. For example, -10 prints
     * as "The repeat interval -10 must be positive."
     */
    NONPOSITIVE_REPEAT_INTERVAL("The repeat interval {0} must be positive."),

    APP_MODEL_NOT_INITIALIZED("This Mule application model {0} has not been initialized."),

    INITIALIZE_BEFORE_APP_MODEL("The object {0} must be initialized before the Mule application model."),

    /**
     * {0} is a count, so an Integer 2 yields "Sending heartbeats to 2 …". A count of 1000 or more
     * picks up a grouping separator under an English locale.
     */
    HEARTBEAT_SERVER_BEGIN("Sending heartbeats to {0} TelviRo Web Servers."),

    HEARTBEAT_PRIMARY_SUCCESS("Successfully sent a heartbeat to primary TelviRo Web Server {0}."),

    /**
     * The heartbeat interval text allows zero ("non-negative"), while the timeout text below
     * requires a positive value. The two differ only in that rule and the value they report.
     */
    HEARTBEAT_INVALID_INTERVAL("The heartbeat interval of {0} seconds is invalid.  The " +
        "heartbeat interval must be a non-negative long integer."),

    HEARTBEAT_INVALID_TIMEOUT("The heartbeat timeout of {0} seconds is invalid.  The " +
        "heartbeat timeout must be a positive long integer."),

    HEARTBEAT_PRIMARY_FAILURE("Unable to successfully send a heartbeat to primary " +
        "TelviRo Web Servers.  {0} retries have been attempted."),

    /**
     * Two arguments: the retry count in {0} and the seconds the secondary servers will be tried in
     * {1}. For example, 3 and 600 print as "3" and "600".
     */
    HEARTBEAT_FAILOVER_LIMIT("The maximum number of retry attempts, {0}, has occurred.  The " +
        "Secondary TelviRo Web Servers will now be contacted for {1} seconds."),

    /**
     * Takes only the retry count. The zero recovery interval is written into the text itself, so
     * this constant is meant for that one case, and HEARTBEAT_FAILOVER_LIMIT covers the others.
     */
    HEARTBEAT_FAILOVER_INDEFINITE("The maximum number of retry attempts, {0}, has occurred.  " +
        "Because the recovery-interval is 0, the primary TelviRo Web Servers will " +
        "not be contacted until the Integration Agent is restarted or the iadmin reload all " +
        "command is executed."),

    HEARTBEAT_SECONDARY_SUCCESS("Successfully sent a heartbeat to secondary TelviRo Web Server {0}."),

    /**
     * This and the next constant take the same recovery-interval argument and differ only in the
     * outcome they describe.
     */
    HEARTBEAT_SECONDARY_FAILURE_RECOVERING("Unable to successfully send a heartbeat to secondary " +
        "TelviRo Web Servers.  Because the recovery-interval is {0} seconds, the " + 
        "Integration Agent will attempt to recover by sending heartbeats to the primary TelviRo" +
        " Web Servers."),

    HEARTBEAT_SECONDARY_FAILURE_NOT_RECOVERING("Unable to successfully send a heartbeat to secondary " +
        "TelviRo Web Servers.  Because the recovery-interval is {0} seconds, the " + 
        "Integration Agent will continue attempting to send heartbeats to the secondary " +
        "TelviRo Web Servers."),

    HEARTBEAT_FAILBACK_INTERVAL_EXPIRED("The heartbeat recovery interval of {0} seconds has " +
        "passed.  The heartbeat will now retry the primary TelviRo Web Servers."),
    
    HEARTBEAT_FAILED("The heartbeat failed because no primary or secondary" +
        " TelviRo Web Servers accepted a heartbeat."),

    HEARTBEAT_RECOVERED("The heartbeat has recovered after previously failing " +
        "due to the acceptance of a heartbeat by TelviRo Web Server {0}."),

    HEARTBEAT_BEGIN("Sending a heartbeat to TelviRo Web Server {0}."),

    /**
     * The whole SOAP document is inserted as {0}. MessageFormat does not parse argument strings as
     * patterns, so braces or apostrophes inside the request or response print unchanged.
     */
    HEARTBEAT_REQUEST("Sent the following SOAP request: {0}"),

    HEARTBEAT_RESPONSE("Received the following SOAP response: {0}"),

    HEARTBEAT_SUCCESS("The TelviRo Web Server accepted (at least partially), the heartbeat."),

    HEARTBEAT_FAILURE("The TelviRo Web Server {0} is unavailable or completely rejected the heartbeat."),

    HEARTBEAT_RESPONSE_CHECKING("Checking if the TelviRo Web Server accepted the entire registration request."),

    HEARTBEAT_CHECKING_ACCEPTED("The TelviRo Server at {0} accepted the entire registration request."),

    /**
     * The response in {0} is inserted as its toString form if a non-String object is passed.
     */
    HEARTBEAT_CHECKING_REJECTED("The TelviRo Server returned the response {0}, which resulted in an exception."),

    ALREADY_INITIALIZED("This method must be called before the component {0} is initialized."),

    /**
     * Takes no arguments; the method it refers to is not named in the text.
     */
    ALREADY_CALLED("This method must only be called once."),

    CANNOT_CHANGE_ADMIN_URL("The Integration Agent Admin Web Services gateway URL " +
        "cannot be changed after the Mule application model has initialized."),

    /**
     * {0} receives the rejected URL.
     */
    NOT_SMTP_URL("The URL {0} is not an smtp:// URL."),
    
    /**
     * The unit here is milliseconds, while most other interval texts in this enum report seconds.
     * Callers need to pass the value in the unit the text names.
     */
    NONPOSITIVE_RETRY_DELAY("The retry delay of {0} milliseconds must be positive."),

    MAIL_PROCESSING("Processing message in the outbound mail queue {0}."),

    MAIL_PROCESSING_SUCCESS("Successfully processed a message in the outbound mail queue {0}."),

    MAIL_PROCESSING_NO_PAYLOAD("Discarding message in the outbound mail queue {0} because " +
        "it has no payload."),

    MAIL_PROCESSING_DISABLED("Discarding message in the outbound mail queue {0} because " +
        "the mailer is disabled."),

    /**
     * Three arguments: subject, recipients, server. If a java.util.List of recipients is passed as
     * {1}, its toString form, with brackets, appears in the output.
     */
    MAIL_SENDING("Attempting to send a message with subject {0} to recipient(s) {1} " +
        "using server {2}."),

    MAIL_SENDING_SUCCESS("Successfully sent a message with subject {0} to recipient(s) {1} " +
        "using server {2}."),

    MAIL_SENDING_FAILURE("Failed to send a message with subject {0} to recipient(s) {1} " +
        "using server {2}.  Another attempt may be tried."),

    MAIL_SENDING_RETRY("An attempt will be made in {0} seconds to resend the message."),

    /**
     * Takes only the subject; recipients and server are not repeated here.
     */
    MAIL_SENDING_RETRIES_EXCEEDED("All attempts to send a message with subject {0} have " +
        "failed.  The message is being discarded."),

    /**
     * {0} is the mail subject and {1} is the queue. The order is reversed from MAIL_PROCESSING,
     * where the queue is {0}.
     */
    HEALTH_MONITOR_DISPATCHING("The Health Monitor is adding a message with subject {0} " +
        "to the outbound mail queue {1}."),

    HEALTH_MONITOR_DISPATCHING_SUCCESS("The Health Monitor successfully added a message " +
        "with subject {0} to the outbound mail queue {1}."),

    HEALTH_MONITOR_DISPATCHING_FAILURE("The Health Monitor failed to add a message with " +
        "subject {0} to the outbound mail queue {1}."),

    /**
     * Subjects like this one carry no placeholder, while the body below takes five arguments, {0}
     * to {4}.
     */
    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_FAILURE_SUBJECT("WARNING: A primary heartbeat " +
        "failed"),

    /**
     * The \n escapes are Java string escapes, so the pattern already holds real line breaks, and
     * MessageFormat passes them through. If {0} is given a java.util.Date, it is formatted in the
     * locale's short date and time style; a preformatted String is inserted as is.
     */
    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_FAILURE_BODY("At {0}, Integration Agent {1} " +
        "found that the primary TelviRo Server {2} was unreachable due to the following " +
        "error: {3}.\n\nStack trace:\n\n{4}"),

    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_FAILURE_SUBJECT("WARNING: A secondary " +
        "heartbeat failed"),

    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_FAILURE_BODY("At {0}, Integration Agent {1} " +
        "found that the secondary TelviRo Server {2} was unreachable due to the following " +
        "error: {3}.\n\nStack trace:\n\n{4}"),

    HEALTH_MONITOR_PRIMARY_HEARTBEATS_FAILED_SUBJECT("ERROR: Heartbeat failing over to " +
        "secondary TelviRo Server list"),

    /**
     * Three arguments. {2} is the number of seconds, and zero is explained in the text, so the
     * caller passes the raw value rather than a phrase.
     */
    HEALTH_MONITOR_PRIMARY_HEARTBEATS_FAILED_BODY("At {0}, Integration Agent {1} found " +
        "that all primary TelviRo Servers were unavailable. The Integration Agent will " +
        "now attempt to contact one of the secondary TelviRo Servers for up to {2} " +
        "seconds (0 means indefinitely)."),

    /**
     * The subject uses {0} and {1} for the service pair. The body below shifts the pair to {1} and
     * {2} because the agent comes first. The highest index used anywhere in this enum is {5}, in
     * that body and in HEALTH_MONITOR_SERVICE_FAILURE_BODY.
     */
    HEALTH_MONITOR_SERVICE_REQUEST_FAILURE_SUBJECT("SERVICE REQUEST FAILURE: Integration Service " +
        "({0},{1})"),

    HEALTH_MONITOR_SERVICE_REQUEST_FAILURE_BODY("Integration Agent {0} was " +
        "processing an Integration Service Request for Integration Service ({1}, {2}) at {3} " +
        "when an unhandled exception occurred.\n\n" +
        "The reason given was: {4}\n\nStack trace:\n\n{5}"),

    HEALTH_MONITOR_SERVICE_FAILURE_SUBJECT("SERVICE FAILURE: Integration Service ({0},{1})"),

    /**
     * Same six-argument layout as HEALTH_MONITOR_SERVICE_REQUEST_FAILURE_BODY: agent, service
     * pair, time, exception, stack trace.
     */
    HEALTH_MONITOR_SERVICE_FAILURE_BODY("Integration Agent {0} detected an unexpected, " +
                                        "and likely serious, exception in Integration Service ({1}, {2}) " +
                                        "at {3}.\n\nThe exception is: {4}\n\nStack trace:\n\n{5}"),

    /**
     * Angle brackets have no meaning to MessageFormat; only apostrophes and braces are special.
     * The element names print exactly as written.
     */
    GENERIC_SERVICE_NO_ACTIONNAME("The request must contain an <actionName> element " +
        "as the first child of <IntegrationServiceRequest>."),

    GENERIC_SERVICE_EMPTY_ACTIONNAME("The <actionName> element must contain a non-empty string."),

    GENERIC_SERVICE_NO_PARAMS("The request must contain a <params> element as the " +
        "second child of <IntegrationServiceRequest>."),

    GENERIC_SERVICE_NO_APXML("The request must contain an <apxml> element as " +
        "the first child of <SubmitAPXML>."),

    /**
     * The doubled apostrophe renders as request's. Without the doubling, the rest of the text
     * would be treated as quoted and printed without the apostrophe.
     */
    GENERIC_SERVICE_MALFORMED_PARAMS("The request''s <params> element must be a " +
        "java.util.Map serialized via XStream."),

    GENERIC_SERVICE_UNRECOGNIZED_JMS_MESSAGE("Unrecognized JMS message content: {0}"),

    GENERIC_SERVICE_UNRECOGNIZED_REQUEST_CONTENT("Unrecognized request content: {0}"),

    GENERIC_SERVICE_JAVASCRIPT_CALL("Calling JavaScript method {0}."),
    
    GENERIC_SERVICE_JAVASCRIPT_SUCCESS("The JavaScript method {0} returned an object of type {1}."),
    
    GENERIC_SERVICE_LEGACY_SCRIPT_CALL("Calling legacy Input/Response Action Script {0}."),
    
    GENERIC_SERVICE_LEGACY_SCRIPT_SUCCESS("The legacy Input/Response Action Script {0} completed and returned an object of type {1}."),
    
    GENERIC_SERVICE_LEGACY_CUSTOM_WS("Legacy Action Script does not support custom webservice calls."),
    
    GENERIC_SERVICE_PROCESS_APXML_NO_APIA_SOURCE("The APXML message {0} does not have an apia_source " +
        "token.  All APXML messages must have an apia_source token before they " +
        "can be processed."),

    /**
     * {0} is meant to receive a type; passing a Class object prints its toString form, such as
     * "class java.lang.String".
     */
    GENERIC_SERVICE_PROCESS_APXML_INVALID_RETURN("A non-null response of type {0} was " +
        "returned.  When processing APXML, only APXMLMessage objects can be returned."),
    
    /**
     * Three arguments: the attempt count in {0}, the last failure in {1}, and the message in {2}.
     * GENERIC_SERVICE_DISCARD_SUCCESS takes the same layout.
     */
    GENERIC_SERVICE_DISCARD_BEGIN("Beginning discard processing for the following APXML "
                                        + "message after {0} attempts to process failed, which last known "
                                        + "failure {1}: {2}"),
    
    GENERIC_SERVICE_DISCARD_SUCCESS("Successfully completed discard message processing The following " +
				                        "APXML message is being discarded after {0} attempts to process " +
				                        "failed, which last known failure {1}: {2}"),
    
    /**
     * Takes the message id only.
     */
    GENERIC_SERVICE_DISCARD_NO_EXCEPTION("The exception that caused the APXML message " +
                                       "with id {0} was not found, possibly due to the Integration Agent " +
                                       "restarted after the exception occurred."),

    GENERIC_SERVICE_DISCARD_INVALID_RETURN("A non-null response of type {0} was " +
        "returned.  When discarding APXML, only APXMLMessage objects can be returned."),

    /**
     * The interval text accepts zero and the timeout text below does not. These match the pairs
     * used for the heartbeat and the message exchanger.
     */
    APCLIENT_GATEWAY_INVALID_INTERVAL("The recovery interval of {0} seconds is invalid.  The " +
        "recovery interval must be a non-negative long integer."),

    APCLIENT_GATEWAY_INVALID_TIMEOUT("The recovery timeout of {0} seconds is invalid.  The " +
        "recovery timeout must be a positive long integer."),

    APCLIENT_GATEWAY_RECOVERY_IN_PROCESS("Previous APClient.bin submissions that failed are " +
        "currently being recovered.  This submission will automatically be recovered once these " +
        "previous APClient.bin submissions are recovered."),

    /**
     * Two arguments, submission then origin. The data map variant below takes the same two.
     */
    APCLIENT_GATEWAY_MESSAGE_SUBMISSION_BEGIN("Beginning to process APXML submission {0} from {1}."),

    APCLIENT_GATEWAY_DATAMAP_SUBMISSION_BEGIN("Beginning to process data map submission {0} from {1}."),

    APCLIENT_GATEWAY_RECOVERY_INPROGRESS("The Integration Agent is currently recovering " +
        "previous APClient gateway requests.  New requests are only allowed once recovery " +
        "has completed."),

    APCLIENT_GATEWAY_RESOLVING_TARGET("Determining the Integration Service that maps to " +
        "agent_client_id {0}."),

    /**
     * Three arguments: the client id in {0}, then the service pair. The id repeats the {0} of
     * APCLIENT_GATEWAY_RESOLVING_TARGET.
     */
    APCLIENT_GATEWAY_RESOLVED_TARGET("agent_client_id {0} maps to Integration Service " +
        "({1},{2})."),

    APCLIENT_GATEWAY_APPLYING_DATAMAP("Applying the data map for Integration Service " +
        "({0},{1})."),

    /**
     * The doubled apostrophe renders as message's and keeps {0} active.
     */
    APCLIENT_GATEWAY_TRANSACTION_ID("Setting the resulting APXML message''s transaction ID to {0}."),

    APCLIENT_GATEWAY_SETTING_SOURCE("Setting source of APXML message to {0}."),

    APCLIENT_GATEWAY_APPLYING_CONSTANTS("Applying constants to the APXML message."),

    /**
     * The APXML text in {2} is inserted verbatim, so markup inside it needs no escaping.
     */
    APCLIENT_GATEWAY_SENDING("Sending the following APXML message to Integration Service " +
	"({0},{1}): {2}"),

    APCLIENT_GATEWAY_SUBMISSION_SUCCESS("Successfully finished processing the APClient submission."),

    APCLIENT_GATEWAY_RECOVERY_BEGIN("Beginning periodic recovery of failed APClient " +
        "submissions from directory {0}."),

    APCLIENT_GATEWAY_RECOVER_FILE("Recovering failed APClient submissions from file {0}."),

    APCLIENT_GATEWAY_RECOVERY_SUBMISSION_FAILURE("Unable to recover APClient " +
        "submission {0} due to an exception.  The submission will be discarded and recovery of " +
        "APClient submissions will continue."),

    /**
     * Takes the offending line as {0}.
     */
    APCLIENT_GATEWAY_RECOVERY_TOO_FEW_TOKENS("The data map line {0} does not contain " +
        "enough tokens.  At a minimum, the line must contain a transaction id and integration " +
        "service name."),
    
    APCLIENT_GATEWAY_RECOVER_LOCK_ACQUIRING("Acquiring lock on file {0}."),

    APCLIENT_GATEWAY_RECOVER_LOCK_ACQUIRED("Successfully locked file {0}."),

    APCLIENT_GATEWAY_RECOVER_LOCK_RELEASING("Releasing lock on file {0}."),

    APCLIENT_GATEWAY_RECOVER_LOCK_RELEASED("Successfully released locked file {0}."),
    
    /**
     * The success and failure texts take the same delay in seconds as {0}.
     */
    APCLIENT_GATEWAY_RECOVERY_SUCCESS("The recovery of failed APClient requests has " +
                                      "completed.  The next recovery attempt will be in {0} seconds."),
    
    APCLIENT_GATEWAY_RECOVERY_FAILURE("The recovery of failed APClient requests encountered " +
                                      "an unhandled exception.  The next recovery attempt will be in {0} seconds."),

    /**
     * Two arguments: the file path, then the error. If an exception object is passed as {1}, its
     * toString form prints, including its class name.
     */
    APCLIENT_GATEWAY_FAILED_OPEN_FILE("Failed to open file {0}. Error: {1}"),

    APCLIENT_GATEWAY_FAILED_WRITE_FILE("Failed to write to file {0}. Error: {1}"),

    APCLIENT_GATEWAY_FAILED_ENDPOINT_REMOVAL("Failed removing endpoint during shutdown. Error: {0}"),

    /**
     * Each doubled pair renders as one apostrophe, so the text ends with 'unknown' in single
     * quotes and the server's possessive keeps its apostrophe.
     */
    MESSAGE_EXCHANGER_NO_CLIENT_IP("Unable to determine the server''s IP address for " +
        "auditing web service calls to xMatters.  The exception was {0}.  Using value ''unknown''."),

    /**
     * Zero passes this rule; the exchange size text below requires at least one.
     */
    MESSAGE_EXCHANGER_INVALID_MAX_RETRIES("The maxRetries value {0} is invalid.  " +
        "maxRetries must be a non-negative integer."),
    
    MESSAGE_EXCHANGER_INVALID_EXCHANGE_SIZE("The exchange size of {0} messages is invalid.  " +
        "The exchange size must be a positive integer."),

    MESSAGE_EXCHANGER_INVALID_INTERVAL("The exchange interval of {0} seconds is invalid.  " +
        "The exchange interval must be a non-negative long integer."),

    MESSAGE_EXCHANGER_INVALID_TIMEOUT("The exchange timeout of {0} seconds is invalid.  " +
        "The exchange timeout must be a positive long integer."),

    MESSAGE_EXCHANGER_BEGIN("Beginning periodic APXML exchange."),

    /**
     * The message limit goes in {0} and the server in {1}. A limit of 1000 or more gains a
     * grouping separator when passed as a number.
     */
    MESSAGE_EXCHANGER_AP("Up to {0} messages will be exchanged with TelviRo Web Server {1}."),

    MESSAGE_EXCHANGER_NO_AP("Messages will not be exchanged because there is no " +
        "connecting TelviRo Web Server."),

    MESSAGE_EXCHANGER_SUBMITTING_COUNT("Submitting {0} APXML messages."),

    MESSAGE_EXCHANGER_SUBMITTING("Submitting the following APXML message: {0}"),

    MESSAGE_EXCHANGER_SUBMITTED("Submitted APXML message {0} and received the following APXML response: {1}"),

    MESSAGE_EXCHANGER_RECEIVED_COUNT("Received {0} APXML messages."),

    MESSAGE_EXCHANGER_RECEIVED("Received the following APXML message: {0}"),

    /**
     * Four arguments. For example, a message, an error response, a maximum of 5, and 2 give
     * "…retried up to 5 times. The next submission attempt will be retry 2."
     */
    MESSAGE_EXCHANGER_RETRY("Submission of the APXML message {0} resulted in the APXML error " +
        "response {1}.  The submission will be retried up to {2} times.  The next submission " +
        "attempt will be retry {3}."),

    /**
     * Takes the first three arguments of MESSAGE_EXCHANGER_RETRY, without the next-retry number.
     */
    MESSAGE_EXCHANGER_NO_RETRY("Submission of the APXML message {0} resulted in the APXML error " +
        "response {1}.  The maximum number ({2}) of retries has occurred.  The error response " +
        "will be sent to the targeted Integration Service for response action scripting."),

    MESSAGE_EXCHANGER_SUCCESS("The APXML exchange completed without any exceptions.  " +
        "The next occurrence will be in {0} seconds."),

    MESSAGE_EXCHANGER_FAILURE("The APXML exchange completed with an exception.  The " +
	"next occurrence will be in {0} seconds."),

    /**
     * In this subject the agent is {0}, but in the body below the agent is {1} and the time is
     * {0}. Subject and body need separately ordered argument lists.
     */
    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_CONNECTED_SUBJECT("WARNING: TelviRo " +
	"Integration Agent {0} primary heartbeat partially succeeded."),

    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_CONNECTED_BODY("At {0}, A " +
        "connection was made between Integration Agent {1} and primary " +
        "TelviRo Web Server {2}, but the heartbeat generated the " +
        "following error: {3}. The Integration Agent will continue to " +
        "send heartbeats to the primary servers, but Integration Agent " +
        "functionality may be limited until the heartbeat is fully " +
        "accepted. A notification will be sent when the heartbeat is fully " +
        "accepted. Consult the Integration Agent log for further details."),

    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_CONNECTED_SUBJECT("WARNING: TelviRo " +
	"Integration Agent {0} failover to secondary heartbeat partially " +
	"succeeded."),

    /**
     * Five arguments. {4} holds the seconds between primary retries, and zero is explained in the
     * text, so the raw number is passed.
     */
    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_CONNECTED_BODY("At {0}, " +
        "No connection could be made between Integration Agent {1} and " +
        "any of the primary TelviRo Web Servers. A connection was " +
        "made to secondary TelviRo Web Server {2}, but the heartbeat " +
        "generated the following error: {3}. The Integration Agent will " +
        "continue to send heartbeats to the secondary servers, but " +
        "Integration Agent functionality may be limited until the " +
        "heartbeat is fully accepted. A heartbeat to the primary servers " +
        "will be reattempted every {4} seconds (0 indicates indefinitely), " +
        "or if the secondary heartbeat fails. A notification will be sent " +
        "when the primary heartbeat recovers or the secondary heartbeat " +
        "is fully accepted. Consult the Integration Agent log for further " +
        "details."),

    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_ACCEPTED_SUBJECT("INFO: TelviRo " +
	"Integration Agent {0} primary heartbeat succeeded."),

    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_ACCEPTED_BODY("At {0}, Integration " +
	"Agent {1} successfully sent a fully accepted heartbeat to primary " +
        "TelviRo Web Server {2}. The Integration Agent is fully functional. " +
        "A notification will be sent if the heartbeat status changes."),

    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_ACCEPTED_SUBJECT("WARNING: TelviRo " +
        "Integration Agent {0} failover to secondary heartbeat succeeded."),

    /**
     * Like the connected-body text above, but without an error argument. The retry seconds move to
     * {3}.
     */
    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_ACCEPTED_BODY("At {0}, " +
        "No connection could be made between Integration Agent {1} and " +
        "any of the primary TelviRo Web Servers. The heartbeat was " +
        "fully accepted by secondary TelviRo Web Server {2}. The " +
        "Integration Agent is fully functional in failover mode. The " +
        "Integration Agent will continue to send heartbeats to the " +
        "secondary servers. A heartbeat to the primary servers will be " +
        "reattempted every {3} seconds (0 indicates indefinitely), or if " +
        "the secondary heartbeat fails. A notification will be sent when " +
        "the primary heartbeat recovers."),

    HEALTH_MONITOR_SERVER_HEARTBEAT_FAILED_SUBJECT("ERROR: TelviRo " +
	"integration agent {0} heartbeat failed."),

    /**
     * Takes the time and the agent only. No server is named because none answered.
     */
    HEALTH_MONITOR_SERVER_HEARTBEAT_FAILED_BODY("At {0}, No connection could " +
	"be made between Integration Agent {1} and any of the primary or " +
	"secondary TelviRo Web Servers. The Integration Agent will " +
        "continue sending heartbeats, and a notification will be sent when the heartbeat recovers."),

    /**
     * {0} receives the timer's name or other identifying text.
     */
    HEALTH_MONITOR_PERIODIC_TASK_EXCEPTION("The {0} internal event timer encountered an unexpected "
                                           + "error, but will continue to operate.  If this error persists, "
                                           + "please consult xMatters support."),

    HEALTH_MONITOR_IA_FAILURE("The integration agent has encountered a severe, unexpected failure "
                              + "and will be restarted."),
    
    /**
     * The previous status goes in {0} and the new one in {1}. Passing them in the other order
     * reverses the reported change.
     */
    HEARTBEAT_UPDATE_CURRENT_STATUS("Current heartbeat status is changed from {0} to {1}"),

    HEARTBEAT_MANAGER_INVALID_PRIMARY_RETRY_ATTEMPTS("The primary retry attempts value of {0} " +
                                                     "is invalid.  The primary retry attempts " +
                                                     "value must be a non-negative integer."),
    
    /**
     * The rule allows zero, which matches the recovery-interval handling described in
     * HEARTBEAT_FAILOVER_INDEFINITE.
     */
    HEARTBEAT_MANAGER_INVALID_RECOVERY_INTERVAL("The recovery interval value of {0} " +
                                                "is invalid.  The recovery interval " +
                                                "value must be a non-negative integer " +
                                                "representing seconds."),
    
    GATEWAY_CONNECT("Connecting gateway to URL {0}."),
    
    GATEWAY_CONNECT_SUCCESS("Successfully connected gateway to URL {0}."),
    
    /**
     * The semicolon ends the constant list, and Java requires it before the enum can declare its
     * field and methods.
     */
    GATEWAY_CONNECT_FAILURE("Unable to connect gateway to URL {0}.");

    /**
     * Holds the raw pattern with its placeholders and escapes. It is formatted on each call, never
     * stored formatted.
     */
    private String logMessage;

    /**
     * Enum constructors run once per constant when the class initializes, so each pattern is
     * stored exactly once.
     */
    private LogMessages(String logMessage)
    {
        setLogMessage(logMessage);
    }

    /**
     * Varargs lets callers pass any number of arguments, including none. Extra arguments beyond
     * the highest placeholder are ignored, and missing ones leave {n} in the text.
     */
    @Override
    public String getLogMessage(Object... params)
    {
        // MessageFormat.format builds a new formatter from the pattern on every call, using the
        // default locale for numbers and dates. Two calls with different default locales can
        // therefore produce different grouping or date text.
        return MessageFormat.format(logMessage, params);
    }

    private void setLogMessage(String logMessage)
    {
        // The assertion runs only when assertions are enabled for the JVM. Every constant passes a
        // string literal, so no constant stores null.
        assert logMessage != null;

        this.logMessage = logMessage;
    }
}
