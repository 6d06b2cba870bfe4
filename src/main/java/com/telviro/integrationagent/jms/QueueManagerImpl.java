/*
 * Routes messages onto JMS queues named from a direction type, the domain and realm of the
 * message's client id, and a priority, and reads the outbound queues back in batches. Both enqueue
 * methods check the message, rewrite its priority and process group tokens into canonical form,
 * then send it through a short-lived session. The outbound path also makes sure a consumer exists
 * for the queue it just used. One connection and one long-lived outbound session, holding a
 * consumer per outbound queue, are shared by all calls, and subclasses supply queue listing and
 * queue sizes. Call setConnectionFactory, then start, before any enqueue or dequeue, and call stop
 * last.
 */
package com.telviro.integrationagent.jms;

import com.telviro.integrationagent.IntegrationAgentObject;
import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLToken;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.services.ServiceUtils;
import com.telviro.integrationagent.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;

public abstract class QueueManagerImpl extends IntegrationAgentObject implements QueueManager {

    private static final String INBOUND_TYPE;

    private static final String OUTBOUND_TYPE;

    private static final String DEFAULT_PRIORITY;

    private static final String DEFAULT_PROCESS_GROUP;

    private static final String UNIQUE_PROCESS_GROUP;

    private static final String JMSX_GROUP_ID;

    /**
     * Decoded lookup table that supplies token names, argument names for exceptions, the second
     * accepted priority and the outbound-queue prefix; each index's meaning follows from where it
     * is used, for example strings[3] names the token whose value enqueue reads as clientId.
     */
    private static final String[] strings;

    /**
     * Acknowledge mode of the outbound session. A subclass sets its broker's mode in which
     * acknowledging a message acknowledges that message alone, so the rest can be recovered for
     * another attempt; the JMS default acknowledges every message the session has delivered.
     */
    protected static int SINGLE_MESSAGE_ACKNOWLEDGE = Session.CLIENT_ACKNOWLEDGE;

    private ConnectionFactory connectionFactory;

    private Connection connection;

    private Session outboundSession;

    /**
     * One consumer per outbound queue name, all created on outboundSession; start installs a fresh
     * map, and getOutboundConsumer, dequeueOutbound and stop read it.
     */
    private Map<String, MessageConsumer> outboundConsumers;

    /**
     * Scratch set refilled on every dequeueOutbound call; it is only touched inside that
     * synchronized method, so it needs no lock of its own.
     */
    private Set<MessageConsumer> nonEmptyOutboundConsumers = new HashSet<MessageConsumer>();

    /**
     * Must be called before start; a null argument is rejected here, and start fails with
     * UnsetEntityException if this was never called.
     */
    public void setConnectionFactory(ConnectionFactory connectionFactory) throws Exception {
        if (connectionFactory == null) {
            throw new NullArgumentException(strings[7]);
        }
        this.connectionFactory = connectionFactory;
    }

    /**
     * Opens and starts the connection so consumers can receive, then creates the outbound session
     * with SINGLE_MESSAGE_ACKNOWLEDGE. It also creates consumers for every outbound queue the
     * subclass's getQueueNames already reports, so messages already waiting there are read without
     * a new enqueueOutbound.
     */
    @Override
    public void start() throws Exception {
        setConnection(getConnectionFactory().createConnection());
        getConnection().start();
        setOutboundSession(getConnection().createSession(false, SINGLE_MESSAGE_ACKNOWLEDGE));
        setOutboundConsumers(new ConcurrentHashMap<String, MessageConsumer>());
        for (String outboundQueueName : getOutboundQueueNames()) {
            getOutboundConsumer(outboundQueueName);
        }
    }

    /**
     * Closes consumers, then the session, then the connection, so each object goes before the one
     * it depends on. A failure closing a consumer or the session is logged and skipped so the rest
     * still close; only a failure closing the connection propagates.
     */
    @Override
    public void stop() throws Exception {
        for (Map.Entry<String, MessageConsumer> consumer : getOutboundConsumers().entrySet()) {
            try {
                consumer.getValue().close();
            } catch (Exception exception) {
                getLogger().error(LogMessages.CLOSE_OUTBOUND_CONSUMER_FAILURE.getLogMessage(consumer.getKey()), exception);
            }
        }
        try {
            getOutboundSession().close();
        } catch (Exception exception) {
            getLogger().error(LogMessages.CLOSE_OUTBOUND_SESSION_FAILURE.getLogMessage(), exception);
        }
        getConnection().close();
    }

