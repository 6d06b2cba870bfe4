/*
 * Runs a timer-driven exchange with a SOAP service through one Axis2 stub. On each tick it stamps
 * the reusable submit and receive requests with the current time. If a server URL is set, it then
 * dequeues up to size outbound JMS messages, submits their APXML, and acknowledges each message or
 * leaves it for redelivery according to that message's response. Finally it asks the server for
 * messages addressed to the active services and enqueues them inbound. The stub, both requests and
 * the buffers are built once and refilled on every cycle, so the setters reshape the next request.
 * A queue manager and a services manager must be set before the first cycle that has a URL, or the
 * getters throw.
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
import com.telviro.integrationagent.soap.ExchangeAPXMLWebServiceStub$APXMLMessageList;
import com.telviro.integrationagent.soap.ExchangeAPXMLWebServiceStub$APXMLService;
import com.telviro.integrationagent.soap.ExchangeAPXMLWebServiceStub$APXMLServiceList;
import com.telviro.integrationagent.soap.ExchangeAPXMLWebServiceStub$ReceiveAPXML;
import com.telviro.integrationagent.soap.ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn;
import com.telviro.integrationagent.soap.ExchangeAPXMLWebServiceStub$SubmitAPXML;
import com.telviro.integrationagent.soap.ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn;
import com.telviro.integrationagent.soap.WebServiceAuth;
import com.telviro.integrationagent.timer.IntervalTimer;
import com.telviro.integrationagent.timer.IntervalTimerImpl;
import com.telviro.integrationagent.util.NetUtils;
import com.telviro.integrationagent.util.StringUtils;

import java.net.URI;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;

/**
 * Implementation of {@link MessageExchanger} that, on each timer interval, submits outbound APXML messages to the
 * web server, requests APXML messages for the active services, and enqueues the returned messages on the inbound
 * queue.
 */
public class MessageExchangerImpl extends IntegrationAgentObject implements MessageExchanger, IntervalTimer.Worker {

    /**
     * Shared by every instance and used on each cycle; its pattern is assigned at the end of the
     * static initializer, after STRINGS is built.
     */
    private static SimpleDateFormat CLIENT_TIMESTAMP_FORMAT;
    
    /**
     * In seconds; the constructor and setInterval multiply by 1000 before handing the value to the
     * timer, so 10 becomes 10000.
     */
    private static final long DEFAULT_EXCHANGE_INTERVAL = 10L;

    private static final int DEFAULT_EXCHANGE_SIZE = 10;

    /**
     * With 1, a rejected message whose delivery-count property is 1 gives delivered 0, which is
     * below 1, so it stays unacknowledged; at count 2, delivered 1 is not below 1, so it is
     * acknowledged.
     */
    private static final int DEFAULT_MAX_RETRIES = 1;

    /**
     * Builds the stub and both request objects before any setter runs, because setSize, setWsAuth,
     * setAgentId and the identity and timestamp setters write straight into them; AxisFault comes
     * from creating the stub.
     */
    public MessageExchangerImpl() throws AxisFault {

        setTimer(new IntervalTimerImpl(this, DEFAULT_EXCHANGE_INTERVAL * 1000L));

        setWsStub(new ExchangeAPXMLWebServiceStub());
        getWsStub()._getServiceClient().getOptions().setProperty(STRINGS[9], Boolean.TRUE);

        setSubmitApxml(new ExchangeAPXMLWebServiceStub$SubmitAPXML());
        // The list object is created once; doSubmit later replaces only its array of APXML
        // strings.
        getSubmitApxml().setMessages(new ExchangeAPXMLWebServiceStub$APXMLMessageList());

        setReceiveApxml(new ExchangeAPXMLWebServiceStub$ReceiveAPXML());
        // Created once; doReceive replaces only its array of services on each cycle.
        getReceiveApxml().setServices(new ExchangeAPXMLWebServiceStub$APXMLServiceList());

        setServiceBuf(new ArrayList<ExchangeAPXMLWebServiceStub$APXMLService>());

        // Must follow setReceiveApxml, because setSize also writes the size into the receive
        // request as its maximum returned count.
        setSize(DEFAULT_EXCHANGE_SIZE);
        setWebServerUrl(null);
        setMaxRetries(DEFAULT_MAX_RETRIES);

        // Looks up the local address and name once; a lookup failure is logged and does not stop
        // construction.
        setClientIdentity();

    }

    /**
     * Rejects null immediately; getQueueManager separately throws UnsetEntityException if this was
     * never called.
     */
    public void setQueueManager(final QueueManager queueManager) {
        if (queueManager == null) {
            throw new NullArgumentException(STRINGS[5]);
        }
        this.queueManager = queueManager;
    }

