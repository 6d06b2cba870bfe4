package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when a domain contains multiple service descriptors.
 */
public class MultipleServicesInDomainException 
	extends AgentException {

	public MultipleServicesInDomainException(String domainName) {
		super(LogMessages
				.MULTIPLE_SERVICES_IN_DOMAIN
				.getLogMessage(domainName));
	}

}
