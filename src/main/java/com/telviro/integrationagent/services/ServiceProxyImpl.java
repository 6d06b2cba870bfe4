/*
 * Wraps one configured Mule service component, keeps its runtime state and request counters, and
 * routes work to it. Requests enter through processRequest. They are refused unless the state is
 * ACTIVE, then run through a ThreadTracker bounded by the configured timeout, with failures mapped
 * to service exceptions. suspend, resume and shutdown change state under stateLock and stop or
 * start the JMS receivers of the component's inbound endpoints. APXML messages get their required
 * tokens and are queued inbound or outbound through the QueueManager. setQueueManager and
 * setMuleHelper must be called before anything that queues, reads stats or touches receivers,
 * since their getters throw UnsetEntityException while unset.
 */
package com.telviro.integrationagent.services;

import com.telviro.integrationagent.MuleHelper;
import com.telviro.integrationagent.ServicesManager;
import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLToken.Type;
import com.telviro.integrationagent.config.DataMap;
import com.telviro.integrationagent.config.ServiceConfig;
import com.telviro.integrationagent.config.ServiceConfig.InitialState;
import com.telviro.integrationagent.exceptions.AgentException;
import com.telviro.integrationagent.exceptions.AgentRuntimeException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ScriptCreationException;
import com.telviro.integrationagent.exceptions.ServiceErrorStateException;
import com.telviro.integrationagent.exceptions.ServiceInactiveException;
import com.telviro.integrationagent.exceptions.ServiceInterruptedException;
import com.telviro.integrationagent.exceptions.ServiceInvocationException;
import com.telviro.integrationagent.exceptions.ServiceShutdownException;
import com.telviro.integrationagent.exceptions.ServiceStateChangeException;
import com.telviro.integrationagent.exceptions.ServiceStateException;
import com.telviro.integrationagent.exceptions.ServiceSuspendedException;
import com.telviro.integrationagent.exceptions.ServiceTimeoutException;
import com.telviro.integrationagent.exceptions.ThreadTimeoutException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.jms.QueueManager;
import com.telviro.integrationagent.script.api.ServiceAPIImpl;
import com.telviro.integrationagent.util.ThreadTracker;
import com.telviro.integrationagent.util.ThreadTrackerImpl;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.mule.impl.RequestContext;
import org.mule.providers.AbstractConnector;
import org.mule.umo.Invocation;
import org.mule.umo.UMOComponent;
import org.mule.umo.UMOEvent;
import org.mule.umo.UMOException;
import org.mule.umo.UMOMessage;
import org.mule.umo.endpoint.UMOEndpoint;
import org.mule.umo.provider.UMOMessageReceiver;

