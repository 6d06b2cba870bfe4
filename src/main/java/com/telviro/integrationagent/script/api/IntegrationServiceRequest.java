package com.telviro.integrationagent.script.api;

/**
 * Request a script sends to a service on this or another agent.
 */
public interface IntegrationServiceRequest
{
    /**
     * @param agentId agent to ask; <code>null</code> for any agent that has the service
     */
    void setAgentId(String agentId);

    void setAction(String action);

    void setDomain(String domain);

    void setName(String name);

    void setToken(String key, Object value);

    /**
     * @param timeout in seconds; 0 keeps the default
     */
    void setTimeout(long timeout);

    /**
     * @return the result the service returned
     */
    Object send() throws Exception;
}
