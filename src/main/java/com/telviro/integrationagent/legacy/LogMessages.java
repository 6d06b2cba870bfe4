/*
 * Texts for the messages about parsing a legacy Mapped Input, its parameters and constants, each a
 * MessageFormat pattern that getLogMessage fills with the given arguments in order.
 */
package com.telviro.integrationagent.legacy;

import java.text.MessageFormat;

/**
 * Each constant's text is a MessageFormat pattern; {0}, {1}... are filled from the arguments passed to
 * getLogMessage.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	PARSING_MAPPED_INPUT("Parsing legacy Mapped Input: {0}"),
	NOT_MAPPED_INPUT("The element {0} is not a Mapped Input element."),
	NO_AGENT_CLIENT_ID("No agent client ID was given for the Mapped Input."),
	NO_METHOD("The Mapped Input defines no method."),
	PARSING_PARAMETER("Parsing legacy Mapped Input parameter: {0}"),
	/**
	 * No number format is given, so an Integer argument is printed with the default locale's
	 * grouping, for example index 1234 as 1,234 in an English locale, while a String is printed as
	 * it stands.
	 */
	MISSING_INDEX("The Mapped Input has no parameter for index {0}."),
	PARSING_CONSTANT("Parsing legacy Mapped Input constant: {0}"),
	INDEX_TOO_LARGE("The parameter index {0} is larger than the number of parameters."),
	PARAMETER_WITHOUT_INDEX("A Mapped Input parameter has no index."),
	INVALID_INDEX("The parameter index {0} is not a number."),
	NONPOSITIVE_INDEX("The parameter index {0} must be positive."),
	UNRECOGNIZED_TYPE("The parameter type {0} is not recognized."),
	CONST_WITHOUT_VAULE("A Mapped Input constant has no value."),
	EMPTY_NAME("A Mapped Input parameter or constant has an empty name.")
	;

	private LogMessages(String logMessage) {
		setLogMessage(logMessage);
	} // LogMessages

	@Override
	public String getLogMessage(Object... params) {
		return MessageFormat.format(this.logMessage, params);
	} // getLogMessage

	//-----------------------------------------------------------------------------
	// Private Members

	private void setLogMessage(String logMessage) {
		// This check runs only when assertions are enabled, so without them a null text is not
		// caught here.
		assert logMessage != null;
		this.logMessage = logMessage;
	} // setLogMessage

	private String logMessage;
}
