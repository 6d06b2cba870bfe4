package com.telviro.integrationagent;

/**
 * Plain {@link InboundPayload}.
 */
public class InboundPayloadImpl implements InboundPayload {

	private static final long serialVersionUID = 1L;

	private final String subject;

	private final String body;

	/**
	 * @param subject the subject, or <code>null</code> for none
	 * @param body the body
	 */
	public InboundPayloadImpl(String subject, String body) {
		this.subject = subject;
		this.body = body;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}
}
