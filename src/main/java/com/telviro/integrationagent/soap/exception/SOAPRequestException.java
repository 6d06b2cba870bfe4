package com.telviro.integrationagent.soap.exception;

/**
 * Checked exception wrapping failures while loading or posting a SOAP request. post() uses the
 * HTTP response text as the message when available.
 */
public class SOAPRequestException extends Exception {
	/**
	 * A fixed value keeps serialized instances compatible across builds.
	 */
	static final long serialVersionUID = -338762549838719948L;

	/**
	 * SOAPRequest Exception constructor.
	 */
    public SOAPRequestException() {
		super();
	}
	
	/**
	 * SOAPRequest Exception constructor with a String argument.
	 * @param message	message displayed upon exception throw
	 */
	public SOAPRequestException(String message) {
		super(message);
	}
	
	/**
	 * SOAPRequest Exception constructor with a String and Exception argument.
	 * @param message	message displayed upon exception throw
	 * @param cause		throwable cause of exception thrown
	 */
	public SOAPRequestException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * SOAPRequest Exception constructor with a throwable argument.
	 * @param cause		throwable cause of exception thrown
	 */
	public SOAPRequestException(Throwable cause) {
		super(cause);
	}
	
}
