/*
 * Base for exceptions that carry error data for the client. The constructor copies in four values:
 * the code a subclass supplies, the cause's message, the cause's toString, and the raw incoming
 * message. The object then returns itself as its own error info, so one instance serves both
 * interfaces.
 */
package com.telviro.integrationagent.exceptions;

public abstract class AbstractAPClientAwareException 
		extends AgentException 
		implements APClientAware, 
				   APClientAware.APXMLErrorInfo {

	private String code;
	private String text;
	private String detail;
	private String input;
	
	protected AbstractAPClientAwareException(	String 	  code,
												Throwable origException,
												String	  origMsg) {
		// origException must be non-null, because it is dereferenced just below.
		super(origException);
		
		setCode(code);
		
		// May be null when the cause has no message; the detail text still names the cause's
		// class.
		setText(origException.getMessage());
		
		setDetail(origException.toString());

		setInput(origMsg);
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.telviro.integrationagent.exceptions.APClientAware.APXMLErrorInfo#getErrorCode()
	 */
	public String getErrorCode() {
		return this.code;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.telviro.integrationagent.exceptions.APClientAware.APXMLErrorInfo#getErrorText()
	 */
	public String getErrorText() {
		return this.text;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.telviro.integrationagent.exceptions.APClientAware.APXMLErrorInfo#getErrorDetail()
	 */
	public String getErrorDetail() {
		return this. detail;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.telviro.integrationagent.exceptions.APClientAware.APXMLErrorInfo#getIncomingMessage()
	 */
	public String getIncomingMessage() {
		return this. input;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.telviro.integrationagent.exceptions.APClientAware#getAPXMLErrorInfo()
	 */
	public APXMLErrorInfo getAPXMLErrorInfo() {
		// No copy is made, so callers read this exception's own fields.
		return this;
	}
	
	private void setCode(String code) {
		this.code = code;
	}

	private void setText(String text) {
		this.text = text;
	}

	private void setDetail(String detail) {
		this.detail = detail;
	}

	private void setInput(String input) {
		this.input = input;
	}	
	
}
