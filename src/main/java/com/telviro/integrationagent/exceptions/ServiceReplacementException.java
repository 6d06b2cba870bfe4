package com.telviro.integrationagent.exceptions;

import java.net.URI;

/**
 * Signals that a service could not be replaced because it could not be loaded from
 * an external source.
 * 
 * 
 */
public class ServiceReplacementException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain of the service that could not be replaced.
	 * @param name
	 *            the name of the service that could not be replaced.
	 * @param oldVersion
	 *            the version of the old service that could <b>not</b> be removed.
	 * @param newVersion
	 *            the version of the new service that could <b>not</b> be created.
	 * @param uri
	 *            the URI of the new service that could <b>not</b> be created.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public ServiceReplacementException(String domain, String name, String oldVersion, String newVersion, URI uri, Throwable throwable) {
		super(LogMessages.SERVICE_REPLACEMENT.getLogMessage(domain, name, oldVersion, newVersion, uri.toString()), throwable);
	}

}
