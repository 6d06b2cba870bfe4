/*
 * Periodically moves APXML messages between local JMS queues and a remote SOAP web service.
 * Calling start creates a timer that runs doExchange once per interval. Each run stamps the
 * current time into both request objects. If a server URL is set, it then submits up to size
 * messages from the retry queue, then up to size normal outbound messages, and finally asks the
 * server for messages for every active service. Each submit reply decides whether its message is
 * acknowledged and forwarded inbound or left unacknowledged for retry. The SubmitAPXML and
 * ReceiveAPXML request objects and the list buffers are built once and reused by every run, so the
 * setters change state that every later call sends.
 */
package com.telviro.integrationagent;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLMessageImpl;
import com.telviro.integrationagent.apxml.APXMLToken;
import com.telviro.integrationagent.exceptions.TelviRoWebServiceException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.jms.QueueManager;
import com.telviro.integrationagent.services.RuntimeState;
import com.telviro.integrationagent.services.ServiceProxy;
import com.telviro.integrationagent.soap.ExchangeAPXMLWebServiceStub;
import com.telviro.integrationagent.soap.WebServiceAuth;
import com.telviro.integrationagent.timer.IntervalTimer;
import com.telviro.integrationagent.timer.ResilientTimerImpl;
import com.telviro.integrationagent.util.NetUtils;
import com.telviro.integrationagent.util.StringUtils;

import java.net.URI;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;

public class MessageExchangerImpl extends IntegrationAgentObject implements MessageExchanger {
	/**
	 * Day/month/year with a 12-hour clock and an AM/PM marker; this is the format of the client
	 * timestamp sent in both requests.
	 */
	private static SimpleDateFormat CLIENT_TIMESTAMP_FORMAT = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a");
	private static final String EXCHANGE_TIMER_NAME = "MessageExchange";
	private static final long DEFAULT_EXCHANGE_INTERVAL = 10; // in seconds
	private static final long DEFAULT_EXCHANGE_TIMEOUT = 300; // in seconds
	private static final int DEFAULT_EXCHANGE_SIZE = 10; // in number of messages
	/**
	 * A failing message is left unacknowledged for retry only while the count returned by
	 * markOutboundQueueForRetry is below this value.
	 */
	private static final int DEFAULT_MAX_RETRIES = 1;
	/**
	 * Compared with the status of the whole web service reply; RESPONSE_OK and METHOD_OK are
	 * compared in different places.
	 */
	private static final String RESPONSE_OK = "OK";
	/**
	 * Compared with the method of each per-message APXML reply from SubmitAPXML.
	 */
	private static final String METHOD_OK = "OK";
	
	private String agentId;
	private int size;
	private URI webServerUrl;
	private int maxRetries;
	private QueueManager queueManager;
	private ServicesManager servicesManager;
	/**
	 * An interval of zero is accepted; the timeout must be positive.
	 */
	private long exchangeInterval = DEFAULT_EXCHANGE_INTERVAL;
	private long exchangeTimeout = DEFAULT_EXCHANGE_TIMEOUT;
	private IntervalTimer exchangeTimer;
	private ExchangeAPXMLWebServiceStub wsStub;
	/**
	 * These request objects are created once in the constructor and mutated by setters and each
	 * run, never rebuilt.
	 */
	private ExchangeAPXMLWebServiceStub.SubmitAPXML submitApxml;
	private ExchangeAPXMLWebServiceStub.ReceiveAPXML receiveApxml;
	/**
	 * These three buffers are cleared and refilled on every run rather than reallocated.
	 */
	private List<String> apxmlBuf;
	private List<ObjectMessage> messageBuf;
	private List<ExchangeAPXMLWebServiceStub.APXMLService> serviceBuf;
	
	/**
	 * Builds both requests with empty lists so the setters can fill them in. setSize must run
	 * after receiveApxml exists because it writes the maximum number returned into it. With no URL
	 * set, doExchange skips all server work until setWebServerUrl gets a non-null value.
	 */
	public MessageExchangerImpl() throws AxisFault {
		setWsStub(new ExchangeAPXMLWebServiceStub());
		// Axis2 option that keeps the same HTTP client across calls instead of opening a new one
		// per request.
		wsStub._getServiceClient().getOptions().setProperty("REUSE_HTTP_CLIENT", true);
		setSubmitApxml(new ExchangeAPXMLWebServiceStub.SubmitAPXML());
		submitApxml.setMessages(new ExchangeAPXMLWebServiceStub.APXMLMessageList());
		setReceiveApxml(new ExchangeAPXMLWebServiceStub.ReceiveAPXML());
		receiveApxml.setServices(new ExchangeAPXMLWebServiceStub.APXMLServiceList());
		setServiceBuf(new ArrayList<ExchangeAPXMLWebServiceStub.APXMLService>());
		setSize(DEFAULT_EXCHANGE_SIZE);
		setWebServerUrl(null);
		setMaxRetries(DEFAULT_MAX_RETRIES);
		setClientIdentity();
	}
	
