/*
 * Receives messages for a Mule endpoint from a JMS queue on a fixed pool of daemon threads. Each
 * thread owns a non-transacted client-acknowledge session and a consumer. The threads are created
 * on the first connect, loop receiving and routing messages through Mule, and end when interrupted
 * on dispose or when their session is closed. A routed message is acknowledged unless the failure
 * carries a RetriableException whose policy allows another attempt. In that case the session is
 * recovered under a temporary redelivery policy whose delays come from that retry policy. The
 * thread count and the prefetch size are read from endpoint properties.
 */
package com.telviro.integrationagent.receivers;

import com.telviro.integrationagent.exceptions.retriable.RetriableException;
import com.telviro.integrationagent.exceptions.retriable.RetryPolicy;
import com.telviro.integrationagent.util.ExceptionUtils;

import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQMessageConsumer;
import org.apache.activemq.RedeliveryPolicy;
import org.apache.activemq.command.ActiveMQMessage;
import org.mule.impl.MuleMessage;
import org.mule.impl.RequestContext;
import org.mule.providers.AbstractMessageReceiver;
import org.mule.providers.jms.JmsConnector;
import org.mule.providers.jms.JmsSupport;
import org.mule.umo.UMOComponent;
import org.mule.umo.UMOMessage;
import org.mule.umo.endpoint.UMOEndpoint;
import org.mule.umo.lifecycle.InitialisationException;
import org.mule.umo.provider.UMOConnector;
import org.mule.umo.provider.UMOMessageAdapter;

public class JmsGroupMessageReceiver extends AbstractMessageReceiver {
    /**
     * Endpoint property parsed as an int; defaults to 1, and values below 1 are rejected.
     */
    private static final String NUMTHREADS_PROPERTY = "numThreads";
    /**
     * Endpoint property parsed as an int; defaults to 0, and negative values are rejected.
     */
    private static final String PREFETCH_PROPERTY = "prefetch";
    private static final int DEFAULT_NUMTHREADS = 1;
    private static final int DEFAULT_PREFETCH = 0;

    private JmsConnector jmsConnector;
    private ReceiverThread[] threads;
    /**
     * Static, so it is shared by every receiver and thread name suffixes stay unique in the JVM;
     * two receivers with two threads each get suffixes 1 to 4.
     */
    private static AtomicInteger threadId = new AtomicInteger(0);

    public JmsGroupMessageReceiver(UMOConnector umoConnector, UMOComponent umoComponent, UMOEndpoint umoEndpoint)
        throws InitialisationException
    {
        super(umoConnector, umoComponent, umoEndpoint);
        setJmsConnector((JmsConnector) umoConnector);        
    }

    protected synchronized void doConnect() throws InterruptedException {
        // Threads are built only once; doDisconnect leaves the array alone, so a reconnect keeps
        // the running threads.
        if (threads == null) {
            threads = new ReceiverThread[getNumThreads()];
            for (int i = 0; i < threads.length; i++) {
                threads[i] = new ReceiverThread();
                // Daemon threads do not keep the JVM alive on shutdown.
                threads[i].setDaemon(true);
                // The name is the endpoint address, a dash and the counter, e.g. "orders.in-3".
                threads[i].setName(getEndpoint().getEndpointURI().getAddress() + "-" + threadId.incrementAndGet());
                threads[i].start();
            }
        }
    }

    protected synchronized void doStart() {
    }

    protected synchronized void doStop() {
    }

    protected synchronized void doDisconnect() {
    }

    protected synchronized void doDispose() {
        if (threads != null) {
            for (int i = 0; i < threads.length; i++) {
                // The loop in run ends when it finds an InterruptedException or a JMS
                // IllegalStateException in the cause chain.
                threads[i].interrupt();
            }
            // Clearing the array lets a later doConnect build a fresh pool.
            threads = null;
        }
    }

    private class ReceiverThread extends Thread {
        /**
         * The session and consumer belong to this thread alone and are closed in its finally
         * block.
         */
        private Session session;
        private MessageConsumer consumer;

