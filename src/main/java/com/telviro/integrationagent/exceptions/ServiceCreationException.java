package com.telviro.integrationagent.exceptions;

/**
 * Signals that a service could not be created for any reason.
 * 
 * 
 * 
 */
public class ServiceCreationException extends AgentException {

	private String domain;
	private String name;

	/**
	 * Constructor allowing an arbitrary message contstruction for cases where
	 * a lower-level exception cannot be given as a cause for this exception.
	 * 
	 * @param message
	 *            a short message describing the reason for the unsuccessful creation of this service.
	 */
	public ServiceCreationException(String message) {
		super(message);
	}

	/**
	 * Constructor accepting a <code>throwable</code> so that
	 * an underlying exception may be wrapped by this exception.
	 * 
	 * @param throwable
	 *            the cause of this exception.
	 */
	public ServiceCreationException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Constructor accepting a <code>throwable</code> so that
	 * an underlying exception may be wrapped by this exception.
	 * 
	 * @param message
	 *            short message describing the reason for the unsuccessful creation of this service.
	 * @param throwable
	 *            the cause for this exception.
	 */
	public ServiceCreationException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Constructor allowing some stateful information to be maintained by this exception.
	 * 
	 * @param domain
	 *            the domain of the service that could not be created.
	 * @param name
	 *            the name of the service that could not be created.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public ServiceCreationException(String domain, String name, Throwable throwable) {
		super(LogMessages.SERVICE_CREATION.getLogMessage(domain, name), throwable);
		this.domain = domain;
		this.name = name;
	}

	/**
	 * Constructor allowing some stateful information to be maintained by this exception.
	 * Additionally, this constructor allows for a custom message.
	 * 
	 * @param message
	 *            the message describing why the serviece could not be created.
	 * @param domain
	 *            the domain of the service that could not be created.
	 * @param name
	 *            the name of the service that could not be created.
	 */
	public ServiceCreationException(String message, String domain, String name) {
		super(message);
		this.domain = domain;
		this.name = name;
	}

	/**
	 * Accessor for the domain of the service that could not created.
	 * 
	 * @return the domain of this exception's service.
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * Accessor for the name of the service that could not created.
	 * 
	 * @return the name of this exception's service.
	 */
	public String getName() {
		return name;
	}

}
