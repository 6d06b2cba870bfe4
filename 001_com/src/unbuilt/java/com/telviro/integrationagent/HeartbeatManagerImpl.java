package com.telviro.integrationagent;

import com.telviro.integrationagent.config.ServiceConfig.ClientType;
import com.telviro.integrationagent.exceptions.HeartbeatRejectedException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ServiceRegistrationException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.security.EncryptionUtils;
import com.telviro.integrationagent.security.SymmetricCipherException;
import com.telviro.integrationagent.services.GlobalService;
import com.telviro.integrationagent.services.GlobalServiceImpl;
import com.telviro.integrationagent.services.GlobalServicePool;
import com.telviro.integrationagent.services.ServiceProxy;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub.RegisterIntegrationAgent;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub.RegisterIntegrationAgentResponse;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub.SoapFullIntegrationService;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub.SoapIntegrationDomain;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub.SoapIntegrationService;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub.SoapService;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub.SoapServiceList;
import com.telviro.integrationagent.soap.WebServiceAuth;
import com.telviro.integrationagent.timer.IntervalTimer;
import com.telviro.integrationagent.timer.ResilientTimerImpl;
import com.telviro.integrationagent.util.StringUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;

/**
 * Heartbeats against the primary servers. After more than primaryRetryAttempts consecutive failed
 * rounds it switches to the secondary servers. It returns to primary when recoveryInterval elapses
 * or a secondary round fails, in both cases only when recoveryInterval > 0. doHeartbeat, start and
 * stop lock this instance, while each Stats entry has its own lock for snapshots.
 */
public class HeartbeatManagerImpl extends IntegrationAgentObject implements HeartbeatManager {
    private static final String RESPONSE_OK = "OK";

    private static final String SERVICE_FAILED = "FAILED";

    private static final String HEARTBEAT_TIMER_NAME = "Heartbeat";

    /**
    * Default heartbeat interval of 10 seconds
    */ 
    private static final long DEFAULT_HEARTBEAT_INTERVAL = 10; // in seconds
    
    /**
    * Default heartbeat timeout of 60 seconds
    */ 
    private static final long DEFAULT_HEARTBEAT_TIMEOUT = 60; // in seconds
    
    /**
    * The domain-wide tool for service lookups.  
    * @see setServicePool()
    */ 
    private GlobalServicePool servicePool;
    
    /**
    * The guy who gets the event queue ESR.
    * @see setMessageExchanger()
    */ 
    private MessageExchanger messageExchanger;
    
    /**
    * The agent's ID (name).  This ID along with this agent's base URL 
    * uniquely identifies this integration agent
    */ 
    private String agentId;
    
    /**
    * Maintains some basic statistics for each server we heartbeat against.
    */ 
    private class Stats {
        /**
        * URL of the web server
        */ 
        private URI url;

        /**
        * Indicates the status of whatever heartbeat interaction was last issued
        */ 
        private HeartbeatStats.Status status;

        /**
        * Remember when we last made a heartbeat attempt - successful or not
        */ 
        private Date lastAttemptTimestamp;

        /**
        * Remember when we last had a status change
        */ 
        private Date lastChangeTimestamp;
    }

    /**
    * Indicates what sort of heartbeats we are issuing for this integration
    */ 
    private enum PingState { PING_PRIMARY, PING_SECONDARY }

    /**
    * List of all the services registered for this agent.  We provide this 
    * to the TelviRo server so it'll know what we're running on
    */ 
    private Map<String, List<ServiceProxy>> proxyMap;
    
    /**
    * Heartbeat interval in seconds.  The default is 10 seconds
    */ 
    private long heartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL; // in seconds
    
    /**
    * Heartbeat Timeout in seconds.  The default is 60 seconds
    */ 
    private long heartbeatTimeout = DEFAULT_HEARTBEAT_TIMEOUT; // in seconds
    
    /**
    * Timer that drives heartbeating
    */ 
    private IntervalTimer heartbeatTimer;
    
    /**
    * We will heartbeat against these guys by default.  
    */ 
    private ConcurrentHashMap<URI, Stats> primaryStatsMap;
    
    /**
    * We will heartbeat against these guys during fail-over
    */ 
    private ConcurrentHashMap<URI, Stats> secondaryStatsMap;
    
    /**
    * Count of failures that we accept
    * until fail-over occurs
    */ 
    private int primaryRetryAttempts;
    
    /**
    * Period (in seconds) of successful secondary heartbeat that must elapse to trigger a
    * fail-back to primary
    */ 
    private long recoveryInterval;
    
    /**
    * How did we prove to the AP server that we're really your friend?
    */ 
    private String accessPassword;

    /**
    * See setAllowsDirectESR()
    */ 
    private boolean allowsDirectESR;
    
    /**
    * @see getFailedPrimaryAttempts()
    */
    private int failedPrimaryAttempts; 
    
