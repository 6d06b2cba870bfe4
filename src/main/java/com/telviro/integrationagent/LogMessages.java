package com.telviro.integrationagent;

import java.text.MessageFormat;

/**
 * Holds the log messages.
 * 
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages
{
    /** An info message indicating the MuleManager has started. */
    MULE_MANAGER_STARTED ( "The Mule Manager has started." ),

    /** An info message indicating the MuleManager is stopping. */
    MULE_MANAGER_STOPPING ( "The Mule Manager is stopping." ),

    /** An info message indicating that initialize() has been called on the Mule application model. */
    APP_MODEL_INITIALIZING( "The Mule application model {0} is initializing." ),

    /** An info message indicating that initialize() has been called on the Mule application model a second (or more) time. */
    APP_MODEL_ALREADY_INITIALIZED( "The Mule application model {0} has already been initialized." ),

    /** An info message indicating that initialize() on the Mule application model has completed. */
    APP_MODEL_INITIALIZED( "The Mule application model {0} has initialized." ),

    /** An info message indicating the Mule application model is stopping. */
    APP_MODEL_STOPPING( "The Mule application model {0} is stopping." ),

    /** An info message indicating the Mule application model has stopped. */
    APP_MODEL_STOPPED( "The Mule application model {0} has stopped." ),

    /** An info message indicating initializeAgent() has been called. */
    INITIALIZING_AGENT_BEGIN( "Starting to initialize Integration Agent using IA Config file {0}." ),

    /** An info message indicating initializeAgent() has completed. */
    INITIALIZING_AGENT_END( "Finished initializing Integration Agent using IA Config file {0}." ),

    /** An error message indicating that the shutdown timeout is negative. */
    NEGATIVE_SHUTDOWN_TIMEOUT( "The shutdown timeout of ({0} milliseconds) must be >= 0, with 0 indicating no timeout." ),

    /** An info message indicating that the JMS broker is starting up. */
    START_JMS_BEGIN( "Starting JMS broker." ),

    /** An info message indicating that the JMS broker has started. */
    START_JMS_END( "Successfully started JMS broker." ),

    /** An info message indicating that the JMS broker is shutting down. */
    STOP_JMS_BEGIN( "Stopping JMS broker." ),

    /** An error message indicating that the JMS broker could not be shutdown. */
    STOP_JMS_FAILURE( "Unable to stop JMS broker because of an exception." ),

    /** An info message indicating that the JMS broker has stopped. */
    STOP_JMS_END( "Successfully stopped JMS broker." ),

    /** An info message indicating the shutdown() method has started. */
    SHUTDOWN_BEGIN( "Starting shutdown of Integration Agent components with a timeout of {0} milliseconds." ),

    /** An info message indicating a heartbeat is being sent during shutdown. */
    SHUTDOWN_HEARTBEAT( "Sending final heartbeat, then shutting down heartbeat." ),

    /** An info message indicating that message exchange is shutting down. */
    SHUTDOWN_MESSAGING( "Shutting down message exchange." ),

    /** An error message indicating that shutdown() was interrupted. */
    SHUTDOWN_FAILURE( "Unable to finish shutdown of Integration Agent components because of an exception.  Immediate shutdown will commence." ),

    /** An info message indicating the shutdown() method has completed. */
    SHUTDOWN_END( "Finished shutdown of Integration Agent components." ),

    /** An info message indicating that shutdown() has timed out. */
    SHUTDOWN_TIMEOUT( "Unable to finish shutdown of Integration Agent components within the timeout of {0} milliseconds.  Immediate shutdown will commence." ),

    /** An info message indicating configureAgent() has been called. */
    CONFIGURING_AGENT_BEGIN( "Starting to configure Integration Agent using IA Config located at {0}." ),

    /** An info message indicating the client authenticator is being set via configureAgent(). */
    CONFIGURING_AGENT_CLIENT_AUTHENTICATOR( "Setting the client authenticator to {0}." ),

    /** An info message indicating the request timeout is being set via configureAgent(). */
    CONFIGURING_AGENT_REQUEST_TIMEOUT( "Setting the request timeout to {0} seconds." ),

    /** An info message indicating the health monitor is being configured via configureAgent(). */
    CONFIGURING_AGENT_HEALTH_MONITOR( "Configuring the health monitor." ),

    /** An info message indicating the health monitor ''to'' address is being set via configureAgent(). */
    CONFIGURING_AGENT_HEALTH_MONITOR_TO( "Setting the ''to'' address to {0}." ),

    /** An info message indicating the health monitor ''from'' address is being set via configureAgent(). */
    CONFIGURING_AGENT_HEALTH_MONITOR_FROM( "Setting the ''from'' address to {0}." ),

    /** An info message indicating the health monitor subject prefix is being set via configureAgent(). */
    CONFIGURING_AGENT_HEALTH_MONITOR_SUBJECT( "Setting the subject prefix to {0}." ),

    /** An info message indicating the health monitor server is being set via configureAgent(). */
    CONFIGURING_AGENT_HEALTH_MONITOR_SERVER( "Setting the SMTP server to {0}." ),

    /** An info message indicating the health monitor retry parameters are being set via configureAgent(). */
    CONFIGURING_AGENT_HEALTH_MONITOR_RETRY( "Setting the retry delay to {0} seconds and a maximum of {1} attempts." ),

    /** An info message indicating the health monitor is being enabled via configureAgent(). */
    CONFIGURING_AGENT_HEALTH_MONITOR_ENABLE( "Enabling the health monitor." ),

    /** An info message indicating the health monitor is being disabled via configureAgent(). */
    CONFIGURING_AGENT_HEALTH_MONITOR_DISABLE( "Disabling the health monitor." ),

    /** An info message indicating the IA Admin service gateway is being configured via configureAgent(). */
    CONFIGURING_AGENT_ADMIN_GATEWAY( "Configuring the IA Admin Web Service gateway." ),

    /** An info message indicating the IA Admin service gateway is unchanged. */
    CONFIGURING_AGENT_ADMIN_GATEWAY_KEEP( "The IA Admin Web Service gateway cannot be updated after the Integration Agent has started.  The gateway will remain at URL {0}." ),

    /** An info message indicating the IA Admin service gateway is fully changed. */
    CONFIGURING_AGENT_ADMIN_GATEWAY_UPDATE( "Settings the IA Admin Web Service gateway to URL {0}." ),

    /** An error message indicating an unexpected error occurred when creating a new gateway.  The old gateway is used. */
    CONFIGURING_AGENT_ADMIN_GATEWAY_FAILURE( "Unable to create IA Admin Web Service gateway at URL {0} due to an unexpected error." ),

    /** An info message indicating the service gateway is being configured via configureAgent(). */
    CONFIGURING_AGENT_SERVICE_GATEWAY( "Configuring the Integration Service Web Service gateway." ),

    /** An info message indicating the service gateway is fully changed. */
    CONFIGURING_AGENT_SERVICE_GATEWAY_UPDATE( "Setting the Integration Service Web Service gateway to URL {0}." ),

    /** An error message indicating an unexpected error occurred when creating a new gateway.  The old gateway is used. */
    CONFIGURING_AGENT_SERVICE_GATEWAY_FAILURE( "Unable to create the Integration Service gateway at URL {0} due to an unexpected error." ),

    /** An info message indicating the APClient service gateway is being configured via configureAgent(). */
    CONFIGURING_AGENT_APCLIENT_GATEWAY( "Configuring the APClient gateway." ),

    /** An info message indicating the APClient gateway is fully changed. */
    CONFIGURING_AGENT_APCLIENT_GATEWAY_UPDATE( "Setting the APClient gateway to URL {0}." ),

    /** An error message indicating an unexpected error occurred when creating a new gateway.  The old gateway is used. */
    CONFIGURING_AGENT_APCLIENT_GATEWAY_FAILURE( "Unable to create APClient gateway at URL {0} due to an unexpected error." ),

    /** An info message indicating the global Integration Service pool is being configured via configureAgent(). */
    CONFIGURING_AGENT_SERVICE_POOL( "Configuring the global Integration Service pool." ),

    /** An info message indicating the local integration agent ID has been modified. */
    CONFIGURING_AGENT_SERVICE_POOL_UPDATE( "Setting the local Integration Agent ID to {0}." ),

    /** An info message indicating the message exchanger is being configured via configureAgent(). */
    CONFIGURING_AGENT_MESSAGE_EXCHANGER( "Configuring the APXML message exchanger." ),

    /** An info message indicating the global authenticator is being configured via configureAgent(). */
    CONFIGURING_AGENT_GLOBAL_AUTH( "Configuring the global authenticator." ),

    /** An info message indicating the message exchanger's WSAuthenticator is being set via configureAgent(). */
    CONFIGURING_AGENT_MESSAGE_EXCHANGER_WSAUTH( "Setting the Integration Agent to exchange APXML using Web Services user {0} from company {1}." ),

    /** An info message indicating the message exchanger's polling interval is being set via configureAgent(). */
    CONFIGURING_AGENT_MESSAGE_EXCHANGER_INTERVAL( "Setting the APXML message exchanger''s polling interval to {0} seconds." ),

    /** An info message indicating the message exchanger's poling size is being set via configureAgent(). */
    CONFIGURING_AGENT_MESSAGE_EXCHANGER_SIZE( "Setting the APXML message exchanger''s polling size to a maximum of {0} messages." ),

    /** An info message indicating the heartbeats are being configured via configureAgent(). */
    CONFIGURING_AGENT_HEARTBEAT( "Configuring the heartbeats." ),

    /** An info message indicating the local integration agent ID has been modified. */
    CONFIGURING_AGENT_HEARTBEAT_ID_UPDATE( "Setting the Integration Agent ID to {0}." ),

    /** An info message indicating the heartbeat integration agent is unchanged. */
    CONFIGURING_AGENT_HEARTBEAT_ID_KEEP( "The Integration Agent ID cannot be updated after the Integration Agent has started.  The ID will remain as {0}." ),

    /** An info message indicating the heartbeat WSAuthenticator is being set via configureAgent(). */
    CONFIGURING_AGENT_HEARTBEAT_WSAUTH_UPDATE( "Setting the Integration Agent to heartbeat using Web Services user {0} from company {1}." ),

    /** An info message indicating the heartbeat interval is being set via configureAgent(). */
    CONFIGURING_AGENT_HEARTBEAT_INTERVAL_UPDATE( "Setting the heartbeat interval to {0} seconds." ),

    /** An info message indicating the primary heartbeat URL is being set via configureAgent(). */
    CONFIGURING_AGENT_PRIMARY_HEARTBEAT_URL( "Setting the Integration Agent to heartbeat to the Primary TelviRo Web Server at URL {0}." ),

    /** An info message indicating the secondary heartbeat URL is being set via configureAgent(). */
    CONFIGURING_AGENT_SECONDARY_HEARTBEAT_URL( "Setting the Integration Agent to heartbeat to the Secondary TelviRo Web Server at URL {0}." ),

    /** An info message indicating the configureAgent() method has completed. */
    CONFIGURING_AGENT_END( "Finished configuring Integration Agent using IA Config located at {0}." ),

    /** An info message indicating the configureAgent() method is removing the heartbeat timer. */
    REMOVING_HEARTBEAT_TIMER( "Removing existing registration/heartbeat timer." ),

    /** An info message indicating the heartbeat timer was successfully removed. */
    REMOVING_HEARTBEAT_TIMER_SUCCESS( "Successfully removed existing registration/heartbeat timer." ),

    /** An info message indicating the configureAgent() method has started to reload the heartbeat timer. */
    CREATING_HEARTBEAT_TIMER( "Creating the registration/heartbeat timer with interval {0} seconds." ),

    /** An info message indicating the configureAgent() method successfully recreated the heartbeat timer. */
    CREATING_HEARTBEAT_TIMER_SUCCESS( "Successfully created the registration/heartbeat timer with interval {0} seconds." ),

    /** An error message indicating the heartbeat/registration timer could not be created. */
    CREATING_HEARTBEAT_FAILURE( "Unable to create registration/heartbeat timer with interval {0} seconds due to an unexpected error.  The Integration Agent will continue running, but heartbeats will be disabled" ),

    /** An info message indicating reloadService() has been called. */
    RELOADING_SERVICE_BEGIN( "Starting to create, reload, or remove Integration Service ({0},{1}) based on the current IA Config file {2} and the currently installed Integration Services." ),

    /** An info message indicating the Integration Service will be reloaded. */
    RELOADING_SERVICE_RELOAD( "Integration Service ({0},{1}) is in the current IA Config located at {2} and installed, so it will be reloaded." ),

    /** An info message indicating the Integration Service will be created. */
    RELOADING_SERVICE_CREATE( "Integration Service ({0},{1}) is in the current IA Config located at {2}, but is not installed, so it will be created." ),

    /** An info message indicating the Integration Service will be removed. */
    RELOADING_SERVICE_REMOVE( "Integration Service ({0},{1}) is not in the current IA Config located at {2}, but is installed, so it will be removed." ),

    /** A message indicating the Integration Service is neither configured nor installed. */
    RELOADING_SERVICE_ERROR( "Integration Service ({0},{1}) is not in the current IA Config located at {2} nor is it installed, so this is treated as an error." ),

    /** An info message indicating reloadService() has finished. */
    RELOADING_SERVICE_END( "Finished creating, reloading, or removing Integration Service ({0},{1}) based on the current IA Config file {2} and the previously installed Integration Services." ),

    /** An info message indicating reloadAllServices() has been called. */
    RELOADING_ALL_BEGIN( "Starting to create, reload, and/or remove Integration Services based on the current IA Config file {0} and the currently installed Integration Services." ),

    /** An info message indicating reloadAllServices() has finished. */
    RELOADING_ALL_END( "Finished creating, reloading, and/or removing Integration Services based on the current IA Config file {0} and the previously installed Integration Services." ),

    /** An info message indicating purgeService() has been called. */
    PURGING_SERVICE_BEGIN( "Starting to purge the inbound and outbound queues of Integration Service ({0},{1})." ),

    /** An info message indicating purgeService() has finished. */
    PURGING_SERVICE_END( "Finished purging the inbound and outbound queues of Integration Service ({0},{1})." ),

    /** An info message indicating purgeAllServices() has been called. */
    PURGING_ALL_BEGIN( "Starting to purge all Integration Service inbound and outbound queues." ),

    /** An info message indicating purgeAllServices() has finished. */
    PURGING_ALL_END( "Finished purging all Integration Service inbound and outbound queues." ),

    /** An error message indicating an Integration Service cannot be successfully suspended during removal. */
    UNABLE_TO_SUSPEND_BEFORE_REMOVE( "The Integration Service ({0},{1}) could not be suspended before being removed from the Integration Agent." ),

    /** An error message indicating an Integration Service failed to reload for some reason. */
    RELOADING_SERVICE_FAILURE( "Unable to reload Integration Service ({0},{1}) because of an exception." ),

    /** An error message indicating an Integration Service cannot respond to HTTP requests. */
    SERVICE_DOES_NOT_SUPPORT_HTTP( "Integration Service ({0},{1}) does not support HTTP requests." ),

    /** An info message indicating that a heartbeat will be sent to shutdown at least one service. */
    SHUTDOWN_SERVICES_SHUTDOWN_HEARTBEAT( "Sending a heartbeat to notify TelviRo Servers that at least one Integration Service is being shutdown." ),

    /** An info message indicating createNewlyDefinedServices() has started. */
    CREATING_SERVICES_BEGIN( "Starting to create the Integration Services defined in the current IA Config located at {0}." ),

    /** An info message indicating the Integration Service will be created. */
    CREATING_SERVICE( "Creating Integration Service ({0},{1}) based on Service Config located at {2} and service gateway URL {3}." ),

    /** An info message indicating the Integration Service was created. */
    CREATING_SERVICE_SUCCESS( "Successfully created Integration Service ({0},{1}) based on Service Config located at {2} and service gateway URL {3}." ),

    /** An info message indicating createNewlyDefinedServices() has completed. */
    CREATING_SERVICES_END( "Finished creating the Integration Services defined in the current IA Config located at {0}." ),

    /** An info message indicating shutdownDeletedServices() has started. */
    SHUTDOWN_SERVICES_BEGIN( "Starting to shut down any Integration Services that are not in the current IA Config located at {0}." ),

    /** An info message indicating the Integration Service will be shutdown. */
    SHUTDOWN_SERVICE( "Shutting down Integration Service ({0},{1})." ),

    /** An info message indicating the Integration Service was shutdown. */
    SHUTDOWN_SERVICE_SUCCESS( "Succesfully shut down Integration Service ({0},{1})." ),

    /** An info message indicating shutdownDeletedServices() has completed. */
    SHUTDOWN_SERVICES_END( "Finished shutting down Integration Services that are not in the current IA Config located at {0}." ),

    /** An info message indicating removeAllInstalledServices() has started. */
    REMOVING_SERVICES_BEGIN( "Starting to remove all installed Integration Services." ),

    /** An info message indicating the Integration Service will be removed. */
    REMOVING_SERVICE( "Removing Integration Service ({0},{1}) by first suspending and interrupting it." ),

    /** An info message indicating the Integration Service was removed. */
    REMOVING_SERVICE_SUCCESS( "Successfully removed Integration Service ({0},{1})." ),

    /** An info message indicating removeAllInstalledServices() has completed. */
    REMOVING_SERVICES_END( "Finishing removing all installed Integration Services." ),

    /** An info message indicating the Integration Service will be reloaded. */
    RELOADING_SERVICE( "Reloading Integration Service ({0},{1}) with the current Service Config located at {2} and service gateway URL {3}." ),

    /** An info message indicating the Integration Service was reloaded. */
    RELOADING_SERVICE_SUCCESS( "Successfully reloading Integration Service ({0},{1}) with the current Service Config located at {2} and service gateway URL {3}." ),

    /** A fatal error message indicating a repeat interval is not positive. */
     NONPOSITIVE_REPEAT_INTERVAL( "The repeat interval {0} must be positive." ),

     /** A fatal error message indicating that the Mule application model has not been initialized. */
     APP_MODEL_NOT_INITIALIZED( "This Mule application model {0} has not been initialized." ),

     /** A fatal error message indicating that an object needs to be initialized before the Mule application model. */
     INITIALIZE_BEFORE_APP_MODEL( "The object {0} must be initialized before the Mule application model." ),

     /** An info message indicating the beginning of a heartbeat request being sent to the TelviRo SOAP service. */
     HEARTBEAT_SERVER_BEGIN( "Sending heartbeats to {0} TelviRo Web Servers." ),

     /** An info message indicating a heartbeat was sent to a primary server. */
     HEARTBEAT_PRIMARY_SUCCESS( "Successfully sent a heartbeat to primary TelviRo Web Server {0}." ),

     /** An info message indicating a SOAP heartbeat failed after retries. */
     HEARTBEAT_PRIMARY_FAILURE( "Unable to successfully send a heartbeat to primary TelviRo Web Servers.  {0} retries have been attempted." ),

     /** An info message indicating the heartbeat will contact secondary servers for some time. */
     HEARTBEAT_FAILOVER_LIMIT( "The maximum number of retry attempts, {0}, has occurred.  The Secondary TelviRo Web Servers will now be contacted for {1} seconds." ),

     /** An info message indicating the heartbeat will contact secondary servers indefinitely. */
     HEARTBEAT_FAILOVER_INDEFINITE( "The maximum number of retry attempts, {0}, has occurred.  Because the recovery-interval is 0, the primary TelviRo Web Servers will not be contacted until the Integration Agent is restarted or the iadmin reload all command is executed." ),

     /** An info message indicating a heartbeat was sent to a secondary server. */
     HEARTBEAT_SECONDARY_SUCCESS( "Successfully sent a heartbeat to secondary TelviRo Web Server {0}." ),

     /** An info message indicating a heartbeat failed in failover mode. */
     HEARTBEAT_SECONDARY_FAILURE_RECOVERING( "Unable to successfully send a heartbeat to secondary TelviRo Web Servers.  Because the recovery-interval is {0} seconds, the Integration Agent will attempt to recover by sending heartbeats to the primary TelviRo Web Servers." ),

     /** An info message indicating a heartbeat failed in failover mode with no recovery. */
     HEARTBEAT_SECONDARY_FAILURE_NOT_RECOVERING( "Unable to successfully send a heartbeat to secondary TelviRo Web Servers.  Because the recovery-interval is {0} seconds, the Integration Agent will continue attempting to send heartbeats to the secondary TelviRo Web Servers." ),

     /** An info message indicating the recovery interval has expired for failover mode. */
     HEARTBEAT_FAILBACK_INTERVAL_EXPIRED( "The heartbeat recovery interval of {0} seconds has passed.  The heartbeat will now retry the primary TelviRo Web Servers." ),

     /** An info message indicating a heartbeat failed with no recovery. */
     HEARTBEAT_FAILED( "The heartbeat failed because no primary or secondary TelviRo Web Servers accepted a heartbeat." ),

     /** An info message indicating a heartbeat has recovered. */
     HEARTBEAT_RECOVERED( "The heartbeat has recovered after previously failing due to the acceptance of a heartbeat by TelviRo Web Server {0}." ),

     /** An info message indicating the beginning of a heartbeat request being sent to the TelviRo SOAP service. */
     HEARTBEAT_BEGIN ( "Sending a heartbeat to TelviRo Web Server {0}." ),

     /** A debug message indicating the XML of the heartbeat SOAP request. */
     HEARTBEAT_REQUEST( "Sent the following SOAP request: {0}" ),

     /** A debug message indicating the XML of the heartbeat SOAP response. */
     HEARTBEAT_RESPONSE( "Received the following SOAP response: {0}" ),

     /** An info message indicating the TelviRo registration service accepted the heartbeat. */
     HEARTBEAT_SUCCESS( "The TelviRo Web Server accepted (at least partially), the heartbeat." ),

     /** An info message indicating the TelviRo registration service was unavailable or rejected the heartbeat. */
     HEARTBEAT_FAILURE( "The TelviRo Web Server {0} is unavailable or completely rejected the heartbeat." ),

     /** An info message indicating that the returned XML is being checked to see if the server accepted the registration. */
     HEARTBEAT_RESPONSE_CHECKING( "Checking if the TelviRo Web Server accepted the entire registration request." ),

     /** An info message indicating that the XML response indicated the registration was accepted. */
     HEARTBEAT_CHECKING_ACCEPTED( "The TelviRo Server at {0} accepted the entire registration request." ),

     /** An info message indicating that the server's reponse was rejected. */
     HEARTBEAT_CHECKING_REJECTED( "The TelviRo Server returned the response {0}, which resulted in an exception." ),

    /** A fatal error message indicating something has already been initialized. */
     ALREADY_INITIALIZED( "This method must be called before the component {0} is initialized." ),

     /** A fatal error message indicating a method should only be called once. */
     ALREADY_CALLED( "This method must only be called once." ),

     /** A fatal error message indicating that the Admin WS gateway url cannot be changed after Mule initialization. */
     CANNOT_CHANGE_ADMIN_URL( "The Integration Agent Admin Web Services gateway URL cannot be changed after the Mule application model has initialized." ),

     /** A error message indicating the URL is not an smtp:// address. */
     NOT_SMTP_URL ( "The URL {0} is not an smtp:// URL." ),

     /** A fatal error message indicating the retry delay is not positive. */
     NONPOSITIVE_RETRY_DELAY( "The retry delay of {0} milliseconds must be positive." ),

    /** An info message indicating a mail message is being processed. */
    MAIL_PROCESSING( "Processing message in the outbound mail queue {0}." ),

    /** An info message indicating a mail message has been successfully processed. */
    MAIL_PROCESSING_SUCCESS( "Successfully processed a message in the outbound mail queue {0}." ),

    /** An info message indicating a mail message is being discarded because it has no payload. */
    MAIL_PROCESSING_NO_PAYLOAD( "Discarding message in the outbound mail queue {0} because it has no payload." ),

    /** An info message indicating a mail message is being discarded because the mailer is disabled. */
    MAIL_PROCESSING_DISABLED( "Discarding message in the outbound mail queue {0} because the mailer is disabled." ),

    /** An info message indicating an attempt to send a mail message is occurring. */
    MAIL_SENDING( "Attempting to send a message with subject {0} to recipient(s) {1} using server {2}." ),

    /** An info message indicating a mail message has successfully been sent. */
    MAIL_SENDING_SUCCESS( "Successfully sent a message with subject {0} to recipient(s) {1} using server {2}." ),

    /** An info message indicating a mail message attempt has failed. */
    MAIL_SENDING_FAILURE( "Failed to send a message with subject {0} to recipient(s) {1} using server {2}.  Another attempt may be tried." ),

    /** An info message indicating another attempt to send a mail message will be tried. */
    MAIL_SENDING_RETRY( "An attempt will be made in {0} seconds to resend the message." ),

    /** An error message indicating all attempts to send a message have failed. */
    MAIL_SENDING_RETRIES_EXCEEDED( "All attempts to send a message with subject {0} have failed.  The message is being discarded." ),

    /** An info message indicating a message is being placed in the outbound mail queue. */
    HEALTH_MONITOR_DISPATCHING( "The Health Monitor is adding a message with subject {0} to the outbound mail queue {1}." ),

    /** An info message indicating a message was successfully placed in the outbound mail queue. */
    HEALTH_MONITOR_DISPATCHING_SUCCESS( "The Health Monitor successfully added a message with subject {0} to the outbound mail queue {1}." ),

    /** An error message indicating a message was not placed in the outbound mail queue. */
    HEALTH_MONITOR_DISPATCHING_FAILURE( "The Health Monitor failed to add a message with subject {0} to the outbound mail queue {1}." ),

    /** Subject line of health monitor alert sent when a primary server heartbeat failed. */
    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_FAILURE_SUBJECT( "WARNING: A primary heartbeat failed" ),

    /** Message of health monitor alert sent when a primary server heartbeat failed. */
    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_FAILURE_BODY( "At {0}, Integration Agent {1} found that the primary TelviRo Server {2} was unreachable due to the following error: {3}.\n\nStack trace:\n\n{4}" ),

    /** Subject line of health monitor alert sent when an attempt to contact a secondary server failed. */
    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_FAILURE_SUBJECT( "WARNING: A secondary heartbeat failed" ),

    /** Message of health monitor alert sent when an attempt to contact a secondary server failed. */
    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_FAILURE_BODY( "At {0}, Integration Agent {1} found that the secondary TelviRo Server {2} was unreachable due to the following error: {3}.\n\nStack trace:\n\n{4}" ),

    /** Subject line of health monitor alert when all primary servers are unreachable. */
    HEALTH_MONITOR_PRIMARY_HEARTBEATS_FAILED_SUBJECT( "ERROR: Heartbeat failing over to secondary TelviRo Server list" ),

    /** Message of health monitor alert when all primary servers are unreachable. */
    HEALTH_MONITOR_PRIMARY_HEARTBEATS_FAILED_BODY( "At {0}, Integration Agent {1} found that all primary TelviRo Servers were unavailable. The Integration Agent will now attempt to contact one of the secondary TelviRo Servers for up to {2} seconds (0 means indefinitely)." ),

    /** Subject line of health monitor alert sent when there is an unhandled service request failure. */
    HEALTH_MONITOR_SERVICE_REQUEST_FAILURE_SUBJECT( "SERVICE REQUEST FAILURE: Integration Service ({0},{1})" ),

    /** Message of health monitor alert sent when there is an unhandled service request failure. */
    HEALTH_MONITOR_SERVICE_REQUEST_FAILURE_BODY( "Integration Agent {0} was processing an Integration Service Request for Integration Service ({1}, {2}) at {3} when an unhandled exception occurred.\n\nThe reason given was: {4}\n\nStack trace:\n\n{5}" ),

    /** Subject line of health monitor alert sent when there is a service failure. */
    HEALTH_MONITOR_SERVICE_FAILURE_SUBJECT( "SERVICE FAILURE: Integration Service ({0},{1})" ),

    /** Message of health monitor alert sent when there is a service failure. */
    HEALTH_MONITOR_SERVICE_FAILURE_BODY( "Integration Agent {0} detected an unexpected, and likely serious, exception in Integration Service ({1}, {2}) at {3}.\n\nThe exception is: {4}\n\nStack trace:\n\n{5}" ),

    /** An error message indicating there is a request without an actionName. */
    GENERIC_SERVICE_NO_ACTIONNAME ( "The request must contain an <actionName> element as the first child of <IntegrationServiceRequest>." ),

    /** An error message indicating there is a request with an empty actionName. */
    GENERIC_SERVICE_EMPTY_ACTIONNAME ( "The <actionName> element must contain a non-empty string." ),

    /** An error message indicating there is a request without params. */
    GENERIC_SERVICE_NO_PARAMS ( "The request must contain a <params> element as the second child of <IntegrationServiceRequest>." ),

    /** An error message indicating there is no APXML message. */
    GENERIC_SERVICE_NO_APXML( "The request must contain an <apxml> element as the first child of <SubmitAPXML>." ),

    /** An error message indicating the params element is not serialized via XStream. */
    GENERIC_SERVICE_MALFORMED_PARAMS( "The request''s <params> element must be a java.util.Map serialized via XStream." ),

    /** An error message indicating the JMS message is not recognized. */
    GENERIC_SERVICE_UNRECOGNIZED_JMS_MESSAGE( "Unrecognized JMS message content: {0}" ),

    /** An info message indicating a JavaScript method is being called. */
    GENERIC_SERVICE_JAVASCRIPT_CALL( "Calling JavaScript method {0}." ),

    /** An info message indicating a JavaScript method is returning a response. */
    GENERIC_SERVICE_JAVASCRIPT_SUCCESS( "The JavaScript method {0} returned an object of type {1}." ),

    /** An info message indicating a JavaScript method threw an exception. */
    GENERIC_SERVICE_JAVASCRIPT_FAILURE( "The JavaScript method {0} threw an exception of type {1} with message \"{2}\".  The exception will be propogated up the call stack." ),

    /** An info message indicating the legacy Input/Response Action script engine is being called. */
    GENERIC_SERVICE_LEGACY_SCRIPT_CALL( "Calling legacy Input/Response Action Script {0}." ),

    /** An info message indicating the legacy Input/Response Action script engine completed. */
    GENERIC_SERVICE_LEGACY_SCRIPT_SUCCESS( "The legacy Input/Response Action Script {0} completed and returned an object of type {1}." ),

    /** An info message indicating the legacy Input/Response Action script engine threw an exception. */
    GENERIC_SERVICE_LEGACY_SCRIPT_FAILURE( "The legacy Input/Response Action Script {0} threw an exception of type {1} with message \"{2}\".  The exception will be propogated up the call stack." ),

    /** A fatal error message indicating the APXML message does not have an apia_source. */
    GENERIC_SERVICE_PROCESS_APXML_NO_APIA_SOURCE( "The APXML message {0} does not have an apia_source token.  All APXML messages must have an apia_source token before they can be processed." ),

    /** A fatal error message indicating that the response is not an APXMLMessage. */
    GENERIC_SERVICE_PROCESS_APXML_INVALID_RETURN( "A non-null response of type {0} was returned.  When processing APXML, only APXMLMessage objects can be returned." ),

    /** An info message indicating that processAPXML() has started. */
    APCLIENT_GATEWAY_BEGIN( "Processing the following APXML message: {0}" ),

    /** An info message indicating that the targeted service is being fetched via the agent_client_id. */
    APCLIENT_GATEWAY_TARGETING_SERVICE( "Getting Integration Service targeted by agent_client_id {0}." ),

    /** An info message indicating the APXML message is being sent. */
    APCLIENT_GATEWAY_SENDING ( "Sending the following APXML message to Integration Service ({0},{1}): {2}" ),

    /** An info message indicating the APXML was submitted successfully. */
    APCLIENT_GATEWAY_SUCCESS ( "Successfully finished processing the APXML message." ),

    /** An error message indicating the file could not be opened. */
    APCLIENT_GATEWAY_FAILED_OPEN_FILE ( "Failed to open file {0}. Error: {1}" ),

    /** An error message indicating the file could not be written to. */
    APCLIENT_GATEWAY_FAILED_WRITE_FILE ( "Failed to write to file {0}. Error: {1}" ),

    /** A warning message indicating the client IP could not be determined. */
    MESSAGE_EXCHANGER_NO_CLIENT_IP( "Unable to determine the server''s IP address for auditing web service calls to TelviRo.  The exception was {0}.  Using value ''unknown''." ),

    /** A fatal error message indicating the Message Exchanger's maxRetries is not valid. */
    MESSAGE_EXCHANGER_INVALID_MAX_RETRIES ( "The maxRetries value {0} is invalid.  maxRetries must be a non-negative integer." ),

    /** A fatal error message indicating the Message Exchanger's message exchange size is not valid. */
    MESSAGE_EXCHANGER_INVALID_EXCHANGE_SIZE ( "The exchange size of {0} messages is invalid.  The exchange size must be a positive integer." ),

    /** A fatal error message indicating the Message Exchanger's message exchange interval is not valid. */
    MESSAGE_EXCHANGER_INVALID_INTERVAL ( "The exchange interval of {0} seconds is invalid.  The exchange interval must be a positive long integer." ),

    /** An info message indicating that message exchange has started. */
    MESSAGE_EXCHANGER_BEGIN ( "Beginning periodic APXML exchange." ),

    /** An info message indicating the TelviRo Web Server receiving APXML. */
    MESSAGE_EXCHANGER_AP ( "Up to {0} messages will be exchanged with TelviRo Web Server {1}." ),

    /** An info message indicating there is no TelviRo Web Server to exchange messages with. */
    MESSAGE_EXCHANGER_NO_AP ( "Messages will not be exchanged because there is no connecting TelviRo Web Server." ),

    /** An info message indicating the number of messages being submitted. */
    MESSAGE_EXCHANGER_SUBMITTING_COUNT ( "Submitting {0} APXML messages." ),

    /** An info message indicating an APXML message is being submitted. */
    MESSAGE_EXCHANGER_SUBMITTING ( "Submitting the following APXML message: {0}" ),

    /** An debug message indicating an APXML was submitted with a response. */
    MESSAGE_EXCHANGER_SUBMITTED ( "Submitted APXML message {0} and received the following APXML response: {1}" ),

    /** An info message indicating the number of APXML messages received from TelviRo. */
    MESSAGE_EXCHANGER_RECEIVED_COUNT ( "Received {0} APXML messages." ),

    /** A debug message indicating an APXML message received from TelviRo. */
    MESSAGE_EXCHANGER_RECEIVED ( "Received the following APXML message: {0}" ),

    /** An error message indicating an APXML message will be resent. */
    MESSAGE_EXCHANGER_RETRY ( "Submission of the APXML message {0} resulted in the APXML error response {1}.  The submission will be retried up to {2} times.  The next submission attempt will be retry {3}." ),

    /** An error message indicating an APXML message will be sent back to the service. */
    MESSAGE_EXCHANGER_NO_RETRY ( "Submission of the APXML message {0} resulted in the APXML error response {1}.  The maximum number ({2}) of retries has occurred.  The error response will be sent to the targeted Integration Service for response action scripting." ),

    /** An info message indicating success. */
    MESSAGE_EXCHANGER_SUCCESS ( "The APXML exchange completed without any exceptions.  The next occurrence will be in {0} seconds." ),

    /** An error message indicating APXML exchange failed unexpectedly. */
    MESSAGE_EXCHANGER_FAILURE ( "The APXML exchange completed with an exception.  The next occurrence will be in {0} seconds." ),

    /** Subject line of health monitor alert sent when the heartbeat connects to a primary server but provides partial errors in the message */
    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_CONNECTED_SUBJECT( "WARNING: TelviRo Integration Agent {0} primary heartbeat partially succeeded." ),

    /** Message of health monitor alert sent when the heartbeat connects to a primary server but provides partial errors in the message */
    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_CONNECTED_BODY( "At {0}, A connection was made between Integration Agent {1} and primary TelviRo Web Server {2}, but the heartbeat generated the following error: {3}. The Integration Agent will continue to send heartbeats to the primary servers, but Integration Agent functionality may be limited until the heartbeat is fully accepted. A notification will be sent when the heartbeat is fully accepted. Consult the Integration Agent log for further details." ),

    /** Subject line of health monitor alert sent when the heartbeat connects to a secondary server but provides partial errors in the message */
    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_CONNECTED_SUBJECT( "WARNING: TelviRo Integration Agent {0} failover to secondary heartbeat partially succeeded." ),

    /** Message of health monitor alert sent when the heartbeat connects to a secondary server but provides partial errors in the message */
    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_CONNECTED_BODY( "At {0}, No connection could be made between Integration Agent {1} and any of the primary TelviRo Web Servers. A connection was made to secondary TelviRo Web Server {2}, but the heartbeat generated the following error: {3}. The Integration Agent will continue to send heartbeats to the secondary servers, but Integration Agent functionality may be limited until the heartbeat is fully accepted. A heartbeat to the primary servers will be reattempted every {4} seconds (0 indicates indefinitely), or if the secondary heartbeat fails. A notification will be sent when the primary heartbeat recovers or the secondary heartbeat is fully accepted. Consult the Integration Agent log for further details." ),

    /** Subject line of health monitor alert sent when the heartbeat is accepted on the primary server */
    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_ACCEPTED_SUBJECT( "INFO: TelviRo Integration Agent {0} primary heartbeat succeeded." ),

    /** Message of health monitor alert sent when the heartbeat is accepted on the primary server */
    HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_ACCEPTED_BODY( "At {0}, Integration Agent {1} successfully sent a fully accepted heartbeat to primary TelviRo Web Server {2}. The Integration Agent is fully functional. A notification will be sent if the heartbeat status changes." ),

    /** Subject line of health monitor alert sent when the heartbeat is accepted on the secondary server */
    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_ACCEPTED_SUBJECT( "WARNING: TelviRo Integration Agent {0} failover to secondary heartbeat succeeded." ),

    /** Message of health monitor alert sent when the heartbeat is accepted on the secondary server */
    HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_ACCEPTED_BODY( "At {0}, No connection could be made between Integration Agent {1} and any of the primary TelviRo Web Servers. The heartbeat was fully accepted by secondary TelviRo Web Server {2}. The Integration Agent is fully functional in failover mode. The Integration Agent will continue to send heartbeats to the secondary servers. A heartbeat to the primary servers will be reattempted every {3} seconds (0 indicates indefinitely), or if the secondary heartbeat fails. A notification will be sent when the primary heartbeat recovers." ),

    /** Subject line of health monitor alert sent when the heartbeat completely fails */
    HEALTH_MONITOR_SERVER_HEARTBEAT_FAILED_SUBJECT( "ERROR: TelviRo integration agent {0} heartbeat failed." ),

    /** Message of health monitor alert sent when the heartbeat completely fails */
    HEALTH_MONITOR_SERVER_HEARTBEAT_FAILED_BODY( "At {0}, No connection could be made between Integration Agent {1} and any of the primary or secondary TelviRo Web Servers. The Integration Agent will continue sending heartbeats, and a notification will be sent when the heartbeat recovers." ),

    /** Message when current status of the heartbeat is changed */
    HEARTBEAT_UPDATE_CURRENT_STATUS( "Current heartbeat status is changed from {0} to {1}" ),
    
    /** A fatal error message indicating the Heartbeat Manager's primary retry is not valid. */
    HEARTBEAT_MANAGER_INVALID_PRIMARY_RETRY_ATTEMPTS( "The primary retry attempts value of {0} is invalid.  The primary retry attempts value must be a non-negative integer." ),

    /** A fatal error message indicating the Heartbeat Manager's recovery interval is not valid. */
    HEARTBEAT_MANAGER_INVALID_RECOVERY_INTERVAL( "The recovery interval value of {0} is invalid.  The recovery interval value must be a non-negative integer representing seconds." ),

    /** An info message indicating the gateway connecting to a URL. */
    GATEWAY_CONNECT( "Connecting gateway to URL {0}." ),

    /** An info message indicating the gateway successfully connected to a URL. */
    GATEWAY_CONNECT_SUCCESS( "Successfully connected gateway to URL {0}." ),

    /** An error message indicating the gateway could not connect to a URL. */
    GATEWAY_CONNECT_FAILURE( "Unable to connect gateway to URL {0}." ),
    /**
     * This semicolon closes the constant list, and the fields, constructor and methods follow it.
     * New messages must be added above this line, each with a non-null pattern string. Reordering
     * or inserting constants changes their ordinal() and values() order, so anything that depends
     * on those values must be checked after such a change.
     */
    ;

    /** The message to print to each log line. */
    private String logMessage;

    /**
     * Collects the log message.
     * @param logMessage the text of the message
     */
    LogMessages( String logMessage )
    {
        // Assignment goes through the setter so that its null check covers every constant. Enum
        // constructors run during class initialization, so an AssertionError raised here would
        // escape the first use of LogMessages, and any later use of the type would fail with
        // NoClassDefFoundError. Every constant above passes a string literal, so the check cannot
        // fail for the shown texts.
        setLogMessage( logMessage );
    }

    /** @see com.telviro.integrationagent.log.LogMessages#getLogMessage( Object ...) */
    @Override
    public String getLogMessage( Object... parameters )
    {
        return MessageFormat.format( logMessage, parameters );
    }

    /** @param logMessage the logMessage to set */
    private void setLogMessage( String logMessage )
    {
        // This check only runs when assertions are enabled with -ea. Without it, a null text is
        // stored silently and the failure is pushed back to the first getLogMessage call, where
        // MessageFormat cannot build a pattern from null.
        assert( logMessage != null );

        // The raw pattern is kept rather than a prebuilt MessageFormat, so formatting always uses
        // the default locale in force at the time of the call. Only the constructor assigns this
        // field. That keeps each shared enum constant's text fixed for the life of the program.
        this.logMessage = logMessage;
    }

}
