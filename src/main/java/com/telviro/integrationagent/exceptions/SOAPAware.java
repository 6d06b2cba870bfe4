package com.telviro.integrationagent.exceptions;

import javax.xml.namespace.QName;

/**
 * Provides a single point of access to secondary error information for client-facing 
 * exceptions.
 * 
 * 
 * 
 */
public interface SOAPAware {

	/**
	 * Generate and return the information that should be accessible to
	 * the client notified of this error.
	 * 
	 * @return the information pertaining to this exception that
	 * may be useful to client interested in receiving this exception.
	 */
	FaultInfo getFaultInfo();

	/**
	 * SOAP envelope info container.
	 * 
	 * 
	 */
	public interface FaultInfo {

		/**
		 * Accessor method for code of this fault.
		 * 
		 * @return properly-constructed qualified name containing fault code information.
		 */
		QName getCode();

		/**
		 * Accessor method for short message describing this fault.
		 * 
		 * @return short message describing this fault.
		 */
		String getMessage();

		/**
		 * Accessor method for detailed information about this fault.
		 * 
		 * @return a string containing a stacktrace and other information about this fault.
		 */
		String getDetailsAsString();

	}

}