    public void setServicesManager(ServicesManager servicesManager) {
        if (servicesManager == null) {
            throw new NullArgumentException(STRINGS[4]);
        }
        this.servicesManager = servicesManager;
    }

    /**
     * Zero is allowed and means a rejected submission is acknowledged on its first delivery, since
     * delivered 0 is not below 0.
     */
    public void setMaxRetries(int maxRetries) {
        if (maxRetries < 0) {
            throw new IllegalArgumentException(LogMessages.MESSAGE_EXCHANGER_INVALID_MAX_RETRIES
                    .getLogMessage(maxRetries));
        }
        this.maxRetries = maxRetries;
    }

    /**
     * The id is kept for stamping outbound messages in doSubmit and is also copied into the
     * receive request.
     */
    public void setAgentId(final String agentId) {

        StringUtils.ensureNonEmpty(STRINGS[8], agentId);

        this.agentId = agentId;
        getReceiveApxml().setAgentId(agentId);

    }

    /**
     * Values are copied into both requests at call time, so this must run again for new
     * credentials to reach the server.
     */
    public void setWsAuth(final WebServiceAuth auth) {

        super.setWsAuth(auth);

        getSubmitApxml().setUser(auth.getUser());
        getSubmitApxml().setPassword(auth.getPassword());
        getSubmitApxml().setCompany(auth.getCompany());

        getReceiveApxml().setUser(auth.getUser());
        getReceiveApxml().setPassword(auth.getPassword());
        getReceiveApxml().setCompany(auth.getCompany());

    }

    /**
     * Seconds are converted to milliseconds, so 30 becomes 30000; zero passes the check.
     */
    public void setInterval(final long interval) {
        if (interval < 0L) {
            throw new IllegalArgumentException(LogMessages.MESSAGE_EXCHANGER_INVALID_INTERVAL.getLogMessage(interval));
        }
        getTimer().setInterval(interval * 1000L);
    }

    /**
     * Recreates both submit buffers at the new capacity and writes the cap into the receive
     * request. A size of 5 is passed to dequeueOutbound and also sent as the receive maximum.
     */
    public void setSize(final int size) {

        if (size <= 0) {
            throw new IllegalArgumentException(LogMessages.MESSAGE_EXCHANGER_INVALID_EXCHANGE_SIZE.getLogMessage(size));
        }

        this.size = size;
        setApxmlBuf(new ArrayList<String>(size));
        setMessageBuf(new ArrayList<ObjectMessage>(size));

        getReceiveApxml().setMaxNumReturned(size);

    }

    /**
     * A null URL leaves any earlier endpoint on the stub, but doWork checks the field and skips
     * the exchange.
     */
    public void setWebServerUrl(final URI webServerUrl) {

        this.webServerUrl = webServerUrl;

        if (this.webServerUrl != null) {
            getWsStub()._getServiceClient().setTargetEPR(new EndpointReference(webServerUrl.toString()));
        }

    }

    /**
     * Holding the timer's monitor keeps start and stop from interleaving.
     */
    public void start() {
        synchronized (getTimer()) {
            getTimer().start();
        }
    }

    /**
     * Signals the timer, then loops until waitForStopped reports true, so the caller blocks until
     * the timer has stopped; any InterruptedException from the timer propagates.
     */
    public void stop() throws InterruptedException {
        synchronized (getTimer()) {
            getTimer().signalStop(true);
            while (!getTimer().waitForStopped(Long.MAX_VALUE)) {
                // NOP
            }
        }
    }

    /**
     * Called by the timer on each interval. Every exception from either phase is caught and
     * logged, and true is returned even after a failure.
     */
    public boolean doWork(final int timeout) {

        getLogger().info(LogMessages.MESSAGE_EXCHANGER_BEGIN.getLogMessage());

        try {

            // Set even when no URL is configured; both requests carry the same value for this
            // cycle.
            setClientTimestamp();
            
            final URI webServerUrl = getWebServerUrl();

            if (webServerUrl != null) {
                getLogger().info(LogMessages.MESSAGE_EXCHANGER_AP.getLogMessage(size, webServerUrl));
                // Submit runs first; if it throws, receive is skipped for this cycle.
                doSubmit(webServerUrl);
                doReceive(webServerUrl);
            } else {
                getLogger().info(LogMessages.MESSAGE_EXCHANGER_NO_AP.getLogMessage());
            }

            // The interval is converted back to seconds for the log.
            getLogger().info(LogMessages.MESSAGE_EXCHANGER_SUCCESS.getLogMessage(getTimer().getInterval() / 1000L));

        } catch (Exception ex) {
            getLogger().error(LogMessages.MESSAGE_EXCHANGER_FAILURE.getLogMessage(getTimer().getInterval() / 1000L), ex);
        }

        return true;

    }

