package com.telviro.integrationagent.exceptions;

/**
 * Signals that an exception was thrown when attempting to serialize an object.
 * 
 * 
 * 
 */
public class SerializationException extends AgentException implements SOAPAware {

	private static final String UNKNOWN;

	/**
	 * Basic constructor.
	 * 
	 * @param object
	 *            the object being serialized at the time this exception was thrown.
	 * @param cause
	 *            the cause of this exception.
	 */
	public SerializationException(Object object, Throwable cause) {
		super(LogMessages.SERIALIZATION.getLogMessage(object != null ? object.getClass() : UNKNOWN), cause);
	}

	/*
	 * (non-Javadoc)
	 * @see com.telviro.integrationagent.exceptions.SOAPAware#getFaultInfo()
	 */
	@Override
	public FaultInfo getFaultInfo() {
		return new FaultInfoImpl(this);
	}

	static {
		UNKNOWN = "".intern();
	}

}
