package com.telviro.integrationagent.log;

/**
 * Every package's <code>LogMessages</code> enum implements this: each constant holds a message
 * pattern that <code>getLogMessage</code> fills with the given parameters.
 */
public interface LogMessages {

	public String getLogMessage(Object... params);
}
