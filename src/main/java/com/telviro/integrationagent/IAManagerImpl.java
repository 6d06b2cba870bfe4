package com.telviro.integrationagent;

import com.telviro.integrationagent.authentication.ProxyAuthenticator;
import com.telviro.integrationagent.config.IAConfig;
import com.telviro.integrationagent.config.IAConfigFile;
import com.telviro.integrationagent.config.IAConfigImpl;
import com.telviro.integrationagent.config.ServiceConfig;
import com.telviro.integrationagent.config.xml.IAConfigFileImpl;
import com.telviro.integrationagent.exceptions.GetStatusException;
import com.telviro.integrationagent.exceptions.IAConfigException;
import com.telviro.integrationagent.exceptions.IAConfigReadException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ServiceCreationException;
import com.telviro.integrationagent.exceptions.ServiceNotFoundException;
import com.telviro.integrationagent.exceptions.ServiceRemovalException;
import com.telviro.integrationagent.exceptions.ServiceStateChangeException;
import com.telviro.integrationagent.exceptions.UnexpectedFatalException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.jms.QueueManager;
import com.telviro.integrationagent.services.GlobalServicePool;
import com.telviro.integrationagent.services.ServiceProxy;
import com.telviro.integrationagent.util.Axis2WebServices;
import com.telviro.integrationagent.util.StringUtils;
import com.telviro.integrationagent.xml.DisplaySettingsResponse;
import com.telviro.integrationagent.xml.DisplaySettingsResponseImpl;
import com.telviro.integrationagent.xml.GetStatusResponse;
import com.telviro.integrationagent.xml.GetStatusResponseImpl;

import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * A <code>IAManagerImpl</code> represents a real and default implementation of
 * an <code>{@link IAManager}</code> object.
 */
public class IAManagerImpl extends IntegrationAgentObject implements IAManager
{
    /** The key of the encoded string constants of this class. */
    private static final int[] STRINGS_KEY = {101, 28, 108, 49, 41};
    /** The key of the encoded agent status used by the shutdown thread. */
    private static final int[] SHUTDOWN_STATUS_KEY = {20, 20, 56, 26, 76};
    
    /** The default timeout for the agent shutdown. */
    private static final long DEFAULT_SHUTDOWN_MILLIS = 5 * 60 * 1000;
    /** The name for the agent shutdown thread. */
    private static final String SHUTDOWN_THREAD_NAME = decode("", STRINGS_KEY);
    /** The delay after the heartbeat forced by the "suspend now" operations. */
    private static final long SUSPEND_NOW_DELAY = 2 * 1000;
    /** The status of the agent while it's active. */
    private static final String AGENT_ACTIVE = decode("", STRINGS_KEY);
    /** The status of the agent while it's being shutting down. */
    private static final String AGENT_SHUTDOWN = decode("", STRINGS_KEY);
    
    /** The name of the bundle resource file containing the version information
     * of the agent. */
    private static final String VERSION_RESOURCE = decode("", STRINGS_KEY);
    /** The key of the agent version property in the version bundle. */
    private static final String VERSION_KEY = decode("", STRINGS_KEY);
    /** The key of the agent configuration release date property in the version
     * bundle. */
    private static final String RELEASE_DATE_KEY = decode("", STRINGS_KEY);
    /** The pattern of the standard release date format. */
    private static final String RELEASE_DATE_FORMAT = decode("", STRINGS_KEY);
    /** The time zone of the standard release date format. */
    private static final String RELEASE_DATE_TIMEZONE = decode("", STRINGS_KEY);
    /** The locale of the standard release date format. */
    private static final String RELEASE_DATE_LOCALE = decode("", STRINGS_KEY);
    
    /** The time interval between SMTP connection attempts in millisecs. */
    private static final long MAIL_RETRY_DELAY = 30 * 1000;
    
    /** The number of SMTP connection attempts. */
    private static final int MAIL_RETRY_ATTEMPTS = 10;
    
    /** The agent status sent once the agent is being shut down. */
    private static final String SHUTDOWN_STATUS = decode("", SHUTDOWN_STATUS_KEY);
    
    /** The timeout in millisecs for the agent shutdown operation. Can be
     * specified via <code>{@link #setShutdownMillis(long)}</code>. */
    private long shutdownMillis = DEFAULT_SHUTDOWN_MILLIS;
    /** The configuration file of the agent. Can be specified via
     * <code>{@link #setConfigFile(File)}</code>. */
    private File configFile;
    /** The app model services manager of the agent. Can be specified via
     * <code>{@link #setServicesManager(ServicesManager)}</code>. */
    private ServicesManager servicesManager;
    /** The heart beat manager of the agent. Can be specified via
     * <code>{@link #setHeartbeatManager(HeartbeatManager)}</code>. */
    private HeartbeatManager heartbeatManager;
    
    /** The administrative gateway of the agent. Can be specified via
     * <code>{@link #setAdminGateway(AdminGateway)}</code>. */
    private AdminGateway adminGateway;
    
    /** The service gateway of the agent. Can be specified via
     * <code>{@link #setServiceGateway(IntegrationServiceGateway)}</code>. */
    private IntegrationServiceGateway serviceGateway;
    
    /** The TelviRo client gateway of the agent. Can be specified via
     * <code>{@link #setAPClientGateway(APClientGateway)}</code>. */
    private APClientGateway apclientGateway;
    
    /** The pool of the agent services. Can be specified via
     * <code>{@link #setServicePool(GlobalServicePool)}</code>. */
    private GlobalServicePool servicePool;
    
    /** The message exchanger of the agent. Can be specified via
     * <code>{@link #setMessageExchanger(MessageExchanger)}</code>. */
    private MessageExchanger messageExchanger;
    
    /** The proxy authenticator of the agent. Can be specified via
     * <code>{@link #setGlobalAuth(ProxyAuthenticator)}</code>. */
    private ProxyAuthenticator globalAuth;
    
    /** The JMS Queues manager of the agent. Can be specified via
     * <code>{@link #setQueueManager(QueueManager)}</code>. */
    private QueueManager queueManager;
    
    /** The timestamp of the starting up of the agent. */
    private Date startTimestamp;
    
    /** The agent display settings. */
    private DisplaySettingsResponseImpl settings;
    
    /** The names used by the argument and entity checks. */
    private static final String[] STRINGS =
        { //@formatter:off
            decode("", STRINGS_KEY), // 0
            decode("", STRINGS_KEY), // 1
            decode("", STRINGS_KEY), // 2
            decode("", STRINGS_KEY), // 3
            decode("", STRINGS_KEY), // 4
            decode("", STRINGS_KEY), // 5
            decode("", STRINGS_KEY), // 6
            decode("", STRINGS_KEY), // 7
            decode("", STRINGS_KEY), // 8
            decode("", STRINGS_KEY), // 9
            decode("", STRINGS_KEY), // 10
            decode("", STRINGS_KEY), // 11
        }; //@formatter:on

