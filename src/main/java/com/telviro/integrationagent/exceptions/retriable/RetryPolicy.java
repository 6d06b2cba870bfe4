package com.telviro.integrationagent.exceptions.retriable;

/**
 * Tells whether and when a failed message is tried again.
 */
public interface RetryPolicy
{
    /**
     * @param attempt number of the attempt about to be made, the first being 1
     * @param firstTime time in ms the message was first handed out
     */
    public boolean isRetriable(int attempt, long firstTime);

    /**
     * @return delay in ms before the attempt
     */
    public long getDelay(int attempt, long previousDelay);
}
