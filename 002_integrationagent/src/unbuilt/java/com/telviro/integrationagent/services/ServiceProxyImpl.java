/*
 * Wraps one configured service component and controls how requests reach it. A runtime state
 * (ACTIVE, SUSPENDED, ERROR, SHUTDOWN) gates processRequest. suspend, resume and shutdown switch
 * that state under stateLock, forward to the implementation when it is LifeCycleAware, and stop or
 * start the component's JMS receivers. processRequest runs each invocation with a timeout under
 * the service's class loader, and records the calling thread so interrupt can reach it. Failures
 * may be consumed by a DiscardAware implementation. sendToService and sendToAP stamp
 * agent_client_id and enqueue APXML messages; setQueueManager and setMuleHelper must be called
 * before the methods that queue messages or touch receivers.
 */
package com.telviro.integrationagent.services;

import com.telviro.integrationagent.MuleHelper;
import com.telviro.integrationagent.ServicesManager;
import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLToken;
import com.telviro.integrationagent.config.DataMap;
import com.telviro.integrationagent.config.ServiceConfig;
import com.telviro.integrationagent.exceptions.AgentRuntimeException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ScriptCreationException;
import com.telviro.integrationagent.exceptions.ServiceErrorStateException;
import com.telviro.integrationagent.exceptions.ServiceInterruptedException;
import com.telviro.integrationagent.exceptions.ServiceInvocationException;
import com.telviro.integrationagent.exceptions.ServiceShutdownException;
import com.telviro.integrationagent.exceptions.ServiceStateChangeException;
import com.telviro.integrationagent.exceptions.ServiceStateException;
import com.telviro.integrationagent.exceptions.ServiceSuspendedException;
import com.telviro.integrationagent.exceptions.ServiceTimeoutException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.exceptions.retriable.RetriableException;
import com.telviro.integrationagent.jms.QueueManager;
import com.telviro.integrationagent.script.api.ServiceAPIImpl;
import com.telviro.integrationagent.util.ThreadUtils;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.activemq.command.ActiveMQObjectMessage;
import org.apache.log4j.Logger;
import org.mule.providers.AbstractConnector;
import org.mule.umo.ComponentException;
import org.mule.umo.Invocation;
import org.mule.umo.UMOComponent;
import org.mule.umo.UMOException;
import org.mule.umo.UMOMessage;
import org.mule.umo.endpoint.UMOEndpoint;
import org.mule.umo.provider.UMOMessageReceiver;

/**
 * Each proxy owns a fresh ServiceAPIImpl that points back at this proxy and is exposed to the
 * service's script.
 */
public class ServiceProxyImpl implements ServiceProxy {

	// /////////////////////////////
	// Static Fields
	// /////////////////////////////

	private static String LOGGER_PREFIX = "com.telviro.integrationagent.services";
	/**
	 * Name passed to MuleHelper.getConnector in getJmsReceivers; whatever is registered under it
	 * is cast to AbstractConnector.
	 */
	private static String JMS_CONNECTOR = "jmsConnector";

	// /////////////////////////////
	// Members
	// /////////////////////////////

	private ServiceConfig config;
	/**
	 * The component's instance, captured once in the constructor; lifecycle, discard and
	 * method-override handling all test its runtime type.
	 */
	private Object implementation;
	private UMOComponent component;
	private URI url;
	/**
	 * Null only until the constructor's setRuntimeState call, which uses that null to log
	 * initialization instead of a change.
	 */
	private RuntimeState runtimeState;
	private Date startTimestamp;
	private Date lastChangeTimestamp;
	/**
	 * Stays null until the first processRequest, so getStats may report null.
	 */
	private Date lastRequestTimestamp;
	/**
	 * Counts every non-null request reaching processRequest, including ones then rejected by
	 * verifyActive; processedRequestCount counts only those where executeRequest returned, which
	 * includes requests consumed by discard handling.
	 */
	private AtomicLong receivedRequestCount;
	private AtomicLong processedRequestCount;
	private Logger logger;
	private QueueManager queueManager;
	private MuleHelper muleHelper;
	private ServiceAPIImpl serviceAPI;
	private final ServicesManager servicesManager;
	/**
	 * Threads currently inside executeRequest; every add, remove and iteration synchronizes on the
	 * set itself.
	 */
	private Set<Thread> executingThreads = new HashSet<Thread>();
	/**
	 * Makes the check-then-set in suspend, resume and shutdown, and the lifecycle and receiver
	 * calls that follow, one step with respect to each other.
	 */
	private final Object stateLock = new Object();