public class ServiceProxyImpl
	implements ServiceProxy
{
	@Override
	public String getId()
	{
		return getConfig().getId();
	}

	@Override
	public String getDomain()
	{
		return getConfig().getDomain();
	}

	@Override
	public String getName()
	{
		return getConfig().getName();
	}

	@Override
	public URI getUrl()
	{
		return url;
	}

	@Override
	public ServiceConfig getConfig()
	{
		return config;
	}

	@Override
	public Object getImplementation()
	{
		return implementation;
	}

	@Override
	public UMOComponent getComponent()
	{
		return component;
	}

	@Override
	public RuntimeState getRuntimeState()
	{
		return runtimeState;
	}

	/**
	 * Allowed only from ACTIVE: returns true after switching to SUSPENDED and stopping the
	 * receivers, and returns false if already SUSPENDED. Any other state, such as INACTIVE or
	 * SHUTDOWN, throws ServiceStateChangeException.
	 */
	@Override
	public boolean suspend()
		throws ServiceStateChangeException
	{
		synchronized (stateLock)
		{
			if (runtimeState == RuntimeState.ACTIVE)
			{
				// The state changes before the receivers are stopped, so a failure while stopping
				// propagates with the state already SUSPENDED, and verifyActive is already
				// refusing new requests.
				setRuntimeState(RuntimeState.SUSPENDED);

				stopJmsReceivers();

				return true;
			} else if (runtimeState != RuntimeState.SUSPENDED) {
				throw new ServiceStateChangeException(getDomain(), getName(), getRuntimeState(), RuntimeState.SUSPENDED);
			} else {
				return false;
			}
		}
	}

	/**
	 * Mirror of suspend: only SUSPENDED moves to ACTIVE and restarts the receivers, ACTIVE returns
	 * false, and every other state throws. An INACTIVE or error-state service therefore cannot be
	 * activated through this method.
	 */
	@Override
	public boolean resume()
		throws ServiceStateChangeException
	{
		synchronized (stateLock)
		{
			if (runtimeState == RuntimeState.SUSPENDED)
			{
				setRuntimeState(RuntimeState.ACTIVE);

				startJmsReceivers();

				return true;
			} else if (runtimeState != RuntimeState.ACTIVE) {
				throw new ServiceStateChangeException(getDomain(), getName(), getRuntimeState(), RuntimeState.ACTIVE);
			} else {
				return false;
			}
		}
	}

	/**
	 * Works from every state except SHUTDOWN and returns true only on the first call. Both
	 * branches interrupt the tracked request threads, so a repeated call still interrupts work
	 * that is left running.
	 */
	@Override
	public boolean shutdown()
	{
		synchronized (stateLock)
		{
			if (runtimeState != RuntimeState.SHUTDOWN)
			{
				setRuntimeState(RuntimeState.SHUTDOWN);

				stopJmsReceivers();
				interrupt();

				return true;
			} else {
				interrupt();
				return false;
			}
		}
	}

	/**
	 * Delegates to the ThreadTracker that executeRequest runs every request through.
	 */
	@Override
	public void interrupt()
	{
		getThreadTracker().interrupt();
	}

	@Override
	public UMOMessage processRequest(Invocation invocation)
		throws
			ServiceStateException,
			ServiceTimeoutException,
			ServiceInterruptedException,
			ServiceInvocationException
	{
		if (invocation == null) throw new NullArgumentException(STRINGS[0]);

		// The timestamp and counter are updated before verifyActive, so requests refused for a
		// non-ACTIVE state still show up in the stats' last-request time and received count.
		setLastRequestTimestamp(new Date());
		incrementReceivedRequestCount();

		verifyActive();

		try
		{
			return executeRequest(invocation);
			//Catch order is very important. java.lang.Throawble should be last.
			// Due to its overseeing nature, exceptions (even checked ones) can be thrown
			// by invocation.execute()
		}catch(ThreadTimeoutException e)
		{
			// A request that outlives getConfig().getTimeout() arrives here as
			// ThreadTimeoutException and is reported with that configured timeout value.
			throw new ServiceTimeoutException(getDomain(), getName(), getConfig().getTimeout());
		}catch(InterruptedException e)
		{
			throw new ServiceInterruptedException(getDomain(), getName(), e);
		}catch(java.lang.Throwable e)
		{
			// Anything else, including an exception thrown by the service itself and rethrown by
			// executeRequest, is wrapped as ServiceInvocationException.
			throw new ServiceInvocationException(getDomain(), getName(), e);
		}
	}

	/**
	 * Builds a snapshot in ServiceStatsImpl. The four queue sizes are taken by position from the
	 * QueueManager's array for this domain and name. The last-request time is null until the first
	 * request arrives.
	 */
	@Override
	public ServiceStats getStats()
		throws Exception
	{
		int flag = ProxyAwareImpl.z;
		long[] queueSizes = getQueueManager().getQueueSizes(getDomain(), getName());

		ServiceStats stats = new ServiceStatsImpl(getUrl(), getDomain(), getName(), getConfig().getClients(),
			getStartTimestamp(), getRuntimeState(), getLastChangeTimestamp(), getLastRequestTimestamp(),
			getReceivedRequestCount().get(), getThreadTracker().getRunCount(), getThreadTracker().getBlockedCount(),
			queueSizes[0], queueSizes[1], queueSizes[2], queueSizes[3]);

		if (AgentException.z != 0)
		{
			flag++;
			ProxyAwareImpl.z = flag;
		}

		return stats;
	}

	@Override
	public Logger getLogger()
	{
		// Created on first use and named from LOGGER_PREFIX plus domain and name. setLogger also
		// hands the same logger to the service API.
		if (logger == null) setLogger(Logger.getLogger(ServiceProxyImpl.LOGGER_PREFIX + "" + getDomain() + "" + getName()));

		return logger;
	}

	@Override
	public APXMLMessage applyDataMap(String[] row)
	{
		// getDataMap may fall back to the integration config's map. The resulting message then
		// carries the service id in the STRINGS[1] token, the same token that setRequiredTokens
		// later overwrites with getId().
		APXMLMessage apxml = getDataMap().apply(row);

		apxml.setToken(STRINGS[1], getId(), Type.STRING);

		return apxml;
	}

	@Override
	public void applyConstants(APXMLMessage apxml)
	{
		if (apxml == null) throw new NullArgumentException(STRINGS[3]);

		// The configured constants are applied to the message in place, and nothing is returned.
		getConfig().getConstants().apply(apxml);
	}

	@Override
	public void sendToService(APXMLMessage apxml)
		throws Exception
	{
		if (apxml == null) throw new NullArgumentException(STRINGS[3]);

		// Inbound sends need an ACTIVE service. sendToAP below has no such check, so outbound
		// messages are queued in any runtime state.
		verifyActive();

		// Tokens are set before logging, so the log line shows the message as it is queued.
		setRequiredTokens(apxml);

		getLogger().info(LogMessages.ENQUEUEING_INBOUND_APXML.getLogMessage(getDomain(), getName(), apxml));

		getQueueManager().enqueueInbound(apxml);
	}

	@Override
	public void sendToAP(APXMLMessage apxml)
		throws Exception
	{
		if (apxml == null) throw new NullArgumentException(STRINGS[3]);

		setRequiredTokens(apxml);

		getLogger().info(LogMessages.ENQUEUEING_OUTBOUND_APXML.getLogMessage(getDomain(), getName(), apxml));

		getQueueManager().enqueueOutbound(apxml);
	}

	/**
	 * Injected after construction. getQueueManager throws UnsetEntityException until this setter
	 * has been called.
	 */
	public void setQueueManager(QueueManager queueManager)
	{
		if (queueManager == null) throw new NullArgumentException(STRINGS[2]);

		this.queueManager = queueManager;
	}

	/**
	 * Required by getJmsReceivers, and so by every suspend, resume and first shutdown.
	 * getMuleHelper throws UnsetEntityException while it is unset.
	 */
	public void setMuleHelper(MuleHelper muleHelper)
	{
		if (muleHelper == null) throw new NullArgumentException(STRINGS[4]);

		this.muleHelper = muleHelper;
	}

	/**
	 * Not stored on the proxy: the pool is passed on to the service API that the constructor
	 * exposes to the script.
	 */
	public void setServicePool(GlobalServicePool servicePool)
	{
		if (servicePool == null) throw new NullArgumentException(STRINGS[11]);

		getServiceAPI().setServicePool(servicePool);
	}

	/**
	 * Unlike the other setters, this one passes the value on without a null check.
	 */
	public void setServicesManager(ServicesManager servicesManager)
	{
		getServiceAPI().setServicesManager(servicesManager);
	}

	/**
	 * LOGGER_PREFIX starts the name of every service logger. JMS_CONNECTOR names the connector
	 * whose receivers suspend, resume and shutdown control.
	 */
	private static String LOGGER_PREFIX;
	private static String JMS_CONNECTOR;

	/** Encoded string constants, decoded at class initialization. */
	private static final String[] STRINGS = new String[12];

	/**
	 * Runs once when the class loads, so every STRINGS entry is filled before any constructor's
	 * null checks use them.
	 */
	static
	{
		STRINGS[0] = decode("");
		STRINGS[1] = decode("");
		STRINGS[2] = decode("");
		STRINGS[3] = decode("");
		STRINGS[4] = decode("");
		STRINGS[5] = decode("");
		STRINGS[6] = decode("");
		STRINGS[7] = decode("");
		STRINGS[8] = decode("");
		STRINGS[9] = decode("");
		STRINGS[10] = decode("");
		STRINGS[11] = decode("");

		LOGGER_PREFIX = decode("");
		JMS_CONNECTOR = decode("");
	}

	private ServiceConfig config;
	private Object implementation;
	private UMOComponent component;
	private URI url;
	/**
	 * Null only during construction. setRuntimeState treats null as the first, initializing
	 * assignment.
	 */
	private RuntimeState runtimeState;
	/**
	 * Makes the check-then-change in suspend, resume and shutdown atomic with respect to each
	 * other. verifyActive and getRuntimeState read the state without it.
	 */
	private final Object stateLock = new Object();
	private Date startTimestamp;
	private Date lastChangeTimestamp;
	/**
	 * Stays null until processRequest first runs, so its getter has no assert.
	 */
	private Date lastRequestTimestamp;
	/**
	 * Incremented without a lock. The AtomicLong keeps concurrent processRequest calls from losing
	 * counts.
	 */
	private AtomicLong receivedRequestCount;
	private ThreadTracker threadTracker;
	private Logger logger;
	private QueueManager queueManager;
	private MuleHelper muleHelper;
	/**
	 * Must exist before setRuntimeState runs, because that method logs through getLogger, whose
	 * setLogger forwards the logger here.
	 */
	private ServiceAPIImpl serviceAPI;

	public ServiceProxyImpl(ServiceConfig config, UMOComponent component, URI url)
		throws UMOException
	{
		if (config == null) throw new NullArgumentException(STRINGS[8]);
		if (component == null) throw new NullArgumentException(STRINGS[6]);
		if (url == null) throw new NullArgumentException(STRINGS[7]);

		// Order matters here. The service API is created first, and config is set before
		// setRuntimeState, because its logging path needs both serviceAPI and the domain and name
		// for the logger's name.
		setServiceAPI(new ServiceAPIImpl());
		getServiceAPI().setProxy(this);

		Date now = new Date();

		setConfig(config);
		setImplementation(component.getInstance());
		setComponent(component);
		setUrl(url);

		// A valid config starts ACTIVE or INACTIVE as configured. An invalid one keeps that choice
		// but in its error form: for example, InitialState.ACTIVE with an invalid config gives
		// ERROR_ACTIVE, which verifyActive rejects.
		if (config.isValid())
		{
			setRuntimeState(config.getInitialState() == InitialState.ACTIVE ?
				RuntimeState.ACTIVE : RuntimeState.INACTIVE);
			if (ProxyAwareImpl.z != 0) setRuntimeState(config.getInitialState() == InitialState.ACTIVE ?
					RuntimeState.ERROR_ACTIVE : RuntimeState.ERROR_INACTIVE);
		}
		else
		{
			setRuntimeState(config.getInitialState() == InitialState.ACTIVE ?
				RuntimeState.ERROR_ACTIVE : RuntimeState.ERROR_INACTIVE);
		}

		setStartTimestamp(now);
		// setRuntimeState already stamped a change time. It is replaced with the same now used for
		// the start time, so both stats fields match at startup.
		setLastChangeTimestamp(now);

		setReceivedRequestCount(new AtomicLong(0));
		setThreadTracker(new ThreadTrackerImpl());

		try
		{
			// Exposes the service API to the configured script as the global variable named by
			// STRINGS[5].
			getConfig().getScript().setGlobalVar(STRINGS[5], getServiceAPI());
		}
		catch (ScriptCreationException e)
		{
			// No script available; the service API is simply not exposed
		}
	}

	/**
	 * Stops each receiver that getJmsReceivers finds. The first UMOException ends the loop,
	 * leaving later receivers unstopped, and is rethrown unchecked.
	 */
	private void stopJmsReceivers()
	{
		int flag = ProxyAwareImpl.z;
		try
		{
			Iterator<UMOMessageReceiver> receivers = getJmsReceivers().iterator();
			// A set flag skips the first hasNext() check
			boolean skipCheck = (flag != 0);
			while (skipCheck || receivers.hasNext())
			{
				skipCheck = false;
				receivers.next().stop();
			}
		}
		catch (UMOException e)
		{
			throw new AgentRuntimeException(LogMessages.UNABLE_TO_STOP_JMS_RECEIVERS.getLogMessage(getDomain(), getName()), e);
		}
	}

	/**
	 * Starts each receiver that getJmsReceivers finds. The first UMOException ends the loop, so
	 * later receivers are not started, and it is rethrown unchecked.
	 */
	private void startJmsReceivers()
	{
		int flag = ProxyAwareImpl.z;
		try
		{
			Iterator<UMOMessageReceiver> receivers = getJmsReceivers().iterator();
			// A set flag skips the first hasNext() check
			boolean skipCheck = (flag != 0);
			while (skipCheck || receivers.hasNext())
			{
				skipCheck = false;
				receivers.next().start();
			}
		}
		catch (UMOException e)
		{
			throw new AgentRuntimeException(LogMessages.UNABLE_TO_START_JMS_RECEIVERS.getLogMessage(getDomain(), getName()), e);
		}
	}

	/**
	 * Builds a new list on every call. For each inbound endpoint of this component it asks the JMS
	 * connector for the matching receiver, and endpoints for which the connector returns null are
	 * left out.
	 */
	private List<UMOMessageReceiver> getJmsReceivers()
	{
		int flag = ProxyAwareImpl.z;
		List<UMOEndpoint> endpoints = getMuleHelper().getInboundEndpoints(getComponent());
		AbstractConnector jmsConnector = (AbstractConnector) getMuleHelper().getConnector(JMS_CONNECTOR);
		List<UMOMessageReceiver> receivers = new ArrayList<UMOMessageReceiver>(endpoints.size());

		Iterator<UMOEndpoint> iterator = endpoints.iterator();
		// A set flag skips the first hasNext() check
		boolean skipCheck = (flag != 0);
		while (skipCheck || iterator.hasNext())
		{
			skipCheck = false;
			UMOEndpoint e = iterator.next();
			UMOMessageReceiver mr = jmsConnector.getReceiver(getComponent(), e);

			if (mr != null) receivers.add(mr);
		}

		return receivers;
	}

	/**
	 * Returns normally only for ACTIVE. Both error states raise the same
	 * ServiceErrorStateException, so callers cannot tell ERROR_ACTIVE from ERROR_INACTIVE by the
	 * exception type.
	 */
	private void verifyActive()
		throws ServiceStateException
	{
		RuntimeState state = getRuntimeState();

		if (state != RuntimeState.ACTIVE)
		{
			switch (state)
			{
				case INACTIVE:
					throw new ServiceInactiveException(getDomain(), getName());
				case SUSPENDED:
					throw new ServiceSuspendedException(getDomain(), getName());
				case ERROR_ACTIVE:
					throw new ServiceErrorStateException(getDomain(), getName());
				case ERROR_INACTIVE:
					throw new ServiceErrorStateException(getDomain(), getName());
				case SHUTDOWN:
					throw new ServiceShutdownException(getDomain(), getName());
				default:
					// Reached by any RuntimeState constant not listed in the cases above.
					throw new IllegalStateException(LogMessages.UNRECOGNIZED_RUNTIME_STATE.getLogMessage(state));
			}
		}
	}

	/**
	 * Carries one invocation to wherever the tracker runs it and brings back either the result or
	 * the throwable. executeRequest reads both after ThreadTracker.run returns.
	 */
	class InvocationWrapper
		implements Runnable
	{
		private UMOMessage result;
		private Throwable ex;
		private Invocation invocation;
		private UMOEvent event;

		private InvocationWrapper(Invocation invocation, UMOEvent event)
		{
			assert invocation != null;
			assert event != null;

			this.invocation = invocation;
			this.event = event;
		}

		@Override
		public void run()
		{
			// Installs the event captured by executeRequest on the calling thread, so the
			// invocation sees the caller's request context whichever thread runs it.
			RequestContext.setEvent(event);
			try
			{
				result = invocation.execute();
			} catch (java.lang.Throwable e) {
				this.ex = e;
			}
		}

		public UMOMessage getResult()
		{
			return result;
		}

		public Throwable getException()
		{
			return ex;
		}
	}

	/**
	 * Runs the wrapper under the configured timeout and class loader. An exception from the
	 * invocation wins; otherwise the result is returned, and it is null if the invocation returned
	 * null.
	 */
	private UMOMessage executeRequest(Invocation invocation)
		throws ThreadTimeoutException, InterruptedException, java.lang.Throwable
	{
		assert invocation != null;

		InvocationWrapper iw = new InvocationWrapper(invocation, RequestContext.getEvent());
		getThreadTracker().run(iw, getConfig().getTimeout(), getConfig().getClassLoader());

		if (iw.getException() != null) {
			throw iw.getException();
		} else {
			return iw.getResult();
		}
	}

	private void setConfig(ServiceConfig config)
	{
		assert config != null;
		this.config = config;
	}

	private void setImplementation(Object implementation)
	{
		assert implementation != null;
		this.implementation = implementation;
	}

	private void setComponent(UMOComponent component)
	{
		assert component != null;
		this.component = component;
	}

	private void setUrl(URI url)
	{
		assert url != null;
		this.url = url;
	}

	private QueueManager getQueueManager()
	{
		if (queueManager == null) throw new UnsetEntityException(STRINGS[2]);

		return queueManager;
	}

	private MuleHelper getMuleHelper()
	{
		if (muleHelper == null) throw new UnsetEntityException(STRINGS[4]);

		return muleHelper;
	}

	/**
	 * The first call comes from the constructor while the field is null: it logs an initializing
	 * message and records the state. Later calls log and restamp lastChangeTimestamp only when the
	 * state actually differs, so setting the current state again changes nothing.
	 */
	private void setRuntimeState(RuntimeState runtimeState)
	{
		assert runtimeState != null;

		Date now = new Date();

		if (this.runtimeState == null)
		{
			getLogger().info(LogMessages.RUNTIME_STATE_INITIALIZING.getLogMessage(getDomain(), getName(), runtimeState));

			this.runtimeState = runtimeState;
			setLastChangeTimestamp(now);

			if (ProxyAwareImpl.z == 0) return;
		}

		synchronized (this.runtimeState)
		{
			if (this.runtimeState != runtimeState)
			{
				getLogger().info(LogMessages.RUNTIME_STATE_CHANGING.getLogMessage(getDomain(), getName(), this.runtimeState, runtimeState));

				this.runtimeState = runtimeState;
				setLastChangeTimestamp(now);
			}
		}
	}

	private Date getStartTimestamp()
	{
		assert startTimestamp != null;

		return startTimestamp;
	}

	private void setStartTimestamp(Date startTimestamp)
	{
		assert startTimestamp != null;

		this.startTimestamp = startTimestamp;
	}

	private Date getLastChangeTimestamp()
	{
		assert lastChangeTimestamp != null;

		return lastChangeTimestamp;
	}

	private void setLastChangeTimestamp(Date lastChangeTimestamp)
	{
		assert lastChangeTimestamp != null;

		this.lastChangeTimestamp = lastChangeTimestamp;
	}

	private Date getLastRequestTimestamp()
	{
		return lastRequestTimestamp;
	}

	private void setLastRequestTimestamp(Date timestamp)
	{
		assert timestamp != null;

		this.lastRequestTimestamp = timestamp;
	}

	private AtomicLong getReceivedRequestCount()
	{
		return receivedRequestCount;
	}

	private void setReceivedRequestCount(AtomicLong receivedRequestCount)
	{
		assert receivedRequestCount != null;

		this.receivedRequestCount = receivedRequestCount;
	}

	private void incrementReceivedRequestCount()
	{
		receivedRequestCount.incrementAndGet();
	}

	private ThreadTracker getThreadTracker()
	{
		assert threadTracker != null;

		return threadTracker;
	}

	private void setThreadTracker(ThreadTracker threadTracker)
	{
		assert threadTracker != null;

		this.threadTracker = threadTracker;
	}

	/**
	 * Sets the fixed STRINGS[10] token to STRINGS[9] and forces the STRINGS[1] token to this
	 * service's id. For example, a message carrying "x" while getId() returns "y" is logged as a
	 * warning and leaves with "y". A missing or equal value is replaced without a warning.
	 */
	private void setRequiredTokens(APXMLMessage apxml)
	{
		assert apxml != null;

		apxml.setToken(STRINGS[10], STRINGS[9]);

		String oldClientId = apxml.getValue(STRINGS[1]);

		if (oldClientId != null && !oldClientId.equals(getId()))
		{
			getLogger().warn(LogMessages.CHANGING_AGENT_CLIENT_ID.getLogMessage(getDomain(), getName(), oldClientId, getId(), apxml));
		}

		apxml.setToken(STRINGS[1], getId());
	}

	/**
	 * Prefers the service's own data map and falls back to the APJC integration config's map. Any
	 * exception in the fallback becomes an IllegalStateException.
	 */
	private DataMap getDataMap()
	{
		DataMap datamap = getConfig().getDataMap();

		if (datamap != null) return datamap;

		try
		{
			return getConfig().getAPJCIntegrationConfig().getDataMap();
		}
		catch(Exception e)
		{
			throw new IllegalStateException(LogMessages.NO_DATAMAP.getLogMessage(getDomain(), getName()));
		}
	}

	private void setServiceAPI(ServiceAPIImpl serviceAPI)
	{
		assert serviceAPI != null;
		this.serviceAPI = serviceAPI;
	}

	private ServiceAPIImpl getServiceAPI()
	{
		assert serviceAPI != null;
		return serviceAPI;
	}

	/**
	 * Also hands the logger to the service API, so the script and the proxy log through one
	 * logger.
	 */
	private void setLogger(Logger logger)
	{
		this.logger = logger;
		getServiceAPI().setLogger(logger);
	}

	/** Decodes an encoded string constant. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();

		// Single-character strings carry an extra mask
		if (chars.length == 1) chars[0] ^= 0x38;

		// Each character is XORed with a mask picked by its index modulo 5, so the masks repeat
		// every five characters. For example, index 7 gives 7 % 5 = 2 and uses 102.
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 20;
					break;
				default:
					mask = 56;
					break;
			}
			chars[i] ^= mask;
		}

		// Interned, so equal decoded constants share one String instance.
		return new String(chars).intern();
	}
	
}
