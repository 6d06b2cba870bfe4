package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when service creation fails because file containing
 * service descriptor document already exists within the same domain.
 * 
 * @see ServiceCreationException
 */
public class DuplicateServiceException extends ServiceCreationException {

    /**
     * Constructor.
     * @param serviceName Name of service descriptor document that failed to be created.
     * @param nameOfDomain Domain that contains duplicate file
     */
	public DuplicateServiceException(String serviceName, String nameOfDomain) {
	    super(LogMessages.DUPLICATE_SERVICE.getLogMessage(serviceName, nameOfDomain), serviceName, nameOfDomain);
	}
}
