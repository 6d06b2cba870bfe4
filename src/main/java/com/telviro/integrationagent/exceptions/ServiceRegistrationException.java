package com.telviro.integrationagent.exceptions;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;

/**
 * Signals that a service could not be registered for some reason.
 * 
 * 
 * 
 */
public class ServiceRegistrationException extends AgentException {

	private StringWriter sw = new StringWriter();
	private BufferedWriter buf = new BufferedWriter(sw);

	/**
	 * Basic constructor.
	 * 
	 * @param uri
	 *            the uri of the service that could not be registered.
	 */
	public ServiceRegistrationException(URI uri) {
		// the first line of the message names the URI; services are added after it
		writeLine(LogMessages.SERVICE_REGISTRATION.getLogMessage(uri));
	}

	/**
	 * Adds a description of an Agent service to this excpetion.
	 * 
	 * @param domain
	 *            the domain of the Agent service.
	 * @param name
	 *            the name of the Agent service.
	 * @param reason
	 *            the reason that the service could not be registered.
	 */
	public void addService(String domain, String name, String reason) {
		writeLine(LogMessages.SERVICE_REGISTRATION_REASON.getLogMessage(domain, name, reason));
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		try {
			buf.flush();
			return sw.toString();
		} catch (Exception e) {
			return null;
		}
	}

	private void writeLine(String line) {
		try {
			buf.write(line);
			buf.newLine();
		} catch (IOException e) {
			// should never happen.
		}
	}

}
