package com.telviro.integrationagent.services;

import com.telviro.integrationagent.config.ServiceConfig.ClientType;
import com.telviro.integrationagent.exceptions.EmptyStringArgumentException;
import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * Default implementation of {@link ServiceStats} holding a snapshot
 * of the statistics of a service.
 */
public class ServiceStatsImpl
    implements ServiceStats
{
    /**
     * internet addressable URL of the given service
     */
    private URI url;

    /**
     * domain of the given service
     */
    private String domain;

    /**
     * name of the given service
     */
    private String name;

    /**
     * Registered clients with the given service
     */
    private Set<ClientType> clients;

    /**
     * time when service was started
     */
    private Date startTimestamp;

    /**
     * service runtime status
     */
    private RuntimeState runtimeState;

    /**
     * time when service last changed its runtime state
     */
    private Date lastChangeTimestamp;

    /**
     * time when service processed its last request.  May be
     * <code>null</code>.
     */
    private Date lastRequestTimestamp;

    /**
     * number of service invocations received
     */
    private long receivedRequestCount;

    /**
     * number of service invocations processed
     */
    private long processedRequestCount;

    /**
     * number of service invocations being processed
     */
    private long processingRequestCount;

    /**
     * number of inbound normal messages queue
     */
    private long inboundNormalQueueSize;

    /**
     * number of inbound high messages queue
     */
    private long inboundHighQueueSize;

    /**
     * number of outbound normal messages queue
     */
    private long outboundNormalQueueSize;

    /**
     * number of outbound high messages queue
     */
    private long outboundHighQueueSize;

    /**
     * encoded strings, decoded once at class initialization
     */
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Decodes a string by XOR-ing each character with a rotating key.
     * 
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Construct an implementation of ServiceStats.
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>url</code> is not <code>null</code>
     *   <li><b>Pre-condition:</b> argument <code>domain</code> is not <code>null</code>
     *   <li><b>Pre-condition:</b> argument <code>domain</code> is not an empty string
     *   <li><b>Pre-condition:</b> argument <code>name</code> is not <code>null</code>
     *   <li><b>Pre-condition:</b> argument <code>name</code> is not an empty string
     *   <li><b>Pre-condition:</b> argument <code>clients</code> is not <code>null</code>
     *   <li><b>Pre-condition:</b> argument <code>startTimestamp</code> is not <code>null</code>
     *   <li><b>Pre-condition:</b> argument <code>runtimeState</code> is not <code>null</code>
     *   <li><b>Pre-condition:</b> argument <code>lastChangeTimestamp</code> is not <code>null</code>
     *   <li><b>Pre-condition:</b> argument <code>inboundNormalQueueSize</code> is at least zero
     *   <li><b>Pre-condition:</b> argument <code>inboundHighQueueSize</code> is at least zero
     *   <li><b>Pre-condition:</b> argument <code>outboundNormalQueueSize</code> is at least zero
     *   <li><b>Pre-condition:</b> argument <code>outboundHighQueueSize</code> is at least zero
     * </ul>
     * 
     * @param url the internet addressable URL of the given service
     * @param domain the domain of the service intended
     * @param name the name of the service intended
     * @param clients clients who are authenticated and associated
     * with the given service.
     * @param startTimestamp time when service was started.
     * @param runtimeState the current runtime state of the service.
     * @param lastChangeTimestamp time when the runtime state was changed.
     * @param lastRequestTimestamp time of the last service request; may be <code>null</code>.
     * @param receivedRequestCount number of service invocations received.
     * @param processedRequestCount number of service invocations processed.
     * @param processingRequestCount number of service invocations being processed.
     * @param inboundNormalQueueSize number of elements on service inbound message queue.
     * @param inboundHighQueueSize number of elements on service inbound message queue.
     * @param outboundNormalQueueSize number of elements on service outbound message queue.
     * @param outboundHighQueueSize number of elements on service outbound message queue.
     */
    public ServiceStatsImpl(URI url, String domain, String name,
        Set<ClientType> clients, Date startTimestamp,
        RuntimeState runtimeState, Date lastChangeTimestamp,
        Date lastRequestTimestamp,
        long receivedRequestCount, long processedRequestCount,
        long processingRequestCount, long inboundNormalQueueSize,
        long inboundHighQueueSize, long outboundNormalQueueSize,
        long outboundHighQueueSize)
    {
        // pre-conditions
        if (url == null)
        {
            throw new NullArgumentException(STRINGS[6]);
        }
        if (domain == null)
        {
            throw new NullArgumentException(STRINGS[3]);
        }
        if (domain.trim().length() == 0)
        {
            throw new EmptyStringArgumentException(STRINGS[3]);
        }
        if (name == null)
        {
            throw new NullArgumentException(STRINGS[4]);
        }
        if (name.trim().length() == 0)
        {
            throw new EmptyStringArgumentException(STRINGS[4]);
        }
        if (clients == null)
        {
            throw new NullArgumentException(STRINGS[5]);
        }
        if (startTimestamp == null)
        {
            throw new NullArgumentException(STRINGS[2]);
        }
        if (runtimeState == null)
        {
            throw new NullArgumentException(STRINGS[0]);
        }
        if (lastChangeTimestamp == null)
        {
            throw new NullArgumentException(STRINGS[1]);
        }
        if (inboundNormalQueueSize < 0)
        {
            throw new IllegalArgumentException(
                LogMessages.SERVICE_STATS_INVALID_INBOUND_NORMAL_QUEUE_SIZE
                    .getLogMessage(inboundNormalQueueSize));
        }
        if (inboundHighQueueSize < 0)
        {
            throw new IllegalArgumentException(
                LogMessages.SERVICE_STATS_INVALID_INBOUND_HIGH_QUEUE_SIZE
                    .getLogMessage(inboundHighQueueSize));
        }
        if (outboundNormalQueueSize < 0)
        {
            throw new IllegalArgumentException(
                LogMessages.SERVICE_STATS_INVALID_OUTBOUND_NORMAL_QUEUE_SIZE
                    .getLogMessage(outboundNormalQueueSize));
        }
        if (outboundHighQueueSize < 0)
        {
            throw new IllegalArgumentException(
                LogMessages.SERVICE_STATS_INVALID_OUTBOUND_HIGH_QUEUE_SIZE
                    .getLogMessage(outboundHighQueueSize));
        }

        this.setUrl(url);
        this.setDomain(domain);
        this.setName(name);
        this.setClients(clients);
        this.setStartTimestamp(startTimestamp);
        this.setRuntimeState(runtimeState);
        this.setLastChangeTimestamp(lastChangeTimestamp);
        if (lastRequestTimestamp != null)
        {
            this.setLastRequestTimestamp(lastRequestTimestamp);
        }
        this.setReceivedRequestCount(receivedRequestCount);
        this.setProcessedRequestCount(processedRequestCount);
        this.setProcessingRequestCount(processingRequestCount);
        this.setInboundNormalQueueSize(inboundNormalQueueSize);
        this.setInboundHighQueueSize(inboundHighQueueSize);
        this.setOutboundNormalQueueSize(outboundNormalQueueSize);
        this.setOutboundHighQueueSize(outboundHighQueueSize);
    }

    
    /**
     * domain of the service that this statistics account for.  Never <code>null</code> and
     * not the empty string.
     * 
     * @return String representing the domain
     */
    public String getDomain()
    {
        return this.domain;
    }

    /**
     * name of service that this statistics account for.  Never <code>null</code> and
     * not the empty string.
     * 
     * @return String representing the name
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * clients who have authenticated with service.  Never <code>null</code>.
     * 
     * @return unmodifiable Set&lt;ClientType&gt;
     */
    public Set<ClientType> getClients()
    {
        return this.clients;
    }

    /**
     * time and date when service was started.  Never
     * <code>null</code>.
     * 
     * @return Date object (copy)
     */
    public Date getStartTimestamp()
    {
        return (Date) this.startTimestamp.clone();
    }

    
    /**
     * service runtime status.  Never
     * <code>null</code>.
     * 
     * @return RuntimeState object
     */
    public RuntimeState getRuntimeState()
    {
        return this.runtimeState;
    }

    /**
     * time and date when service changed {@link RuntimeState}.  Never
     * <code>null</code>.
     * 
     * @return Date object (copy)
     */
    public Date getLastChangeTimestamp()
    {
        return (Date) this.lastChangeTimestamp.clone();
    }
    
    /**
     * date and time of the last service request.
     * This value will be <code>null</code> when none was given.
     * 
     * @return Date object (copy) or null
     */
    public Date getLastRequestTimestamp()
    {
        return this.lastRequestTimestamp == null ? null : (Date) this.lastRequestTimestamp.clone();
    }
    
    /**
     * number of service invocations received.
     * 
     * @return number of service invocations received.
     */
    public long getReceivedRequestCount()
    {
        return this.receivedRequestCount;
    }
    
    /**
     * number of service invocations processed successfully.
     * 
     * @return number of service invocations processed.
     */
    public long getProcessedRequestCount()
    {
        return this.processedRequestCount;
    }
    
    /**
     * number of service invocations currently being processed.
     * 
     * @return number of service invocations being processed.
     */
    public long getProcessingRequestCount()
    {
        return this.processingRequestCount;
    }
    
    /**
     * number of inbound normal messages queued for processing.
     * 
     * @return the number of messages queued for this service.
     */
    public long getInboundNormalQueueSize()
    {
        return this.inboundNormalQueueSize;
    }
    
    /**
     * number of inbound high messages queued for processing.
     * 
     * @return the number of messages queued for this service.
     */
    public long getInboundHighQueueSize()
    {
        return this.inboundHighQueueSize;
    }
    
    /**
     * number of outbound normal messages queued for processing.
     * 
     * @return the number of messages queued for this service.
     */
    public long getOutboundNormalQueueSize()
    {
        return this.outboundNormalQueueSize;
    }

    /**
     * number of outbound high messages queued for processing.
     * 
     * @return the number of messages queued for this service.
     */
    public long getOutboundHighQueueSize()
    {
        return this.outboundHighQueueSize;
    }

    /**
     * Mutator for the domain of the service associated with these
     * statistical summary data.
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>domain</code> is not <code>null</code>
     *   <li><b>Pre-condition:</b> argument <code>domain</code> is not the empty string
     * </ul>
     * 
     * @param domain the domain of the service.
     */
    private void setDomain(String domain)
    {
        assert domain != null;
        assert domain.trim().length() > 0;
        
        this.domain = domain;
    }

    /**
     * Mutator for the name of the service associated with these
     * statistical summary data.
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>name</code> is not <code>null</code>
     *   <li><b>Pre-condition:</b> argument <code>name</code> is not the empty string
     * </ul>
     * 
     * @param name the name of the service.
     */
    private void setName(String name)
    {
        assert name != null;
        assert name.trim().length() > 0;
        
        this.name = name;
    }

    /**
     * Mutator for the clients for this service
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>clients</code> is not <code>null</code>
     * </ul>
     * 
     * @param clients a unique set of clients who have authenticated with
     * this service.
     */
    private void setClients(Set<ClientType> clients)
    {
        assert clients != null;
        
        this.clients = Collections.unmodifiableSet(clients);
    }

    /**
     * Mutator for the time when the service was started
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>startTimestamp</code> is not <code>null</code>
     * </ul>
     * 
     * @param startTimestamp time when the service was started.
     */
    private void setStartTimestamp(Date startTimestamp)
    {
        assert startTimestamp != null;
        
        this.startTimestamp = (Date) startTimestamp.clone();
    }

    /**
     * Mutator for the service runtime state.
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>runtimeState</code> is not <code>null</code>
     * </ul>
     * 
     * @param runtimeState the runtime state of the service.
     */
    private void setRuntimeState(RuntimeState runtimeState)
    {
        assert runtimeState != null;
        
        this.runtimeState = runtimeState;
    }
    
    /**
     * Mutator for the time when the last state change was made to
     * the service that this statistical summary data describes.
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>lastChangeTimestamp</code> is not <code>null</code>
     * </ul>
     * 
     * @param lastChangeTimestamp time when the service runtime state was
     * changed.
     */
    private void setLastChangeTimestamp(Date lastChangeTimestamp)
    {
        assert lastChangeTimestamp != null;
        
        this.lastChangeTimestamp = (Date) lastChangeTimestamp.clone();
    }
    
    /**
     * Mutator for the time of the last request to
     * the service that this statistical summary data describes.
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>lastRequestTimestamp</code> is not <code>null</code>
     * </ul>
     * 
     * @param lastRequestTimestamp time of the last service request.
     */
    private void setLastRequestTimestamp(Date lastRequestTimestamp)
    {
        assert lastRequestTimestamp != null;
        
        this.lastRequestTimestamp = (Date) lastRequestTimestamp.clone();
    }
    
    /**
     * Mutator for the number of service requests received.  
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li>Pre-condition: none
     * </ul>
     * 
     * @param count number of service requests received.
     */
    private void setReceivedRequestCount(long count)
    {
        this.receivedRequestCount = count;
    }
    
    /**
     * Mutator for the number of service requests processed.  
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li>Pre-condition: none
     * </ul>
     * 
     * @param count number of service requests processed.
     */
    private void setProcessedRequestCount(long count)
    {
        this.processedRequestCount = count;
    }
    
    /**
     * Mutator for the number of service requests being processed.  
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li>Pre-condition: none
     * </ul>
     * 
     * @param count number of service requests being processed.
     */
    private void setProcessingRequestCount(long count)
    {
        this.processingRequestCount = count;
    }
    
    /**
     * Mutator for the number of inbound normal messages queued for processing.  
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>inboundNormalSize</code> is at least zero.
     * </ul>
     * 
     * @param inboundNormalSize number of inbound normal messages queued for processing.
     */
    private void setInboundNormalQueueSize(long inboundNormalSize)
    {
        assert inboundNormalSize >= 0;
        
        this.inboundNormalQueueSize = inboundNormalSize;
    }
    
    /**
     * Mutator for the number of inbound high messages queued for processing.  
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>inboundHighSize</code> is at least zero.
     * </ul>
     * 
     * @param inboundHighSize number of inbound high messages queued for processing.
     */
    private void setInboundHighQueueSize(long inboundHighSize)
    {
        assert inboundHighSize >= 0;
        
        this.inboundHighQueueSize = inboundHighSize;
    }
    
    /**
     * Mutator for the number of outbound normal messages queued for processing.  
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>outboundNormalSize</code> is at least zero.
     * </ul>
     * 
     * @param outboundNormalSize number of outbound normal messages queued for processing.
     */
    private void setOutboundNormalQueueSize(long outboundNormalSize)
    {
        assert outboundNormalSize >= 0;
        
        this.outboundNormalQueueSize = outboundNormalSize;
    }
    
    /**
     * Mutator for the number of outbound high messages queued for processing.  
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>outboundHighSize</code> is at least zero.
     * </ul>
     * 
     * @param outboundHighSize number of outbound high messages queued for processing.
     */
    private void setOutboundHighQueueSize(long outboundHighSize)
    {
        assert outboundHighSize >= 0;
        
        this.outboundHighQueueSize = outboundHighSize;
    }

    /**
     * internet addressable URL of the given service
     */
    public URI getUrl()
    {
        return this.url;
    }
    
    /**
     * Mutator for the internet addressable URL of the service
     * associated with these statistical summary data.
     * <p>
     * The following statements are asserted as pre-conditions:
     * <ul>
     *   <li><b>Pre-condition:</b> argument <code>uri</code> is not <code>null</code>
     * </ul>
     * 
     * @param uri the URI of the service.
     */
    private void setUrl(URI uri)
    {
        assert uri != null;
        
        this.url = uri;
    }
}
