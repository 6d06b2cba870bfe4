package com.telviro.integrationagent.exceptions;

import java.net.URI;

/**
 * General exception thrown when heartbeats of a model from an individual agent are rejected.
 * @see AgentException
 * @see URI
 */
public class HeartbeatRejectedException extends AgentException {

    /**
     * Constructor.
     * @param u URI of agent
     * @param e Cause of rejection
     */
    public HeartbeatRejectedException(URI u, String e) {
        super(LogMessages.HEARTBEAT_REJECTED.getLogMessage(u, e));
    }
}