    /**
     * Decodes a string constant stored in encoded form.
     * 
     * @param text
     *            the encoded string.
     * @param key
     *            the key the string has been encoded with.
     * @return the decoded string.
     */
    private static String decode(String text, int[] key)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Sets the shutdown timeout in millisecs.
     * 
     * @param millis
     *            the shutdown timeout to set.
     */
    public void setShutdownMillis(long millis)
    {
        if (millis < 0) {
            throw new IllegalArgumentException(
              LogMessages.NEGATIVE_SHUTDOWN_TIMEOUT.getLogMessage(millis));
        }
        
        // Sets the argument.
        
        this.shutdownMillis = millis;
        
    }
    
    /**
     * Sets the configuration file of the agent.
     * 
     * @param file
     *            the configuration file of the agent.
     * @throws Exception
     *             if a error occurs while setup the file.
     */
    public void setConfigFile(File file) throws Exception
    {
        if (file == null) {
            throw new NullArgumentException(STRINGS[10]);
        }
        
        // Resolves the path the configuration file so it can be recovered
        // after.
        
        configFile = file.getAbsoluteFile();
    }
    
    /**
     * Sets the services manager of the agent.
     * 
     * @param manager
     *            the services manager of the agent.
     */
    public void setServicesManager(ServicesManager manager)
    {
        if (manager == null) {
            throw new NullArgumentException(STRINGS[9]);
        }
        
        // Sets the services manager.
        
        servicesManager = manager;
    }
    
    /**
     * Sets the heartbeat manager of the agent.
     * 
     * @param manager
     *            the heartbeat manager of the agent.
     */
    public void setHeartbeatManager(HeartbeatManager manager)
    {
        if (manager == null) {
            throw new NullArgumentException(STRINGS[5]);
        }
        
        // Sets the heartbeat manager.
        
        heartbeatManager = manager;
    }
    
    /**
     * Sets the admin gateway of the agent.
     * 
     * @param gateway
     *            the admin gateway of the agent.
     */
    public void setAdminGateway(AdminGateway gateway)
    {
        if (gateway == null) {
            throw new NullArgumentException(STRINGS[2]);
        }
        
        // Sets the admin gateway.
        
        adminGateway = gateway;
        
    }
    
    /**
     * Sets the integration service gateway of the agent.
     * 
     * @param gateway
     *            the integration service gateway of the agent.
     */
    public void setServiceGateway(IntegrationServiceGateway gateway)
    {
        if (gateway == null) {
            throw new NullArgumentException(STRINGS[6]);
        }
        
        // Sets the gateway.
        
        serviceGateway = gateway;
    }
    
    /**
     * Sets the TelviRo client gateway of the agent.
     * 
     * @param gateway
     *            the TelviRo client gateway of the agent.
     */
    public void setAPClientGateway(APClientGateway gateway)
    {
        if (gateway == null) {
            throw new NullArgumentException(STRINGS[4]);
        }
        
        // Sets the gateway.
        
        apclientGateway = gateway;
    }
    
    /**
     * Sets the global service pool of the agent.
     * 
     * @param pool
     *            the global service pool of the agent.
     */
    public void setServicePool(GlobalServicePool pool)
    {
        if (pool == null) {
            throw new NullArgumentException(STRINGS[8]);
        }
        
        // Sets the service pool.
        
        servicePool = pool;
    }
    
    /**
     * Sets the messages exchanger of the agent.
     * 
     * @param exchanger
     *            the messages exchanger of the agent.
     */
    public void setMessageExchanger(MessageExchanger exchanger)
    {
        if (exchanger == null) {
            throw new NullArgumentException(STRINGS[3]);
        }
        
        // Sets the message exchanger.
        
        messageExchanger = exchanger;
    }
    
    /**
     * Sets the proxy authenticator of the agent.
     * 
     * @param auth
     *            the proxy authenticator of the agent.
     */
    public void setGlobalAuth(ProxyAuthenticator auth)
    {
        if (auth == null) {
            throw new NullArgumentException(STRINGS[11]);
        }
        
        // Sets the global auth.
        
        globalAuth = auth;
    }
    
    /**
     * Sets the JMS Queue manager of the agent.
     * 
     * @param manager
     *            the JMS Queue manager of the agent.
     */
    public void setQueueManager(QueueManager manager)
    {
        if (manager == null) {
            throw new NullArgumentException(STRINGS[7]);
        }
        
        // Sets the queue manager.
        
        queueManager = manager;
    }
    
    /**
     * Initializes this <code>IAManagerImpl</code> object.
     * 
     * @throws IAConfigReadException
     *             if an error occurs while retrieving the agent configuration.
     */
    public void init() throws IAConfigReadException
    {
        if (getMuleHelper().getAppModelStatus() != MuleHelper.AppModelStatus.PRE_INTIALIZATION) {
            throw new IllegalStateException(
              LogMessages.INITIALIZE_BEFORE_APP_MODEL.getLogMessage(getClass()));
        }
        
        // Sets the application model listener that will setup the application
        // after the model has been initialized.
        
        getMuleHelper().addAppModelListener(new AppModelListenerAdapter() {
            
            @Override
            public void initialize()
            {
                try {
                    // Installs the Axis2 webservices manager.
                    
                    @SuppressWarnings("unused")
                    Axis2WebServices axis2WebServices = new Axis2WebServices();
                    
                    // Starts the JMS queues manager.
                    
                    getLogger().info(LogMessages.START_JMS_BEGIN.getLogMessage());
                    
                    getQueueManager().start();
                    
                    getLogger().info(LogMessages.START_JMS_END.getLogMessage());
                    
                    // Attempts the initialization of the agent model.
                    
                    doModelInitializing();
                }
                catch (Exception e) {
                    throw new UnexpectedFatalException(e);
                }
                
            }
            
            @Override
            public void stopped()
            {
                // Stops the JMS queues manager.
                getLogger().info(LogMessages.STOP_JMS_BEGIN.getLogMessage());
                try {
                    getQueueManager().stop();
                    getLogger().info(LogMessages.STOP_JMS_END.getLogMessage());
                }
                catch (Exception e) {
                    getLogger().error(LogMessages.STOP_JMS_FAILURE.getLogMessage(), e);
                }
                
            }
            
        });
        
        // Sets the Mule manager listener that starts the heartbeat manager and
        // the message exchanger once the Mule manager has been started, and
        // shuts down the agent when the Mule manager is stopping.
        
        getMuleHelper().addMuleManagerListener(new MuleManagerListenerAdapter() {
            
            @Override
            public void started()
            {
                // Starts the heartbeat manager and the message exchanger.
                
                getHeartbeatManager().start();
                getMessageExchanger().start();
            }
            
            @Override
            public void stopping()
            {
                // Shutdowns the agent.
                
                doShutdown();
            }
            
        });
        
    }
    
    /**
     * Gets the current status of the agent. Implements the homonymous method
     * from the <code>{@link IAManager}</code> interface.
     * 
     * @return the current status of the agent.
     * @throws GetStatusException
     *             if an error occurs while processing the request.
     */
    public GetStatusResponse getStatus() throws GetStatusException
    {
        try {
            // Retrieves the current status of all the services.
            
            List serviceStats = new ArrayList();
            for (Iterator<? extends ServiceProxy> iter = getServicesManager().getProxies(); iter.hasNext();) {
                ServiceProxy serviceProxy = iter.next();
                serviceStats.add(serviceProxy.getStats());
            }
            
            // Retrieves all the core information of the agent.
            
            ResourceBundle bundle = ResourceBundle.getBundle(VERSION_RESOURCE);
            SimpleDateFormat format =
                new SimpleDateFormat(RELEASE_DATE_FORMAT, new Locale(RELEASE_DATE_LOCALE));
            format.setTimeZone(TimeZone.getTimeZone(RELEASE_DATE_TIMEZONE));
            
            // Returns the status response.
            
            return new GetStatusResponseImpl(bundle.getString(VERSION_KEY),
              format.parse(bundle.getString(RELEASE_DATE_KEY)), getStartTimestamp(),
              getSettings().getId(), serviceStats.iterator(),
              getHeartbeatManager().getHeartbeatStats());
            
        }
        catch (Exception e) {
            throw new GetStatusException(e);
        }
        
    }
    
