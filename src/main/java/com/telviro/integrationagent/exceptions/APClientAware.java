package com.telviro.integrationagent.exceptions;

/**
 * Interface that applies to any object that may have information
 * to return to an APJC client in the event of a non-SOAP problem.
 */
public interface APClientAware {

	public APXMLErrorInfo getAPXMLErrorInfo();

	/**
	 * A common container for simple Telviro integration client error information.
	 */
	public interface APXMLErrorInfo {

		public String getErrorCode();

		public String getErrorText();

		public String getErrorDetail();

		public String getIncomingMessage();

	}

}