    /**
     * A null message, a missing token named by strings[3], or a value failing ServiceUtils.isId
     * each throws before anything is sent. Priority and process group are normalized first because
     * enqueue builds the queue name and group property from them and asserts they are set.
     */
    @Override
    public void enqueueInbound(APXMLMessage message) throws Exception {

        if (message == null) {
            throw new NullArgumentException(strings[6]);
        }
        if (!message.hasToken(strings[3])) {
            throw new IllegalArgumentException(LogMessages.NO_AGENT_CLIENT_ID.getLogMessage(message));
        }
        if (!ServiceUtils.isId(message.getValue(strings[3]))) {
            throw new IllegalArgumentException(LogMessages.INVALID_AGENT_CLIENT_ID.getLogMessage(message));
        }
        getLogger().info(LogMessages.ENQUEUE_INBOUND_APXML_BEGIN.getLogMessage(message));
        updatePriority(message);
        updateProcessGroup(message);
        enqueue(message, INBOUND_TYPE);
        getLogger().info(LogMessages.ENQUEUE_INBOUND_APXML_SUCCESS.getLogMessage());
    }

    /**
     * Same checks and normalization as enqueueInbound, but it sends with OUTBOUND_TYPE and passes
     * the returned queue name to getOutboundConsumer, so a queue first used by this send is polled
     * by later dequeueOutbound calls.
     */
    @Override
    public void enqueueOutbound(APXMLMessage message) throws Exception {
        if (message == null) {
            throw new NullArgumentException(strings[6]);
        }
        if (!message.hasToken(strings[3])) {
            throw new IllegalArgumentException(LogMessages.NO_AGENT_CLIENT_ID.getLogMessage(message));
        }
        if (!ServiceUtils.isId(message.getValue(strings[3]))) {
            throw new IllegalArgumentException(LogMessages.INVALID_AGENT_CLIENT_ID.getLogMessage(message));
        }
        getLogger().info(LogMessages.ENQUEUE_OUTBOUND_APXML_BEGIN.getLogMessage(message));
        updatePriority(message);
        updateProcessGroup(message);
        getOutboundConsumer(enqueue(message, OUTBOUND_TYPE));
        getLogger().info(LogMessages.ENQUEUE_OUTBOUND_APXML_SUCCESS.getLogMessage());
    }

    /**
     * Clears messages, then polls every outbound consumer in rounds, one receiveNoWait per
     * consumer per round, until limit reaches zero or no consumer has anything left; a limit below
     * 1 throws. Example with limit 3, consumer A holding two messages and B none: round one takes
     * a1 and drops B, round two takes a2, round three drops A, leaving two messages. Returns the
     * outbound session the messages came from; synchronized because that session and the scratch
     * set are shared by all callers.
     */
    @Override
    public synchronized Session dequeueOutbound(List<ObjectMessage> messages, int limit) throws JMSException {
        if (messages == null) {
            throw new NullArgumentException(strings[8]);
        }
        if (limit < 1) {
            throw new IllegalArgumentException(LogMessages.INVALID_LIMIT.getLogMessage(limit));
        }
        messages.clear();
        nonEmptyOutboundConsumers.clear();
        nonEmptyOutboundConsumers.addAll(getOutboundConsumers().values());
        // Poll the consumers in turn, dropping each one once it has nothing left to deliver.
        while (limit > 0 && !nonEmptyOutboundConsumers.isEmpty()) {
            for (Iterator<MessageConsumer> iterator = nonEmptyOutboundConsumers.iterator(); iterator.hasNext();) {
                // A null from receiveNoWait means nothing is immediately available, which drops
                // that consumer for the rest of this call; the cast expects the ObjectMessage form
                // that enqueue sends.
                ObjectMessage message = (ObjectMessage) iterator.next().receiveNoWait();
                if (message == null) {
                    iterator.remove();
                } else {
                    messages.add(message);
                    --limit;
                }
            }
        }
        return outboundSession;
    }

    /**
     * Sizes come back in the order of getQueueNames(customerDomain, userRealm): inbound default,
     * inbound strings[1], outbound default, outbound strings[1] priority; the array holds four
     * entries to match that list.
     */
    @Override
    public long[] getQueueSizes(String customerDomain, String userRealm) throws Exception {
        long[] queueSizes = new long[4];
        int i = 0;
        for (String queueName : getQueueNames(customerDomain, userRealm)) {
            queueSizes[i++] = getQueueSize(queueName);
        }
        return queueSizes;
    }

    /**
     * Lists the broker's existing queues; start keeps only names beginning with strings[9] when
     * opening consumers.
     */
    protected abstract List<String> getQueueNames() throws Exception;

    protected abstract long getQueueSize(String queueName) throws Exception;

