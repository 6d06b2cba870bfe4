/*
 * Turns agent health events into subject-and-body notifications and sends them through a
 * MuleClient to the URI the configured mailer reports as its mail queue. Every event method checks
 * its arguments, builds both texts from LogMessages templates with the agent id, and hands them to
 * dispatch. The client is created only when the Mule manager fires its started callback, which
 * init registers. So init must run, and the manager must start, before any event is sent. Delivery
 * settings such as server URL, addresses and retries are passed straight to the ConfiguredMailer,
 * which must be set first.
 */
package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.ComponentNotFoundException;
import com.telviro.integrationagent.exceptions.NoInboundEndpointException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnexpectedFatalException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.services.ServiceProxy;
import com.telviro.integrationagent.util.ExceptionUtils;
import com.telviro.integrationagent.util.StringUtils;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.mule.extras.client.MuleClient;
import org.mule.umo.UMOException;

public class HealthMonitorImpl
extends IntegrationAgentObject
implements HealthMonitor
{
    /**
     * Registers a listener instead of creating the client now. If the client cannot be built when
     * the manager starts, the UMOException is rethrown from the callback wrapped in
     * UnexpectedFatalException.
     */
    public void init()
    {
        getMuleHelper().addMuleManagerListener(new MuleManagerListenerAdapter()
        {
            @Override
            public void started()
            {
                try
                {
                    setClient(new MuleClient(false));
                }
                catch(UMOException e)
                {
                    throw new UnexpectedFatalException(e);
                }
            }
        });
    }
    
    public void setMailer(ConfiguredMailer mailer) 
    {
        if (mailer == null) throw new NullArgumentException(MESSAGES[4]);
        this.mailer = mailer;
    }
    
    public void setAgentId(String agentId) 
    {
        StringUtils.ensureNonEmpty(MESSAGES[6], agentId);
        this.agentId = agentId;
    }
    
    
    /**
     * Arguments are checked before the agent id or mailer is read, so a null argument is reported
     * as NullArgumentException even when the monitor is not yet configured. The body carries the
     * formatted failure time, the error message and its full stack trace.
     */
    public void serviceRequestFailed(ServiceProxy serviceProxy, Date failureTime, Throwable error)
    {
        if (serviceProxy == null) throw new NullArgumentException(MESSAGES[1]);
        if (failureTime == null) throw new NullArgumentException(MESSAGES[0]);
        if (error == null) throw new NullArgumentException(MESSAGES[2]);
        
        dispatch(LogMessages.HEALTH_MONITOR_SERVICE_REQUEST_FAILURE_SUBJECT.getLogMessage(getAgentId(), serviceProxy.getDomain(), serviceProxy.getName()),
                 LogMessages.HEALTH_MONITOR_SERVICE_REQUEST_FAILURE_BODY.getLogMessage(getAgentId(), serviceProxy.getDomain(), serviceProxy.getName(), formatTime(failureTime), error.getMessage(), ExceptionUtils.getStackTrace(error)));
    }
    

    /**
     * Same shape as serviceRequestFailed; only the subject and body templates differ.
     */
    public void serviceFailed(ServiceProxy serviceProxy, Date failureTime, Throwable error)
    {
        if (serviceProxy == null) throw new NullArgumentException(MESSAGES[1]);
        if (failureTime == null) throw new NullArgumentException(MESSAGES[0]);
        if (error == null) throw new NullArgumentException(MESSAGES[2]);
        
        dispatch(LogMessages.HEALTH_MONITOR_SERVICE_FAILURE_SUBJECT.getLogMessage(getAgentId(), serviceProxy.getDomain(), serviceProxy.getName()),
                 LogMessages.HEALTH_MONITOR_SERVICE_FAILURE_BODY.getLogMessage(getAgentId(), serviceProxy.getDomain(), serviceProxy.getName(), formatTime(failureTime), error.getMessage(), ExceptionUtils.getStackTrace(error)));
    }

    
    /**
     * Lets the mailer's checked lookup exceptions through, whereas dispatch wraps the same
     * lookup's failures.
     */
    public URI getMailQueue()
        throws ComponentNotFoundException, NoInboundEndpointException
    {
        return getMailer().getMailQueue();
    }

    /**
     * These delegating methods keep no state of their own, so calling any of them before setMailer
     * throws UnsetEntityException.
     */
    public void enable()
    {
        getMailer().enable();
    }

    public void disable()
    {
        getMailer().disable();
    }

    public void setServerUrl(URI serverUrl)
    {
        getMailer().setServerUrl(serverUrl);
    }

    public void setToAddresses(String toAddresses)
    {
        getMailer().setToAddresses(toAddresses);
    }

    public void setFromAddress(String fromAddress)
    {
        getMailer().setFromAddress(fromAddress);
    }

    public void setSubjectPrefix(String subjectPrefix)
    {
        getMailer().setSubjectPrefix(subjectPrefix);
    }

    public void setRetry(long retryDelay, int retryLimit)
    {
        getMailer().setRetry(retryDelay, retryLimit);
    }
    
    
    private void dispatch(String subject, String message)
    {
        assert(subject != null);
        assert(message != null);

        // The destination is looked up again on each use, up to three times per dispatch. A lookup
        // failure escapes to the event caller as UnexpectedFatalException, because only
        // UMOException is caught below.
        getLogger().info(LogMessages.HEALTH_MONITOR_DISPATCHING.getLogMessage(subject, getDispatchUrl()));
        
        try
        {
            getClient().send(getDispatchUrl(), new InboundPayloadImpl(subject, message), null);
            getLogger().info(LogMessages.HEALTH_MONITOR_DISPATCHING_SUCCESS.getLogMessage(subject, getDispatchUrl()));
        }
        catch(UMOException e)
        {
            // A failed send is logged with its exception and not rethrown, so the event method
            // returns normally and that notification is dropped.
            getLogger().error(LogMessages.HEALTH_MONITOR_DISPATCHING_FAILURE.getLogMessage(subject, getDispatchUrl()), e);
        }
    }
    
    private String getDispatchUrl()
    {
        // Catches every exception and rethrows it wrapped as UnexpectedFatalException. This covers
        // the mailer's checked lookup exceptions and the UnsetEntityException raised when no
        // mailer is set.
        try
        {
            return getMailer().getMailQueue().toString();
        }
        catch(Exception e)
        {
            throw new UnexpectedFatalException(e);
        }
    }

    
    private ConfiguredMailer getMailer()
    {
        // An unset mailer is reported as UnsetEntityException, a configuration-state error,
        // whereas setMailer(null) is rejected as an argument error.
        if (mailer == null) throw new UnsetEntityException(MESSAGES[4]);
        return mailer;
    }

    private String getAgentId()
    {
        if (agentId == null) throw new UnsetEntityException(MESSAGES[6]);
        return agentId;
    }

    private MuleClient getClient()
    {
        // The client exists only after the manager's started callback has run; this check is
        // active only when assertions are enabled.
        assert(client != null);
        return client;
    }
    
    private void setClient(MuleClient client)
    {
        assert(client != null);
        this.client = client;
    }

    /**
     * Shared by the four heartbeat methods that take a URI; the two connected variants also
     * require a non-null cause.
     */
    private void validateArgument(URI invoked, Date recoveryTime)
    {
        if (invoked == null) throw new NullArgumentException(MESSAGES[5]);
        if (recoveryTime == null) throw new NullArgumentException(MESSAGES[0]);
    }
    
    
    public void primaryServerHeartbeatConnected(URI invoked, Date recoveryTime, Throwable cause)
    {
        validateArgument(invoked, recoveryTime);
        if (cause == null) throw new NullArgumentException(MESSAGES[2]);
        
        dispatch(LogMessages.HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_CONNECTED_SUBJECT.getLogMessage(getAgentId()),
                 LogMessages.HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_CONNECTED_BODY.getLogMessage(formatTime(recoveryTime), getAgentId(), invoked, cause.getMessage()));
    }


    public void primaryServerHeartbeatAccepted(URI invoked, Date executionTime)
    {
        validateArgument(invoked, executionTime);
        
        dispatch(LogMessages.HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_ACCEPTED_SUBJECT.getLogMessage(getAgentId()),
                 LogMessages.HEALTH_MONITOR_PRIMARY_SERVER_HEARTBEAT_ACCEPTED_BODY.getLogMessage(formatTime(executionTime), getAgentId(), invoked));
    }

    
    /**
     * correspondingPrimaryMillis is placed in the body as given, without checks or conversion.
     */
    public void secondaryServerHeartbeatAccepted(URI invoked, Date executionTime, long correspondingPrimaryMillis)
    {
        validateArgument(invoked, executionTime);

        dispatch(LogMessages.HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_ACCEPTED_SUBJECT.getLogMessage(getAgentId()),
                 LogMessages.HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_ACCEPTED_BODY.getLogMessage(formatTime(executionTime), getAgentId(), invoked, correspondingPrimaryMillis));
    }

    
    /**
     * delayMillis is passed to the body unchecked, after the cause's message.
     */
    public void secondaryServerHeartbeatConnected(URI invoked, Date recoveryTime, long delayMillis, Throwable cause)
    {
        validateArgument(invoked, recoveryTime);
        if (cause == null) throw new NullArgumentException(MESSAGES[2]);

        dispatch(LogMessages.HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_CONNECTED_SUBJECT.getLogMessage(getAgentId()),
                 LogMessages.HEALTH_MONITOR_SECONDARY_SERVER_HEARTBEAT_CONNECTED_BODY.getLogMessage(formatTime(recoveryTime), getAgentId(), invoked, cause.getMessage(), delayMillis));
    }
    
    
    /**
     * Takes no URI, so it skips validateArgument and checks only the time.
     */
    public void serverHeartbeatFailed(Date heartbeatNotAcceptedTime)
    {
        if (heartbeatNotAcceptedTime == null) throw new NullArgumentException(MESSAGES[0]);
        
        dispatch(LogMessages.HEALTH_MONITOR_SERVER_HEARTBEAT_FAILED_SUBJECT.getLogMessage(getAgentId()),
                 LogMessages.HEALTH_MONITOR_SERVER_HEARTBEAT_FAILED_BODY.getLogMessage(formatTime(heartbeatNotAcceptedTime), getAgentId()));
    }
    

    private String formatTime(Date time)
    {
        // A new SimpleDateFormat is built per call because that class is not thread-safe, so
        // concurrent event calls share no formatter. The pattern comes from MESSAGES[3], and the
        // default time zone applies.
        return new SimpleDateFormat(MESSAGES[3]).format(time);
    }

    // Reverses the XOR obfuscation applied to the message literals
    private static String decode(String encoded)
    {
        // Each character is XORed with a key picked by its position modulo 5, so index 6 gives 6 %
        // 5 = 1 and key 45. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 120; break;
                case 1: key = 45; break;
                case 2: key = 21; break;
                case 3: key = 54; break;
                default: key = 66; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    
    /**
     * Supplies both the delivery settings and the destination URI that dispatch uses.
     */
    private ConfiguredMailer mailer;
    private String agentId;

    
    private MuleClient client;
    
    
    /**
     * Built once at class load. The indices are used for: 0 time, 1 service proxy, 2 error or
     * cause, 3 date pattern, 4 mailer, 5 invoked URI, 6 agent id.
     */
    private static final String[] MESSAGES = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

}
