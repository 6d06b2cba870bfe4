package com.telviro.integrationagent.exceptions;

/**
 * Runtime exception thrown when a getModel request cannot find model data.
 */
public class ModelNotFoundException extends AgentRuntimeException {
	public ModelNotFoundException(String modelName) {
		super(LogMessages.MODEL_NOT_FOUND.getLogMessage(modelName));
	}
}
