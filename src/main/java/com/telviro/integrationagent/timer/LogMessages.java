/*
 * Holds the timer's log message templates as enum constants, each filled with caller parameters
 * through MessageFormat when requested.
 */
package com.telviro.integrationagent.timer;

import java.text.MessageFormat;

public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {
	
	    INVALID_INTERVAL( "The interval {0} is invalid.  Timer intervals must be " +
    "non-negative integers representing milliseconds." ),
    NOT_STOPPED( "The timer cannot be started while in state {0}.  The timer " +
            "must be in the stopped state before it can be started."),
    ERROR_RUNNING( "A timer event has failed with the following error: {0}" )

    ;
    
    private LogMessages( String logMessage ) {
        setLogMessage(logMessage);
    } // LogMessages

    @Override
	public String getLogMessage(Object... params) {
        // MessageFormat replaces {0} with params[0], so INVALID_INTERVAL given -5 yields "The
        // interval -5 is invalid...".
        return MessageFormat.format( this.logMessage, params );
    } // getLogMessage

    //-----------------------------------------------------------------------------
    // Private Members
    
    private void setLogMessage(String logMessage) {
        // This check runs only when the JVM has assertions enabled.
        assert logMessage != null;
        this.logMessage = logMessage;
    } // setLogMessage
    
    private String logMessage;
}