        public void run() {
            try {
                session = createSession();
                consumer = createConsumer(session);
                boolean terminate = false;
                // disposing and stopped are flags inherited from AbstractMessageReceiver.
                while (!disposing.get() && !terminate) {
                    try {
                        processWhenReady();
                    } catch (Throwable ex) {
                        // Searches the whole cause chain, since the JMS or interrupt error may
                        // arrive wrapped.
                        if (ExceptionUtils.getSpecificCause(ex, javax.jms.IllegalStateException.class) != null) {
                            //session manually closed - terminate thread
                            terminate = true;
                        } else if (ExceptionUtils.getSpecificCause(ex, InterruptedException.class) != null) {
                            //thread manually interrupted - terminate thread
                            terminate = true;
                        } else {
                            //pass on to the AP Integration Agent error handling logic
                            getJmsConnector().handleException(new RuntimeException(ex));
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure creating the session or consumer is reported and the thread ends.
                getJmsConnector().handleException(ex);
            } finally {
                // Clears a pending interrupt before the close calls run.
                Thread.interrupted();
                if (consumer != null) {
                    getJmsConnector().closeQuietly(consumer);
                }
                if (session != null) {
                    getJmsConnector().closeQuietly(session);
                }
            }
        }

        private void processWhenReady() throws Throwable {
            // Blocks while the receiver is stopped.
            stopped.whenFalse(null);
            // receive() without a timeout waits until a message arrives or the consumer closes; on
            // null the loop simply goes around again.
            final ActiveMQMessage message = (ActiveMQMessage) consumer.receive();
            if (message == null) {
                return;
            }

            // If the receiver was stopped while waiting, recovering the session leaves the message
            // unacknowledged for redelivery instead of processing it.
            if (stopped.get()) {
                recoverQuietly();
                return;
            }

            try {
                process(message);
            } catch (Exception e) {
                // Mule hands the service's error back wrapped (in a ComponentException), so the
                // retriable error is looked up along the causes.
                final RetriableException ex = ExceptionUtils.getSpecificCause(e, RetriableException.class);
                final RetryPolicy retryPolicy = ex == null ? null : ex.getRetryPolicy();
                // The attempt number is the redelivery counter plus one, so a first delivery with
                // counter 0 is attempt 1; the policy also sees the broker out time.
                if (ex != null && retryPolicy.isRetriable(message.getRedeliveryCounter() + 1, message.getBrokerOutTime())) {
                    ActiveMQMessageConsumer amqConsumer = (ActiveMQMessageConsumer) consumer;
                    RedeliveryPolicy origRedeliveryPolicy = amqConsumer.getRedeliveryPolicy();
                    // The temporary policy never caps redeliveries; the first delay is getDelay(1,
                    // 0) and later ones use the attempt number and the previous delay.
                    amqConsumer.setRedeliveryPolicy(new RedeliveryPolicy() {
                        public int getMaximumRedeliveries() {
                            return Integer.MAX_VALUE;
                        }

                        public long getInitialRedeliveryDelay() {
                            return retryPolicy.getDelay(1, 0);
                        }

                        public long getNextRedeliveryDelay(long previousDelay) {
                            int numAttempts = message.getRedeliveryCounter() + 1;
                            return retryPolicy.getDelay(numAttempts, previousDelay);
                        }
                    });
                    // Recovering makes the unacknowledged message redeliverable under the
                    // temporary policy, and the consumer's own policy is put back at once.
                    recoverQuietly();
                    amqConsumer.setRedeliveryPolicy(origRedeliveryPolicy);
                    return;
                }
            }
            // Reached after success and after any failure that is not retriable or that the policy
            // refuses, so those messages are acknowledged and not redelivered.
            message.acknowledge();
        }

        private void process(Message message) throws Throwable {
            UMOMessageAdapter adapter = getJmsConnector().getMessageAdapter(message);
            MuleMessage muleMessage = new MuleMessage(message, adapter);
            // true asks Mule to route synchronously, so any response or error is known before
            // acknowledging.
            UMOMessage response = JmsGroupMessageReceiver.this.routeMessage(muleMessage, true);
            // Errors come back either as the response's exception payload or in the
            // RequestContext; both are rethrown so processWhenReady can decide on a retry.
            if (response != null && response.getExceptionPayload() != null) {
                throw response.getExceptionPayload().getException();
            } else if (RequestContext.getExceptionPayload() != null) {
                throw RequestContext.getExceptionPayload().getException();
            }
        }

        private void recoverQuietly() {
            try {
                // Recovery failures are ignored.
                session.recover();
            } catch (Exception ex) {
            }
        }
    }

    private Session createSession() throws JMSException {
        JmsSupport jmsSupport = getJmsConnector().getJmsSupport();
        // Client acknowledgement keeps each message pending until acknowledge or recover is called
        // on it.
        return jmsSupport.createSession(getJmsConnector().getConnection(), false, false, Session.CLIENT_ACKNOWLEDGE,
            getJmsConnector().isNoLocal());
    }

    private MessageConsumer createConsumer(Session session) throws JMSException {
        JmsSupport jmsSupport = getJmsConnector().getJmsSupport();
        // The prefetch goes in as a destination option on the address, e.g.
        // "orders.in?consumer.prefetchSize=0".
        Destination dest = jmsSupport.createDestination(session, endpoint.getEndpointURI().getAddress() +
            "?consumer.prefetchSize=" + getPrefetch(), false);
        return jmsSupport.createConsumer(session, dest, false);
    }

    private int getNumThreads() {
        int numThreads = DEFAULT_NUMTHREADS;

        String numThreadsStr = (String) getEndpoint().getProperty(NUMTHREADS_PROPERTY);
        if (numThreadsStr != null) {
            // parseInt throws NumberFormatException for a non-numeric value.
            numThreads = Integer.parseInt(numThreadsStr);
        }

        if (numThreads < 1) {
            throw new IllegalArgumentException(
                LogMessages.INVALID_NUMTHREADS.getLogMessage(numThreads));
        }

        return numThreads;
    }

    private int getPrefetch() {
        int prefetch = DEFAULT_PREFETCH;

        String prefetchStr = (String) getEndpoint().getProperty(PREFETCH_PROPERTY);
        if (prefetchStr != null) {
            prefetch = Integer.parseInt(prefetchStr);
        }

        if (prefetch < 0) {
            throw new IllegalArgumentException(LogMessages.INVALID_PREFETCH.getLogMessage(prefetch));
        }

        return prefetch;
    }

    private void setJmsConnector(JmsConnector jmsConnector) {
        this.jmsConnector = jmsConnector;
    }

    private JmsConnector getJmsConnector() {
        return jmsConnector;
    }

}
