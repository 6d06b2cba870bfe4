package com.telviro.integrationagent.exceptions;

/**
 * AgentException thrown when a generic error occurs performing IA configuration
 */
public class IAConfigException extends AgentException {

    public IAConfigException(String message) {
        super(message);
    }

    public IAConfigException(Throwable e) {
        super(e);
    }

    public IAConfigException(String message, Throwable e) {
        super(message, e);
    }
}
