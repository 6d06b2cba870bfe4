package com.telviro.integrationagent.apxml;

/**
 * The agent's APXML reply to a client whose message it took: method OK, with the transaction id
 * of that message.
 */
public class APXMLAgentOKMessage extends APXMLMessageImpl {

	private static final long serialVersionUID = 1L;

	private static final String METHOD = "OK";

	public APXMLAgentOKMessage() {
		setMethod(METHOD);
	}

	/**
	 * @param transactionId the transaction id of the message this replies to
	 */
	public APXMLAgentOKMessage(int transactionId) {
		this();
		setTransactionId(transactionId);
	}
}