	public void setQueueManager(QueueManager queueManager) {
		if (queueManager == null) {
			throw new NullArgumentException("queueManager");
		}
		
		this.queueManager = queueManager;
	}
	
	public void setServicesManager(ServicesManager servicesManager) {
		if (servicesManager == null) {
			throw new NullArgumentException("servicesManager");
		}
		
		this.servicesManager = servicesManager;
	}
	
	public void setMaxRetries(int maxRetries) {
		if (maxRetries < 0) {
			throw new IllegalArgumentException(LogMessages.MESSAGE_EXCHANGER_INVALID_MAX_RETRIES.getLogMessage(maxRetries));
		}
		
		this.maxRetries = maxRetries;
	}
	
	@Override
	public void setAgentId(String agentId) {
		// Rejects an empty id. The id goes into the receive request here and into each submitted
		// message as a token.
		StringUtils.ensureNonEmpty("agentId", agentId);
		this.agentId = agentId;
		receiveApxml.setAgentId(agentId);
	}
	
	@Override
	public void setWsAuth(WebServiceAuth wsAuth) {
		// wsAuth must be non-null; its credentials are copied into both reusable requests.
		super.setWsAuth(wsAuth);
		submitApxml.setUser(wsAuth.getUser());
		submitApxml.setPassword(wsAuth.getPassword());
		submitApxml.setCompany(wsAuth.getCompany());
		receiveApxml.setUser(wsAuth.getUser());
		receiveApxml.setPassword(wsAuth.getPassword());
		receiveApxml.setCompany(wsAuth.getCompany());
	}

	@Override
	public void setExchangeInterval(long interval) {
		// Runs under the same lock as start and stop, so a running timer is either updated now or
		// created later with the new value.
		if (interval < 0) {
			throw new IllegalArgumentException(LogMessages.MESSAGE_EXCHANGER_INVALID_INTERVAL.getLogMessage(interval));
		}

		synchronized (this) {
			exchangeInterval = interval;
			if (getExchangeTimer() != null) {
				getExchangeTimer().updateInterval(interval, TimeUnit.SECONDS);
			}
		}
	}
	
	/**
	 * Read only when start builds the timer, so a new timeout takes effect only after stop and
	 * start.
	 */
	public void setExchangeTimeout(long timeout) {
		if (timeout <= 0) {
			throw new IllegalArgumentException(LogMessages.MESSAGE_EXCHANGER_INVALID_TIMEOUT.getLogMessage(timeout));			
		}
		
		exchangeTimeout = timeout;
	}
	
	@Override
	public void setSize(int size) {
		// Example: with size 10, one run submits up to 10 retry and 10 outbound messages and asks
		// for at most 10 incoming ones. The buffers are replaced by new lists sized to match.
		if (size <= 0) {
			throw new IllegalArgumentException(LogMessages.MESSAGE_EXCHANGER_INVALID_EXCHANGE_SIZE.getLogMessage(size));
		}

		this.size = size;
		setApxmlBuf(new ArrayList<String>(size));
		setMessageBuf(new ArrayList<ObjectMessage>(size));
		receiveApxml.setMaxNumReturned(size);
	}
	
	@Override
	public void setWebServerUrl(URI url) {
		// A null URL makes doExchange skip the server but leaves the stub's previous target in
		// place.
		this.webServerUrl = url;
		if (this.webServerUrl != null) {
			wsStub._getServiceClient().setTargetEPR(new EndpointReference(url.toString()));
		}
	}
	
