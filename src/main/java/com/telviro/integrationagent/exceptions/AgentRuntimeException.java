package com.telviro.integrationagent.exceptions;

/**
 * Runtime exception thrown by Integration Agent overrideable methods upon fatal error.
 * @see AgentException
 */
public class AgentRuntimeException extends RuntimeException {

    public AgentRuntimeException() {
        super();
    }

    public AgentRuntimeException(String s) {
        super(s);
    }

    public AgentRuntimeException(Throwable throwable) {
        super(throwable);
    }

    public AgentRuntimeException(String s, Throwable throwable) {
        super(s, throwable);
    }

}
