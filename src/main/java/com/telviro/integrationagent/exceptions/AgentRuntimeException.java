package com.telviro.integrationagent.exceptions;

/**
 * Runtime exception thrown by Integration Agent overrideable methods upon fatal error.
 * @see AgentException
 */
public class AgentRuntimeException extends RuntimeException {

    public AgentRuntimeException() {
        super();
    }

    public AgentRuntimeException(String message) {
        super(message);
    }

    public AgentRuntimeException(Throwable throwable) {
        super(throwable);
    }

    public AgentRuntimeException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
