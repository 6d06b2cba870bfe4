package com.telviro.integrationagent.apclient;

import com.telviro.integrationagent.IntegrationAgentObject;

import java.beans.ExceptionListener;

import org.mule.impl.RequestContext;
import org.mule.impl.message.ExceptionPayload;

/**
 * Mule ExceptionListener callback for setting up exception payload to be handled by the
 * appropriate message router.
 * 
 */
public class ExceptionStrategy extends IntegrationAgentObject implements ExceptionListener
{
    /*
     * (non-Javadoc)
     * @see java.beans.ExceptionListener#exceptionThrown(java.lang.Exception)
     */
    @Override
    public void exceptionThrown(Exception e)
    {
        getLogger().error(LogMessages.EXCEPTION_STRATEGY_ERROR.getLogMessage(), e);
        RequestContext.setExceptionPayload(new ExceptionPayload(e));
    }
}
