/*
 * Holds the message patterns for the request logging and authentication interceptors, using the
 * same placeholder formatting as the exception messages. The authentication messages cover its
 * steps: whether a request is external because of a REMOTE_ADDR key, the remote address, how a
 * password is looked for in APXML or XML payloads, and whether the request is allowed or rejected.
 */
package com.telviro.integrationagent.interceptors;

import java.text.MessageFormat;

public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {

	LOGGING_INTERCEPTOR_BEFORE("Component {0} has received the following request from endpoint {1} and source {2}: {3}"),
	LOGGING_INTERCEPTOR_AFTER("Component {0} has finished processing the request from endpoint {1}."),
	AUTHENTICATION_INTERCEPTOR_BEGIN("Determining whether the request to component {0} from endpoint {1} is allowed."),
	AUTHENTICATION_INTERCEPTOR_FAILURE("The request to component {0} from endpoint {1} was rejected with the following reason: {2}"),
	/**
	 * Several constants share a line here; the commas between them are what separate the
	 * constants, not the line breaks.
	 */
	AUTHENTICATION_INTERCEPTOR_SUCCESS("The request is allowed."), AUTHENTICATION_INTERCEPTOR_EXTERNAL(
			"The message is an external request because it has a REMOTE_ADDR key, so authentication is necessary."),
	AUTHENTICATION_INTERCEPTOR_NO_REMOTE_ADDR("The message does not have a remote address."), AUTHENTICATION_INTERCEPTOR_REMOTE_ADDR(
			"The message has the following remote address: {0}"), AUTHENTICATION_INTERCEPTOR_TRANSFORMING(
			"The message must be transformed in order to determine whether it specifies a password."), AUTHENTICATION_INTERCEPTOR_APXML(
			"The message contains an APXML payload, so the value of the apia_password token (if any), will be used as the password."), AUTHENTICATION_INTERCEPTOR_XML(
			"The message contains an XML payload, so the value of the first apia_password element (if any), will be used as the password."), AUTHENTICATION_INTERCEPTOR_NO_PASSWORD(
			"The message does not have a password."), AUTHENTICATION_INTERCEPTOR_PASSWORD("The message contains the following password: {0}"), 
	AUTHENTICATION_INTERCEPTOR_INTERNAL(
			"The message is an internal request because it has no REMOTE_ADDR key, so no authentication is necessary.");

	private String logMessage;

	LogMessages(String logMessage) {
		this.setLogMessage(logMessage);
	}

	public String getLogMessage(Object...params) {
		return MessageFormat.format(logMessage,params);
	}

	private void setLogMessage(String logMessage) {

		// Checked only when the JVM runs with assertions enabled; otherwise a null pattern is
		// stored and fails later when formatted.
		assert logMessage != null;

		this.logMessage = logMessage;

	}

}
