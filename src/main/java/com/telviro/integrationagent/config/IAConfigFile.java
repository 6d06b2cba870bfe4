package com.telviro.integrationagent.config;

import java.util.Iterator;

/**
 * Data structure representing the IA configuration file.
 */
public interface IAConfigFile
{
    /**
     * Returns the ID of the Integration Agent configuration.
     * A blank string means that the IA client has no ID.
     *
     * @return Configuration ID.
     */
    public String getId();

    /**
     * Returns the Web Service username to use for web service authentication with the TelviRo server.
     *
     * @return Web Service username configuration value or null if no web service credentials were supplied in the configuration token.
     */
    public String getWSUser();

    /**
     * Returns the path to the file containing the Web Service password to use for web service authentication
     * with the TelviRo server.
     *
     * @return Web Service password file path configuration value or null if no web service credentials were supplied in the configuration token.
     */
    public String getWSPasswordPath();
    
    /**
     * Returns the company to use for web service authentication.
     *
     * @return Web Service company configuration value or null if no web service credentials were supplied in the configuration token.
     */
    public String getWSCompany();
    
    /**
     * Returns the length of time between attempts to connect to TelviRo if there are no alerts to send.
     *
     * @return Heartbeat interval configuration value.
     */
    public long getHeartbeatInterval();

    /**
     * Returns an Iterator over the URLs of the primary TelviRo servers specified in the configuration file.
     *
     * @return Iterator over the URLs of the primary TelviRo servers specified in the configuration file.
     *
     * @see #getPrimaryRetryAttempts()
     */
    public Iterator<String> getPrimaryServerUrls();

    /**
     * Returns an Iterator over the URLs of the secondary TelviRo servers specified in the configuration file.
     *
     * @return Iterator over the URLs of the secondary TelviRo servers specified in the configuration file.
     */
    public Iterator<String> getSecondaryServerUrls();
    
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
     * Indicates whether IP authentication is enabled.
     *
     * @return True if IP authentication is enabled, false otherwise.
     */
    public boolean isIPAuthEnabled();
    
    /**
     * Returns an Iterator over allowed client IP addresses.
     *
     * @return Iterator over allowed client IP addresses.
     */
    public Iterator<String> getClientIPs();
    
    /**
     * Indicates whether password authentication is enabled.
     *
     * @return True if password authentication is enabled, false otherwise.
     */
    public boolean isPasswordAuthEnabled();
    
    /**
     * Returns the file path to the TelviRo access password.
     *
     * @return File path or <code>null</code> if password authentication is disabled.
     */
    public String getAccessPasswordPath();
    
    /**
     * Returns the enterprise service repository mode
     *
     * @return Enterprise service repository mode.
     */
    public ESRMode getESRMode();
    
    /**
     * Returns the Integration Agent request timeout.
     *
     * @return Timeout in milliseconds.
     */
    public long getRequestTimeout();
    
    /**
     * Indicates whether SSL should be used for the local web admin console.
     *
     * @return True if SSL should be used for the local web admin console, false otherwise.
     */
    public boolean getAdminSsl();
    
    /**
     * Returns the host of the local admin console.
     *
     * @return Admin host name.
     */
    public String getAdminHost();
    
    /**
     * Returns the port number of the local admin console.
     *
     * @return Admin port number.
     */
    public int getAdminPort();
    
    /**
     * Indicates whether SSL should be used for the local web service.
     *
     * @return True if SSL should be used for the local web service, false otherwise.
     */
    public boolean getServiceSsl();
    
    /**
     * Returns the host of the local web service.
     *
     * @return Service host name.
     */
    public String getServiceHost();
    
    /**
     * Returns the port number of the local web service.
     *
     * @return Service port number.
     */
    public int getServicePort();

    /**
     * Returns the host of the local APClient service.
     *
     * @return APClient host name.
     */
    public String getAPClientHost();

    /**
     * Indicates whether SSL should be used for the local APClient service.
     *
     * @return True if SSL should be used for the local APClient service, false otherwise.
     */
    public boolean getAPClientSsl();

    /**
     * Returns the port number of the local APClient service.
     *
     * @return APClient port number.
     */
    public int getAPClientPort();

    /**
     * Returns a boolean value indicating whether to send email messages to the configured SMTP host.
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
     * Returns the host of the SMTP server to which the Integration Agent will submit notices.
     *
     * @return SMTP server host name.
     */
    public String getSmtpHost();

    /**
     * Returns the port number of the SMTP server.
     *
     * @return SMTP server port number.
     */
    public int getSmtpPort();

    /**
     * Returns the path to the service configs directory specified in the Integration Agent configuration.
     * 
     * @return Path to the service configs directory.
     */
    public String getServiceConfigsDir();
    
    /**
     * Returns an Iterator over the paths of the active ServiceConfigs referenced by this IA configuration.
     *
     * @return An Iterator of paths to ServiceConfigs
     */
    public Iterator<String> getServiceConfigPaths();
    
    /**
     * Enumeration of mode values that can be used for the enterprise service repository mode.
     * Value indicates the properties that will be used to update existing enterprise services in the enterprise services
     * repository.
     */
    public static enum ESRMode
    {
        /** No enterprise service repository updating */
        OFF("N0MAsgN1MAs=", "NGM"),
        /** Only insert new enterprise service object properties */
        INSERT("M2MAsg6xMA", "MGMT"),
        /** Only update new enterprise service object properties, only if the updated object is older */
        UPDATE("N2MATg6xOTE", "NGMEMFkxNw"),
        /** Only replace new enterprise service object properties, only if the updated object is older */
        REPLACE("OCYA", "O2MAsgN1PTE"),
        /** Force update enterprise service object properties */
        FORCE("NGY2MA", "NGM4NFkxMA"),
        /** Direct enterprise service repository updates are allowed; this mode has no xml or db value */
        DIRECT(null, null);
        
        private String xml;
        private String db;
        
        /** Private constructor */
        private ESRMode(final String xmlValue, final String dbValue)
        {
            this.xml = xmlValue;
            this.db = dbValue;
        }
        
        /** @return The xml constant value. */
        public String getXmlValue()
        {
            return this.xml;
        }
        
        /** @return The db constant value. */
        public String getDbValue()
        {
            return this.db;
        }
    }
}
