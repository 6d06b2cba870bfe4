package com.telviro.integrationagent.util;

import org.apache.logging.log4j.LogManager;

/**
 * Utility class for checking Log4j configuration.
 */
public class Log4jConfigChecker {

	/**
	 * Verifies that the Log4j configuration has at least the root logger defined.
	 * 
	 * @param logPropertiesFile The path of the Log4j configuration file, reported in the error message.
	 * @throws Exception if no root logger is found
     */
	public static void check(String logPropertiesFile) throws Exception {
		// Any non-null root logger passes; the file path is only used in the error text.
		if (LogManager.getRootLogger() == null) {
			
			throw new Exception(LogMessages.NO_LOGGERS_FOUND.getLogMessage(logPropertiesFile));
		}
	}
}
