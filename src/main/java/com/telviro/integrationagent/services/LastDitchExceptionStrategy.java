/*
 * Logs an exception through the proxy's logger and reports it to the health monitor as a service
 * failure stamped with the current time. A null exception is logged as such but still reported.
 */
package com.telviro.integrationagent.services;

import java.beans.ExceptionListener;
import java.util.Date;

public class LastDitchExceptionStrategy extends ProxyAwareImpl
    implements ExceptionListener
{
    @Override
    public void exceptionThrown(Exception e)
    {
        getLogger().error(LogMessages.LASTDITCH_EXCEPTION_BEGIN.getLogMessage(), e);
        if(e == null)
            getLogger().error(LogMessages.LASTDITCH_EXCEPTION_IGNORE_NULL.getLogMessage());
        getHealthMonitor().serviceFailed(getProxy(), new Date(), e);
        getLogger().error(LogMessages.LASTDITCH_EXCEPTION_END.getLogMessage());
    }
}