    private void setTimer(final IntervalTimer timer) {
        assert timer != null;
        this.timer = timer;
    }

    private IntervalTimer getTimer() {
        assert timer != null;
        return timer;
    }

    private URI getWebServerUrl() {
        // Allow null
        return webServerUrl;
    }

    private int getSize() {
        return this.size;
    }

    /**
     * Dequeues up to size outbound messages in a session, stamps each APXML payload with the agent
     * id and submits all of them as one array. Each response is then handed to
     * processSubmitResponse together with the message at the same index. Once a session exists,
     * finally recovers it, so any message not acknowledged here is redelivered on a later cycle;
     * retries depend on this.
     */
    private void doSubmit(final URI webServerUrl) throws Exception {

        final List<ObjectMessage> messages = getMessageBuf();
        // Both buffers are reused across cycles, so they are emptied first.
        messages.clear();

        final List<String> xml = getApxmlBuf();
        xml.clear();

        final Session session = getQueueManager().dequeueOutbound(messages, getSize());

        try {

            getLogger().info(LogMessages.MESSAGE_EXCHANGER_SUBMITTING_COUNT.getLogMessage(messages.size()));

            for (ObjectMessage message : messages) {
                final APXMLMessage apxml = (APXMLMessage)message.getObject();
                // Changes the dequeued object in place before it is serialized.
                apxml.setToken(STRINGS[1], getAgentId());
                xml.add(apxml.toString());
            }

            if (getLogger().isDebugEnabled()) {
                for (String apxml : xml) {
                    getLogger().debug(LogMessages.MESSAGE_EXCHANGER_SUBMITTING.getLogMessage(apxml));
                }
            }

            // An empty batch still produces a submit call, with a zero-length array.
            getSubmitApxml().getMessages().setApxml(xml.toArray(new String[xml.size()]));

            final ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn returns = getWsStub().SubmitAPXML(getSubmitApxml())
                    .get_return();

            // A non-OK status aborts before any acknowledgement, so recover makes the whole batch
            // eligible for redelivery.
            if (!returns.getStatus().equals(METHOD_OK)) {
                throw new TelviRoWebServiceException(STRINGS[0], returns.getStatus(), returns.getDescription());
            }

            // If fewer responses come back than messages were sent, or none at all, the unmatched
            // messages stay unacknowledged and are redelivered.
            final String[] responses = returns.getResponses().getApxml();
            if (getLogger().isDebugEnabled()) {
                for (int response = 0; responses != null && response < responses.length; ++response) {
                    getLogger().debug(LogMessages.MESSAGE_EXCHANGER_SUBMITTED.getLogMessage(xml.get(response), responses[response]));
                }
            }

            for (int response = 0; responses != null && response < responses.length; ++response) {
                processSubmitResponse(messages.get(response), responses[response], webServerUrl);
            }

        } finally {
            session.recover();
        }

    }

    /**
     * An empty response counts as success: the message is acknowledged and nothing is enqueued. A
     * non-empty OK response is acknowledged and forwarded inbound. A non-OK response returns early
     * without acknowledging while retries remain. Once retries are used up it is logged as an
     * error, then acknowledged and forwarded like any other response.
     */
    private void processSubmitResponse(final ObjectMessage message, final String response, final URI webServerUrl) throws Exception {

        final APXMLMessage asyncReturn = response.length() > 0 ? new APXMLMessageImpl(response) : null;

        if (asyncReturn != null && !asyncReturn.getMethod().equals(METHOD_OK)){

            // The count property includes the current delivery, so subtracting one gives the
            // number of earlier attempts.
            final int delivered = message.getIntProperty(JMS_DELIVERY_COUNT) - 1;

            if (delivered < getMaxRetries()) {
                getLogger()
                        .warn(LogMessages.MESSAGE_EXCHANGER_RETRY.getLogMessage(message.getObject(), response, getMaxRetries(), delivered + 1));
                return;
            } else {
                getLogger().error(LogMessages.MESSAGE_EXCHANGER_NO_RETRY.getLogMessage(message.getObject(), response, getMaxRetries()));
            }

        }

        // Reached on success, on an empty response and on exhausted retries.
        message.acknowledge();

        if (asyncReturn != null) {
            // Records the server the reply came from as a string token before the reply joins the
            // inbound queue.
            asyncReturn.setToken(STRINGS[3], STRINGS[2] + webServerUrl, APXMLToken.Type.STRING);
            getQueueManager().enqueueInbound(asyncReturn);
        }

    }

