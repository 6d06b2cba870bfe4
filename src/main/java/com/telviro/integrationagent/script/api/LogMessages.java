/*
 * Message templates for the script-side service request, filled in by MessageFormat on each
 * getLogMessage call; send() passes the domain as {0}, the name as {1} and, in the one-agent case,
 * the agent id as {2}.
 */
package com.telviro.integrationagent.script.api;

import java.text.MessageFormat;

/**
 * Each constant's text is a MessageFormat pattern; {0} is filled from the first argument passed to
 * getLogMessage.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

    INTEGRATION_SERVICE_REQUEST_ALL_AGENTS_BEGIN( "Sending an Integration Service Request to Integration Service ({0},{1}) on any Integration Agent..." ),
    INTEGRATION_SERVICE_REQUEST_ONE_AGENT_BEGIN( "Sending an Integration Service Request to Integration Service ({0},{1}) on Integration Agent {2}..." ),
    INTEGRATION_SERVICE_REQUEST_NO_SERVICE( "No active Integration Service ({0},{1}) was found." ),
    /**
     * SUBMIT takes the service URL and the request XML, SUCCESS takes the result XML, and FAILURE
     * takes no argument because the exception is logged beside it.
     */
    INTEGRATION_SERVICE_REQUEST_SUBMIT( "Submitting the Integration Service Request to {0}: {1}" ),
    INTEGRATION_SERVICE_REQUEST_SUCCESS( "The Integration Service Request succeeded with the result: {0}" ),
    INTEGRATION_SERVICE_REQUEST_FAILURE( "The Integration Service Request failed." )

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