    /**
     * Gets the current configuration settings of the agent. Implements the
     * homonymous method from the <code>{@link IAManager}</code> interface.
     * 
     * @return the current configuration settings of the agent.
     */
    public DisplaySettingsResponse displaySettings()
    {
        List configFiles = new ArrayList();
        for (Iterator<? extends ServiceProxy> iter = getServicesManager().getProxies(); iter.hasNext();) {
            ServiceProxy serviceProxy = iter.next();
            configFiles.add(serviceProxy.getConfig().getLocation());
        }
        
        settings.setServiceConfigFiles(configFiles.iterator());
        
        return settings;
    }
    
    /**
     * Suspends a service. Implements the homonymous method from the
     * <code>{@link IAManager}</code> interface.
     * 
     * @param domain
     *            the domain of the service.
     * @param name
     *            the name of the service.
     * @return <code>true</code> if the requested operation has taken effect;
     *         <code>false</code> if it has been ignored.
     * @throws ServiceNotFoundException
     *             if the service does not exist at all.
     * @throws ServiceStateChangeException
     *             if the service cannot be suspended at the given moment.
     */
    public boolean suspend(String domain, String name)
      throws ServiceNotFoundException, ServiceStateChangeException
    {
        // Checks the arguments.
        
        StringUtils.ensureNonEmpty(STRINGS[0], domain);
        StringUtils.ensureNonEmpty(STRINGS[1], name);
        
        // Issues the suspend command.
        
        boolean result = getServicesManager().getProxy(domain, name).suspend();
        
        // Forces the agent heartbeat to report the new status.
        
        getHeartbeatManager().forceHeartbeat(false);
        
        return result;
        
    }
    
    /**
     * Suspends all the available services. Implements the homonymous method
     * from the <code>{@link IAManager}</code> interface.
     * 
     * @return <code>true</code> if the requested operation has taken effect;
     *         <code>false</code> if it has been ignored.
     */
    public boolean suspendAll()
    {
        boolean result = false;
        for (Iterator<? extends ServiceProxy> iter = getServicesManager().getProxies(); iter.hasNext();) {
            ServiceProxy serviceProxy = iter.next();
            try {
                if (serviceProxy.suspend()) {
                    result = true;
                }
            }
            catch (ServiceStateChangeException ignored) {}
        }
        
        // Forces the agent heartbeat to report the new status.
        
        getHeartbeatManager().forceHeartbeat(false);
        
        return result;
        
    }
    
    /**
     * Shuts down a service immediately. Implements the homonymous method from
     * the <code>{@link IAManager}</code> interface.
     * 
     * @param domain
     *            the domain of the service.
     * @param name
     *            the name of the service.
     * @return <code>true</code> if the requested operation has taken effect;
     *         <code>false</code> if it has been ignored.
     * @throws ServiceNotFoundException
     *             if the service does not exist at all.
     * @throws ServiceStateChangeException
     *             if the service cannot be shutdown at the given moment.
     */
    public boolean suspendNow(String domain, String name)
      throws ServiceNotFoundException, ServiceStateChangeException
    {
        // Checks the arguments.
        
        StringUtils.ensureNonEmpty(STRINGS[0], domain);
        StringUtils.ensureNonEmpty(STRINGS[1], name);
        
        // Issues the suspend operation.
        
        boolean result = suspend(domain, name);
        
        // Then issues the interruption event.
        
        getServicesManager().getProxy(domain, name).suspend();
        getServicesManager().getProxy(domain, name).interrupt();
        
        // Forces the agent heartbeat to report the new status.
        
        getHeartbeatManager().forceHeartbeat(false);
        
        // Waits a moment just after the heartbeat.
        
        try {
            Thread.sleep(SUSPEND_NOW_DELAY);
        }
        catch (InterruptedException ignored) {}
        
        return result;
    }
    
    /**
     * Shuts down all the services immediately. Implements the homonymous method
     * from the <code>{@link IAManager}</code> interface.
     * 
     * @return <code>true</code> if the requested operation has taken effect;
     *         <code>false</code> if it has been ignored.
     */
    public boolean suspendAllNow()
    {
        boolean result = suspendAll();
        for (Iterator<? extends ServiceProxy> iter = getServicesManager().getProxies(); iter.hasNext();) {
            ServiceProxy serviceProxy = iter.next();
            serviceProxy.interrupt();
        }
        
        // Forces the agent heartbeat to report the new status.
        
        getHeartbeatManager().forceHeartbeat(false);
        
        // Waits a moment just after the heartbeat.
        
        try {
            Thread.sleep(SUSPEND_NOW_DELAY);
        }
        catch (InterruptedException ignored) {}
        
        return result;
        
    }
    
    /**
     * Resumes a service. Implements the homonymous method from the
     * <code>{@link IAManager}</code> interface.
     * 
     * @param domain
     *            the domain of the service.
     * @param name
     *            the name of the service.
     * @return <code>true</code> if the requested operation has taken effect;
     *         <code>false</code> if it has been ignored.
     * @throws ServiceNotFoundException
     *             if the service does not exist at all.
     * @throws ServiceStateChangeException
     *             if the service cannot be resumed at the given moment.
     */
    public boolean resume(String domain, String name)
      throws ServiceNotFoundException, ServiceStateChangeException
    {
        // Checks the arguments.
        
        StringUtils.ensureNonEmpty(STRINGS[0], domain);
        StringUtils.ensureNonEmpty(STRINGS[1], name);
        
        // Issues the command.
        
        boolean result = getServicesManager().getProxy(domain, name).resume();
        
        // Forces the agent heartbeat to report the new status.
        
        getHeartbeatManager().forceHeartbeat(false);
        
        return result;
        
    }
    
    /**
     * Resumes all the services immediately. Implements the homonymous method
     * from the <code>{@link IAManager}</code> interface.
     * 
     * @return <code>true</code> if the requested operation has taken effect;
     *         <code>false</code> if it has been ignored.
     */
    public boolean resumeAll()
    {
        boolean result = false;
        for (Iterator<? extends ServiceProxy> iter = getServicesManager().getProxies(); iter.hasNext();) {
            ServiceProxy serviceProxy = iter.next();
            try {
                if (serviceProxy.resume()) {
                    result = true;
                }
            }
            catch (ServiceStateChangeException ignored) {}
        }
        
        // Forces the agent heartbeat to report the new status.
        
        getHeartbeatManager().forceHeartbeat(false);
        
        return result;
    }
    