    /**
     * Both arguments go through StringUtils.ensureNonEmpty before any name is built, with
     * strings[2] and strings[0] passed as their names.
     */
    protected List<String> getQueueNames(String customerDomain, String userRealm) {
        StringUtils.ensureNonEmpty(strings[2], customerDomain);
        StringUtils.ensureNonEmpty(strings[0], userRealm);
        List<String> queueNames = new ArrayList<String>(4);
        queueNames.add(getQueueName(customerDomain, userRealm, INBOUND_TYPE, DEFAULT_PRIORITY));
        queueNames.add(getQueueName(customerDomain, userRealm, INBOUND_TYPE, strings[1]));
        queueNames.add(getQueueName(customerDomain, userRealm, OUTBOUND_TYPE, DEFAULT_PRIORITY));
        queueNames.add(getQueueName(customerDomain, userRealm, OUTBOUND_TYPE, strings[1]));
        return queueNames;
    }

    private ConnectionFactory getConnectionFactory() {
        if (connectionFactory == null) {
            throw new UnsetEntityException(strings[7]);
        }
        return connectionFactory;
    }

    /**
     * Keeps the priority only if it matches DEFAULT_PRIORITY or strings[1], ignoring case; a
     * missing or other value becomes DEFAULT_PRIORITY, and the stored token is lowercased. The
     * assertion in enqueue compares case-sensitively against those constants, so it holds only
     * when they are lowercase.
     */
    private void updatePriority(APXMLMessage message) {
        assert message != null;
        String priority = StringUtils.normalize(message.getValue(strings[4]));
        // A null priority fails both equalsIgnoreCase checks, so a message without the token gets
        // the default here and never reaches toLowerCase as null.
        if (!DEFAULT_PRIORITY.equalsIgnoreCase(priority) && !strings[1].equalsIgnoreCase(priority)) {
            priority = DEFAULT_PRIORITY;
            getLogger().debug(LogMessages.SETTING_DEFAULT_PRIORITY.getLogMessage(DEFAULT_PRIORITY));
        }
        message.setToken(strings[4], priority.toLowerCase(), APXMLToken.Type.STRING);
    }

    /**
     * A missing process group becomes DEFAULT_PROCESS_GROUP; a value equal to
     * UNIQUE_PROCESS_GROUP, ignoring case, is replaced by a random UUID, giving that message a
     * group of its own; anything else is kept. The result is lowercased, so groups differing only
     * in case become one.
     */
    private void updateProcessGroup(APXMLMessage message) {
        assert message != null;
        String processGroup = StringUtils.normalize(message.getValue(strings[5]));
        if (processGroup == null) {
            processGroup = DEFAULT_PROCESS_GROUP;
            getLogger().debug(LogMessages.SETTING_DEFAULT_PROCESS_GROUP.getLogMessage());
        } else if (UNIQUE_PROCESS_GROUP.equalsIgnoreCase(processGroup)) {
            processGroup = UUID.randomUUID().toString();
            getLogger().debug(LogMessages.SETTING_UNIQUE_PROCESS_GROUP.getLogMessage(UNIQUE_PROCESS_GROUP, processGroup));
        }
        message.setToken(strings[5], processGroup.toLowerCase(), APXMLToken.Type.STRING);
    }

    /**
     * Sends on a fresh AUTO_ACKNOWLEDGE session rather than the shared outbound session, so
     * enqueue calls take no lock; the finally block closes the session, and with it the producer,
     * even when the send fails. The process group is set as the JMSX_GROUP_ID property and the
     * destination is built from the client id split by ServiceUtils into domain and name. The
     * queue name is returned for the caller.
     */
    private String enqueue(APXMLMessage message, String type) throws JMSException {
        assert message != null;
        assert DEFAULT_PRIORITY.equals(message.getValue(strings[4])) || strings[1].equals(message.getValue(strings[4]));
        assert message.getValue(strings[5]).trim().length() > 0;
        assert INBOUND_TYPE.equals(type) || OUTBOUND_TYPE.equals(type);
        assert ServiceUtils.isId(message.getValue(strings[3]));
        Session session = getConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
        try {
            ObjectMessage objectMessage = session.createObjectMessage(message);
            objectMessage.setStringProperty(JMSX_GROUP_ID, message.getValue(strings[5]));
            String clientId = message.getValue(strings[3]);
            String destinationName = getQueueName(ServiceUtils.getDomainFromId(clientId), ServiceUtils.getNameFromId(clientId), type, message.getValue(strings[4]));
            getLogger().debug(LogMessages.ENQUEUE_DESTINATION.getLogMessage(destinationName));
            Queue destination = session.createQueue(destinationName);
            MessageProducer producer = session.createProducer(destination);
            producer.send(objectMessage);
            return destinationName;
        } finally {
            session.close();
        }
    }