	// /////////////////////////////
	// Con/Destructor
	// /////////////////////////////

	public ServiceProxyImpl(ServicesManager servicesManager, ServiceConfig config, UMOComponent comp, URI url) throws UMOException {
		if (config == null) throw new NullArgumentException("config");
		if (comp == null) throw new NullArgumentException("comp");
		if (url == null) throw new NullArgumentException("url");
		if (servicesManager == null) throw new NullArgumentException("servicesManager");

		this.servicesManager = servicesManager;
		// The ServiceAPI must exist before setRuntimeState runs: that call creates the logger, and
		// setLogger hands it to the ServiceAPI through getServiceAPI.
		setServiceAPI(new ServiceAPIImpl());
		getServiceAPI().setProxy(this);
		getServiceAPI().setServicesManager(getServicesManager());

		final Date now = new Date();
		// Must precede setRuntimeState, because the logger name and log messages read domain and
		// name from the config.
		setConfig(config);
		setImplementation(comp.getInstance());
		setComponent(comp);
		setUrl(url);
		// With an invalid config the service starts in ERROR, so every request is rejected and
		// only shutdown can leave that state.
		setRuntimeState(config.isValid() ? config.getInitialState() : RuntimeState.ERROR); // Getting a valid state depends on valid config.
		setStartTimestamp(now);
		// Overwrites the timestamp setRuntimeState just stored, so a new proxy reports the same
		// start and last-change time.
		setLastChangeTimestamp(now);
		setReceivedRequestCount(new AtomicLong(0));
		setProcessedRequestCount(new AtomicLong(0));

		// Make the service API available to the script
		try
		{
			// If the script cannot be created, construction still succeeds but the script never
			// gets ServiceAPI.
			getConfig().getScript().setGlobalVar("ServiceAPI", getServiceAPI());
		}
		catch (ScriptCreationException ex)
		{
			// ignore
		}
	}

	// /////////////////////////////
	// Interface Implementation
	// /////////////////////////////

	public void setQueueManager(QueueManager queueManager) {
		// Required before getStats, sendToService and sendToAP; getQueueManager throws
		// UnsetEntityException while it is unset.
		if (queueManager == null) throw new NullArgumentException("queueManager");
		this.queueManager = queueManager;
	}

	public void setMuleHelper(MuleHelper muleHelper) {
		// Required before suspend, resume or shutdown, since they reach the JMS receivers through
		// getMuleHelper, which throws while this is unset.
		if (muleHelper == null) throw new NullArgumentException("muleHelper");
		this.muleHelper = muleHelper;
	}