    /**
    * @see getBeginSecondaryMillis()
    */
    private long beginSecondaryMillis;
    
    /**
    * @see getPingState()
    */
    private PingState pingState;
    
    /**
    * @see getCurrentStatus()
    */
    private HeartbeatStats.Status currentStatus;
    
    // the web service which we heartbeat against
    private RegisterIntegrationAgentWebServiceStub wsStub;

    
    // Default constructor
    /**
    * Create a heartbeat manager.
    * @throws AxisFault if thrown while initializing the web services connection resource
    */
    public HeartbeatManagerImpl() throws AxisFault {
        proxyMap = new HashMap<String, List<ServiceProxy>>();
        primaryStatsMap = new ConcurrentHashMap<URI, Stats>();
        secondaryStatsMap = new ConcurrentHashMap<URI, Stats>();
        // Starts in PING_PRIMARY with a failure count of zero.
        resetHeartbeat();
        // UNKNOWN suppresses the accepted report on the first primary success.
        currentStatus = HeartbeatStats.Status.UNKNOWN;

        wsStub = new RegisterIntegrationAgentWebServiceStub();

        // Reuse the same HTTP client across heartbeats.
        wsStub._getServiceClient().getOptions().setProperty("REUSE_HTTP_CLIENT", Boolean.TRUE);
    }
    
    public void setServicePool(GlobalServicePool servicePool) {
        if (servicePool == null) {
            throw new NullArgumentException("service pool");
        } 
        
        this.servicePool = servicePool;
    }
    
    public void setMessageExchanger(MessageExchanger messageExchanger) {
        if (messageExchanger == null) {
            throw new NullArgumentException("messageExchanger");
        } 
        
        this.messageExchanger = messageExchanger;
    }
    
    /**
    * {@inheritDoc}
    */
    public void setAgentId(String id) {
        StringUtils.ensureNonEmpty("id", id);
        this.agentId = id;
    }

    /**
    * {@inheritDoc}
    */
    public void setWsAuth(WebServiceAuth wsAuth){
    	super.setWsAuth(wsAuth);
    }
    
    /**
    * {@inheritDoc}
    */
    public void setAgentStatus(String status) {
        StringUtils.ensureNonEmpty("status", status);
        this.agentStatus = status;
    }

    /**
    * {@inheritDoc}
    */
    public void setBaseUrl(URI url) {
        if (url == null) {
            throw new NullArgumentException("url");
        }
        this.baseUrl = url;
    }
    
    /**
    * {@inheritDoc}
    */
    public void setProxies(Iterator<ServiceProxy> proxies) {
        if (proxies == null) {
            throw new NullArgumentException("proxies");
        } 
        
        // Simply build up our service structure 
        Map<String, List<ServiceProxy>> proxyMap = new HashMap<String, List<ServiceProxy>>();
        ServiceProxy proxy;
        while (proxies.hasNext()) {
            proxy = proxies.next();
            if (proxyMap.get(proxy.getDomain()) == null) {
                proxyMap.put(proxy.getDomain(), new ArrayList<ServiceProxy>());
            }
            proxyMap.get(proxy.getDomain()).add(proxy);
        }
        // The map is built locally and installed with one assignment. send() reads the field once,
        // so a heartbeat in progress keeps the old map. An empty iterator gives an empty map, and
        // send() then reports no domains.
        setProxyMap(proxyMap);
    }
        
    /**
    * {@inheritDoc}
    */
    public void setHeartbeatInterval(long interval) {
        // Zero is accepted here, unlike the timeout, which must be positive.
        if (interval < 0) {
            throw new IllegalArgumentException(LogMessages.HEARTBEAT_INVALID_INTERVAL.getLogMessage(interval));
        }
        
        synchronized (this) {
            this.heartbeatInterval = interval;
            if (getHeartbeatTimer() != null) {
                getHeartbeatTimer().updateInterval(interval, TimeUnit.SECONDS);
                // Note: we don't reset the timer because there's no danger of the timer task
                // getting called too soon in this case.
            } 
        }
    }
    
    public void setHeartbeatTimeout(long timeout) {
        if (timeout <= 0) {
            throw new IllegalArgumentException(LogMessages.APCLIENT_GATEWAY_INVALID_TIMEOUT.getLogMessage(timeout));
        }
        
        // Read only when start() builds the timer. A running timer keeps the timeout it was
        // created with.
        this.heartbeatTimeout = timeout;
    }
    
    /**
    * {@inheritDoc}
    */
    public void setPrimaryServerUrls(Iterator<URI> urls) {
        if (urls == null) {
            throw new NullArgumentException("urls");
        }
        
        // Replaces the whole group. Keys are URIs, so a repeated URL collapses into one entry.
        // ConcurrentHashMap iteration order is unspecified, so sendHeartbeats does not try the
        // servers in the order given here.
        primaryStatsMap.clear();
        Stats stats;
        while (urls.hasNext()) {
            stats = new Stats();
            stats.url = urls.next();
            stats.status = HeartbeatStats.Status.UNKNOWN;
            getPrimaryStatsMap().put(stats.url, stats);
        }
    }
        
