package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when domain not found during service initialization.
 * 
 * @see AgentException
 */
public class DomainNotFoundException extends AgentException {

	/**
	 * Constructor.
         * 
         * @param domainName name of unknown domain
	 */
	public DomainNotFoundException(String domainName) {
            super(LogMessages.DOMAIN_NOT_FOUND.getLogMessage(domainName));
	}

}