    /**
     * Builds the service list from proxies whose runtime state is ACTIVE, sends it with the
     * receive request and enqueues each returned APXML string inbound. With no active services, an
     * empty list is still sent.
     */
    private void doReceive(final URI webServerUrl) throws Exception {

        final List<ExchangeAPXMLWebServiceStub$APXMLService> buffer = getServiceBuf();

        buffer.clear();

        for (Iterator<ServiceProxy> iter = getServicesManager().getProxies(); iter.hasNext();) {

            final ServiceProxy service = iter.next();

            if (service.getRuntimeState() == RuntimeState.ACTIVE) {

                final ExchangeAPXMLWebServiceStub$APXMLService apxmlService = new ExchangeAPXMLWebServiceStub$APXMLService();

                apxmlService.setDomain(service.getDomain());
                apxmlService.setServiceName(service.getName());

                buffer.add(apxmlService);
            }
        }

        getReceiveApxml().getServices().setServices(buffer.toArray(new ExchangeAPXMLWebServiceStub$APXMLService[getServiceBuf().size()]));

        final ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn returns = getWsStub().ReceiveAPXML(getReceiveApxml())
                .get_return();

        if (!returns.getStatus().equals(METHOD_OK)) {
            throw new TelviRoWebServiceException(STRINGS[7], returns.getStatus(), returns.getDescription());
        }

        String[] responses = returns.getResponses().getApxml();
        // A non-null array whose first slot is null is treated as no messages.
        if (responses != null && responses[0] == null) {
            responses = null;
        }

        getLogger().info(LogMessages.MESSAGE_EXCHANGER_RECEIVED_COUNT.getLogMessage(responses != null ? responses.length : 0));

        if (getLogger().isDebugEnabled()) {
            for (int response = 0; responses != null && response < responses.length; ++response) {
                getLogger().debug(LogMessages.MESSAGE_EXCHANGER_RECEIVED.getLogMessage(responses[response]));
            }
        }

        // Messages are enqueued in server order; a parse or enqueue failure stops the loop, and
        // later messages in this reply are not processed.
        for (int response = 0; responses != null && response < responses.length; ++response) {
            processReceiveResponse(responses[response]);
        }

    }

    private void processReceiveResponse(final String response) throws Exception {
        final APXMLMessage apxml = new APXMLMessageImpl(response);
        // Uses the field rather than doReceive's parameter, so the token reflects the URL at the
        // time each message is processed.
        apxml.setToken(STRINGS[3], STRINGS[2] + getWebServerUrl(), APXMLToken.Type.STRING);
        getQueueManager().enqueueInbound(apxml);
    }

    private String getAgentId() {
        return this.agentId;
    }

    private int getMaxRetries() {
        assert maxRetries >= 0;
        return maxRetries;
    }

    /**
     * Unlike the setter's NullArgumentException, this signals use before configuration.
     */
    private QueueManager getQueueManager() {
        if (this.queueManager == null) {
            throw new UnsetEntityException(STRINGS[5]);
        }
        return this.queueManager;
    }

    private ServicesManager getServicesManager() {
        if (this.servicesManager == null) {
            throw new UnsetEntityException(STRINGS[4]);
        }
        return this.servicesManager;
    }

    private void setWsStub(ExchangeAPXMLWebServiceStub wsStub) {
        assert wsStub != null;
        this.wsStub = wsStub;
    }

    private ExchangeAPXMLWebServiceStub getWsStub() {
        assert this.wsStub != null;
        return this.wsStub;
    }

    private void setSubmitApxml(ExchangeAPXMLWebServiceStub$SubmitAPXML submitApxml) {
        assert submitApxml != null;
        this.submitApxml = submitApxml;
    }

    private ExchangeAPXMLWebServiceStub$SubmitAPXML getSubmitApxml() {
        assert this.submitApxml != null;
        return this.submitApxml;
    }

    private void setReceiveApxml(ExchangeAPXMLWebServiceStub$ReceiveAPXML receiveApxml) {
        assert receiveApxml != null;
        this.receiveApxml = receiveApxml;
    }

    private ExchangeAPXMLWebServiceStub$ReceiveAPXML getReceiveApxml() {
        assert this.receiveApxml != null;
        return this.receiveApxml;
    }