    /**
    * {@inheritDoc}
    */
    public void setSecondaryServerUrls(Iterator<URI> urls) {
        if (urls == null) {
            throw new NullArgumentException("urls");
        }
        
        // Same rules as the primary group: duplicates collapse, and the try order is unspecified.
        secondaryStatsMap.clear();
        Stats stats;
        while (urls.hasNext()) {
            stats = new Stats();
            stats.url = urls.next();
            stats.status = HeartbeatStats.Status.UNKNOWN;
            getSecondaryStatsMap().put(stats.url, stats);
        }
    }
    
    /**
    * {@inheritDoc}
    */
    public void setPrimaryRetryAttempts(int primaryRetryAttempts) { 
        // Zero means the first failed primary round triggers fail-over.
        if (primaryRetryAttempts < 0) {
            throw new IllegalArgumentException(LogMessages.HEARTBEAT_MANAGER_INVALID_PRIMARY_RETRY_ATTEMPTS.getLogMessage(primaryRetryAttempts));
        }

        this.primaryRetryAttempts = primaryRetryAttempts;
    }

    /**
    * {@inheritDoc}
    */
    public void setRecoveryInterval(long recoveryInterval) {
        // Zero disables both the timed fail-back and the return to primary after a failed
        // secondary round.
        if (recoveryInterval < 0) {
            throw new IllegalArgumentException(LogMessages.HEARTBEAT_MANAGER_INVALID_RECOVERY_INTERVAL.getLogMessage(recoveryInterval));
        }

        this.recoveryInterval = recoveryInterval;
    }
    
    /**
    * {@inheritDoc}
    */
    public void setAccessPassword(String accessPassword) {
        if (accessPassword == null) {
            throw new NullArgumentException("accessPassword");
        }
        
        this.accessPassword = accessPassword;
    }

    /**
    * {@inheritDoc}
    */
    public void setAllowsDirectESR(boolean allowed) {
        allowsDirectESR = allowed;
    }
    
    /**
    * {@inheritDoc}
    */
    public void forceHeartbeat(boolean wait) {
        // Both paths run doHeartbeat, which locks this object, so a forced heartbeat waits for any
        // heartbeat already in progress.
        if (wait) {
            doHeartbeat();
        } else {
            // launch the new thread and return
            new Thread(new Runnable() {
                public void run() {
                    doHeartbeat();
                }
                
            }).start();
        }
    }
    
    
    /** 
    * This function is provided for the sake of unit testing because we don't want to rely
    * on the thread running to really sleep.
    *
    * @see forceHeartbeat(boolean) for the full meaning of this method.
    * @param wait Iff true, this guy waits here for the heartbeat to complete.  Else, returns
    * before the heartbeat even starts
    * @param heartbeatInterval the interval to use in seconds 
    */
    void forceHeartbeat(boolean wait, long heartbeatInterval) { 
        // Changes the interval permanently, including on a running timer.
        setHeartbeatInterval(heartbeatInterval);
        forceHeartbeat(wait);
    }
    