	@Override
	public void start() {
		synchronized (this) {
			// A second start while the timer exists does nothing.
			if (getExchangeTimer() == null) {
				final Runnable doExchange = new Runnable() {
					@Override
					public void run() { doExchange(); }
				};
				
				// A FatalError from the timer is reported as an agent failure; any other throwable
				// counts as a failure of this periodic task only.
				Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread t, Throwable ex) {
						if (ex instanceof ResilientTimerImpl.FatalError) {
							getHealthMonitor().agentFailed(ex);
						} else {
							getHealthMonitor().periodicTaskFailed(EXCHANGE_TIMER_NAME, ex);
						}
					}
				};
				
				setExchangeTimer(new ResilientTimerImpl(EXCHANGE_TIMER_NAME, doExchange, getExchangeInterval(), getExchangeTimeout(), TimeUnit.SECONDS, exceptionHandler));
				getExchangeTimer().start();
			}
		}
	}
	
	@Override
	public void stop() throws InterruptedException {
		synchronized (this) {
			// Blocks until any run in progress ends, then clears the timer so a later start can
			// create a new one.
			if (getExchangeTimer() != null) {
				getExchangeTimer().shutdown();
				getExchangeTimer().awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
				setExchangeTimer(null);
			}
		}
	}
		
	/**
	 * Catches every Exception so a failed run is logged and the timer keeps scheduling later runs.
	 */
	private void doExchange() {
		getLogger().info(LogMessages.MESSAGE_EXCHANGER_BEGIN.getLogMessage());
		
		try {
			// Set before any call, so submit and receive in one run carry the same timestamp.
			setClientTimestamp();
			URI url = getWebServerUrl();
			if (url != null) {
				getLogger().info(LogMessages.MESSAGE_EXCHANGER_AP.getLogMessage(getSize(), url));
				// Submission runs before receiving; a submit failure throws and skips the receive
				// for this run.
				doSubmit(url);
				doReceive();
			} else {
				getLogger().info(LogMessages.MESSAGE_EXCHANGER_NO_AP.getLogMessage());
			}
			
			getLogger().info(LogMessages.MESSAGE_EXCHANGER_SUCCESS.getLogMessage(getExchangeInterval()));
		} catch (Exception ex) {
			getLogger().error(LogMessages.MESSAGE_EXCHANGER_FAILURE.getLogMessage(getExchangeInterval()), ex);
		}
	}
	
	private long getExchangeInterval() {
		assert(exchangeInterval >= 0);
		return exchangeInterval;
	}
	
	private long getExchangeTimeout() {
		assert(exchangeTimeout > 0);
		return exchangeTimeout;
	}
	
	private IntervalTimer getExchangeTimer() {
		return exchangeTimer;
	}
	
	// Must be called within synchronized block
	private void setExchangeTimer(IntervalTimer timer) {
		this.exchangeTimer = timer;
	}
	
	private URI getWebServerUrl() {
		return webServerUrl;
	}
	
	private int getSize() {
		return size;
	}
	
	private void doSubmit(URI url) throws Exception {
		// The retry queue is drained first, then the normal outbound queue. The buffer is cleared
		// before each dequeue because the dequeue call fills the list it is given. Each returned
		// Session is passed on so submitApxml can recover it.
		List<ObjectMessage> messageBuf = getMessageBuf();
		messageBuf.clear();
		Session session = getQueueManager().dequeueRetryOutbound(messageBuf, getSize());
		submitApxml(url, session, messageBuf);
		messageBuf.clear();
		session = getQueueManager().dequeueOutbound(messageBuf, getSize());
		submitApxml(url, session, messageBuf);
	}
	
	/**
	 * Sends the whole batch in one SubmitAPXML call. Reply i is matched to message i by position.
	 */
	private void submitApxml(URI url, Session session, List<ObjectMessage> messageBuf)
		throws Exception, JMSException, RemoteException, TelviRoWebServiceException {
		List<String> apxmlBuf = getApxmlBuf();
		apxmlBuf.clear();
		
		try {
			// An empty batch makes no web service call, but the finally block still recovers the
			// session.
			if (messageBuf.size() > 0) {
				getLogger().info(LogMessages.MESSAGE_EXCHANGER_SUBMITTING_COUNT.getLogMessage(messageBuf.size()));
				for (ObjectMessage message : messageBuf) {
					APXMLMessage apxml = (APXMLMessage)message.getObject();
					// Every outgoing message is stamped with this agent's id before it is
					// serialized.
					apxml.setToken("agent_application_id", getAgentId());
					apxmlBuf.add(apxml.toString());
				}
				
				if (getLogger().isDebugEnabled()) {
					for (String apxml : apxmlBuf) {
						getLogger().debug(LogMessages.MESSAGE_EXCHANGER_SUBMITTING.getLogMessage(apxml));
					}
				}
				
				// Replaces the array sent by the previous call.
				getSubmitApxml().getMessages().setApxml(apxmlBuf.toArray(new String[apxmlBuf.size()]));
				ExchangeAPXMLWebServiceStub.SubmitAPXMLReturn response = getWsStub().SubmitAPXML(getSubmitApxml()).get_return();
				// A non-OK status throws before any message is acknowledged, so the recover in
				// finally returns the whole batch to the queue.
				if (!response.getStatus().equals(RESPONSE_OK)) {
					throw new TelviRoWebServiceException("SubmitAPXML", response.getStatus(), response.getDescription());
				}
				
				String[] responses = response.getResponses().getApxml();
				if (getLogger().isDebugEnabled()) {
					for (int i = 0; (responses != null) && (i < responses.length); i++) {
						getLogger().debug(LogMessages.MESSAGE_EXCHANGER_SUBMITTED.getLogMessage(apxmlBuf.get(i), responses[i]));
					}
				}
	
				// If the server returns fewer replies than messages, the extra messages are never
				// acknowledged and are recovered with the session.
				for (int i = 0; (responses != null) && (i < responses.length); i++) {
					processSubmitResponse(messageBuf.get(i), responses[i], url);
				}
			}
		} finally {
			// JMS recover redelivers whatever this session did not acknowledge, so only messages
			// passed to acknowledge below leave the queue.
			session.recover(); // Interested only in ack or !ack, both of which are done already. Simple rollback.
		}
	}
	
	private void processSubmitResponse(ObjectMessage request, String response, URI url) throws Exception {
		// An empty reply string skips the retry check and the inbound enqueue, so the message is
		// just acknowledged.
		APXMLMessage apxmlResponse = response.length() > 0 ? new APXMLMessageImpl(response) : null;		
		if ((apxmlResponse != null) && !apxmlResponse.getMethod().equals(METHOD_OK)) {
			int numRetries = getQueueManager().markOutboundQueueForRetry(request.getJMSDestination());
			// Example with maxRetries 1: if the returned count is 0, a warning is logged and the
			// message stays unacknowledged. If it is 1, an error is logged and the message is
			// acknowledged anyway, with its failed reply forwarded inbound.
			if (numRetries < getMaxRetries()) {
				getLogger().warn(LogMessages.MESSAGE_EXCHANGER_RETRY.getLogMessage(request.getObject(), response, getMaxRetries(), (numRetries + 1)));
				return;
			} else {
				getLogger().error(LogMessages.MESSAGE_EXCHANGER_NO_RETRY.getLogMessage(request.getObject(), response, getMaxRetries()));
			}
		}
		
		// Acknowledge the message
		request.acknowledge();
		// After acknowledging, the retry mark on this message's destination is cleared.
		getQueueManager().unmarkOutboundQueueForRetry(request.getJMSDestination());
		
		if (apxmlResponse != null) {
			// Each reply is tagged with the server URL it came from before it goes to the inbound
			// queue.
			apxmlResponse.setToken("apia_source", "telviro: " + url, APXMLToken.Type.STRING);
			getQueueManager().enqueueInbound(apxmlResponse);
		}
	}

	/**
	 * Only proxies in the ACTIVE state are sent, so the server is asked for messages for running
	 * services only; the list may be empty.
	 */
	private void doReceive() throws Exception {
		getServiceBuf().clear();
		Iterator<ServiceProxy> iter = getServicesManager().getProxies();
		while(iter.hasNext()) {
			ServiceProxy proxy = iter.next();
			if (proxy.getRuntimeState() == RuntimeState.ACTIVE) {
				ExchangeAPXMLWebServiceStub.APXMLService service = new ExchangeAPXMLWebServiceStub.APXMLService();
				service.setDomain(proxy.getDomain());
				service.setServiceName(proxy.getName());
				getServiceBuf().add(service);
			}
		}
		getReceiveApxml().getServices().setServices(
			getServiceBuf().toArray(new ExchangeAPXMLWebServiceStub.APXMLService[getServiceBuf().size()]));
		
		// A non-OK status throws to doExchange, which logs the failure for this run.
		ExchangeAPXMLWebServiceStub.ReceiveAPXMLReturn response = getWsStub().ReceiveAPXML(getReceiveApxml()).get_return();
		if (!response.getStatus().equals(RESPONSE_OK)) {
			throw new TelviRoWebServiceException("ReceiveAPXML", response.getStatus(), response.getDescription());
		}

		String[] responses = response.getResponses().getApxml();
		// An empty array or a null first element means there are no responses
		if ((responses != null) && ((responses.length == 0) || (responses[0] == null))) {
			// From here on, null means no messages; the log count and both loops handle it.
			responses = null;
		}
		
		getLogger().info(LogMessages.MESSAGE_EXCHANGER_RECEIVED_COUNT.getLogMessage(responses != null ? responses.length : 0));
		
		if (getLogger().isDebugEnabled()) {
			for (int i = 0; (responses != null) && (i < responses.length); i++) {
				getLogger().debug(LogMessages.MESSAGE_EXCHANGER_RECEIVED.getLogMessage(responses[i]));
			}
		}
		
		// Messages are enqueued inbound in the order the server returned them.
		for (int i = 0; (responses != null) && (i < responses.length); i++) {
			processReceiveResponse(responses[i]);
		}
	}

	private void processReceiveResponse(String response) throws Exception {
		APXMLMessage apxmlResponse = new APXMLMessageImpl(response);
		// Tagged with the URL current at this moment, which may differ from the URL used when this
		// run began.
		apxmlResponse.setToken("apia_source", "telviro: " + getWebServerUrl(), APXMLToken.Type.STRING);
		getQueueManager().enqueueInbound(apxmlResponse);
	}
	
	private String getAgentId() {
		return agentId;
	}
		
	private int getMaxRetries() {
		assert(maxRetries >= 0);
		return maxRetries;
	}
	
	private QueueManager getQueueManager() {
		// Until setQueueManager is called, every exchange run fails here and is only logged.
		if (queueManager == null) {
			throw new UnsetEntityException("queueManager");
		}
		return queueManager;
	}
	
	private ServicesManager getServicesManager() {
		if (servicesManager == null) {
			throw new UnsetEntityException("servicesManager");
		}
		return servicesManager;
	}
	
	private void setWsStub(ExchangeAPXMLWebServiceStub wsStub) {
		assert(wsStub != null);
		this.wsStub = wsStub;
	}
	
	private ExchangeAPXMLWebServiceStub getWsStub() {
		assert(wsStub != null);
		return wsStub;
	}
	
	private void setSubmitApxml(ExchangeAPXMLWebServiceStub.SubmitAPXML submitApxml) {
		assert(submitApxml != null);
		this.submitApxml = submitApxml;
	}
	
	private ExchangeAPXMLWebServiceStub.SubmitAPXML getSubmitApxml() {
		assert(submitApxml != null);
		return submitApxml;
	}
	
	private void setReceiveApxml(ExchangeAPXMLWebServiceStub.ReceiveAPXML receiveApxml) {
		assert(receiveApxml != null);
		this.receiveApxml = receiveApxml;
	}
	
	private ExchangeAPXMLWebServiceStub.ReceiveAPXML getReceiveApxml() {
		assert(receiveApxml != null);
		return receiveApxml;
	}
	
	private void setApxmlBuf(List<String> apxmlBuf) {
		assert(apxmlBuf != null);
		this.apxmlBuf = apxmlBuf;
	}
	
	private List<String> getApxmlBuf() {
		assert(apxmlBuf != null);
		return apxmlBuf;
	}
	
	private void setMessageBuf(List<ObjectMessage> messageBuf) {
		assert(messageBuf != null);
		this.messageBuf = messageBuf;
	}
	
	private List<ObjectMessage> getMessageBuf() {
		assert(messageBuf != null);
		return messageBuf;
	}
	
	private void setServiceBuf(List<ExchangeAPXMLWebServiceStub.APXMLService> serviceBuf) {
		assert(serviceBuf != null);
		this.serviceBuf = serviceBuf;
	}

	private List<ExchangeAPXMLWebServiceStub.APXMLService> getServiceBuf() {
		assert(serviceBuf != null);
		return serviceBuf;
	}
	
	/**
	 * Copies the machine's IP and name into both requests. If UnknownHostException is thrown, the
	 * IP fields become "unknown" and the OS user fields are not set.
	 */
	private void setClientIdentity() {
		String clientIP = null;
		String clientOSUser = null;
		
		try {
			clientIP = NetUtils.getComputerIP();
			clientOSUser = NetUtils.getComputerName();
			
			getSubmitApxml().setClientIP(clientIP);
			getSubmitApxml().setClientOSUser(clientOSUser);
			getReceiveApxml().setClientIP(clientIP);
			getReceiveApxml().setClientOSUser(clientOSUser);

		} catch (UnknownHostException ex) {
			getLogger().warn(LogMessages.MESSAGE_EXCHANGER_NO_CLIENT_IP.getLogMessage(ex.getMessage()));
			getSubmitApxml().setClientIP("unknown");
			getReceiveApxml().setClientIP("unknown");
		}
	}
	
	private void setClientTimestamp() {
		// One timestamp is formatted and shared by both requests.
		String timestamp = CLIENT_TIMESTAMP_FORMAT.format(new Date());
		getSubmitApxml().setClientTimestamp(timestamp);
		getReceiveApxml().setClientTimestamp(timestamp);
	}
}
