package com.telviro.integrationagent.exceptions.retriable;

import com.telviro.integrationagent.exceptions.AgentException;

/**
 * Failure after which the message is tried again as its retry policy says.
 */
public class RetriableException extends AgentException
{
    private final RetryPolicy retryPolicy;

    public RetriableException(String message, RetryPolicy retryPolicy)
    {
        super(message);
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy()
    {
        return retryPolicy;
    }
}
