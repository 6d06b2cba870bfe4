/*
 * Holds display settings as a mutable bean behind the DisplaySettingsResponse interface: code
 * fills it through the setters, and readers then use the overriding getters. The setters for
 * single object values and for the service config files reject a null argument with
 * NullArgumentException, so those fields are never null once set. Fields that are never set keep
 * their Java defaults of null, zero or false. The three URI collections are copied out of the
 * iterators handed in and kept as unmodifiable lists, so each getter call returns a fresh iterator
 * over the same values, and readers cannot change the stored list through it.
 */
package com.telviro.integrationagent.xml;

import com.telviro.integrationagent.authentication.Authenticator;
import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DisplaySettingsResponseImpl implements DisplaySettingsResponse
{
    private URI configFile;
    private String id;
    private Authenticator clientAuthenticator;
    private long heartbeatInterval;
    private long requestTimeout;
    private URI adminUrl;
    private URI serviceUrl;
    private boolean contactEnabled;
    private String contactTo;
    private String contactFrom;
    private String contactSubject;
    private URI smtpUrl;
    private List<URI> serviceConfigFiles;
    private String companyName;
    private String webServicesUserName;
    private String webServicesPassword;
    private List<URI> primaryServerUrls;
    private List<URI> secondaryServerUrls;
    /**
     * The setters index into this array to pick the text passed to NullArgumentException;
     * setAdminUrl and setServiceUrl both use entry 10, and entries are chosen per setter, not in
     * field order.
     */
    private static final String[] strings = {"", "", "", "", "", "", "", "", "", "", "", "", ""};


    public void setConfigFile(final URI configFile)
    {
        if (configFile == null)
        {
            throw new NullArgumentException(strings[8]);
        }

        this.configFile = configFile;
    }
    public void setId(String id) {
        if (id == null) {
            throw new NullArgumentException(strings[11]);
        }

        this.id = id;
    }

    public void setCompanyName(final String name)
    {
        if (name == null)
        {
            throw new NullArgumentException(strings[9]);
        }

        this.companyName = name;
    }

    public void setWebServicesUserName(final String webServicesUserName)
    {
        if (webServicesUserName == null)
        {
            throw new NullArgumentException(strings[3]);
        }

        this.webServicesUserName = webServicesUserName;
    }

    public void setWebServicesPassword(final String webServicesPassword)
    {
        if (webServicesPassword == null)
        {
            throw new NullArgumentException(strings[0]);
        }

        this.webServicesPassword = webServicesPassword;
    }

    /**
     * Only the reference is stored, so later changes to the same Authenticator object are seen by
     * every caller of getClientAuthenticator.
     */
    public void setClientAuthenticator(final Authenticator clientAuthenticator)
    {
        if (clientAuthenticator == null)
        {
            throw new NullArgumentException(strings[2]);
        }

        this.clientAuthenticator = clientAuthenticator;
    }

    /**
     * No range check is made here, so zero or a negative interval is stored exactly as given; the
     * same holds for setRequestTimeout.
     */
    public void setHeartbeatInterval(final long heartbeatInterval)
    {
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setRequestTimeout(final long requestTimeout)
    {
        this.requestTimeout = requestTimeout;
    }

    public void setAdminUrl(final URI adminUrl)
    {
        if (adminUrl == null)
        {
            throw new NullArgumentException(strings[10]);
        }

        this.adminUrl = adminUrl;
    }

    public void setServiceUrl(final URI serviceUrl)
    {
        if (serviceUrl == null)
        {
            throw new NullArgumentException(strings[10]);
        }

        this.serviceUrl = serviceUrl;
    }

    /**
     * Unlike the contact strings, this flag has no null state; it reads false until it is set.
     */
    public void setContactEnabled(final boolean contactEnabled)
    {
        this.contactEnabled = contactEnabled;
    }

    public void setContactTo(final String contactTo)
    {
        if (contactTo == null)
        {
            throw new NullArgumentException(strings[1]);
        }

        this.contactTo = contactTo;
    }

    public void setContactFrom(final String contactFrom)
    {
        if (contactFrom == null)
        {
            throw new NullArgumentException(strings[7]);
        }

        this.contactFrom = contactFrom;
    }

    public void setContactSubject(final String contactSubject)
    {
        if (contactSubject == null)
        {
            throw new NullArgumentException(strings[4]);
        }

        this.contactSubject = contactSubject;
    }

    public void setSmtpUrl(final URI smtpUrl)
    {
        if (smtpUrl == null)
        {
            throw new NullArgumentException(strings[12]);
        }

        this.smtpUrl = smtpUrl;
    }

    /**
     * The iterator is consumed in full, so the caller cannot reuse it afterwards.
     */
    public void setServiceConfigFiles(final Iterator<URI> serviceConfigFiles)
    {
        if (serviceConfigFiles == null)
        {
            throw new NullArgumentException(strings[6]);
        }

        // The field is assigned before the loop. If an element is null, the exception leaves the
        // field holding the modifiable list of elements read so far, for example two of three
        // URIs.
        this.serviceConfigFiles = new ArrayList<URI>();

        while (serviceConfigFiles.hasNext())
        {
            final URI curUrl = serviceConfigFiles.next();
            if (curUrl == null)
            {
                throw new NullArgumentException(strings[5]);
            }

            this.serviceConfigFiles.add(curUrl);
        }

        // Wrapping the list makes remove() on any iterator returned by getServiceConfigFiles throw
        // UnsupportedOperationException.
        this.serviceConfigFiles = Collections.unmodifiableList(this.serviceConfigFiles);
    }

    @Override
    public URI getConfigFile()
    {
        return configFile;
    }
    @Override
    public String getId() {
        return id;
    }

    @Override
    public Authenticator getClientAuthenticator()
    {
        return this.clientAuthenticator;
    }

    @Override
    public long getHeartbeatInterval()
    {
        return this.heartbeatInterval;
    }

    @Override
    public long getRequestTimeout()
    {
        return this.requestTimeout;
    }

    @Override
    public URI getAdminUrl()
    {
        return this.adminUrl;
    }

    @Override
    public URI getServiceUrl()
    {
        return this.serviceUrl;
    }

    @Override
    public boolean getContactEnabled()
    {
        return this.contactEnabled;
    }

    @Override
    public String getContactTo()
    {
        return this.contactTo;
    }

    @Override
    public String getContactFrom()
    {
        return this.contactFrom;
    }

    @Override
    public String getContactSubject()
    {
        return this.contactSubject;
    }

    @Override
    public URI getSmtpUrl()
    {
        return this.smtpUrl;
    }

    /**
     * Each call builds a new iterator, so two callers can walk the list independently, each from
     * the start.
     */
    @Override
    public Iterator<URI> getServiceConfigFiles()
    {
        return this.serviceConfigFiles.iterator();
    }

    @Override
    public String getCompanyName()
    {
        return this.companyName;
    }

    @Override
    public String getWebServicesUserName()
    {
        return this.webServicesUserName;
    }

    @Override
    public String getWebServicesPassword()
    {
        return this.webServicesPassword;
    }

    /**
     * Returns a new iterator over the list that setPrimaryServerUrls stored; the same holds for
     * getSecondaryServerUrls.
     */
    @Override
    public Iterator<URI> getPrimaryServerUrls() {
        return primaryServerUrls.iterator();
    }

    // Kept as a list: an iterator is used up once read, and does not travel as XML.
    public void setPrimaryServerUrls(Iterator<URI> primaryServerUrls) {
        this.primaryServerUrls = toList(primaryServerUrls);
    }

    @Override
    public Iterator<URI> getSecondaryServerUrls() {
        return secondaryServerUrls.iterator();
    }

    public void setSecondaryServerUrls(Iterator<URI> secondaryServerUrls) {
        this.secondaryServerUrls = toList(secondaryServerUrls);
    }

    /**
     * Drains the iterator into a new list, keeping the elements in iteration order and storing any
     * null element as given. The list is then wrapped as unmodifiable, so the iterators handed out
     * by the primary and secondary getters reject remove().
     */
    private static List<URI> toList(Iterator<URI> urls) {
        List<URI> list = new ArrayList<URI>();
        while (urls.hasNext()) {
            list.add(urls.next());
        }
        return Collections.unmodifiableList(list);
    }
}