    /**
     * Concatenates type, lowercased domain, lowercased realm and priority in that order with
     * separator literals between them; for domain "Dom" and realm "Main" the middle parts are
     * "dom" and "main". The assertions require domain and realm without surrounding whitespace.
     */
    private String getQueueName(String customerDomain, String userRealm, String type, String priority) {
        assert customerDomain != null && customerDomain.trim().length() == customerDomain.length();
        assert userRealm != null && userRealm.trim().length() == userRealm.length();
        assert type != null;
        assert priority != null;
        return new StringBuilder().append(type).append("").append(customerDomain.toLowerCase()).append("").append(userRealm.toLowerCase()).append("").append(priority).toString();
    }

    private List<String> getOutboundQueueNames() throws Exception {
        List<String> outboundQueueNames = new ArrayList<String>();
        for (String queueName : getQueueNames()) {
            if (isOutboundQueue(queueName)) {
                outboundQueueNames.add(queueName);
            }
        }
        return outboundQueueNames;
    }

    /**
     * Outbound is decided by a prefix match against strings[9] alone.
     */
    private boolean isOutboundQueue(String queueName) {
        return queueName.startsWith(strings[9]);
    }

    /**
     * Returns the queue's consumer, creating it on the outbound session the first time. Locking
     * the map makes lookup and creation one step, so two threads sending to the same new queue
     * cannot both create a consumer, which the ConcurrentHashMap alone would not prevent. Requires
     * start, which sets the map and session.
     */
    private MessageConsumer getOutboundConsumer(String queueName) throws JMSException {
        assert queueName != null;
        assert queueName.trim().length() == queueName.length();
        assert queueName.length() > 0;
        synchronized (getOutboundConsumers()) {
            MessageConsumer consumer = getOutboundConsumers().get(queueName);
            if (consumer == null) {
                Queue destination = getOutboundSession().createQueue(queueName);
                consumer = getOutboundSession().createConsumer(destination);
                getOutboundConsumers().put(queueName, consumer);
            }
            return consumer;
        }
    }

    private void setConnection(Connection connection) {
        assert connection != null;
        this.connection = connection;
    }

    private Connection getConnection() throws JMSException {
        assert connection != null;
        return connection;
    }

    private void setOutboundSession(Session outboundSession) {
        assert outboundSession != null;
        this.outboundSession = outboundSession;
    }

    private Session getOutboundSession() {
        assert outboundSession != null;
        return outboundSession;
    }

    private void setOutboundConsumers(Map<String, MessageConsumer> outboundConsumers) {
        assert outboundConsumers != null;
        this.outboundConsumers = outboundConsumers;
    }

    private Map<String, MessageConsumer> getOutboundConsumers() {
        assert outboundConsumers != null;
        return outboundConsumers;
    }

    static {
        // Fills and decodes two tables at class initialization: the ten-entry strings table and
        // six entries that become the named constants. Each assignment must follow its decrypt
        // call, since decrypt rewrites the array in place.
        String[]
                table =
                new String[10];

        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
        table[5] = "";
        table[6] = "";
        table[7] = "";
        table[8] = "";
        table[9] = "";

        decrypt(table);
        strings = table;

        String[] constants = new String[6];
        constants[0] = "";
        constants[1] = "";
        constants[2] = "";
        constants[3] = "";
        constants[4] = "";
        constants[5] = "";

        decrypt(constants);

        OUTBOUND_TYPE = constants[0];
        INBOUND_TYPE = constants[1];
        JMSX_GROUP_ID = constants[2];
        DEFAULT_PROCESS_GROUP = constants[3];
        DEFAULT_PRIORITY = constants[4];
        UNIQUE_PROCESS_GROUP = constants[5];
    }

    // Decodes the XOR-obscured string table in place.
    private static final void decrypt(String[] strings) {
        // Each character is XORed with one of five fixed values picked by its index modulo 5, the
        // cycle restarting with every string; as XOR undoes itself, running this twice returns the
        // input. Results are interned so equal decoded values share one instance.
        final int ENCRYPTION_MODULUS = 5;
        for (int i = 0, length = strings.length; i < length; ++i) {
            StringBuilder decoded = new StringBuilder();
            for (int j = 0, stringLength = strings[i].length(); j < stringLength; ++j) {
                int character = strings[i].charAt(j);
                switch (j % ENCRYPTION_MODULUS) {
                    case 0:
                        character ^= 127;
                        break;
                    case 1:
                        character ^= 124;
                        break;
                    case 2:
                        character ^= 110;
                        break;
                    case 3:
                        character ^= 42;
                        break;
                    default:
                        character ^= 44;
                }
                decoded.append((char) character);
            }
            strings[i] = decoded.toString().intern();
        }
    }
}
