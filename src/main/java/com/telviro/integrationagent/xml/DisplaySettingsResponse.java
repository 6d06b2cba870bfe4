/*
 * Exposes the configuration the agent runs with as read-only getters: identity, client
 * authentication, timing values, admin and service endpoints, contact mail fields, web services
 * credentials and server URL lists.
 */
package com.telviro.integrationagent.xml;

import com.telviro.integrationagent.authentication.Authenticator;

import java.net.URI;
import java.util.Iterator;

/**
 * The configuration settings the agent runs with.
 */
public interface DisplaySettingsResponse
{
    public URI getConfigFile();

    /**
     * @return the agent id
     */
    public String getId();

    public Authenticator getClientAuthenticator();

    public long getHeartbeatInterval();

    public long getRequestTimeout();

    public URI getAdminUrl();

    public URI getServiceUrl();

    public boolean getContactEnabled();

    public String getContactTo();

    public String getContactFrom();

    public String getContactSubject();

    public URI getSmtpUrl();

    public Iterator<URI> getServiceConfigFiles();

    public String getCompanyName();

    public String getWebServicesUserName();

    public String getWebServicesPassword();

    /**
     * Primary and secondary server URLs are kept as separate lists, and each is handed out as an
     * iterator that is walked once rather than indexed.
     */
    public Iterator<URI> getPrimaryServerUrls();

    public Iterator<URI> getSecondaryServerUrls();
}
