package com.telviro.integrationagent.soap.exception;

/**
 * Checked exception, so callers must catch or declare it; each constructor passes its arguments
 * straight to Exception.
 */
public class SOAPRequestException extends Exception
{

	/**
	 * Constructor
	 */
	public SOAPRequestException()
	{
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            Exception message
	 */
	public SOAPRequestException(String message)
	{
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            Exception message
	 * @param cause
	 *            Exception cause
	 */
	public SOAPRequestException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Constructor
	 * 
	 * @param cause
	 *            Exception cause
	 */
	public SOAPRequestException(Throwable cause)
	{
		super(cause);
	}
}