    public Iterator<HeartbeatStats> getHeartbeatStats() {
		ArrayList<HeartbeatStats> snapshotList = new ArrayList<HeartbeatStats>();
        snapshotList.addAll(getHeartbeatStats(getPrimaryStatsMap()));
        snapshotList.addAll(getHeartbeatStats(getSecondaryStatsMap()));
        // Primary entries come before secondary ones, and each entry is copied under its own lock.
        return Collections.unmodifiableList(snapshotList).iterator();    
	}

    
    /**
    * {@inheritDoc}
    */
    public void start() {
        // Don't allow calls to start or end to interfere with each other
        synchronized (this) {
            // As long as we're not already heartbeating
            if (getHeartbeatTimer() == null) {
                Runnable doHeartbeat = new Runnable() {
                    public void run() {
                        doHeartbeat();
                    }
                };
                
                Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread t, Throwable ex) {
                        // FatalError goes to agentFailed. Any other throwable only marks the
                        // heartbeat task as failed.
                        if (ex instanceof ResilientTimerImpl.FatalError) {
                            // the agent is probably completely toast...
                            getHealthMonitor().agentFailed(ex);
                        } else {
                            // just the heartbeat task baked
                            getHealthMonitor().periodicTaskFailed(HEARTBEAT_TIMER_NAME, ex);
                        }
                    }
                };
                
                // Interval and timeout are read once here. A later timeout change needs stop() and
                // start() to take effect, while interval changes are pushed to the running timer.
                setHeartbeatTimer(new ResilientTimerImpl(HEARTBEAT_TIMER_NAME, doHeartbeat, getHeartbeatInterval(), getHeartbeatTimeout(), TimeUnit.SECONDS, exceptionHandler));
                getHeartbeatTimer().start();
            }
        }
    }
    
    /**
    * {@inheritDoc}
    */
    public void stop() throws InterruptedException {
        IntervalTimer timer;
        // don't allow calls to start or end to interfere with each other
        synchronized (this) {
            timer = getHeartbeatTimer();
            if (timer != null) {
                // Clears the timer under the lock, so a following start() builds a fresh timer,
                // then waits without limit outside the lock so a running heartbeat can finish.
                timer.shutdown();
                setHeartbeatTimer(null);
            }
        }
        if (timer != null) {
            timer.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        }
    }
    
    /**
     * The event count is ignored and the result is always true.
     */
    public boolean doWork(int numCompletedEvents) {
        doHeartbeat();
        return true;
    }

	private ArrayList<HeartbeatStats> getHeartbeatStats(ConcurrentHashMap<URI, Stats> stateMap) {
		ArrayList<HeartbeatStats> snapshotList = new ArrayList<HeartbeatStats>();
        
		for (Stats stats: stateMap.values()) {
		    synchronized (stats) {
		    	HeartbeatStats snapshot;
                // A server not yet attempted gets a URL-only snapshot, with no status or
                // timestamps.
                if (stats.status != HeartbeatStats.Status.UNKNOWN) {
                    snapshot = new HeartbeatStatsImpl(stats.url, stats.status, stats.lastChangeTimestamp, stats.lastAttemptTimestamp);
                } else {
                    snapshot = new HeartbeatStatsImpl(stats.url);
                }
                
		        snapshotList.add(snapshot);
		    }
		}
		
		return snapshotList;
	}
    
    private synchronized void doHeartbeat() {
        final Date timestamp = new Date();
        
        // catch any timeout on fail-over case
        if (getPingState() == PingState.PING_SECONDARY) {
            // With recoveryInterval 0, the agent stays on the secondary group until a secondary
            // round fails completely.
            if (getRecoveryInterval() > 0) {
                // Elapsed milliseconds are compared with seconds times 1000. With recoveryInterval
                // 300, fail-back happens on the first round more than 300000 ms after fail-over
                // began.
                if (System.currentTimeMillis() - getBeginSecondaryMillis() > (getRecoveryInterval() * 1000)) {
                    // fall back to the primary server(s)
                    getLogger().warn(LogMessages.HEARTBEAT_FAILBACK_INTERVAL_EXPIRED.getLogMessage(getRecoveryInterval()));
                    resetHeartbeat();
                }
            }
        }
        
        URI url = null;
        
        if (getPingState() == PingState.PING_PRIMARY) { 
            url = pingPrimaryServers(timestamp); 
        }
        
        // These are two separate checks, not else-if: when pingPrimaryServers switches to
        // PING_SECONDARY, the secondary group is pinged in this same round.
        if (getPingState() == PingState.PING_SECONDARY) { 
            url = pingSecondaryServers(timestamp);
        }
        
        // url is null whenever no server accepted this round, so the exchanger can receive null
        // even when the status is not FAILED. This throws UnsetEntityException if no exchanger was
        // set, after the heartbeats have already been sent.
        if (getCurrentStatus() != HeartbeatStats.Status.FAILED) {
            // Update the message exchanger to say they must talk to this server
            getMessageExchanger().setWebServerUrl(url);
        } else {
            // Heartbeat failed so the MessageExchanger will have to try all of them
            getMessageExchanger().setWebServerUrl(null);
        }

    }

    private URI connectToServerGroup(Date timestamp, String serverGroup, ConcurrentHashMap<URI, Stats> stateMap) {
        
        URI url = null;
        getLogger().info(LogMessages.HEARTBEAT_SERVER_BEGIN.getLogMessage(serverGroup));

        // sendHeartbeats throws only when a server answered but the agent or a service was
        // rejected, or the response could not be processed. That stops the scan, so servers later
        // in the map are not tried this round, and url stays null.
        try {
            url = sendHeartbeats(stateMap);
        } catch (Exception ex) {

            // The health callback is chosen by the current ping state, not by which group was
            // passed in.
            if (getPingState() == PingState.PING_PRIMARY) { 
                setPrimaryServerConnected(getHeartbeatStats(stateMap), timestamp, ex);
            } else if (getPingState() == PingState.PING_SECONDARY) { 
                setSecondaryServerConnected(getHeartbeatStats(stateMap), timestamp, ex);
            } 
        }

        return url;
    }

    private URI pingPrimaryServers(Date timestamp) {
        URI url = connectToServerGroup(timestamp, "primary", getPrimaryStatsMap());
        if (url != null) {
            setPrimaryServerAccepted(getPrimaryStatsMap().get(url), timestamp);
        } else {
            // check primary failure threshold
            getLogger().warn(LogMessages.HEARTBEAT_PRIMARY_FAILURE.getLogMessage(getFailedPrimaryAttempts()));
            // The warning shows the count before this failure is added.
            setFailedPrimaryAttempts(getFailedPrimaryAttempts() + 1);

            // Strictly greater: with primaryRetryAttempts 3, the fourth consecutive failed round
            // fails over, and with 0 the first one does.
            if (getFailedPrimaryAttempts() > getPrimaryRetryAttempts()) {
                if (getRecoveryInterval() > 0) {
                    getLogger().warn(LogMessages.HEARTBEAT_FAILOVER_LIMIT.getLogMessage(getPrimaryRetryAttempts(), getRecoveryInterval()));
                } else {
                    getLogger().warn(LogMessages.HEARTBEAT_FAILOVER_INDEFINITE.getLogMessage(getPrimaryRetryAttempts()));
                }
                // too many primary failures: failover to secondary
                setPingState(PingState.PING_SECONDARY);
                // Marks the start of the recovery interval measured in doHeartbeat.
                setBeginSecondaryMillis(System.currentTimeMillis());
               
            }
        }

        return url;
    }


    private URI pingSecondaryServers(Date timestamp) {
        URI url = connectToServerGroup(timestamp, "secondary", getSecondaryStatsMap());

        if (url != null) {
            setSeconaryServerAccepted(getSecondaryStatsMap().get(url), timestamp);
        } else {
            // With recoveryInterval > 0, a failed secondary round sends the next round back to
            // primary right away.
            if (getRecoveryInterval() > 0) {
                getLogger().warn(LogMessages.HEARTBEAT_SECONDARY_FAILURE_RECOVERING.getLogMessage(getRecoveryInterval()));
                resetHeartbeat();
            }

            // The result is FAILED only if every secondary entry is FAILED, or if there are no
            // secondary servers at all. Otherwise it keeps the status of the last non-failed entry
            // seen.
            HeartbeatStats.Status result = HeartbeatStats.Status.FAILED;
            for (Stats stat : getSecondaryStatsMap().values()) {
                if (stat.status != HeartbeatStats.Status.FAILED) {
                    result = stat.status;
                }
            }
                    
            // check for complete failure of agent
            if (result == HeartbeatStats.Status.FAILED) {
                // Reports total failure and restarts from primary. The FAILED status then makes
                // doHeartbeat clear the exchanger's server.
                setHeartbeatFailed(timestamp);
                resetHeartbeat();
            }
        }
        return url;
    }
    
    /**
    * Restores the fresh state of this heartbeat manager
    */
    private void resetHeartbeat() {
        setPingState(PingState.PING_PRIMARY);
        setFailedPrimaryAttempts(0);
    }

    /**
    * Iterates through the server stats in the given map and checks each server for
    * this agent.
    *
    * @param statsMap The servers to iterate through.
    * @returns The URL found or <code>null</code> if none was found.
    */
    private URI sendHeartbeats(Map<URI, Stats> statsMap) throws Exception {
        assert (statsMap != null);
        
        // Go through each of the servers in this map until we find or eliminate one
        for (Stats stats: statsMap.values()) {
            getLogger().info(LogMessages.HEARTBEAT_BEGIN.getLogMessage(stats.url));
            // Send the heartbeat
            sendHeartbeat(stats);
            
            // Only FAILED (a send error) moves on to the next server. ACCEPTED returns this URL,
            // and a rejection never reaches this check because sendHeartbeat rethrows.
            if (stats.status != HeartbeatStats.Status.FAILED) {
                getLogger().info(LogMessages.HEARTBEAT_SUCCESS.getLogMessage());
                return stats.url;
            }
        }
        
        // look who couldn't find a server after all that!
        return null;
    }

    private void sendHeartbeat(Stats stats) throws Exception {
        assert (stats != null);
        
        RegisterIntegrationAgentResponse response = null;
        Date timestamp = new Date();
        try {
            // A send error is logged and swallowed so the caller tries the next server. Its
            // timestamp is taken before the request, while the other outcomes use the time after
            // the response.
            response = send(stats.url);
        } catch (Exception ex) {
            getLogger().error(LogMessages.HEARTBEAT_FAILURE.getLogMessage(stats.url), ex);
            setHeartbeatStatus(stats, timestamp, HeartbeatStats.Status.FAILED);
            return;
        }
        
        // Services from the response reach the global pool before the response is checked, so they
        // are kept even when the agent or a service is rejected. Any error in this block,
        // including a decryption error, marks the server CONNECTED (reachable but not accepted)
        // and propagates.
        try {
            // Keep any services in the response that are not reported as failed.
            addServices2GlobalPool(response);
            
            // Verify that the server accepted the agent and all of its services.
            checkResponse(stats.url, response);
            setHeartbeatStatus(stats, new Date(), HeartbeatStats.Status.ACCEPTED);
            return;
        } catch (Exception ex) {
            setHeartbeatStatus(stats, new Date(), HeartbeatStats.Status.CONNECTED);
            throw ex;
        }
    }
    
    private RegisterIntegrationAgentWebServiceStub.RegisterIntegrationAgentResponse send(URI url) throws Exception {
        assert (url != null);
        
        // ********************************** BUILD PARAMETERS *********************************

        // grab up the proxy map
        Map<String, List<ServiceProxy>> proxyMap = getProxyMap();

        SoapIntegrationService soapDomainList = new SoapIntegrationService();
        
        // loop through the domains in this server group...
        for (String domain : proxyMap.keySet()) {
            SoapIntegrationDomain soapDomain = new SoapIntegrationDomain();
            soapDomain.setName(domain);
            SoapServiceList soapServiceList = new SoapServiceList();
                
            // for each domain here, we loop through its services...
            for (ServiceProxy proxy : proxyMap.get(domain)) {
                // we will only heartbeat with MG services
                if (proxy.getConfig().getClients().contains(ClientType.MG)) {
                    // Add this service's info into the list
                    SoapService soapService = new SoapService();
                    soapService.setName(proxy.getName());
                    soapService.setStatus(proxy.getRuntimeState().toString());
                    soapService.setUrl(proxy.getUrl().toString());
                    
                    soapServiceList.addService(soapService);
                }
            }


            // this domain gets added provided it has at least 1 service
            if (soapServiceList.getService() != null && soapServiceList.getService().length > 0) {
                soapDomain.setServiceList(soapServiceList);

                soapDomainList.addDomain(soapDomain);
            }
        }

        // The single stub is retargeted on every call. The lock held by doHeartbeat keeps two
        // heartbeats from interleaving on it.
        RegisterIntegrationAgentWebServiceStub webServiceStub = getWsStub();
        // set the end point URL
        webServiceStub._getServiceClient().setTargetEPR(new EndpointReference(url.toString()));

        RegisterIntegrationAgent registerIntegrationAgent = new RegisterIntegrationAgent();
        registerIntegrationAgent.setPassword(getWsAuth().getPassword());
        registerIntegrationAgent.setUser(getWsAuth().getUser());

        registerIntegrationAgent.setServices(soapDomainList);
        registerIntegrationAgent.setAgentStatus(getAgentStatus());
        registerIntegrationAgent.setName(getAgentId());        
        registerIntegrationAgent.setCompany(getWsAuth().getCompany());
        // Sent in milliseconds: the default of 10 s goes out as "10000".
        registerIntegrationAgent.setHeartbeatInterval(String.valueOf(TimeUnit.SECONDS.toMillis(getHeartbeatInterval())));
        registerIntegrationAgent.setUrl(getBaseUrl().toString());
        // Only the access password is encrypted. The user and password from getWsAuth() are set as
        // they are.
        registerIntegrationAgent.setAgentPassword(EncryptionUtils.encrypt(getAccessPassword()));
        registerIntegrationAgent.setAllowsDirectESR(getAllowsDirectESR());

        // The finally block logs the request and response even when the call throws.
        try {
            return  webServiceStub.RegisterIntegrationAgent(registerIntegrationAgent);
        } finally {
            getLogger().debug(LogMessages.HEARTBEAT_REQUEST.getLogMessage(webServiceStub.getRequest()));
            getLogger().debug(LogMessages.HEARTBEAT_RESPONSE.getLogMessage(webServiceStub.getResponse()));

        }
    }

    private void checkResponse(URI url, RegisterIntegrationAgentResponse response) throws HeartbeatRejectedException, ServiceRegistrationException {
        assert (url != null);
        assert (response != null);
        
        // This thing is whacked-out horribly if the agent status doesn't even say "OK".
        if (!response.get_return().getStatus().equals(RESPONSE_OK)) {
               // The agent status must be exactly "OK", compared case-sensitively.
               throw new HeartbeatRejectedException(url, response.get_return().getStatus());
        }
        // All non-OK services are collected into one exception, so every rejected service is
        // reported together rather than only the first.
        ServiceRegistrationException ex = new ServiceRegistrationException(url);
        boolean rejected = false;

        if (response.get_return().getSoapIntegrationService() != null) {
            SoapIntegrationDomain[] domains = response.get_return().getSoapIntegrationService().getDomain();
            if (domains != null) {
                for (SoapIntegrationDomain domain : domains) {
                    for (SoapService service : domain.getServiceList().getService()) {
                        if (!service.getStatus().equals(RESPONSE_OK)) {
                            ex.addService(domain.getName(), service.getName(), service.getStatus());
                            rejected = true;
                        } 
                    }
                }
            }
        }
        
        if (rejected) {
            throw ex;
        }
    }

    private void addServices2GlobalPool(RegisterIntegrationAgentResponse response) throws SymmetricCipherException {
        assert (response != null);

        // Build the list of active services first
        List<GlobalService> activeServices = new ArrayList<GlobalService>(); 
        // A response without service lists still reaches addServices, with an empty list.
        if (response.get_return().getAllServices() != null) {
            SoapFullIntegrationService[] soapServices = response.get_return().getAllServices().getService();
            if (soapServices != null) {
                for (SoapFullIntegrationService soapService: soapServices) {
                    // Skip services that the server reports as failed
                    if (!soapService.getStatus().equalsIgnoreCase(SERVICE_FAILED)) {
                        // The FAILED check ignores case, unlike the OK checks in checkResponse.
                        // Each password is decrypted here, and a decryption error aborts the whole
                        // pool update.
                        activeServices.add(new GlobalServiceImpl(
                            soapService.getAgentId(), 
                            soapService.getDomain(),
                            soapService.getService(), 
                            soapService.getUrl(),
                            EncryptionUtils.decrypt(soapService.getPassword())
                        ));
                    }
                }
            }
        }

        getServicePool().addServices(activeServices);
    }


    /* The remainder of the functions are nuthin' more than the getters, setters, 
     * asserts and throws trivia... */

    private GlobalServicePool getServicePool() {
        assert(servicePool != null);
        
        return servicePool;
    }
    
    private MessageExchanger getMessageExchanger() {
        if (messageExchanger == null) {
            throw new UnsetEntityException("messageExchanger");
        }
        
        return messageExchanger;
    }
    
    private String getAgentId() {
        return agentId;
    }
    
    private String agentStatus;
    private String getAgentStatus() {
        return agentStatus;
    }
    
    private URI baseUrl;
    private URI getBaseUrl() {
        return baseUrl;
    }

    private Map<String, List<ServiceProxy>> getProxyMap() {
        assert(proxyMap != null);
        
        return proxyMap;
    }

    private void setProxyMap(Map<String, List<ServiceProxy>> proxyMap) {
        assert(proxyMap != null);
        this.proxyMap = proxyMap;
    }

    private long getHeartbeatInterval() {
        assert (heartbeatInterval >= 0);
        return heartbeatInterval;
    }
    
    private long getHeartbeatTimeout() {
        assert (heartbeatTimeout > 0);
        return heartbeatTimeout;
    }
    
    private IntervalTimer getHeartbeatTimer() {
        return heartbeatTimer;
    }
    
    private void setHeartbeatTimer(IntervalTimer timer) {
        this.heartbeatTimer = timer;
    }

    private ConcurrentHashMap<URI, Stats> getPrimaryStatsMap() {
        assert(primaryStatsMap != null);
        return primaryStatsMap;
    }

    private void setPrimaryStatsMap(ConcurrentHashMap<URI, Stats> primaryStatsMap) {
        assert(primaryStatsMap != null);
        this.primaryStatsMap = primaryStatsMap;
    }

    private ConcurrentHashMap<URI, Stats> getSecondaryStatsMap() {
        assert(secondaryStatsMap != null);
        return secondaryStatsMap;
    }

    private void setSecondaryStatsMap(ConcurrentHashMap<URI, Stats> secondaryStatsMap) {
        assert(secondaryStatsMap != null);
        this.secondaryStatsMap = secondaryStatsMap;
    }
    
    private int getPrimaryRetryAttempts() {
        return primaryRetryAttempts;
    }
    
    private long getRecoveryInterval() {
        return recoveryInterval;
    }

    private String getAccessPassword() {
        return this.accessPassword;
    }

    private boolean getAllowsDirectESR() {
        return this.allowsDirectESR;
    }

    /**
    * Number of primary heartbeat attempts that have been failed in the current sequence
    */ 
    private int getFailedPrimaryAttempts() {
        return failedPrimaryAttempts;
    }

    private void setFailedPrimaryAttempts(int failedPrimaryAttempts) {
        this.failedPrimaryAttempts = failedPrimaryAttempts;
    }
    
   /**
    * <code>System.currentTimeMillis()</code> of the beginning of failover to secondary
    */ 
    private long getBeginSecondaryMillis() {
        return beginSecondaryMillis;
    }

    private void setBeginSecondaryMillis(long beginSecondaryMillis) {
        this.beginSecondaryMillis = beginSecondaryMillis;
    }

    /**
    * Indicates what heartbeats to implement next
    */ 
    private PingState getPingState() {
        return pingState;
    }

    /** 
    * @see getPingState()
    */
    private void setPingState(PingState currentPingState) {
        this.pingState = currentPingState;
    }

    private void setHeartbeatStatus(Stats stats, Date timestamp, HeartbeatStats.Status newStatus) {
        assert(stats != null);
        assert(timestamp != null);
        
        synchronized (stats) {
            stats.lastAttemptTimestamp = timestamp;
       
            // lastAttemptTimestamp moves on every call, but lastChangeTimestamp moves only when
            // the status actually changes. Locking the entry lets getHeartbeatStats copy a
            // consistent set.
            if (stats.status != newStatus) {
                stats.status = newStatus;
                stats.lastChangeTimestamp = timestamp;
            }
        }
    }

    private void setPrimaryServerConnected(List<HeartbeatStats> stats, Date timestamp, Exception ex) {
        // Only the first CONNECTED entry is reported, and only when the overall status changes
        // into this state.
        HeartbeatStats.Status previousStatus = getCurrentStatus();
        setCurrentStatus(HeartbeatStats.Status.PRIMARY_CONNECTED);
        if (previousStatus != HeartbeatStats.Status.PRIMARY_CONNECTED) {
            // only report connection error if HB status changes
            for (HeartbeatStats hbStats : stats) {
                if (hbStats.getStatus() == HeartbeatStats.Status.CONNECTED) {
                    getHealthMonitor().primaryServerHeartbeatConnected(hbStats.getUrl(), timestamp, ex);
                        // Returning here skips the counter reset below.
                        return;
                    }
            }
        }
        // Reached only when the status was already PRIMARY_CONNECTED or no entry was CONNECTED.
        // pingPrimaryServers adds this round's failure after this reset.
        setFailedPrimaryAttempts(0);
    }


    private void setSecondaryServerConnected(List<HeartbeatStats> stats, Date timestamp, Exception ex) {
        HeartbeatStats.Status previousStatus = getCurrentStatus();
        setCurrentStatus(HeartbeatStats.Status.SECONDARY_CONNECTED);
        if (previousStatus != HeartbeatStats.Status.SECONDARY_CONNECTED) {
            for (HeartbeatStats hbStats : stats) {
                if (hbStats.getStatus() == HeartbeatStats.Status.CONNECTED) {
                        getHealthMonitor().secondaryServerHeartbeatConnected(hbStats.getUrl(), timestamp, getRecoveryInterval(), ex);
                        break;
                    }
            }
        }
    }

    private void setPrimaryServerAccepted(Stats stats, Date timestamp) {
        assert(stats != null);
        
        // No report on the first success after construction, while the status is still UNKNOWN, or
        // when primary was already accepted.
        if ((getCurrentStatus() != HeartbeatStats.Status.PRIMARY_ACCEPTED) && (getCurrentStatus() != HeartbeatStats.Status.UNKNOWN)) {
            // only report if HB status changes from a known status
            getHealthMonitor().primaryServerHeartbeatAccepted(stats.url, timestamp);
        }
        
        setHeartbeatStatus(stats, timestamp, HeartbeatStats.Status.PRIMARY_ACCEPTED);
        getLogger().info(LogMessages.HEARTBEAT_PRIMARY_SUCCESS.getLogMessage(stats.url));
        // A primary success clears the consecutive-failure count.
        setFailedPrimaryAttempts(0);
        setCurrentStatus(HeartbeatStats.Status.PRIMARY_ACCEPTED);
    }

    private void setSeconaryServerAccepted(Stats stats, Date timestamp) {
        assert(stats != null);
        getLogger().info(LogMessages.HEARTBEAT_SECONDARY_SUCCESS.getLogMessage(stats.url));
        if (getCurrentStatus() != HeartbeatStats.Status.SECONDARY_ACCEPTED) {
            // only report if HB status changes 
            getHealthMonitor().secondaryServerHeartbeatAccepted(stats.url, timestamp, getRecoveryInterval());
        }
        setHeartbeatStatus(stats, timestamp, HeartbeatStats.Status.SECONDARY_ACCEPTED);
        setCurrentStatus(HeartbeatStats.Status.SECONDARY_ACCEPTED);
    }

    /**
     * The warning is logged on every total failure, but the health monitor hears only about the
     * transition into FAILED.
     */
    private void setHeartbeatFailed(Date timestamp) {
        getLogger().warn(LogMessages.HEARTBEAT_SECONDARY_FAILURE_NOT_RECOVERING.getLogMessage(getRecoveryInterval()));
        if (getCurrentStatus() != HeartbeatStats.Status.FAILED) {
            // only report if HB status changes 
            getHealthMonitor().serverHeartbeatFailed(timestamp);
        }
        setCurrentStatus(HeartbeatStats.Status.FAILED);
    }

    private void setCurrentStatus(HeartbeatStats.Status newStatus) {
        // Logged only on an actual change.
        if (currentStatus != newStatus) {
            getLogger().debug(LogMessages.HEARTBEAT_UPDATE_CURRENT_STATUS.getLogMessage(currentStatus, newStatus));
            currentStatus = newStatus;
        }
    }

    private HeartbeatStats.Status getCurrentStatus() {
        return currentStatus;
    }

    private void setWsStub(RegisterIntegrationAgentWebServiceStub wsStub) {
        assert(wsStub != null);
        this.wsStub = wsStub;
    }

    private RegisterIntegrationAgentWebServiceStub getWsStub() {
        assert(wsStub != null);
        return wsStub;
    }
}
