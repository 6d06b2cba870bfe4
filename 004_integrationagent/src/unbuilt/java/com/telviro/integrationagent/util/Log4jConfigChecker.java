package com.telviro.integrationagent.util;

import org.apache.log4j.LogManager;

/**
 * A convenience class which validates certain things about a Log4j configuration.
 */
public class Log4jConfigChecker {

    /**
     * Validates that at least one logger is configured
     * 
     * @param configurationName - the name of the configuration being checked; if 
     *     any error is thrown, the name passed in will appear in the error text
     * @throws Exception If the {@link LogManager#getCurrentLoggers()} 
     *     returns an <code>Enumeration</code> with no elements
     */
    public static void check( String configurationName ) throws Exception {
        
        if( !LogManager.getCurrentLoggers().hasMoreElements() )
            throw new Exception( 
                LogMessages.NO_LOGGERS_FOUND.getLogMessage( 
                    configurationName 
                )
            );
        
    }
        
}
