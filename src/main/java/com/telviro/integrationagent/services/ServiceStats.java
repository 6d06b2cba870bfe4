package com.telviro.integrationagent.services;

import com.telviro.integrationagent.config.ServiceConfig.ClientType;

import java.net.URI;
import java.util.Date;
import java.util.Set;

/**
 * Statistical data about the actively running service instance.
 */
public interface ServiceStats
{
    /**
     * The service URL. Associated with this URL is the service 
     * providing this status information.
     */
    public URI getUrl();
    
    /**
     * domain of the service that this statistics account for.  Never <code>null</code> and
     * not the empty string.
     * 
     * @return String representing the domain
     */
    public String getDomain();

    /**
     * name of service that this statistics account for.  Never <code>null</code> and
     * not the empty string.
     * 
     * @return String representing the name
     */
    public String getName();

    /**
     * clients who have authenticated with service.  Never <code>null</code>.
     * 
     * @return Set&lt;ClientType&gt;
     */
    public Set<ClientType> getClients();

    /**
     * time and date when service was started.  Never
     * <code>null</code>.
     * 
     * @return Date object
     */
    public Date getStartTimestamp();

    
    /**
     * service runtime status.  Never
     * <code>null</code>.
     * 
     * @return RuntimeState object
     */
    public RuntimeState getRuntimeState();

    /**
     * time and date when service changed {@link RuntimeState}.  Never
     * <code>null</code>.
     * 
     * @return Date object
     */
    public Date getLastChangeTimestamp();

    /**
     * time and date of the last service request.
     * This value will be <code>null</code> when no request
     * has been recorded.
     * 
     * @return Date object or null
     */
    public Date getLastRequestTimestamp();
    
    
    /**
     * number of service invocations received.
     * 
     * @return number of service invocations received.
     */
    public long getReceivedRequestCount();

    /**
     * number of service invocations processed successfully.
     * 
     * @return number of service invocations processed.
     */
    public long getProcessedRequestCount();
    
    /**
     * number of service invocations currently being processed.
     * 
     * @return number of service invocations being processed.
     */
    public long getProcessingRequestCount();
    
    /**
     * number of inbound requests of normal priority queued for processing.
     * 
     * @return the number of messages queued for this service.
     */
    public long getInboundNormalQueueSize();
    
    /**
     * number of inbound requests of high priority queued for processing.
     * 
     * @return the number of messages queued for this service.
     */
    public long getInboundHighQueueSize();
    
    /**
     * number of outbound requests of normal priority queued for processing.
     * 
     * @return the number of messages queued for this service.
     */
    public long getOutboundNormalQueueSize();

    /**
     * number of outbound requests of high priority queued for processing.
     * 
     * @return the number of messages queued for this service.
     */
    public long getOutboundHighQueueSize();
}