    /**
     * Reloads a service from the configuration file. Implements the homonymous
     * method from the <code>{@link IAManager}</code> interface.
     * 
     * @param domain
     *            the domain of the service.
     * @param name
     *            the name of the service.
     * @throws IAConfigReadException
     *             if a error occurs while acquiring the agent configuration
     *             from the file.
     * @throws ServiceNotFoundException
     *             if the service does not exist, and it cannot be found in the
     *             configuration file.
     * @throws ServiceRemovalException
     *             if the service cannot be removed.
     * @throws ServiceCreationException
     *             if the service cannot be created from the new configuration.
     * @throws URISyntaxException
     *             if the configured web service URL of the agent is not valid.
     */
    public void reload(String domain, String name) throws IAConfigReadException,
      ServiceNotFoundException, ServiceRemovalException, ServiceCreationException, URISyntaxException
    {
        // Checks the arguments.
        
        StringUtils.ensureNonEmpty(STRINGS[0], domain);
        StringUtils.ensureNonEmpty(STRINGS[1], name);
        
        // Retrieves the IA configuration from the configuration file.
        
        getLogger().info(
          LogMessages.RELOADING_SERVICE_BEGIN.getLogMessage(domain, name, getConfigFile()));
        
        IAConfig config = parseConfig();
        ServiceConfig serviceConfig = null;
        
        // Retrieves the configuration of the service from the configuration
        // file, if exists.
        
        try {
            serviceConfig = config.getServiceConfig(domain, name);
        }
        catch (ServiceNotFoundException ignored) {}
        
        // Retrieves the registered service proxy, if exists.
        
        ServiceProxy serviceProxy = null;
        
        try {
            serviceProxy = getServicesManager().getProxy(domain, name);
        }
        catch (ServiceNotFoundException ignored) {}
        
        // If the requested service is defined in the configuration, reloads
        // the existing service proxy or creates a new one.
        
        if (serviceConfig != null) {
            
            if (serviceProxy != null) {
                getLogger().info(
                  LogMessages.RELOADING_SERVICE_RELOAD.getLogMessage(domain, name,
                    config.getLocation()));
                reloadService(serviceProxy, serviceConfig, getSettings().getServiceUrl());
            }
            else {
                getLogger().info(
                  LogMessages.RELOADING_SERVICE_CREATE.getLogMessage(domain, name,
                    config.getLocation()));
                createService(serviceConfig, getSettings().getServiceUrl());
            }
            
            // Updates the list of registered services.
            
            getHeartbeatManager().setProxies(getServicesManager().getProxies());
            
            // Informs the change in the services.

            getHeartbeatManager().forceHeartbeat(false);
            getLogger().info(
              LogMessages.RELOADING_SERVICE_END.getLogMessage(domain, name, getConfigFile()));
            
            return;
        }
        
        // The service has been removed from the configuration file and, so it
        // ought to be removed from the application.
        
        if (serviceProxy != null) {
            getLogger().info(
              LogMessages.RELOADING_SERVICE_REMOVE.getLogMessage(domain, name, config.getLocation()));
            
            removeService(serviceProxy);
            
            // Updates the list of registered services.
            
            getHeartbeatManager().setProxies(getServicesManager().getProxies());
            
            // Informs the change in the services.

            getHeartbeatManager().forceHeartbeat(false);
            getLogger().info(
              LogMessages.RELOADING_SERVICE_END.getLogMessage(domain, name, getConfigFile()));
            
            return;
        }
        
        // The service has not been registered.
        
        getLogger().error(
          LogMessages.RELOADING_SERVICE_ERROR.getLogMessage(domain, name, config.getLocation()));
        throw new ServiceNotFoundException(domain, name); // No change was
                                                          // done, then
                                                          // informs the
                                                          // failure.
    }
    
    /**
     * Reloads the agent services from the configuration file. Implements the
     * homonymous method from the <code>{@link IAManager}</code> interface.
     * 
     * @throws IAConfigException
     *             if the oncoming configuration is not found or has any issue.
     * @throws ServiceRemovalException
     *             if any service cannot be removed.
     * @throws ServiceCreationException
     *             if a service cannot be created from the new configuration.
     * @throws URISyntaxException
     *             if the configured web service URL of the agent is not valid.
     */
    public void reloadAll() throws IAConfigException, ServiceRemovalException,
      ServiceCreationException, URISyntaxException
    {
        // Retrieves the IA configuration from the configuration file.
        
        getLogger().info(LogMessages.RELOADING_ALL_BEGIN.getLogMessage(getConfigFile()));
        
        IAConfig config = parseConfig();
        
        // Shuts down the present services which are not defined in the new
        // configuration.
        
        if (shutdownServices(config)) {
            getHeartbeatManager().forceHeartbeat(true);
        }
        
        // Removes all the current services.
        
        removeAllServices();
        
        // Configures the agent.
        
        configure(config);
        
        // Creates all the services defined in the new configuration.
        
        createServices(config);
        
        // Updates the list of registered services.
        
        getHeartbeatManager().setProxies(getServicesManager().getProxies());
        
        // Informs the change in the services.
        
        getHeartbeatManager().forceHeartbeat(false);
        getLogger().info(LogMessages.RELOADING_ALL_END.getLogMessage(getConfigFile()));
        
    }
    
    /**
     * Purges a service queue. Implements the homonymous method from the
     * <code>{@link IAManager}</code> interface.
     * 
     * @param domain
     *            the domain of the service whose messages have to be purged.
     * @param name
     *            the name of the service whose messages have to be purged.
     * @throws Exception
     *             if an error occurs while purging the specified service queue.
     */
    public void purge(String domain, String name) throws Exception
    {
        // Checks the arguments.
        
        StringUtils.ensureNonEmpty(STRINGS[0], domain);
        StringUtils.ensureNonEmpty(STRINGS[1], name);
        
        // Purges the service queue.
        
        getLogger().info(LogMessages.PURGING_SERVICE_BEGIN.getLogMessage(domain, name));
        
        getQueueManager().purge(domain, name);
        
        getLogger().info(LogMessages.PURGING_SERVICE_END.getLogMessage(domain, name));
        
    }
    
    /**
     * Purges all the service queues. Implements the homonymous method from the
     * <code>{@link IAManager}</code> interface.
     * 
     * @throws Exception
     *             if an error occurs while purging all the service queues.
     */
    public void purgeAll() throws Exception
    {
        // Purges all the service queues.
        
        getLogger().info(LogMessages.PURGING_ALL_BEGIN.getLogMessage());
        
        getQueueManager().purgeAll();
        
        getLogger().info(LogMessages.PURGING_ALL_END.getLogMessage());
        
    }
    
    /**
     * Tries to initialize the agent model.
     * 
     * @throws Exception
     *             if a error occurs while setup the agent model.
     */
    private void doModelInitializing() throws Exception
    {
        getLogger().info(LogMessages.INITIALIZING_AGENT_BEGIN.getLogMessage(getConfigFile()));
        
        // Stores the start timestamp of the agent.
        
        setStartTimestamp(new Date());
        
        // Creates a new display settings response object.
        
        setSettings(new DisplaySettingsResponseImpl());
        
        // Parses the configuration file.
        
        IAConfig config = parseConfig();
        
        // Configures the agent manager.
        
        configure(config);
        
        // Creates the services of the agent.
        
        createServices(config);
        
        // Populates the service proxies to the heartbeat manager.
        
        getHeartbeatManager().setProxies(getServicesManager().getProxies());
        
        getLogger().info(LogMessages.INITIALIZING_AGENT_END.getLogMessage(getConfigFile()));
        
    }
    
