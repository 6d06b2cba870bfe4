package com.telviro.integrationagent.apxml;

import com.telviro.integrationagent.exceptions.APClientAware;

/**
 * The agent's APXML reply to a client whose message it could not take: method ERROR, with the
 * error's code, text and detail and the message as the client sent it.
 */
public class APXMLAgentErrorMessage extends APXMLMessageImpl {

	private static final long serialVersionUID = 1L;

	private static final String METHOD = "ERROR";

	private static final String CODE_KEY = "error_code";

	private static final String TEXT_KEY = "error_text";

	private static final String DETAIL_KEY = "error_detail";

	private static final String INCOMING_MESSAGE_KEY = "incoming_message";

	/**
	 * @param source the error that knows what to tell the client
	 */
	public APXMLAgentErrorMessage(APClientAware source) {
		setMethod(METHOD);
		APClientAware.APXMLErrorInfo info = source.getAPXMLErrorInfo();
		setToken(CODE_KEY, info.getErrorCode(), APXMLToken.Type.STRING);
		setToken(TEXT_KEY, info.getErrorText(), APXMLToken.Type.STRING);
		setToken(DETAIL_KEY, info.getErrorDetail(), APXMLToken.Type.STRING);
		setToken(INCOMING_MESSAGE_KEY, info.getIncomingMessage(), APXMLToken.Type.STRING);
	}

	/**
	 * @param error an error with no client information: its message and description are sent
	 */
	public APXMLAgentErrorMessage(Throwable error) {
		setMethod(METHOD);
		setToken(TEXT_KEY, error.getMessage(), APXMLToken.Type.STRING);
		setToken(DETAIL_KEY, error.toString(), APXMLToken.Type.STRING);
	}
}