    private void setApxmlBuf(final List<String> apxmlBuf) {
        assert apxmlBuf != null;
        this.apxmlBuf = apxmlBuf;
    }

    private List<String> getApxmlBuf() {
        assert this.apxmlBuf != null;
        return this.apxmlBuf;
    }

    private void setMessageBuf(final List<ObjectMessage> messageBuf) {
        assert messageBuf != null;
        this.messageBuf = messageBuf;
    }

    private List<ObjectMessage> getMessageBuf() {
        assert this.messageBuf != null;
        return this.messageBuf;
    }

    private void setServiceBuf(final List<ExchangeAPXMLWebServiceStub$APXMLService> serviceBuf) {
        assert serviceBuf != null;
        this.serviceBuf = serviceBuf;
    }

    private List<ExchangeAPXMLWebServiceStub$APXMLService> getServiceBuf() {
        assert this.serviceBuf != null;
        return this.serviceBuf;
    }

    /**
     * Runs once, from the constructor. Both lookups run before either request is written, so on
     * UnknownHostException only the address falls back to a fixed string and the OS user stays
     * unset in both requests.
     */
    private void setClientIdentity() {

        try {

            final String ip= NetUtils.getComputerIP();
            final String osUser=NetUtils.getComputerName();
            
            getSubmitApxml().setClientIP(ip);
            getSubmitApxml().setClientOSUser(osUser);
            getReceiveApxml().setClientIP(ip);
            getReceiveApxml().setClientOSUser(osUser);

        }
        catch (UnknownHostException ex) {

            getLogger().warn(LogMessages.MESSAGE_EXCHANGER_NO_CLIENT_IP.getLogMessage(ex.getMessage()));

            getSubmitApxml().setClientIP(STRINGS[6]);
            getReceiveApxml().setClientIP(STRINGS[6]);

        }

    }

    /**
     * One formatted value per cycle, shared by both requests.
     */
    private void setClientTimestamp(){
        final String timestamp=CLIENT_TIMESTAMP_FORMAT.format(new Date());
        getSubmitApxml().setClientTimestamp(timestamp);
        getReceiveApxml().setClientTimestamp(timestamp);
    }

    /**
     * Name of the message property read as the delivery count in processSubmitResponse.
     */
    private static final String JMS_DELIVERY_COUNT;

    private static final String RESPONSE_OK;

    /**
     * Value that both call statuses and submit response methods must equal to count as success.
     */
    private static final String METHOD_OK;

    private String agentId;

    /**
     * Always positive once the constructor has run, because setSize rejects zero and negatives.
     */
    private int size;

    /**
     * Null means cycles only log and skip both phases.
     */
    private URI webServerUrl;
    
    /**
     * Never negative; setMaxRetries rejects anything below zero.
     */
    private int maxRetries;

    private QueueManager queueManager;

    private ServicesManager servicesManager;

    private IntervalTimer timer;

    private ExchangeAPXMLWebServiceStub wsStub;

    /**
     * Reused for every submit call; authentication, identity, timestamp and message array are
     * written into it rather than rebuilt.
     */
    private ExchangeAPXMLWebServiceStub$SubmitAPXML submitApxml;

    private ExchangeAPXMLWebServiceStub$ReceiveAPXML receiveApxml;
    
    /**
     * Replaced whenever setSize runs and cleared at the start of each submit.
     */
    private List<String> apxmlBuf;

    private List<ObjectMessage> messageBuf;

    private List<ExchangeAPXMLWebServiceStub$APXMLService> serviceBuf;

    /**
     * Indexed text used for exception arguments, token names, a client option name, a fallback
     * address and the timestamp pattern; filled once at class load.
     */
    private static final String[] STRINGS;

    static {
        JMS_DELIVERY_COUNT = decode("");
        RESPONSE_OK = decode("");
        METHOD_OK = decode("");
        // Eleven slots, indexed 0 to 10; index 10 feeds the timestamp format below.
        final String[] strings = new String[11];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        STRINGS = strings;
        // Depends on STRINGS being assigned on the line above, so it must stay last in this block.
        CLIENT_TIMESTAMP_FORMAT = new SimpleDateFormat(STRINGS[10]);
    }

    // Strings are stored XOR-encoded with a repeating five-value key and decoded at class load.
    private static String decode(final String encoded) {
        // XOR is its own inverse, so applying the same routine to its output gives back the input;
        // the result is interned.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            // Keys repeat every five characters, so position 7 uses the same key as position 2,
            // since 7 % 5 is 2.
            switch (index % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
