/*
 * Passes each admin operation to an injected IAManager and returns results as XStream XML.
 * setIAManager must be called before any operation, or every call fails through getIAManager. The
 * suspend and reload methods run the manager action and then return fresh status XML from
 * getStatus. Resume methods return the manager's boolean, and purge methods return nothing.
 */
package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.thoughtworks.xstream.XStream;

/**
 * The admin gateway as an Axis component: each operation hands on to the
 * {@link IAManager} and returns the status or settings as XStream XML.
 */
public class AdminGatewayImpl extends WebServiceGatewayImpl implements AdminGateway
{
    private static final String IA_MANAGER = "iaManager";

    private IAManager iaManager;

    /**
     * A null manager is refused with NullArgumentException, so a wiring mistake shows up at
     * injection rather than at the first call.
     */
    public void setIAManager(IAManager iaManager)
    {
        if (iaManager == null) {
            throw new NullArgumentException(IA_MANAGER);
        }
        this.iaManager = iaManager;
    }

    public String getStatus() throws Exception
    {
        return toXML(getIAManager().getStatus());
    }

    public String displaySettings() throws Exception
    {
        return toXML(getIAManager().displaySettings());
    }

    public String suspend(String domain, String name) throws Exception
    {
        getIAManager().suspend(domain, name);
        // Status is fetched by a second manager call after suspend returns, so the XML shows the
        // state at that later moment.
        return getStatus();
    }

    public String suspendAll() throws Exception
    {
        getIAManager().suspendAll();
        return getStatus();
    }

    public String suspendNow(String domain, String name) throws Exception
    {
        getIAManager().suspendNow(domain, name);
        return getStatus();
    }

    public String suspendAllNow() throws Exception
    {
        getIAManager().suspendAllNow();
        return getStatus();
    }

    public boolean resume(String domain, String name) throws Exception
    {
        return getIAManager().resume(domain, name);
    }

    public boolean resumeAll() throws Exception
    {
        return getIAManager().resumeAll();
    }

    public String reload(String domain, String name) throws Exception
    {
        getIAManager().reload(domain, name);
        return getStatus();
    }

    public String reloadAll() throws Exception
    {
        getIAManager().reloadAll();
        return getStatus();
    }

    public void purge(String domain, String name) throws Exception
    {
        getIAManager().purge(domain, name);
    }

    public void purgeAll() throws Exception
    {
        getIAManager().purgeAll();
    }

    /**
     * Every operation passes through this guard, so an unwired gateway fails with
     * UnsetEntityException naming iaManager.
     */
    private IAManager getIAManager()
    {
        if (iaManager == null) {
            throw new UnsetEntityException(IA_MANAGER);
        }
        return iaManager;
    }

    /**
     * A new XStream is built on each call, so no serializer state is shared between requests.
     */
    private static String toXML(Object response)
    {
        return new XStream().toXML(response);
    }
}
