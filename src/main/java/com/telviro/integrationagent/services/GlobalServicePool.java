package com.telviro.integrationagent.services;

import java.util.List;

/**
 * Pool of the services known on this and the other agents.
 */
public interface GlobalServicePool
{
    public void setLocalAgentId(String localAgentId);

    public void setLocalAgentPassword(String localAgentPassword);

    /**
     * Replaces the known remote services.
     */
    public void addServices(List<GlobalService> services);

    /**
     * Finds a service; a <code>null</code> agent id looks on this agent first, then on any other.
     * @return the service, or <code>null</code> if none is found
     */
    public GlobalService getService(String agentId, String domain, String name);
}
