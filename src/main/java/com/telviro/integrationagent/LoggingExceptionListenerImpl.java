/*
 * Logs each non-null exception passed to this java.beans.ExceptionListener at error level with its
 * stack trace; null is ignored.
 */
package com.telviro.integrationagent;

import java.beans.ExceptionListener;

public class LoggingExceptionListenerImpl
extends IntegrationAgentObject
implements ExceptionListener
{
    public void exceptionThrown(Exception e)
    {
        if (e != null)
        {
            getLogger().error(e.getMessage(), e);
        }
    }
}
