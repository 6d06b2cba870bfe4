package com.telviro.integrationagent;

/**
 * The web service gateway through which the administration commands reach
 * the agent. Its operations are those the Axis endpoint offers; the status
 * and the settings travel as the XStream XML of the
 * <code>xml.GetStatusResponse</code> and <code>xml.DisplaySettingsResponse</code>.
 */
public interface AdminGateway extends Gateway
{
    public String getStatus() throws Exception;

    public String displaySettings() throws Exception;

    /**
     * @return the status after the service has been suspended
     */
    public String suspend(String domain, String name) throws Exception;

    public String suspendAll() throws Exception;

    public String suspendNow(String domain, String name) throws Exception;

    public String suspendAllNow() throws Exception;

    /**
     * @return <code>true</code> if the operation has taken effect
     */
    public boolean resume(String domain, String name) throws Exception;

    public boolean resumeAll() throws Exception;

    /**
     * @return the status after the service has been reloaded
     */
    public String reload(String domain, String name) throws Exception;

    public String reloadAll() throws Exception;

    public void purge(String domain, String name) throws Exception;

    public void purgeAll() throws Exception;
}
