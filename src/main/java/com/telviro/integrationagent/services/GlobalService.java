package com.telviro.integrationagent.services;

/**
 * A service reachable on this or another agent.
 */
public interface GlobalService
{
    public String getAgentId();

    public String getDomain();

    public String getName();

    public String getUrl();

    public String getPassword();

    /**
     * @return <code>true</code> if this is the service of that domain and name, ignoring case
     */
    public boolean isRequiredService(String domain, String name);
}
