/*
 * A Mule interceptor that passes each invocation to the proxy's processRequest and returns its
 * response. Any Throwable is caught and handed to an ExceptionNotifier, and the interceptor then
 * returns null. An AxisFault found in the cause chain is preferred; otherwise a SOAPAware cause is
 * converted to an AxisFault; otherwise the root cause is logged at error level and reported to the
 * health monitor as a failed request. Only that generic path reaches the health monitor. The
 * default notifier stores the throwable as the exception payload of the current RequestContext,
 * and the second constructor lets a caller supply its own notifier.
 */
package com.telviro.integrationagent.services;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.SOAPAware;
import com.telviro.integrationagent.util.ExceptionUtils;

import java.util.Date;

import org.apache.axis.AxisFault;
import org.mule.impl.RequestContext;
import org.mule.impl.message.ExceptionPayload;
import org.mule.umo.Invocation;
import org.mule.umo.UMOInterceptor;
import org.mule.umo.UMOMessage;

public class ServiceInterceptor extends ProxyAwareImpl
    implements UMOInterceptor
{
    /**
     * The hook that receives every failure the interceptor produces, so tests or callers can
     * observe failures without a Mule RequestContext.
     */
    public static interface ExceptionNotifier
    {

        public abstract void notify(Throwable throwable);
    }


    public ServiceInterceptor()
    {
        // The default notifier records the failure on the current request, so the caller receives
        // it as an exception payload instead of a response.
        this(new ExceptionNotifier() {

            @Override
            public void notify(Throwable t)
            {
                RequestContext.setExceptionPayload(new ExceptionPayload(t));
            }
        });
    }

    public ServiceInterceptor(ExceptionNotifier notifier)
    {
        // This null check is explicit, so a missing notifier is rejected whether or not assertions
        // are enabled.
        if(notifier == null)
        {
            throw new NullArgumentException(messageText);
        } else
        {
            setNotifier(notifier);
            return;
        }
    }

    public UMOMessage intercept(Invocation invocation)
    {
        getProxy().getLogger().debug(com.telviro.integrationagent.services.LogMessages.PROCESSING_REQUEST_BEGIN.getLogMessage());
        UMOMessage response = null;
        // A null invocation yields a null response after a debug log. Nothing is sent to the
        // notifier or the health monitor.
        if(invocation == null)
        {
            getProxy().getLogger().debug(com.telviro.integrationagent.services.LogMessages.PROCESSING_REQUEST_IGNORE_NULL.getLogMessage());
        } else
        {
            try
            {
                response = getProxy().processRequest(invocation);
                getProxy().getLogger().debug(com.telviro.integrationagent.services.LogMessages.PROCESSING_REQUEST_SUCCESS.getLogMessage());
            }
            catch(Throwable t)
            {
                response = processRequestException(t);
            }
        }
        return response;
    }

    private UMOMessage processRequestException(Throwable t)
    {
        UMOMessage result;

        if(!$assertionsDisabled && t == null)
            throw new AssertionError();
        getLogger().debug(com.telviro.integrationagent.services.LogMessages.PROCESSING_REQUEST_EXCEPTION.getLogMessage(), t);
        // If the throwable yields both an AxisFault and a SOAPAware cause, the AxisFault wins
        // because it is checked first.
        AxisFault axisFault = ExceptionUtils.getSpecificCause(t, AxisFault.class);
        if(axisFault != null)
        {
            result = processAxisFault(axisFault);
        } else
        {
            SOAPAware soapAware = ExceptionUtils.getSpecificCause(t, SOAPAware.class);
            if(soapAware != null)
                result = processSOAPAwareException(soapAware);
            else
                result = processGenericException(ExceptionUtils.getRoot(t));
        }
        return result;
    }

    private UMOMessage processAxisFault(AxisFault axisFault)
    {
        if(!$assertionsDisabled && axisFault == null)
        {
            throw new AssertionError();
        } else
        {
            getLogger().debug(com.telviro.integrationagent.services.LogMessages.PROCESSING_REQUEST_EXCEPTION_AXIS.getLogMessage());
            return createExceptionResponse(axisFault);
        }
    }

    private UMOMessage processSOAPAwareException(SOAPAware soapAware)
    {
        if(!$assertionsDisabled && soapAware == null)
        {
            throw new AssertionError();
        } else
        {
            getLogger().debug(com.telviro.integrationagent.services.LogMessages.PROCESSING_REQUEST_EXCEPTION_SOAP_AWARE.getLogMessage());
            // The fault info from the SOAPAware cause is converted to an AxisFault, so the
            // notifier receives an AxisFault just as on the AxisFault path.
            return createExceptionResponse(ExceptionUtils.toAxisFault(soapAware.getFaultInfo()));
        }
    }

    private UMOMessage processGenericException(Throwable throwable)
    {
        if(!$assertionsDisabled && throwable == null)
        {
            throw new AssertionError();
        } else
        {
            getLogger().error(com.telviro.integrationagent.services.LogMessages.PROCESSING_REQUEST_EXCEPTION_GENERIC_BEGIN.getLogMessage(), throwable);
            getHealthMonitor().serviceRequestFailed(getProxy(), new Date(), throwable);
            getLogger().error(com.telviro.integrationagent.services.LogMessages.PROCESSING_REQUEST_EXCEPTION_GENERIC_END.getLogMessage());
            return createExceptionResponse(throwable);
        }
    }

    /**
     * The response is always null on failure; the error reaches the caller only through the
     * notifier.
     */
    private UMOMessage createExceptionResponse(Throwable t)
    {
        if(!$assertionsDisabled && t == null)
        {
            throw new AssertionError();
        } else
        {
            getNotifier().notify(t);
            return null;
        }
    }

    private ExceptionNotifier getNotifier()
    {
        if(!$assertionsDisabled && notifier == null)
        {
            throw new AssertionError();
        } else
        {
            return notifier;
        }
    }

    private void setNotifier(ExceptionNotifier notifier)
    {
        if(!$assertionsDisabled && notifier == null)
        {
            throw new AssertionError();
        } else
        {
            this.notifier = notifier;
            return;
        }
    }

    /**
     * Package-private rather than private; it switches off every assertion-guarded check in this
     * class when assertions are disabled.
     */
    static final boolean $assertionsDisabled = !ServiceInterceptor.class.desiredAssertionStatus();
    private ExceptionNotifier notifier;
    private static final String messageText;

    // decode the obfuscated message text
    static 
    {
        char data[] = "".toCharArray();
        for(int i = 0; i < data.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 70;
                break;

            case 1:
                key = 98;
                break;

            case 2:
                key = 77;
                break;

            case 3:
                key = 67;
                break;

            default:
                key = 68;
                break;
            }
            data[i] = (char)(data[i] ^ key);
        }

        messageText = (new String(data)).intern();
    }

}
