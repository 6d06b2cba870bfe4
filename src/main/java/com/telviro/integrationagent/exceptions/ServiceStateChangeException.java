package com.telviro.integrationagent.exceptions;

import com.telviro.integrationagent.services.RuntimeState;

/**
 * Signals that a service state change could not be performed for some reason.
 * 
 * 
 * 
 */
public class ServiceStateChangeException extends AgentException {

	/**
	 * Basic constructor.
	 * 
	 * @param domain
	 *            the domain of the service whose state could not be changed.
	 * @param name
	 *            the name of the service whose state could not be changed
	 * @param fromState
	 *            the state that this service was needing to transition away from.
	 * @param toState
	 *            the destination state that this service could not transition to.
	 */
	public ServiceStateChangeException(String domain, String name, RuntimeState fromState, RuntimeState toState) {
		super(LogMessages.SERVICE_STATE_CHANGE.getLogMessage(domain, name, fromState, toState));
	}

}
