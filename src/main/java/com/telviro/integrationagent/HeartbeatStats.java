/*
 * Read-only view of one heartbeat target: its URL, its current Status, and the times the status
 * last changed and an attempt was last made.
 */
package com.telviro.integrationagent;

import java.net.URI;
import java.util.Date;

public interface HeartbeatStats
{
    public URI getUrl();
    
    public Status getStatus();
    
    public Date getLastChangeTimestamp();
    
    public Date getLastAttemptTimestamp();


    public enum Status
    {
        UNKNOWN,
        NA, 
        SUCCESS, 
        ERROR,
        FAILED,
        CONNECTED,
        ACCEPTED,
        PRIMARY_CONNECTED,
        PRIMARY_ACCEPTED,
        SECONDARY_CONNECTED,
        SECONDARY_ACCEPTED
    };
}
