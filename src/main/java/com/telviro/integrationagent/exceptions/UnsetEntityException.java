package com.telviro.integrationagent.exceptions;

/**
 * Signals that an expected entity invoked via web services remote call
 * wasn't actually set
 * 
 * 
 * 
 */
public class UnsetEntityException extends AgentRuntimeException {

	/**
	 * Basic constructor.
	 * 
	 * @param entityName
	 *            the name of the remote web service entity that wasn't set.
	 */
	public UnsetEntityException(String entityName) {
		super(LogMessages.UNSET_ENTITY.getLogMessage(entityName));
	}

}
