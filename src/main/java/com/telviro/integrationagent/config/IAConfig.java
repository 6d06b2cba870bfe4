package com.telviro.integrationagent.config;

import com.telviro.integrationagent.authentication.Authenticator;
import com.telviro.integrationagent.exceptions.ServiceNotFoundException;
import com.telviro.integrationagent.soap.WebServiceAuth;

import java.net.URI;
import java.util.Iterator;

/**
 * Interface for objects that contain an Integration Agent configuration.
 */
public interface IAConfig
{
    /**
     * Returns the ID of the Integration Agent configuration.
     * A blank string means that the IA client has no ID.
     *
     * @return Configuration ID.
     */
    public String getId();
    
    /**
     * Returns the Web Service authentication token.
     *
     * @return WebServiceAuth object or <code>null</code> if no Web Service authentication is required for communication with TelviRo.
     */
    public WebServiceAuth getWsAuth();
    
    /**
     * Returns the length of time between connections to the TelviRo server when there is traffic.
     *
     * @return Interval in milliseconds.
     */
    public long getHeartbeatInterval();
    
    /**
     * Returns an Iterator over the URIs of the primary TelviRo servers specified in the configuration.
     * If an Integration Agent instance is started using a configuration file with specified primary
     * servers, TelviRo modules should be installed on these servers.
     *
     * @return Iterator over the URIs of the primary TelviRo servers specified in the configuration.
     */
    public Iterator<URI> getPrimaryServerUrls();
    
    /**
     * Returns an Iterator over the URIs of the secondary TelviRo servers specified in the configuration.
     * If an Integration Agent instance is started using a configuration file with specified secondary
     * servers, TelviRo modules should be installed on these servers.
     *
     * @return Iterator over the URIs of the secondary TelviRo servers specified in the configuration.
     */
    public Iterator<URI> getSecondaryServerUrls();
    
    /**
     * Returns number of retries to attempt before trying the secondary server.
     */
    public int getPrimaryRetryAttempts();
    
    /**
     * Returns the minimum delay, in milliseconds, between attempts to send all backlogged alerts after a server timed out.  
     * After the minimum delay has elapsed, the IA will attempt to send all backlogged alerts to TelviRo.
     * 
     * @return Minimim delay in milliseconds to try to send messages from the recovery directory 
     */
    public long getRecoveryInterval();
    
    /**
     * Returns the interval, in milliseconds, that the Integration Agent polls TelviRo for APXML messages.
     *
     * @return Interval in milliseconds.
     */
    public long getApxmlExchangeInterval();
    
    /**
     * Returns the maximum size of a response document when polling TelviRo for APXML messages.
     *
     * @return Maximum size.
     */
    public int getApxmlExchangeSize();
    
    /**
     * Returns the configured authentication interface.
     *
     * @return Authenticator object.
     */
    public Authenticator getClientAuthenticator();
    
    /**
     * Returns the TelviRo access password.
     *
     * @return Password or <code>null</code> if password authentication is disabled.
     */
    public String getAccessPassword();
    
    /**
     * Returns the enterprise service repository mode
     *
     * @return Enterprise service repository mode.
     */
    public IAConfigFile.ESRMode getESRMode();
    
    /**
     * Returns the Integration Agent request timeout.
     *
     * @return Timeout in milliseconds.
     */
    public long getRequestTimeout();
    

    /* GETTERS FOR CONFIGURATION VALUES EXCLUSIVE TO IA SERVICE INSTANCE */
    
    /**
     * Returns the admin URL for this IA instance.
     *
     * @return Admin URL.
     */
    public URI getAdminUrl();
    
    /**
     * Returns the service URL for this IA instance.
     *
     * @return Service URL.
     */
    public URI getServiceUrl();
    
    /**
     * Returns the client URL for this IA instance.
     *
     * @return APClient URL.
     */
    public URI getAPClientUrl();

    /**
     * Returns a boolean value indicating whether or not to enable sending of emails to the configured SMTP Host.
     *
     * @return True if send mail is enabled, false otherwise.
     */
    public boolean getContactEnabled();

    /**
     * Returns a comma separated list of email addresses to send email messages.
     *
     * @return String containing a comma separated list of To addresses.
     */
    public String getContactTo();

    /**
     * Returns an email address that is used in the 'From' field of any email messages from the Integration Agent.
     *
     * @return String email address.
     */
    public String getContactFrom();

    /**
     * Returns the email subject preamble configured in the Integration Agent configuration.
     *
     * @return String subject preamble.
     */
    public String getContactSubject();
    
    /**
     * Returns the SMTP server URL for this IA instance.
     *
     * @return SMTP URL.
     */
    public URI getSmtpUrl();
    
    /**
     * Returns the collection of active ServiceConfigs referenced by this IA configuration.
     *
     * @return An Iterator of active ServiceConfigs referenced by this IA configuration.
     */
    public Iterator<ServiceConfig> getServiceConfigs();
    
    /**
     * Returns a specific active ServiceConfig.
     *
     * @param domain ServiceConfig domain
     * @param name ServiceConfig name
     * @return A ServiceConfig matching the specified domain and name.
     * @throws ServiceNotFoundException if no ServiceConfig can be found for the given domain and name
     */
    public ServiceConfig getServiceConfig(String domain, String name) throws ServiceNotFoundException;
    
    /**
     * Returns the location of the source for this IA configuration, if any.
     * 
     * @return Location URI, or <code>null</code> if no configuration source is defined.
     */
    public URI getLocation();
}
