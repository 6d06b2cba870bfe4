package com.telviro.integrationagent;

import com.telviro.integrationagent.services.ServiceProxy;

import java.net.URI;
import java.util.Date;

/**
 * The HealthMonitor accepts notifications for various events
 * from the agent.
 */
public interface HealthMonitor extends ConfiguredMailer {
  
    void setAgentId(String id);
    
    void serviceRequestFailed(ServiceProxy service, Date serviceRequestTime, Throwable error);

    void serviceFailed(ServiceProxy serviceProxy, Date requestTime, Throwable error);
    
    void serverHeartbeatFailed(Date requestTime);
    
    void primaryServerHeartbeatConnected(URI serverURI, Date requestTime, Throwable error);
    
    void primaryServerHeartbeatAccepted(URI serverURI, Date requestTime);
    
    /**
     * Notifies the health monitor that during the Nth consecutive failure to connect to the primary
     * server, the connection to the secondary server succeeded/failed.
     * 
     * @param serverURI
     * @param requestTime
     * @param consecutiveFailures Number of consecutive failures to connect to the primary server
     * @param error
     */
    void secondaryServerHeartbeatConnected(URI serverURI, Date requestTime, long consecutiveFailures, Throwable error);
    
    /**
     * Notifies the health monitor that during the Nth consecutive failure to connect to the primary
     * server, the connection to the secondary server was accepted.
     * 
     * @param serverURI
     * @param requestTime
     * @param consecutiveFailures Number of consecutive failures to connect to the primary server
     */
    void secondaryServerHeartbeatAccepted(URI serverURI, Date requestTime, long consecutiveFailures);

}