	public void setServicePool(GlobalServicePool servicePool) {
		if (servicePool == null) throw new NullArgumentException("servicePool");
		// The pool is not kept here; it goes straight to the ServiceAPI.
		getServiceAPI().setServicePool(servicePool);
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#getId()
	 */
	public String getId() {
		// The id is also what setRequiredTokens and applyDataMap stamp as agent_client_id.
		return getConfig().getId();
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#getDomain()
	 */
	public String getDomain() {
		return getConfig().getDomain();
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#getName()
	 */
	public String getName() {
		return getConfig().getName();
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#getUrl()
	 */
	public URI getUrl() {
		return url;
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#getConfig()
	 */
	public ServiceConfig getConfig() {
		return config;
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#getImplementation()
	 */
	public Object getImplementation() {
		return implementation;
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#getComponent()
	 */
	public UMOComponent getComponent() {
		return component;
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#getRuntimeState()
	 */
	public RuntimeState getRuntimeState() {
		return runtimeState;
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#suspend()
	 */
	public boolean suspend() throws ServiceStateChangeException {
		// ACTIVE to SUSPENDED returns true, an already suspended service returns false, and ERROR
		// or SHUTDOWN throws ServiceStateChangeException.
		synchronized (stateLock)
		{
			if (this.runtimeState == RuntimeState.ACTIVE)
			{
				setRuntimeState(RuntimeState.SUSPENDED);

				// Only call lifecycle method if a state change actually occurred
				try
				{
					// A failing implementation suspend is only logged; the state stays SUSPENDED
					// and the receivers are still stopped.
					if (isLifecycleAware()) ((LifeCycleAware)getImplementation()).suspend();
				}
				catch (Exception ex)
				{
					getLogger().info(LogMessages.SERVICE_SUSPEND_ENCOUNTERED_ERROR.getLogMessage(getDomain(), getName(), ex.getMessage()), ex);
				}

				// Requests still arriving before the receivers stop are rejected by verifyActive
				// as suspended.
				stopJmsReceivers();
				return true;
			}
			else if (this.runtimeState != RuntimeState.SUSPENDED)
			{
				throw new ServiceStateChangeException(getDomain(), getName(), getRuntimeState(), RuntimeState.SUSPENDED);
			}
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#startup()
	 */
	public void startup() {
		// Takes no lock and only acts when ACTIVE; it starts no JMS receivers, and a failing
		// startup moves the service to ERROR, so later requests are rejected.
		if (isLifecycleAware() && this.getRuntimeState() == RuntimeState.ACTIVE)
		{
			try 
			{
				((LifeCycleAware)getImplementation()).startup();
			}
			catch (Exception ex)
			{
				setRuntimeState(RuntimeState.ERROR);
				getLogger().error(LogMessages.SERVICE_STARTUP_FAILURE.getLogMessage(getDomain(), getName(), ex.getMessage()), ex);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#resume()
	 */
	public boolean resume() throws ServiceStateChangeException {
		synchronized(stateLock)
		{
			// Mirror of suspend: SUSPENDED to ACTIVE returns true, ACTIVE returns false, ERROR or
			// SHUTDOWN throws.
			if (this.runtimeState == RuntimeState.SUSPENDED)
			{
				setRuntimeState(RuntimeState.ACTIVE);

				if (isLifecycleAware())
				{
					try
					{
						((LifeCycleAware)getImplementation()).resume();
					}
					catch (Exception ex)
					{
						// Unlike suspend, a failing implementation resume moves the state to ERROR
						// and returns false before the receivers are started.
						setRuntimeState(RuntimeState.ERROR);
						getLogger().error(LogMessages.SERVICE_RESUME_ENCOUNTERED_ERROR.getLogMessage(getDomain(), getName(), ex.getMessage()), ex);
						return false;
					}
				}

				// Receivers restart only after the state is ACTIVE, so the first message they
				// deliver passes verifyActive.
				startJmsReceivers();
				return true;
			}
			else if (runtimeState != RuntimeState.ACTIVE)
			{
				throw new ServiceStateChangeException(getDomain(), getName(), getRuntimeState(), RuntimeState.ACTIVE);
			}
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#shutdown()
	 */
	public boolean shutdown() {
		synchronized (stateLock)
		{
			// Allowed from every other state, including ERROR and SUSPENDED; on a suspended
			// service the receivers are stopped a second time.
			if (runtimeState != RuntimeState.SHUTDOWN)
			{
				setRuntimeState(RuntimeState.SHUTDOWN);

				if (isLifecycleAware())
				{
					try
					{
						((LifeCycleAware)getImplementation()).shutdown();
					}
					catch (Exception ex)
					{
						getLogger().info(LogMessages.SERVICE_SHUTDOWN_ENCOUNTERED_ERROR.getLogMessage(getDomain(), getName(), ex.getMessage()), ex);
					}
				}

				stopJmsReceivers();

				// Running executions are interrupted after the receivers stop, so no new messages
				// arrive while current work is cut short.
				interrupt();

				return true;
			}
			else
			{
				// Make an attempt to interrupt if shutdown is called repeatedly
				interrupt();
				
				return false;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#interrupt()
	 */
	public void interrupt() {
		// Changes no runtime state, so an interrupted but still ACTIVE service keeps accepting
		// requests.
		interruptExecutions();
		if (isLifecycleAware())
		{
			try
			{
				((LifeCycleAware)getImplementation()).interrupt();
			}
			catch (Exception ex)
			{
				getLogger().info(LogMessages.SERVICE_INTERRUPT_ENCOUNTERED_ERROR.getLogMessage(getDomain(), getName(), ex.getMessage()), ex);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#processRequest(org.mule.umo.Invocation)
	 */
	public UMOMessage processRequest(Invocation invocation) throws ServiceStateException, ServiceTimeoutException, ServiceInterruptedException, ServiceInvocationException {
		if (invocation == null) throw new NullArgumentException("invocation");
		setLastRequestTimestamp(new Date());
		// Statistics are updated before the state check, so requests rejected by verifyActive
		// still appear as received with a last-request time.
		incrementReceivedRequestCount();
		verifyActive();
		// Runs before execution so the message already carries MULE_IGNORE_METHOD when the
		// invocation executes.
		sanitizeMethodOverride(invocation);

		try
		{
			// A null result can mean the failure was consumed by handleDiscardProcessing; it still
			// counts as processed.
			UMOMessage result = executeRequest(invocation);
			incrementProcessedRequestCount();
			return result;
		}
		catch (TimeoutException ex)
		{
			// Only the configured timeout is reported; the caught exception is not attached.
			throw new ServiceTimeoutException(getDomain(), getName(), getConfig().getTimeout());
		}
		catch (InterruptedException ex)
		{
			throw new ServiceInterruptedException(getDomain(), getName(), ex);
		}
		catch (Throwable ex)
		{
			// Everything else, including failures rethrown by discard handling, becomes an
			// invocation exception with the original as cause.
			throw new ServiceInvocationException(getDomain(), getName(), ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#getStats()
	 */
	public ServiceStats getStats() throws Exception {
		// Expects at least four sizes, which are passed in that order as the last four arguments
		// of ServiceStatsImpl.
		long[] queueSizes = getQueueManager().getQueueSizes(getDomain(), getName());
		return new ServiceStatsImpl(
			getUrl(),
			getDomain(),
			getName(),
			getConfig().getClients(),
			getStartTimestamp(),
			getRuntimeState(),
			getLastChangeTimestamp(),
			getLastRequestTimestamp(),
			getReceivedRequestCount().get(),
			getProcessedRequestCount().get(),
			executingThreads.size(),
			queueSizes[0],
			queueSizes[1],
			queueSizes[2],
			queueSizes[3]);
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#getLogger()
	 */
	public Logger getLogger() {
		// The logger is created lazily and named after the service. For example, domain "default"
		// and name "ping" give "com.telviro.integrationagent.services.default.ping".
		if (logger == null)
		{
			setLogger(Logger.getLogger(LOGGER_PREFIX + "." + getDomain() + "." + getName()));
		}
		return logger;
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#applyDataMap(java.lang.String[])
	 */
	public APXMLMessage applyDataMap(String[] tokens) {
		// getDataMap prefers the service's own map and falls back to the integration config's; the
		// id token set here is typed STRING, unlike the untyped overload in setRequiredTokens.
		APXMLMessage apxml = getDataMap().apply(tokens);
		apxml.setToken("agent_client_id", getId(), APXMLToken.Type.STRING);
		return apxml;
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#applyConstants(com.telviro.integrationagent.apxml.APXMLMessage)
	 */
	public void applyConstants(APXMLMessage apxml) {
		if (apxml == null) throw new NullArgumentException("apxml");
		// Constants come from the config and are written into the given message in place.
		getConfig().getConstants().apply(apxml);
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#sendToService(com.telviro.integrationagent.apxml.APXMLMessage)
	 */
	public void sendToService(APXMLMessage apxml) throws Exception {
		if (apxml == null) throw new NullArgumentException("apxml");
		// true marks a changed client id as expected for inbound messages, so it is logged at info
		// rather than warn.
		setRequiredTokens(apxml, true);
		getLogger().info(LogMessages.ENQUEUEING_INBOUND_APXML.getLogMessage(getDomain(), getName(), apxml));
		// The message is logged before it is enqueued, so a failed enqueue still leaves a log
		// entry.
		getQueueManager().enqueueInbound(apxml);
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.services.ServiceProxy#sendToAP(com.telviro.integrationagent.apxml.APXMLMessage)
	 */
	public void sendToAP(APXMLMessage apxml) throws Exception {
		if (apxml == null) throw new NullArgumentException("apxml");
		// false makes a replaced client id on an outbound message log at warn.
		setRequiredTokens(apxml, false);
		getLogger().info(LogMessages.ENQUEUEING_OUTBOUND_APXML.getLogMessage(getDomain(), getName(), apxml));
		getQueueManager().enqueueOutbound(apxml);
	}

	// /////////////////////////////
	// Methods
	// /////////////////////////////

	private void verifyActive() throws ServiceStateException {
		// Each non-ACTIVE state maps to its own exception, and any other value to
		// IllegalStateException.
		RuntimeState state = getRuntimeState();
		if (state != RuntimeState.ACTIVE)
		{
			switch (state)
			{
				case SUSPENDED:
					throw new ServiceSuspendedException(getDomain(), getName());
				case ERROR:
					throw new ServiceErrorStateException(getDomain(), getName());
				case SHUTDOWN:
					throw new ServiceShutdownException(getDomain(), getName());
				default:
					throw new IllegalStateException(LogMessages.UNRECOGNIZED_RUNTIME_STATE.getLogMessage(state));
			}
		}
	}

	private UMOMessage executeRequest(final Invocation invocation) throws TimeoutException, Throwable {
		assert invocation != null;

		// The calling thread is registered for exactly the time it is inside this method, because
		// endExecution runs in finally.
		beginExecution();
		try
		{
			// The configured timeout is read as milliseconds; for example, 30000 allows the
			// invocation thirty seconds.
			return ThreadUtils.executeWithTimeout(
				new Callable<UMOMessage>() {
					public UMOMessage call() throws Exception {
						ClassLoader origCl = Thread.currentThread().getContextClassLoader();
						try
						{
							// The service's class loader is current only for the call; finally
							// restores the previous loader even when execute throws.
							Thread.currentThread().setContextClassLoader(getConfig().getClassLoader());
							return invocation.execute();
						}
						finally
						{
							Thread.currentThread().setContextClassLoader(origCl);
						}
					}
				},
				config.getTimeout(),
				TimeUnit.MILLISECONDS);
		}
		catch (Exception ex)
		{
			// Any Exception, including TimeoutException and InterruptedException, goes through
			// discard handling, which either rethrows it or consumes it; a consumed failure yields
			// null.
			handleDiscardProcessing(invocation, ex);
			return null;
		}
		finally
		{
			endExecution();
		}
	}

	/**
	 * A receiver that fails to stop ends the loop, leaving later receivers running, and the
	 * UMOException is rethrown as an unchecked AgentRuntimeException.
	 */
	private void stopJmsReceivers() {
		try
		{
			for (UMOMessageReceiver jmsReceiver : getJmsReceivers())
			{
				jmsReceiver.stop();
			}
		}
		catch (UMOException ex)
		{
			throw new AgentRuntimeException(LogMessages.UNABLE_TO_STOP_JMS_RECEIVERS.getLogMessage(getDomain(), getName()), ex);
		}
	}

	/**
	 * Same contract as stopJmsReceivers: the first failure stops the loop and is rethrown
	 * unchecked.
	 */
	private void startJmsReceivers() {
		try
		{
			for (UMOMessageReceiver jmsReceiver : getJmsReceivers())
			{
				jmsReceiver.start();
			}
		}
		catch (UMOException ex)
		{
			throw new AgentRuntimeException(LogMessages.UNABLE_TO_START_JMS_RECEIVERS.getLogMessage(getDomain(), getName()), ex);
		}
	}

	/**
	 * Collects the receiver the JMS connector holds for each inbound endpoint of this component;
	 * endpoints for which it returns null are skipped.
	 */
	private List<UMOMessageReceiver> getJmsReceivers() {
		List<UMOEndpoint> inboundEndpoints = getMuleHelper().getInboundEndpoints(getComponent());
		AbstractConnector jmsConnector = (AbstractConnector)getMuleHelper().getConnector(JMS_CONNECTOR);
		List<UMOMessageReceiver> receivers = new ArrayList<UMOMessageReceiver>(inboundEndpoints.size());

		for (UMOEndpoint inboundEndpoint : inboundEndpoints)
		{
			UMOMessageReceiver receiver = jmsConnector.getReceiver(getComponent(), inboundEndpoint);
			if (receiver != null)
			{
				receivers.add(receiver);
			}
		}

		return receivers;
	}

	// /////////////////////////////
	// Property Accessors
	// /////////////////////////////

	// Service Identification Properties
	private void setConfig(ServiceConfig config) {
		assert config != null;
		this.config = config;
	}

	private void setImplementation(Object implementation) {
		assert implementation != null;
		this.implementation = implementation;
	}

	private void setComponent(UMOComponent component) {
		assert component != null;
		this.component = component;
	}

	private void setUrl(URI url) {
		assert url != null;
		this.url = url;
	}

	// Service Dependencies
	private QueueManager getQueueManager() {
		if (queueManager == null) throw new UnsetEntityException("queueManager");
		return queueManager;
	}

	private MuleHelper getMuleHelper() {
		if (muleHelper == null) throw new UnsetEntityException("muleHelper");
		return muleHelper;
	}

	// Runtime State Properties
	private void setRuntimeState(RuntimeState runtimeState) {
		assert runtimeState != null;

		// The first call logs initialization and sets state and timestamp unconditionally; later
		// calls act only when the value differs, so repeating a state leaves lastChangeTimestamp
		// alone.
		Date now = new Date();
		if (this.runtimeState == null)
		{
			getLogger().info(LogMessages.RUNTIME_STATE_INITIALIZING.getLogMessage(getDomain(), getName(), runtimeState));
			this.runtimeState = runtimeState;
			setLastChangeTimestamp(now);
		}
		else
		{
			synchronized(this.runtimeState)
			{
				// Only allow an actual change
				if (this.runtimeState != runtimeState)
				{
					getLogger().info(LogMessages.RUNTIME_STATE_CHANGING.getLogMessage(getDomain(), getName(), this.runtimeState, runtimeState));
					this.runtimeState = runtimeState;
					setLastChangeTimestamp(now);
				}
			}
		}
	}

	private Date getStartTimestamp() {
		assert startTimestamp != null;
		return startTimestamp;
	}

	private void setStartTimestamp(Date startTimestamp) {
		assert startTimestamp != null;
		this.startTimestamp = startTimestamp;
	}

	private Date getLastChangeTimestamp() {
		assert lastChangeTimestamp != null;
		return lastChangeTimestamp;
	}

	private void setLastChangeTimestamp(Date lastChangeTimestamp) {
		assert lastChangeTimestamp != null;
		this.lastChangeTimestamp = lastChangeTimestamp;
	}

	/**
	 * Null before the first request.
	 */
	private Date getLastRequestTimestamp() {
		return lastRequestTimestamp;
	}

	private void setLastRequestTimestamp(Date lastRequestTimestamp) {
		assert lastRequestTimestamp != null;
		this.lastRequestTimestamp = lastRequestTimestamp;
	}

	private AtomicLong getReceivedRequestCount() {
		return receivedRequestCount;
	}

	private void setReceivedRequestCount(AtomicLong receivedRequestCount) {
		assert receivedRequestCount != null;
		this.receivedRequestCount = receivedRequestCount;
	}

	private void incrementReceivedRequestCount() {
		receivedRequestCount.incrementAndGet();
	}

	private AtomicLong getProcessedRequestCount() {
		return processedRequestCount;
	}

	private void setProcessedRequestCount(AtomicLong processedRequestCount) {
		assert processedRequestCount != null;
		this.processedRequestCount = processedRequestCount;
	}

	private void incrementProcessedRequestCount() {
		processedRequestCount.incrementAndGet();
	}

	// Utils
	private void setRequiredTokens(APXMLMessage apxml, boolean isIDSwitchExpected) {
		assert apxml != null;

		// Example: a message carrying id A sent through a service with id B is logged (info
		// inbound, warn outbound) and stamped B; a message with no id is stamped without logging.
		String existing_id = apxml.getValue("agent_client_id");
		if (existing_id != null && !existing_id.equals(getId()))
		{
			String message = LogMessages.CHANGING_AGENT_CLIENT_ID.getLogMessage(getDomain(), getName(), existing_id, getId(), apxml);
			if (isIDSwitchExpected)
			{
				getLogger().info(message);
			}
			else
			{
				getLogger().warn(message);
			}
		}
		apxml.setToken("agent_client_id", getId());
	}

	private boolean isLifecycleAware() {
		return getImplementation() instanceof LifeCycleAware;
	}

	private DataMap getDataMap() {

		// The service's own data map wins; otherwise the integration config's map is used.
		DataMap dataMap = getConfig().getDataMap();
		if (dataMap != null)
		{
			return dataMap;
		}

		try
		{
			return getConfig().getAPJCIntegrationConfig().getDataMap();
		}
		catch (Exception ex)
		{
			// Any failure reading the integration config's map becomes IllegalStateException, and
			// the cause is not attached.
			throw new IllegalStateException(LogMessages.NO_DATAMAP.getLogMessage(getDomain(), getName()));
		}
	}

	private void setServiceAPI(ServiceAPIImpl serviceAPI) {
		assert serviceAPI != null;
		this.serviceAPI = serviceAPI;
	}

	private ServiceAPIImpl getServiceAPI() {
		assert serviceAPI != null;
		return serviceAPI;
	}

	private void setLogger(Logger logger) {
		this.logger = logger;
		// The ServiceAPI gets the same logger object, so scripts log under the service's logger
		// name.
		getServiceAPI().setLogger(logger);
	}

	private ServicesManager getServicesManager() {
		return servicesManager;
	}

	private void beginExecution() {
		synchronized (executingThreads)
		{
			executingThreads.add(Thread.currentThread());
		}
	}

	private void endExecution() {
		synchronized (executingThreads)
		{
			executingThreads.remove(Thread.currentThread());
		}
	}

	private void interruptExecutions() {
		synchronized (executingThreads)
		{
			for (Thread thread : executingThreads)
			{
				thread.interrupt();
			}
		}
	}

	private void handleDiscardProcessing(Invocation invocation, Throwable ex) throws Throwable {
		// The original failure is rethrown unless the implementation is DiscardAware and the
		// payload is an ActiveMQ object message holding an APXMLMessage.
		if (!(getImplementation() instanceof DiscardAware))
		{
			throw ex;
		}
		DiscardAware discardAware = (DiscardAware)getImplementation();

		if (!(invocation.getMessage().getPayload() instanceof ActiveMQObjectMessage))
		{
			throw ex;
		}
		ActiveMQObjectMessage jmsMessage = (ActiveMQObjectMessage)invocation.getMessage().getPayload();
		// The redelivery counter is zero on first delivery, so the third delivery has counter 2
		// and numAttempts 3.
		int numAttempts = jmsMessage.getRedeliveryCounter() + 1;
		// The broker out time is given to the retry policy and to discard as the time of the first
		// attempt.
		long firstAttemptTimestamp = jmsMessage.getBrokerOutTime();

		if (!(jmsMessage.getObject() instanceof APXMLMessage))
		{
			throw ex;
		}
		APXMLMessage apxml = (APXMLMessage)jmsMessage.getObject();

		// If the execution exception was wrapped inside a Mule ComponentException, call getCause on it to parse the service-side exception only
		if (ex instanceof ComponentException)
		{
			ex = ex.getCause();
		}

		if (ex instanceof RetriableException &&
			((RetriableException)ex).getRetryPolicy().isRetriable(numAttempts, firstAttemptTimestamp))
		{
			// Immediately throw exception for retriable exceptions eligible for retry
			throw ex;
		}

		try
		{
			// A RetriableException is replaced by its cause before discard; if discard returns
			// normally the failure is consumed and executeRequest returns null.
			discardAware.discard(apxml, ex instanceof RetriableException ? ex.getCause() : ex, numAttempts, firstAttemptTimestamp);
		}
		catch (RetriableException eex)
		{
			if (eex.getRetryPolicy().isRetriable(numAttempts, firstAttemptTimestamp))
			{
				// A RetriableException was thrown during discard handling - let the appropriate RetryPolicy handle it
				throw eex;
			}
			else
			{
				// With retries exhausted, the cause is thrown instead, so processRequest wraps it
				// as an invocation failure.
				throw eex.getCause();
			}
		}
	}

	private void sanitizeMethodOverride(Invocation invocation) {
		assert invocation != null;

		// The method property may name a Method to call; values of any other type are left
		// untouched.
		Object methodOverride = invocation.getMessage().getProperty("method");
		if (methodOverride instanceof Method)
		{
			Method method = (Method)methodOverride;
			// A method is kept only if its declaring class is the implementation's class or a
			// supertype; one declared on Object always passes, while one from an unrelated class
			// sets MULE_IGNORE_METHOD.
			if (!method.getDeclaringClass().isAssignableFrom(getImplementation().getClass()))
			{
				invocation.getMessage().setProperty("MULE_IGNORE_METHOD", Boolean.TRUE);
			}
		}
	}
}
