package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.GetStatusException;
import com.telviro.integrationagent.exceptions.IAConfigException;
import com.telviro.integrationagent.exceptions.IAConfigReadException;
import com.telviro.integrationagent.exceptions.ServiceCreationException;
import com.telviro.integrationagent.exceptions.ServiceNotFoundException;
import com.telviro.integrationagent.exceptions.ServiceRemovalException;
import com.telviro.integrationagent.exceptions.ServiceStateChangeException;
import com.telviro.integrationagent.xml.DisplaySettingsResponse;
import com.telviro.integrationagent.xml.GetStatusResponse;

import java.net.URISyntaxException;

/**
 * The administrative operations of the agent: status, settings, and the
 * suspend, resume, reload and purge of one service or of all of them.
 */
public interface IAManager
{
    public GetStatusResponse getStatus() throws GetStatusException;

    public DisplaySettingsResponse displaySettings();

    /**
     * @return <code>true</code> if the operation has taken effect.
     */
    public boolean suspend(String domain, String name)
        throws ServiceNotFoundException, ServiceStateChangeException;

    public boolean suspendAll();

    /**
     * Suspends the service and interrupts the requests it is processing.
     *
     * @return <code>true</code> if the operation has taken effect.
     */
    public boolean suspendNow(String domain, String name)
        throws ServiceNotFoundException, ServiceStateChangeException;

    public boolean suspendAllNow();

    public boolean resume(String domain, String name)
        throws ServiceNotFoundException, ServiceStateChangeException;

    public boolean resumeAll();

    /**
     * Reloads, creates or removes the service as the configuration file now defines it.
     */
    public void reload(String domain, String name) throws IAConfigReadException,
        ServiceNotFoundException, ServiceRemovalException, ServiceCreationException, URISyntaxException;

    public void reloadAll() throws IAConfigException, ServiceRemovalException,
        ServiceCreationException, URISyntaxException;

    /**
     * Purges the queued messages of the service.
     */
    public void purge(String domain, String name) throws Exception;

    public void purgeAll() throws Exception;
}
