package com.telviro.integrationagent;

import com.telviro.integrationagent.config.ServiceConfig;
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
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub$SoapIntegrationService;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub$SoapService;
import com.telviro.integrationagent.soap.RegisterIntegrationAgentWebServiceStub$SoapServiceList;
import com.telviro.integrationagent.soap.WebServiceAuth;
import com.telviro.integrationagent.timer.IntervalTimer;
import com.telviro.integrationagent.timer.IntervalTimerImpl;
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

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;

/**
 * A basic implementation of {@link HeartbeatManager} that handles failover
 * between the primary and secondary Integration Agent Web Servers.
 */
public class HeartbeatManagerImpl extends IntegrationAgentObject
   implements HeartbeatManager, IntervalTimer.Worker {
   
   /**
    * Reference to the global pool of available services.
    */
   private GlobalServicePool servicePool;
   
   /**
    * Reference to the message exchanger object.
    */
   private MessageExchanger messageExchanger;
   
   /**
    * Global identifier of the integration agent (name).
    */
   private String agentId;
   
   /**
    * Global status of the integration agent.
    */
   private String agentStatus;
   
   /**
    * Base URL of the integration agent.
    */
   private URI baseUrl;
   
   /**
    * Mapping of domain -> proxies maintained by the integration agent.
    */
   private Map<String, List<ServiceProxy>> proxyMap;
   
   /**
    * Heartbeat timer used to update Integration Agent Web Server.
    */
   private IntervalTimer timer;
   
   /**
    * Status of the primary servers indexed by primary Integration Agent Web
    * Server URL.
    */
   private ConcurrentHashMap<URI, Stats> primaryStatsMap;
   
   /**
    * Status of the fail over servers indexed by fail over Integration Agent Web
    * Server URL.
    */
   private ConcurrentHashMap<URI, Stats> secondaryStatsMap;
   
   /**
    * Number of failed attempts before switching to the fail over IAWS.
    */
   private int primaryRetryAttempts;
   
   /**
    * Number of seconds we stay connected to the fail over IAWS before
    * attempting to reconnect to the primary server group.
    */
   private long recoveryInterval;
   
   /**
    * Access password used by this agent when communicating with an Integration
    * Agent Web Server.
    */
   private String accessPassword;
   
   private boolean allowsDirectESR;
   
   /**
    * The current number of failed attempts to the primary Integration Agent Web
    * Server group.
    */
   private int failedPrimaryAttempts;
   
   /**
    * Time when we began pinging the secondary servers.
    */
   private long beginSecondaryMillis;
   
   /**
    * The current ping state, used to decide whether to send messages to the
    * primary or secondary Integration Agent Web Servers.
    */
   private PingState pingState;
   
   /**
    * Current heartbeat status.
    */
   private HeartbeatStats.Status currentStatus;
   
   /**
    * Reference to the Axis2 Web Service stub.
    */
   private RegisterIntegrationAgentWebServiceStub wsStub;
   
   /**
    * Constructor. Creates the stats maps, timer, and state information.
    */
   public HeartbeatManagerImpl() throws AxisFault {
      setProxyMap( new HashMap<String, List<ServiceProxy>>() );
      setPrimaryStatsMap( new ConcurrentHashMap<URI,Stats>() );
      setSecondaryStatsMap( new ConcurrentHashMap<URI,Stats>() );
      resetHeartbeat();
      setTimer( new IntervalTimerImpl( this, 0 ) );
      setCurrentStatus( HeartbeatStats.Status.UNKNOWN );
      setWsStub( new RegisterIntegrationAgentWebServiceStub() );
      getWsStub()._getServiceClient().getOptions().setProperty
         ( STRINGS[5], Boolean.TRUE );
   }
   
   public void setServicePool( GlobalServicePool servicePool ) {
      if ( servicePool == null ) {
         throw new NullArgumentException( STRINGS[10] );
      }
      this.servicePool = servicePool;
   }

   public void setMessageExchanger( MessageExchanger messageExchanger ) {
      if ( messageExchanger == null ) {
         throw new NullArgumentException( STRINGS[6] );
      }
      this.messageExchanger = messageExchanger;
   }
   
   public void setAgentId( String agentId ) {
      StringUtils.ensureNonEmpty( STRINGS[1], agentId );
      this.agentId = agentId;
   }
   
   public void setWsAuth( WebServiceAuth wsAuth ) {
      super.setWsAuth( wsAuth );
   }
   
   public void setAgentStatus( String agentStatus ) {
      StringUtils.ensureNonEmpty( STRINGS[3], agentStatus );
      this.agentStatus = agentStatus;
   }
   
   public void setBaseUrl( URI baseUrl ) {
      if ( baseUrl == null ) {
         throw new NullArgumentException( STRINGS[8] );
      }
      this.baseUrl = baseUrl;
   }
   
   public void setProxies( Iterator<ServiceProxy> proxies ) {
      if ( proxies == null ) {
         throw new NullArgumentException( STRINGS[4] );
      }
      Map<String, List<ServiceProxy>> map = new HashMap<String, List<ServiceProxy>>();
      while ( proxies.hasNext() ) {
         ServiceProxy proxy = proxies.next();
         if ( map.get( proxy.getDomain() ) == null ) {
            map.put( proxy.getDomain(), new ArrayList<ServiceProxy>() );
         }
         map.get( proxy.getDomain() ).add( proxy );
      }
      setProxyMap( map );
   }
   
   public void setHeartbeatInterval( long heartbeatInterval ) {
      getTimer().setInterval( heartbeatInterval * 1000 );
   }
   
   public void setPrimaryServerUrls( Iterator<URI> urls ) {
      if ( urls == null ) {
         throw new NullArgumentException( STRINGS[2] );
      }
      getPrimaryStatsMap().clear();
      while ( urls.hasNext() ) {
         Stats stats = new Stats();
         stats.url = urls.next();
         stats.status = HeartbeatStats.Status.UNKNOWN;
         getPrimaryStatsMap().put( stats.url, stats );
      }
   }
   
   public void setSecondaryServerUrls( Iterator<URI> urls ) {
      if ( urls == null ) {
         throw new NullArgumentException( STRINGS[2] );
      }
      getSecondaryStatsMap().clear();
      while ( urls.hasNext() ) {
         Stats stats = new Stats();
         stats.url = urls.next();
         stats.status = HeartbeatStats.Status.UNKNOWN;
         getSecondaryStatsMap().put( stats.url, stats );
      }
   }
   
   public void setPrimaryRetryAttempts( int primaryRetryAttempts  ) {
      if ( primaryRetryAttempts < 0 ) {
         throw new IllegalArgumentException
            ( LogMessages.HEARTBEAT_MANAGER_INVALID_PRIMARY_RETRY_ATTEMPTS.
              getLogMessage( primaryRetryAttempts ) );
      }
      this.primaryRetryAttempts = primaryRetryAttempts;
   }
   
   public void setRecoveryInterval( long recoveryInterval ) {
      if ( recoveryInterval < 0 ) {
         throw new IllegalArgumentException
            ( LogMessages.HEARTBEAT_MANAGER_INVALID_RECOVERY_INTERVAL.
              getLogMessage( recoveryInterval ) );
      }
      this.recoveryInterval = recoveryInterval;
   }
   
   public void setAccessPassword( String accessPassword ) {
      if ( accessPassword == null ) {
         throw new NullArgumentException( STRINGS[9] );
      }
      this.accessPassword = accessPassword;
   }
   
   public void setAllowsDirectESR( boolean allowsDirectESR ) {
       this.allowsDirectESR = allowsDirectESR;
    }
   
   public void forceHeartbeat( boolean block ) {
      if ( block ) {
         doHeartbeat();
      }
      else {
         new Thread( new Runnable() {
            public void run() {
               doHeartbeat();
            }
         } ).start();
      }
   }
   
   void forceHeartbeat( boolean block, long heartbeatInterval ) {
      setHeartbeatInterval( heartbeatInterval );
      forceHeartbeat( block );
   }
   
   public Iterator<HeartbeatStats> getHeartbeatStats() {
      ArrayList<HeartbeatStats> stats = new ArrayList<HeartbeatStats>();
      stats.addAll( getHeartbeatStats( getPrimaryStatsMap() ) );
      stats.addAll( getHeartbeatStats( getSecondaryStatsMap() ) );
      return Collections.unmodifiableList( stats ).iterator();
   }
   
   public void start() {
      synchronized ( getTimer() ) {
         getTimer().start();
      }
   }
   
   public void stop() throws InterruptedException {
      synchronized ( getTimer() ) {
         getTimer().signalStop( true );
         // Wait forever for timer to stop.
         while ( !getTimer().waitForStopped( Long.MAX_VALUE ) );
      }
   }
   
   public boolean doWork( int workId ) {
      doHeartbeat();
      return true;
   }
   
   /*
    * Return a list of HeartbeatStats; use default stats for servers that
    * haven't been contacted yet.
    */
   private ArrayList<HeartbeatStats>
      getHeartbeatStats( ConcurrentHashMap<URI, Stats> statsMap ) {
      ArrayList<HeartbeatStats> result = new ArrayList<HeartbeatStats>();
      for ( Stats stats : statsMap.values() ) {
         // Lock stats for thread-safety
         synchronized ( stats ) {
            // To keep from giving any wrong info to the clients, use default
            // stats if the stats hasn't been used yet.
            HeartbeatStats publicStats = stats.status != HeartbeatStats.Status.UNKNOWN
               ? new HeartbeatStatsImpl
                 ( stats.url, stats.status, stats.lastChangeTimestamp,
                   stats.lastAttemptTimestamp )
               : new HeartbeatStatsImpl( stats.url );
            result.add( publicStats );
         }
      }
      return result;
   }
   
   /*
    * Call sendHeartbeat() for each set of servers in turn until a successful
    * heartbeat occurs or all heartbeats fail.
    */
   private synchronized void doHeartbeat() {
      Date startTimestamp = new Date();
      
      // Check to see if we've exceeded our fail back interval.
      if ( getPingState() == PingState.PING_SECONDARY &&
           getRecoveryInterval() > 0 ) {
         long secondaryUpTime =
            System.currentTimeMillis() - getBeginSecondaryMillis();
         if ( secondaryUpTime > getRecoveryInterval() * 1000 ) {
            getLogger().warn
               ( LogMessages.HEARTBEAT_FAILBACK_INTERVAL_EXPIRED.
                 getLogMessage( getRecoveryInterval() ) );
            resetHeartbeat();
         }
      }
      
      // State is implicitly PING_PRIMARY after expired fail-back interval
      URI webServerUrl = null;

      // Try to ping the primary servers
      if ( getPingState() == PingState.PING_PRIMARY ) {
         webServerUrl = pingPrimaryServers( startTimestamp );
      }
      
      // Ping secondary servers (may result from previous logic)
      if ( getPingState() == PingState.PING_SECONDARY ) {
         webServerUrl = pingSecondaryServers( startTimestamp );
      }
      
      // If we had communication with at least one integration agent web server
      // then set the current server
      if ( getCurrentStatus() != HeartbeatStats.Status.FAILED ) {
         getMessageExchanger().setWebServerUrl( webServerUrl );
      }
      else if ( getCurrentStatus() == HeartbeatStats.Status.FAILED ) {
         getMessageExchanger().setWebServerUrl( null );
      }
   }
   
   /*
    * Communicate with one of the servers in this server group. If
    * this is not possible, set the connected stats and return null.
    */
   private URI 
         connectToServerGroup( Date startTimestamp, String  serverType, 
                               ConcurrentHashMap<URI,Stats> statsMap ) {
      getLogger().info( LogMessages.HEARTBEAT_SERVER_BEGIN.getLogMessage( serverType ) );
      URI webServerUrl = null;
      // Connect to a server from one of these groups.
      try {
         webServerUrl = sendHeartbeats( statsMap );
         
         // Handle connection failures
      } catch ( Exception e ) {
         if ( getPingState() == PingState.PING_PRIMARY ) {
            setPrimaryServerConnected
               ( getHeartbeatStats( statsMap ), startTimestamp, e );
         }
         if ( getPingState() == PingState.PING_SECONDARY ) {
            setSecondaryServerConnected
               ( getHeartbeatStats( statsMap ), startTimestamp, e );
         }
      }
      return webServerUrl;
   }
   
   /*
    * Process the result of pinging the primary servers.
    * Most of the work is determined by the results from attempting to connect to the server
    * group.
    */
   private URI pingPrimaryServers( Date startTimestamp ) {
      URI webServerUrl = connectToServerGroup( startTimestamp, STRINGS[7], getPrimaryStatsMap() );
      if ( webServerUrl != null ) {
         Stats stats = getPrimaryStatsMap().get( webServerUrl );
         setPrimaryServerAccepted( stats, startTimestamp );
      }
      // Define what a failure in the primary server attempt entails
      else {
         getLogger().warn
            ( LogMessages.HEARTBEAT_PRIMARY_FAILURE.getLogMessage( getFailedPrimaryAttempts() ) );
         setFailedPrimaryAttempts( getFailedPrimaryAttempts() + 1 );
         if ( getFailedPrimaryAttempts() > getPrimaryRetryAttempts() ) {
            
            // Fail over, log an appropriate message depending on recovery (fail back) interval
            if ( getRecoveryInterval() > 0 ) {
               getLogger().warn
                  ( LogMessages.HEARTBEAT_FAILOVER_LIMIT.getLogMessage
                     ( getPrimaryRetryAttempts(), getRecoveryInterval() ) );
            }
            else {
               getLogger().warn
                  ( LogMessages.HEARTBEAT_FAILOVER_INDEFINITE.getLogMessage
                     ( getPrimaryRetryAttempts() ) );
            }
            
            // Update the ping state and failover time.
            setPingState( PingState.PING_SECONDARY );
            setBeginSecondaryMillis( System.currentTimeMillis() );
         }        
      }
      return webServerUrl;
   }
   
   /*
    * Process the result of pinging the secondary servers.
    */
   private URI pingSecondaryServers( Date startTimestamp ) {
      URI webServerUrl = connectToServerGroup( startTimestamp, STRINGS[0], getSecondaryStatsMap() );
      if ( webServerUrl != null ) {
         Stats stats = getSecondaryStatsMap().get( webServerUrl );
         setSeconaryServerAccepted( stats, startTimestamp );
      }
      else {
         if ( getRecoveryInterval() > 0 ) {
            getLogger().warn
               ( LogMessages.HEARTBEAT_SECONDARY_FAILURE_RECOVERING.
                 getLogMessage( getRecoveryInterval() ) );
            resetHeartbeat();
         }
            
         // Determine whether ALL secondary servers are FAILED.
         HeartbeatStats.Status summaryStatus = HeartbeatStats.Status.FAILED;
         for ( Stats stats : getSecondaryStatsMap().values() ) {
            if ( stats.status == HeartbeatStats.Status.FAILED ) {
               continue;
            }
            summaryStatus = stats.status;
            break;
         }
         
         // Set the heartbeat state.
         if ( summaryStatus == HeartbeatStats.Status.FAILED ) {
            setHeartbeatFailed( startTimestamp );
            resetHeartbeat();
         }
      }
      return webServerUrl;
   }
   
   private void resetHeartbeat() {
      setPingState( PingState.PING_PRIMARY );
      setFailedPrimaryAttempts( 0 );
   }
   
   /*
    * Attempt to send heartbeats to each server in turn. If a heartbeat
    * succeeds, disregard the remaining servers and return the given server's
    * URL. If all heartbeats fail, return null.
    */
   private URI sendHeartbeats( Map<URI, Stats> servers ) throws Exception {
      assert ( servers != null );
      for ( Stats stats : servers.values() ) {
         getLogger().info( LogMessages.HEARTBEAT_BEGIN.getLogMessage( stats.url ) );
         sendHeartbeat( stats );
         if ( stats.status != HeartbeatStats.Status.FAILED ) {
            getLogger().info( LogMessages.HEARTBEAT_SUCCESS.getLogMessage() );
            return stats.url;
         }
      }
      return null;
   }
   
   /*
    * Send a single heartbeat.
    */
   private void sendHeartbeat( Stats stats ) throws Exception {
      assert ( stats != null );
      Date start = new Date();
      RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse response = null;
      
      // Send the message.
      try {
         response = send( stats.url );
      }
      catch ( Exception e ) {
         getLogger().error( LogMessages.HEARTBEAT_FAILURE.getLogMessage( stats.url ), e );
         setHeartbeatStatus( stats, start, HeartbeatStats.Status.FAILED );
         return;
      }
      
      // Handle the response.
      try {
         addServices2GlobalPool( response );
         checkResponse( stats.url, response );
         setHeartbeatStatus( stats, new Date(), HeartbeatStats.Status.ACCEPTED );
      }
      catch ( Exception e ) {
         setHeartbeatStatus( stats, new Date(), HeartbeatStats.Status.CONNECTED );
         throw e; // Rethrow the exception
      }
   }
   
   /*
    * Send a heartbeat using the Axis2 Web Service stub.
    */
   private RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse send( URI url ) throws Exception {
      assert ( url != null );
      Map<String, List<ServiceProxy>> domains = getProxyMap();
      RegisterIntegrationAgentWebServiceStub$SoapIntegrationService _services_ = new RegisterIntegrationAgentWebServiceStub$SoapIntegrationService();
      for ( String domainName : domains.keySet() ) {
         RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain domain = new RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain();
         domain.setName( domainName );
         RegisterIntegrationAgentWebServiceStub$SoapServiceList list = new RegisterIntegrationAgentWebServiceStub$SoapServiceList();
         List<ServiceProxy> services = domains.get( domainName );
         for ( ServiceProxy proxy : services ) {
            // Forward only services available to the MG
            ServiceConfig config = proxy.getConfig();
            if ( config.getClients().contains( ClientType.MG ) ) {
               RegisterIntegrationAgentWebServiceStub$SoapService service = new RegisterIntegrationAgentWebServiceStub$SoapService();
               service.setName( proxy.getName() );
               service.setStatus( proxy.getRuntimeState().toString() );
               service.setUrl( proxy.getUrl().toString() );
               list.addService( service );
            }
         }
         
         // Send this domain if and only if it has services associated with it.
         if ( list.getService() != null && list.getService().length > 0 ) {
            domain.setServiceList( list );
            _services_.addDomain( domain );
         }
      }
      RegisterIntegrationAgentWebServiceStub stub = getWsStub();
      stub._getServiceClient().setTargetEPR( new EndpointReference( url.toString() ) );
      RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent request = new RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent();
      request.setPassword( getWsAuth().getPassword() );
      request.setUser( getWsAuth().getUser() );
      request.setServices( _services_ );
      request.setAgentStatus( getAgentStatus() );
      request.setName( getAgentId() );
      request.setCompany( getWsAuth().getCompany() );
      request.setHeartbeatInterval( String.valueOf( getTimer().getInterval() ) );
      request.setUrl( getBaseUrl().toString() );
      request.setAgentPassword( EncryptionUtils.encrypt( getAccessPassword() ) );
      request.setAllowsDirectESR( getAllowsDirectESR() );
      try {
          // Send the heartbeat message
          return stub.RegisterIntegrationAgent( request );
      }
      finally {
          // Log request and response bodies at the DEBUG level
          getLogger().debug( LogMessages.HEARTBEAT_REQUEST.getLogMessage( stub.getRequest() ) );
          getLogger().debug( LogMessages.HEARTBEAT_RESPONSE.getLogMessage( stub.getResponse() ) );
      }
   }
   
   /*
    * Check the heartbeat response.
    */
   private void checkResponse
         ( URI url, RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse response )
      throws HeartbeatRejectedException, ServiceRegistrationException {
      assert ( url != null );
      assert ( response != null );
      if ( !response.get_return().getStatus().equals( RESPONSE_OK ) ) {
         throw new HeartbeatRejectedException
            ( url, response.get_return().getStatus() );
      }
      ServiceRegistrationException e = new ServiceRegistrationException( url );
      boolean hasFailedServices = false;
      if ( response.get_return().getSoapIntegrationService() != null ) {
         RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain[] domains =
               response.get_return().getSoapIntegrationService().getDomain();
         if ( domains != null ) {
            for ( RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain domain : domains ) {
               for ( RegisterIntegrationAgentWebServiceStub$SoapService service : domain.getServiceList().getService() ) {
                  if ( !service.getStatus().equals( RESPONSE_OK ) ) {
                     e.addService( domain.getName(), service.getName(), service.getStatus() );
                     hasFailedServices = true;
                  }
               }
            }
         }
      }
      if ( hasFailedServices ) {
         throw e;
      }
   }
   
   private void addServices2GlobalPool
         ( RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse response )
      throws SymmetricCipherException {
      assert ( response != null );
      List<GlobalService> globalServices = new ArrayList<GlobalService>();
      if ( response.get_return().getAllServices() != null ) {
         RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService[] services =
            response.get_return().getAllServices().getService();
         if ( services != null ) {
            for ( RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService service : services ) {
               if ( !service.getStatus().equalsIgnoreCase( SERVICE_FAILED ) ) {
                  GlobalService globalService = new GlobalServiceImpl
                     ( service.getAgentId(), service.getDomain(), service.getService(),
                       service.getUrl(), EncryptionUtils.decrypt( service.getPassword() ) );
                  globalServices.add( globalService );
               }
            }
         }
      }
      getServicePool().addServices( globalServices );
   }
   
   private GlobalServicePool getServicePool() {
      assert ( servicePool != null );
      return servicePool;
   }
   
   private MessageExchanger getMessageExchanger() {
      if ( messageExchanger == null ) {
         throw new UnsetEntityException( STRINGS[6] );
      }
      return messageExchanger;
   }
   
   private String getAgentId() {
      return agentId;
   }
   
   private String getAgentStatus() {
      return agentStatus;
   }
   
   private URI getBaseUrl() {
      return baseUrl;
   }
   
   private Map<String, List<ServiceProxy>> getProxyMap() {
      assert ( proxyMap != null );
      return proxyMap;
   }
   
   private void setProxyMap( Map<String, List<ServiceProxy>> proxyMap ) {
      assert ( proxyMap != null );
      this.proxyMap = proxyMap;
   }
   
   private IntervalTimer getTimer() {
      assert ( timer != null );
      return timer;
   }
   
   private void setTimer( IntervalTimer timer ) {
      assert ( timer != null );
      this.timer = timer;
   }
   
   private ConcurrentHashMap<URI, Stats> getPrimaryStatsMap() {
      assert ( primaryStatsMap != null );
      return primaryStatsMap;
   }
   
   private void setPrimaryStatsMap( ConcurrentHashMap<URI, Stats> primaryStatsMap ) {
      assert ( primaryStatsMap != null );
      this.primaryStatsMap = primaryStatsMap;
   }
   
   private ConcurrentHashMap<URI, Stats> getSecondaryStatsMap() {
      assert ( secondaryStatsMap != null );
      return secondaryStatsMap;
   }
   
   private void setSecondaryStatsMap( ConcurrentHashMap<URI, Stats> secondaryStatsMap ) {
      assert ( secondaryStatsMap != null );
      this.secondaryStatsMap = secondaryStatsMap;
   }
   
   private int getPrimaryRetryAttempts() {
      return primaryRetryAttempts;
   }
   
   private long getRecoveryInterval() {
      return recoveryInterval;
   }
   
   private String getAccessPassword() {
      return accessPassword;
   }
   
   private boolean getAllowsDirectESR() {
      return allowsDirectESR;
   }
   
   private int getFailedPrimaryAttempts() {
      return failedPrimaryAttempts;
   }
   
   private void setFailedPrimaryAttempts( int failedPrimaryAttempts ) {
      this.failedPrimaryAttempts = failedPrimaryAttempts;
   }
   
   private long getBeginSecondaryMillis() {
      return beginSecondaryMillis;
   }
   
   private void setBeginSecondaryMillis( long beginSecondaryMillis ) {
      this.beginSecondaryMillis = beginSecondaryMillis;
   }
   
   private PingState getPingState() {
      return pingState;
   }
   
   private void setPingState( PingState pingState ) {
      this.pingState = pingState;
   }
   
   private void setHeartbeatStatus
         ( Stats stats, Date attemptDate, HeartbeatStats.Status status ) {
      assert ( stats != null );
      assert ( attemptDate != null );
      // Lock stats before changing, for thread safety of stats maps.
      synchronized ( stats ) {
         stats.lastAttemptTimestamp = attemptDate;
         if ( stats.status != status ) {
            stats.status = status;
            stats.lastChangeTimestamp = attemptDate;
         }
      }
   }
   
   private void setPrimaryServerConnected
         ( List<HeartbeatStats> heartbeats, Date now, Exception exception ) {
      // If we've already been connected, don't notify the health monitor again.
      HeartbeatStats.Status oldStatus = getCurrentStatus();
      setCurrentStatus( HeartbeatStats.Status.PRIMARY_CONNECTED );
      if ( oldStatus == HeartbeatStats.Status.PRIMARY_CONNECTED ) {
         setFailedPrimaryAttempts( 0 );
         return;
      }
      for ( HeartbeatStats stats : heartbeats ) {
         if ( stats.getStatus() == HeartbeatStats.Status.CONNECTED ) {
            getHealthMonitor().primaryServerHeartbeatConnected( stats.getUrl(), now, exception );
            return;
         }
      }
      setFailedPrimaryAttempts( 0 );
   }
   
   private void setSecondaryServerConnected
         ( List<HeartbeatStats> heartbeats, Date now, Exception exception ) {
      // If we've already been connected, then do nothing.
      HeartbeatStats.Status oldStatus = getCurrentStatus();
      setCurrentStatus( HeartbeatStats.Status.SECONDARY_CONNECTED );
      if ( oldStatus == HeartbeatStats.Status.SECONDARY_CONNECTED ) {
         return;
      }
      for ( HeartbeatStats stats : heartbeats ) {
         if ( stats.getStatus() == HeartbeatStats.Status.CONNECTED ) {
            getHealthMonitor().secondaryServerHeartbeatConnected
               ( stats.getUrl(), now, getRecoveryInterval(), exception );
            return;
         }
      }
   }
   
   private void setPrimaryServerAccepted( Stats stats, Date now ) {
      assert ( stats != null );
      if ( getCurrentStatus() != HeartbeatStats.Status.PRIMARY_ACCEPTED &&
           getCurrentStatus() != HeartbeatStats.Status.UNKNOWN ) {
         getHealthMonitor()
            .primaryServerHeartbeatAccepted( stats.url, now );
      }
      setHeartbeatStatus( stats, now, HeartbeatStats.Status.PRIMARY_ACCEPTED );
      getLogger().info
         ( LogMessages.HEARTBEAT_PRIMARY_SUCCESS.getLogMessage( stats.url ) );
      setFailedPrimaryAttempts( 0 );
      setCurrentStatus( HeartbeatStats.Status.PRIMARY_ACCEPTED );
   }
   
   private void setSeconaryServerAccepted( Stats stats, Date now ) {
      assert ( stats != null );
      getLogger().info
         ( LogMessages.HEARTBEAT_SECONDARY_SUCCESS.getLogMessage( stats.url ) );
      if ( getCurrentStatus() != HeartbeatStats.Status.SECONDARY_ACCEPTED ) {
         getHealthMonitor().secondaryServerHeartbeatAccepted
            ( stats.url, now, getRecoveryInterval() );
      }
      setHeartbeatStatus( stats, now, HeartbeatStats.Status.SECONDARY_ACCEPTED );
      setCurrentStatus( HeartbeatStats.Status.SECONDARY_ACCEPTED );
   }
   
   private void setHeartbeatFailed( Date now ) {
      getLogger().warn
         ( LogMessages.HEARTBEAT_SECONDARY_FAILURE_NOT_RECOVERING.
           getLogMessage( getRecoveryInterval() ) );
      if ( getCurrentStatus() != HeartbeatStats.Status.FAILED ) {
         getHealthMonitor().serverHeartbeatFailed( now );
      }
      setCurrentStatus( HeartbeatStats.Status.FAILED );
   }
   
   /**
    * Changes the current status, logging the change at the debug level.
    * 
    * @param currentStatus the status currentStatus should be set to
    */
   private void setCurrentStatus( HeartbeatStats.Status currentStatus ) {
      if (this.currentStatus != currentStatus) {
         getLogger().debug(LogMessages.HEARTBEAT_UPDATE_CURRENT_STATUS.getLogMessage(this.currentStatus, currentStatus));
         this.currentStatus = currentStatus;
      }
   }
   
   private HeartbeatStats.Status getCurrentStatus() {
      return currentStatus;
   }
   
   private void setWsStub( RegisterIntegrationAgentWebServiceStub wsStub ) {
      assert ( wsStub != null );
      this.wsStub = wsStub;
   }
   
   private RegisterIntegrationAgentWebServiceStub getWsStub() {
      assert ( wsStub != null );
      return wsStub;
   }
   
   /*
    * Decodes an encoded string constant.
    */
   private static String decode( String encoded ) {
      char[] chars = encoded.toCharArray();
      for ( int i = 0; i < chars.length; i++ ) {
         int key;
         switch ( i % 5 ) {
            case 0:
               key = 2;
               break;
            case 1:
               key = 115;
               break;
            case 2:
               key = 26;
               break;
            case 3:
               key = 121;
               break;
            default:
               key = 118;
               break;
         }
         chars[i] = (char) ( chars[i] ^ key );
      }
      return new String( chars ).intern();
   }
   
   private static final String RESPONSE_OK = decode( "" );
   
   private static final String SERVICE_FAILED = decode( "" );
   
   private static final String[] STRINGS = {
      decode( "" ), decode( "" ), decode( "" ), decode( "" ),
      decode( "" ), decode( "" ), decode( "" ), decode( "" ),
      decode( "" ), decode( "" ), decode( "" )
   };
   
   /**
    * Class for maintaining the current state of communications with a single
    * integration agent web server.
    */
   class Stats {
      
      private URI url;
      
      private HeartbeatStats.Status status;
      
      private Date lastAttemptTimestamp;
      
      private Date lastChangeTimestamp;
   }
   
   /**
    * There are two possible states for how and when the integration agent
    * contacts the integration agent web servers.
    */
   private enum PingState {
      PING_PRIMARY, PING_SECONDARY;
   }
}