    /**
     * Parses the configuration file of the agent.
     * 
     * @return the configuration of the agent.
     * @throws IAConfigReadException
     *             if any error occurs while parsing the file.
     */
    private IAConfig parseConfig() throws IAConfigReadException
    {
        try {
            // Opens the configuration file.
            
            FileReader reader = new FileReader(getConfigFile());
            
            try {
                return new IAConfigImpl(new IAConfigFileImpl(reader), getConfigFile().getParentFile(),
                  getConfigFile().toURI());
            }
            finally {
                reader.close();
            }
        }
        catch (Exception e) {
            throw new IAConfigReadException(getConfigFile().toURI(), e);
        }
    }
    
    /**
     * Configure the agent and its modules from the given configuration.
     * 
     * @param config
     *            the configuration of the agent.
     * @throws IAConfigException
     *             if any failure occurs during the configuring operation.
     */
    private void configure(IAConfig config) throws IAConfigException
    {
        assert config != null;
        
        assert !getServicesManager().getProxies().hasNext();
        
        getLogger().info(LogMessages.CONFIGURING_AGENT_BEGIN.getLogMessage(config.getLocation()));
        
        // Acquires the current configuration parameters.
        
        getSettings().setConfigFile(config.getLocation());
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_REQUEST_TIMEOUT.getLogMessage(config.getRequestTimeout()));
        getSettings().setRequestTimeout(config.getRequestTimeout());
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_CLIENT_AUTHENTICATOR.getLogMessage(config.getClientAuthenticator()));
        getSettings().setClientAuthenticator(config.getClientAuthenticator());        
        
        // Configures the health monitor module.

        getLogger().info(LogMessages.CONFIGURING_AGENT_HEALTH_MONITOR.getLogMessage());
        configureHealthMonitor(config);
        
        // Configures the TelviRo administration gateway.
        
        getLogger().info(LogMessages.CONFIGURING_AGENT_ADMIN_GATEWAY.getLogMessage());
        configureAdminGateway(config);
        
        // Configures the service gateway.
        
        getLogger().info(LogMessages.CONFIGURING_AGENT_SERVICE_GATEWAY.getLogMessage());
        configureServiceGateway(config);
        
        // Configures the TelviRo client gateway.
        
        getLogger().info(LogMessages.CONFIGURING_AGENT_APCLIENT_GATEWAY.getLogMessage());
        configureAPClientGateway(config);
        
        // Configures the global services pools.
        
        getLogger().info(LogMessages.CONFIGURING_AGENT_SERVICE_POOL.getLogMessage());
        configureServicePool(config);
        
        // Configures the incoming/outgoing messages exchanger.
        
        getLogger().info(LogMessages.CONFIGURING_AGENT_MESSAGE_EXCHANGER.getLogMessage());
        configureMessageExchanger(config);
        
        // Configures the proxy authenticator.
        
        getLogger().info(LogMessages.CONFIGURING_AGENT_GLOBAL_AUTH.getLogMessage());
        configureGlobalAuth(config);
        
        // Configures the heartbeat manager.
        
        getLogger().info(LogMessages.CONFIGURING_AGENT_HEARTBEAT.getLogMessage());
        configureHeartbeatManager(config);
        
        getLogger().info(LogMessages.CONFIGURING_AGENT_END.getLogMessage(config.getLocation()));
    }
    
    /**
     * Configures the default health monitor handler.
     * 
     * @param config
     *            the configuration of the agent.
     */
    private void configureHealthMonitor(IAConfig config)
    {
        assert config != null;
        
        // Sets the identifier of the agent.
        
        getHealthMonitor().setAgentId(config.getId());
        
        // Sets the 'to' addresses for the agent alerts.
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_HEALTH_MONITOR_TO.getLogMessage(config.getContactTo()));
        getHealthMonitor().setToAddresses(config.getContactTo());
        getSettings().setContactTo(config.getContactTo());
        
        // Sets the 'fromaddress' for the agent alerts - it's like 'From' SMTP
        // header.
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_HEALTH_MONITOR_FROM.getLogMessage(config.getContactFrom()));
        getHealthMonitor().setFromAddress(config.getContactFrom());
        getSettings().setContactFrom(config.getContactFrom());
        
        // Sets the subject prefix for the agent alerts - it's like 'Subject'
        // SMTP header.
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_HEALTH_MONITOR_SUBJECT.getLogMessage(config.getContactSubject()));
        getHealthMonitor().setSubjectPrefix(config.getContactSubject());
        getSettings().setContactSubject(config.getContactSubject());
        
        // Sets the SMTP server URL.
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_HEALTH_MONITOR_SERVER.getLogMessage(config.getSmtpUrl()));
        getHealthMonitor().setServerUrl(config.getSmtpUrl());
        getSettings().setSmtpUrl(config.getSmtpUrl());
        
        // Sets the retry attemps and delay when connecting to the SMTP server.

        getLogger().info(
          LogMessages.CONFIGURING_AGENT_HEALTH_MONITOR_RETRY.getLogMessage(
            MAIL_RETRY_DELAY/1000, MAIL_RETRY_ATTEMPTS));
        getHealthMonitor().setRetry(MAIL_RETRY_DELAY, MAIL_RETRY_ATTEMPTS);
        
        // If the heath monitor has been enabled, then enables it; elsewhere
        // disables it.

        if (config.getContactEnabled()) {
            getLogger().info(LogMessages.CONFIGURING_AGENT_HEALTH_MONITOR_ENABLE.getLogMessage());
            getHealthMonitor().enable();
        }
        else {
            getLogger().info(LogMessages.CONFIGURING_AGENT_HEALTH_MONITOR_DISABLE.getLogMessage());
            getHealthMonitor().disable();
        }
        
        // Sets the enabled state of the health monitor.
        
        getSettings().setContactEnabled(config.getContactEnabled());
        
    }
    
    /**
     * Configures the default administration gateway.
     * 
     * @param config
     *            the configuration of the agent.
     * @throws IAConfigException
     *             if a problem occurs while configuring the default
     *             administration gateway.
     */
    private void configureAdminGateway(IAConfig config) throws IAConfigException
    {
        assert config != null;
        
        // If the gateway has already been setup, keeps the same web services
        // URL configured the first time the agent was being initialized.
        // If not, then retrieves the current configuration parameters.

        if (getMuleHelper().getAppModelStatus() != MuleHelper.AppModelStatus.INITIALIZED) {
            getLogger().info(
              LogMessages.CONFIGURING_AGENT_ADMIN_GATEWAY_UPDATE.getLogMessage(config.getAdminUrl()));

            try {
                getAdminGateway().setUrl(config.getAdminUrl());
                getSettings().setAdminUrl(config.getAdminUrl());
            }
            catch (Exception e) {
                throw new IAConfigException(
                  LogMessages.CONFIGURING_AGENT_ADMIN_GATEWAY_FAILURE.getLogMessage(config.getAdminUrl()),
                  e);
            }
            
        }
        else {
            getLogger().info(
              LogMessages.CONFIGURING_AGENT_ADMIN_GATEWAY_KEEP.getLogMessage(getSettings().getAdminUrl()));
        }
    }
    
    /**
     * Configures the default service gateway.
     * 
     * @param config
     *            the configuration of the agent.
     * @throws IAConfigException
     *             if a problem occurs while configuring the default service
     *             gateway.
     */
    private void configureServiceGateway(IAConfig config) throws IAConfigException
    {
        assert config != null;
        
        // No service has been registered at this point.
        
        assert !getServicesManager().getProxies().hasNext();
        
        // Retrieves the current configuration parameters.

        getLogger().info(
          LogMessages.CONFIGURING_AGENT_SERVICE_GATEWAY_UPDATE.getLogMessage(config.getServiceUrl()));
        try {
            getServiceGateway().setUrl(config.getServiceUrl());
            getSettings().setServiceUrl(config.getServiceUrl());
        }
        catch (Exception e) {
            throw new IAConfigException(
              LogMessages.CONFIGURING_AGENT_SERVICE_GATEWAY_FAILURE.getLogMessage(config.getServiceUrl()),
              e);
        }

    }
    
    /**
     * Configures the default TelviRo client gateway.
     * 
     * @param config
     *            the configuration of the agent.
     * @throws IAConfigException
     *             if a problem occurs while configuring the default TelviRo
     *             client gateway.
     */
    private void configureAPClientGateway(IAConfig config) throws IAConfigException
    {
        assert config != null;
        
        // Retrieves the current configuration parameters.
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_APCLIENT_GATEWAY_UPDATE.getLogMessage(config.getAPClientUrl()));

        try {
            getAPClientGateway().setUrl(config.getAPClientUrl());
        }
        catch (Exception e) {
            throw new IAConfigException(
              LogMessages.CONFIGURING_AGENT_APCLIENT_GATEWAY_FAILURE.getLogMessage(config.getAPClientUrl()),
              e);
        }

    }
    
    /**
     * Configures the default global services pool.
     * 
     * @param config
     *            the configuration of the agent.
     * @throws IAConfigException
     *             if a problem occurs while configuring the default services
     *             pool.
     */
    private void configureServicePool(IAConfig config) throws IAConfigException
    {
        assert config != null;
        
        // Retrieves the current configuration parameters.
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_SERVICE_POOL_UPDATE.getLogMessage(config.getId()));
        getServicePool().setLocalAgentId(config.getId());
        getServicePool().setLocalAgentPassword(config.getAccessPassword());
        
    }
    
    /**
     * Configures the default messages exchanger.
     * 
     * @param config
     *            the configuration of the agent.
     * @throws IAConfigException
     *             if a problem occurs while configuring the default messages
     *             exchanger.
     */
    private void configureMessageExchanger(IAConfig config) throws IAConfigException
    {
        assert config != null;
        
        // Retrieves the current configuration parameters.
        
        getMessageExchanger().setAgentId(config.getId());
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_HEARTBEAT_WSAUTH_UPDATE.getLogMessage(config.getWsAuth()
           .getUser(), config.getWsAuth().getCompany()));
        getMessageExchanger().setWsAuth(config.getWsAuth());
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_MESSAGE_EXCHANGER_INTERVAL.getLogMessage(
            config.getApxmlExchangeInterval()));
        getMessageExchanger().setInterval(config.getApxmlExchangeInterval());
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_MESSAGE_EXCHANGER_SIZE.getLogMessage(
            config.getApxmlExchangeSize()));
        getMessageExchanger().setSize(config.getApxmlExchangeSize());
        
    }
    
    /**
     * Configures the default proxy authenticator.
     * 
     * @param config
     *            the configuration of the agent.
     * @throws IAConfigException
     *             if a problem occurs while configuring the default proxy
     *             authenticator.
     */
    private void configureGlobalAuth(IAConfig config) throws IAConfigException
    {
        assert config != null;
        
        // Retrieves the current configuration parameters.
        
        getGlobalAuth().setAuth(config.getClientAuthenticator());
        
    }
    
    /**
     * Configures the default heartbeat manager.
     * 
     * @param config
     *            the configuration of the agent.
     * @throws IAConfigException
     *             if a problem occurs while configuring the default heartbeat
     *             manager.
     */
    private void configureHeartbeatManager(IAConfig config) throws IAConfigException
    {
        assert config != null;
        
        // If the agent has not yet been initiated, then retrieves the agent
        // id and sets it up as the heartbeat identifier. If the agent has
        // already been started, then the heartbeat manager already has its
        // id assigned and it cannot be changed in that way.

        if (getMuleHelper().getAppModelStatus() != MuleHelper.AppModelStatus.INITIALIZED) {
            getLogger().info(
              LogMessages.CONFIGURING_AGENT_HEARTBEAT_ID_UPDATE.getLogMessage(
                config.getHeartbeatInterval()));
            
            getHeartbeatManager().setAgentId(config.getId());
            getSettings().setId(config.getId());
        }
        else {
            getLogger().info(
              LogMessages.CONFIGURING_AGENT_HEARTBEAT_ID_KEEP.getLogMessage(
                getSettings().getHeartbeatInterval()));
        }
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_HEARTBEAT_WSAUTH_UPDATE.getLogMessage(
            config.getWsAuth().getUser(), config.getWsAuth().getCompany()));
        getHeartbeatManager().setWsAuth(config.getWsAuth());
        getSettings().setWebServicesUserName(config.getWsAuth().getUser());
        getSettings().setWebServicesPassword(config.getWsAuth().getPassword());
        getSettings().setCompanyName(config.getWsAuth().getCompany());
        
        // Makes the default configuration setup for the heart beat manager.
        
        getHeartbeatManager().setAgentStatus(AGENT_ACTIVE);
        getHeartbeatManager().setBaseUrl(config.getServiceUrl());
        
        // Logs the URLs of the TelviRo primary servers.
        
        for (Iterator<?> iter = config.getPrimaryServerUrls(); iter.hasNext();) {
            getLogger().info(LogMessages.CONFIGURING_AGENT_PRIMARY_HEARTBEAT_URL.getLogMessage(
              iter.next()));
        }
        
        // Logs the URLs of the TelviRo secondary servers.
        
        for (Iterator<?> iter = config.getSecondaryServerUrls(); iter.hasNext();) {
            getLogger().info(
              LogMessages.CONFIGURING_AGENT_SECONDARY_HEARTBEAT_URL.getLogMessage(iter.next()));
        }
        
        getSettings().setPrimaryServerUrls(config.getPrimaryServerUrls());
        getSettings().setSecondaryServerUrls(config.getSecondaryServerUrls());
        getHeartbeatManager().setPrimaryServerUrls(config.getPrimaryServerUrls());
        getHeartbeatManager().setSecondaryServerUrls(config.getSecondaryServerUrls());
        getHeartbeatManager().setPrimaryRetryAttempts(config.getPrimaryRetryAttempts());
        getHeartbeatManager().setRecoveryInterval(config.getRecoveryInterval());
        
        // Sets the access password to use when sending messages back to the
        // agent.
        
        getHeartbeatManager().setAccessPassword(config.getAccessPassword());
        
        // Sets the mode of sending back the messages to the agent.
        
        getHeartbeatManager().setAllowsDirectESR(config.getESRMode() == IAConfigFile.ESRMode.DIRECT);
        
        // Sets the heartbeat time interval for the heartbeat manager.
        
        getLogger().info(
          LogMessages.CONFIGURING_AGENT_HEARTBEAT_INTERVAL_UPDATE.getLogMessage(
            config.getHeartbeatInterval()));
        getHeartbeatManager().setHeartbeatInterval(config.getHeartbeatInterval());
        getSettings().setHeartbeatInterval(config.getHeartbeatInterval());
        
    }
    
    /**
     * Gets the timeout in millisecs for the agent shutdown operation.
     * 
     * @return the timeout in millisecs for the agent shutdown operation.
     */
    private long getShutdownMillis()
    {
        assert shutdownMillis >= 0;
        
        // Returns the shutdown timeout.
        
        return shutdownMillis;
    }
    
    /**
     * Gets the configuration file of the agent.
     * 
     * @return the configuration file of the agent.
     */
    private File getConfigFile()
    {
        if (configFile == null) {
            throw new UnsetEntityException(STRINGS[10]);
        }
        
        // Gets the requested configuration file.
        
        return configFile;
    }
    
    /**
     * Gets the services manager of the agent.
     * 
     * @return the services manager of the agent.
     */
    private ServicesManager getServicesManager()
    {
        if (servicesManager == null) {
            throw new UnsetEntityException(STRINGS[9]);
        }
        
        // Returns the requested services manager.
        
        return servicesManager;
    }
    
    /**
     * Gets the heartbeat manager of the agent.
     * 
     * @return the heartbeat manager of the agent.
     */
    private HeartbeatManager getHeartbeatManager()
    {
        if (heartbeatManager == null) {
            throw new UnsetEntityException(STRINGS[5]);
        }
        
        // Returns the requested heartbeat manager.
        
        return heartbeatManager;
    }
    
    /**
     * Gets the administration gateway of the agent.
     * 
     * @return the administration gateway of the agent.
     */
    private AdminGateway getAdminGateway()
    {
        if (adminGateway == null) {
            throw new UnsetEntityException(STRINGS[2]);
        }
        
        // Returns the requested administration gateway.
        
        return adminGateway;
    }
    
    /**
     * Gets the integration service gateway of the agent.
     * 
     * @return the integration service gateway of the agent.
     */
    private IntegrationServiceGateway getServiceGateway()
    {
        if (serviceGateway == null) {
            throw new UnsetEntityException(STRINGS[6]);
        }
        
        // Returns the requested gateway.
        
        return serviceGateway;
    }
    
    /**
     * Gets the TelviRo client gateway of the agent.
     * 
     * @return the TelviRo client gateway of the agent.
     */
    private APClientGateway getAPClientGateway()
    {
        if (apclientGateway == null) {
            throw new UnsetEntityException(STRINGS[4]);
        }
        
        // Returns the requested gateway.
        
        return apclientGateway;
    }
    
    /**
     * Gets the global service pool of the agent.
     * 
     * @return the global service pool of the agent.
     */
    private GlobalServicePool getServicePool()
    {
        if (servicePool == null) {
            throw new UnsetEntityException(STRINGS[8]);
        }
        
        // Returns the requested service pool.
        
        return servicePool;
    }
    
    /**
     * Gets the messages exchanger of the agent.
     * 
     * @return the messages exchanger of the agent.
     */
    private MessageExchanger getMessageExchanger()
    {
        if (messageExchanger == null) {
            throw new UnsetEntityException(STRINGS[3]);
        }
        
        // Returns the requested messages exchanger.
        
        return messageExchanger;
    }
    
    /**
     * Gets the proxy authenticator of the agent.
     * 
     * @return the proxy authenticator of the agent.
     */
    private ProxyAuthenticator getGlobalAuth()
    {
        if (globalAuth == null) {
            throw new UnsetEntityException(STRINGS[11]);
        }
        
        // Returns the requested proxy authenticator.
        
        return globalAuth;
    }
    
    /**
     * Gets the JMS Queue manager of the agent.
     * 
     * @return the JMS Queue manager of the agent.
     */
    private QueueManager getQueueManager()
    {
        if (queueManager == null) {
            throw new UnsetEntityException(STRINGS[7]);
        }
        
        // Returns the requested queue manager.
        
        return queueManager;
    }
    
    /**
     * Gets the timestamp of the starting up of the agent.
     * 
     * @return the timestamp of the starting up of the agent.
     */
    private Date getStartTimestamp()
    {
        assert startTimestamp != null;
        
        return startTimestamp;
    }
    
    /**
     * Sets the timestamp of the starting up of the agent.
     * 
     * @param timestamp
     *            the timestamp of the starting up of the agent.
     */
    private void setStartTimestamp(Date timestamp)
    {
        assert timestamp != null;
        
        // Sets the requested timestamp.
        
        this.startTimestamp = timestamp;
    }
    
    /**
     * Gets the agent display settings.
     * 
     * @return the agent display settings.
     */
    private DisplaySettingsResponseImpl getSettings()
    {
        assert settings != null;
        
        // Returns the requested settings.
        
        return settings;
    }
    
    /**
     * Sets the agent display settings.
     * 
     * @param settings
     *            the agent display settings.
     */
    private void setSettings(DisplaySettingsResponseImpl settings)
    {
        assert settings != null;
        
        // Sets the requested settings.
        
        this.settings = settings;
    }
    
    /**
     * Creates a set of service proxies based on the service configurations
     * acquired from the configuration file of the agent.
     * 
     * @param config
     *            the configuration of the agent.
     * @return <code>true</code> if the agent has created a service; otherwise,
     *         <code>false</code>.
     * @throws  URISyntaxException if a service configuration has invalid syntax.
     * @throws  ServiceCreationException if a service cannot be created.
     */
    private boolean createServices(IAConfig config) throws URISyntaxException,
      ServiceCreationException
    {
        assert config != null;

        getLogger().info(LogMessages.CREATING_SERVICES_BEGIN.getLogMessage(config.getLocation()));
        
        boolean changed = false;
        for (Iterator<? extends ServiceConfig> iter = config.getServiceConfigs(); iter.hasNext();) {
            ServiceConfig serviceConfig = iter.next();
            createService(serviceConfig, config.getServiceUrl());
            changed = true;
        }
        
        getLogger().info(LogMessages.CREATING_SERVICES_END.getLogMessage(config.getLocation()));
        
        return changed;
    }
    
    /**
     * Creates a service proxy based on a given service configuration.
     * 
     * @param config
     *            the service configuration of the service proxy.
     * @param url
     *            the base web services URL of the agent.
     * @throws  URISyntaxException if a service configuration has invalid syntax.
     * @throws  ServiceCreationException if a service cannot be created.
     */
    private void createService(ServiceConfig config, URI url) throws URISyntaxException,
     ServiceCreationException
    {
        assert config != null;
        assert url != null;

        getLogger().info(
          LogMessages.CREATING_SERVICE.getLogMessage(config.getDomain(), config.getName(),
            config.getLocation(), url));
        
        // The new service is added to the services manager.
        
        getServicesManager().addService(config, url);
        
        getLogger().info(
          LogMessages.CREATING_SERVICE_SUCCESS.getLogMessage(config.getDomain(), config.getName(),
            config.getLocation(), url));
    }
    
    /**
     * Shuts down the present services which are not defined in the new
     * configuration.
     * 
     * @param config
     *            the new configuration of the agent.
     * @return <code>true</code> if the agent has shut down a service;
     *         <code>false</code> if not.
     */
    private boolean shutdownServices(IAConfig config)
    {
        assert config != null;
        
        getLogger().info(LogMessages.SHUTDOWN_SERVICES_BEGIN.getLogMessage(config.getLocation()));
        
        boolean changed = false;
        for (Iterator<? extends ServiceProxy> iter = getServicesManager().getProxies(); iter.hasNext();) {
            ServiceProxy serviceProxy = iter.next();
            
            try {
                config.getServiceConfig(serviceProxy.getDomain(), serviceProxy.getName());
            }
            catch (ServiceNotFoundException e) {
                // The service is not defined in the new configuration;
                // silently shuts it down.
                
                shutdownService(serviceProxy);
                changed = true;
            }
        }
        
        getLogger().info(LogMessages.SHUTDOWN_SERVICES_END.getLogMessage(config.getLocation()));

        return changed;
        
    }
    
    /**
     * Shuts down the state of the given proxy so can't receive any message
     * anymore.
     * 
     * @param proxy
     *            the service proxy whose state will be terminated.
     */
    private void shutdownService(ServiceProxy proxy)
    {
        assert proxy != null;

        getLogger().info(
          LogMessages.SHUTDOWN_SERVICE.getLogMessage(proxy.getDomain(), proxy.getName()));
        
        proxy.shutdown();
        
        getLogger().info(
          LogMessages.SHUTDOWN_SERVICE_SUCCESS.getLogMessage(proxy.getDomain(), proxy.getName()));
    }
    
    /**
     * Removes all the registered services from the agent.
     * 
     * @return <code>true</code> if the agent has removed a service;
     *         <code>false</code> if not.
     * @throws ServiceRemovalException
     *             if a service cannot be removed properly.
     */
    private boolean removeAllServices() throws ServiceRemovalException
    {
        getLogger().info(LogMessages.REMOVING_SERVICES_BEGIN.getLogMessage());
        
        boolean changed = false;
        for (Iterator<? extends ServiceProxy> iter = getServicesManager().getProxies(); iter.hasNext();) {
            ServiceProxy serviceProxy = iter.next();
            removeService(serviceProxy);
            changed = true;
        }
        
        getLogger().info(LogMessages.REMOVING_SERVICES_END.getLogMessage());
        
        return changed;
        
    }
    
    /**
     * Removes a service from the agent.
     * 
     * @param proxy
     *            the service proxy which must be removed.
     * @throws ServiceRemovalException
     *             if the service cannot be removed properly.
     */
    private void removeService(ServiceProxy proxy) throws ServiceRemovalException
    {
        assert proxy != null;

        getLogger().info(
          LogMessages.REMOVING_SERVICE.getLogMessage(proxy.getDomain(), proxy.getName()));
        
        // Suspends the service and interrupts the processing of current
        // messages.
        
        try {
            proxy.suspend();
        }
        catch (ServiceStateChangeException ignored) {}
        proxy.interrupt();
        
        // Removes the service from the application.
        
        getServicesManager().removeService(proxy.getDomain(), proxy.getName());
        
        getLogger().info(
          LogMessages.REMOVING_SERVICE_SUCCESS.getLogMessage(proxy.getDomain(), proxy.getName()));

    }
    
    /**
     * Reloads a service proxy using a new service configuration.
     * 
     * @param proxy
     *            the service which will be reconfigured.
     * @param config
     *            the new configuration of the service.
     * @param url
     *            the base web service URL of the agent.
     * @throws ServiceRemovalException
     *             if the service cannot be removed properly.
     * @throws ServiceCreationException
     *             if the service cannot be reloaded properly.
     * @throws URISyntaxException
     *             if the service configuration has invalid syntax.
     */
    private void reloadService(ServiceProxy proxy, ServiceConfig config, URI url)
      throws ServiceRemovalException, ServiceCreationException, URISyntaxException
    {
        assert proxy != null;
        assert config != null;
        assert url != null;
        assert proxy.getId().equals(config.getId());

        getLogger().info(
          LogMessages.RELOADING_SERVICE.getLogMessage(proxy.getDomain(), proxy.getName(),
            config.getLocation(), url));
        
        // Shutsdown and terminates the execution of the service.
        
        shutdownService(proxy);
        
        // Forces a heartbeat reporting the service being shut down.
        
        getHeartbeatManager().forceHeartbeat(true);
        
        // Removes the current service from the list of services and recreates
        // it.

        removeService(proxy);
        createService(config, url);
        
        getLogger().info(
          LogMessages.RELOADING_SERVICE_SUCCESS.getLogMessage(proxy.getDomain(), proxy.getName(),
            config.getLocation(), url));

    }
    
    /**
     * Performs the shutdown procedure of the agent.
     */
    private void doShutdown()
    {
        // Creates a shutdown thread then tries to wait until its termination
        // but at most as specified by the shutdown timeout.
        
        Thread thread = new Thread(SHUTDOWN_THREAD_NAME) {
            
            @Override
            public void run()
            {
                try {
                    getLogger().info(LogMessages.SHUTDOWN_BEGIN.getLogMessage(getShutdownMillis()));
                    
                    // Shuts down all the service proxies.
                    
                    for (Iterator<? extends ServiceProxy> iter = getServicesManager().getProxies(); iter.hasNext();) {
                        ServiceProxy proxy = iter.next();
                        shutdownService(proxy);
                        
                    }
                    
                    // Issues the heartbeat operation so the last status of the
                    // agent, which it's a prior step to shutdown, will be
                    // delivered to the TelviRo server.
                    
                    getLogger().info(LogMessages.SHUTDOWN_HEARTBEAT.getLogMessage());
                    
                    getHeartbeatManager().setAgentStatus(SHUTDOWN_STATUS);
                    getHeartbeatManager().forceHeartbeat(true);
                    
                    // Finally stops the heart beat manager.
                    
                    getHeartbeatManager().stop();
                    
                    // Stops the message exchanger.
                    
                    getLogger().info(LogMessages.SHUTDOWN_MESSAGING.getLogMessage());
                    getMessageExchanger().stop();
                    
                    getLogger().info(LogMessages.SHUTDOWN_END.getLogMessage());
                    
                }
                catch (Exception e) {
                    getLogger().error(LogMessages.SHUTDOWN_FAILURE.getLogMessage(), e);
                }
            }
            
        };
        
        try {
            // Starts the shutdown thread as a daemon thread.
            
            thread.setDaemon(true);
            thread.start();
            
            // Waits the termination of the shutdown thread, but at most the
            // shutdown timeout.
            
            thread.join(getShutdownMillis());
            
            if (thread.isAlive()) {
                // Unfortunately, the shutdown thread did not properly finish
                // its task on time.
                
                getLogger().warn(
                  LogMessages.SHUTDOWN_TIMEOUT.getLogMessage(getShutdownMillis()));
            }
        }
        catch (InterruptedException e) {
            // Interrupts the shutdown thread.
            
            thread.interrupt();
        }
        
    }
    
}
