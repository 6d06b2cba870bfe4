/*
 * Checks that the queue manager starts and stops the embedded ActiveMQ broker it is given, and
 * that dequeuing outbound messages hands them out so that acknowledging one of them removes only
 * that one. The outbound queue name is index 2 of the manager's queue names for "Domain" and
 * "Service", and the broker declares that queue before it starts. A separate client sends three
 * object messages; the test then dequeues two, acknowledges one and recovers the session. Delivery
 * happens on background threads, so await polls each condition every 20 ms for up to 10 s.
 */
package com.telviro.integrationagent.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telviro.integrationagent.jms.activemq.ActiveMQQueueManagerImpl;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActiveMQQueueManagerImplTest {

	@Test
	void runsTheEmbeddedBrokerAndHandsOutOutboundMessagesOneAcknowledgeAtATime(@TempDir Path dir) throws Exception {
		ActiveMQQueueManagerImpl manager = new ActiveMQQueueManagerImpl();
		// Index 2 is the outbound queue; outboundSize reads the same index from getQueueSizes.
		String outbound = manager.getQueueNames("Domain", "Service").get(2);
		BrokerService broker = new BrokerService();
		broker.setBrokerName("queues");
		broker.setPersistent(false);
		broker.setUseShutdownHook(false);
		broker.setDataDirectoryFile(dir.toFile());
		// No JMX connector is created, so the test opens no management port.
		broker.getManagementContext().setCreateConnector(false);
		// Declaring the queue up front makes it exist before any client sends to it.
		broker.setDestinations(new ActiveMQDestination[] { new ActiveMQQueue(outbound) });
		// create=false makes the factory connect to the broker named "queues" instead of creating
		// its own, and waitForStart holds each connection for up to 10000 ms until that broker is
		// running, which happens only in manager.start().
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://queues?create=false&waitForStart=10000");
		manager.setBrokerService(broker);
		manager.setConnectionFactory(factory);

		// Both setters must come before start, and start is what starts the broker, as the next
		// assertion checks.
		manager.start();
		assertTrue(broker.isStarted());
		Connection client = factory.createConnection();
		Session session = client.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageProducer producer = session.createProducer(session.createQueue(outbound));
		for (String body : new String[] { "a", "b", "c" })
			producer.send(session.createObjectMessage(body));
		client.close();
		await(() -> outboundSize(manager) == 3);
		// the manager's consumer takes the messages in the background; dequeuing does not wait for them
		await(() -> inflight(broker, outbound) == 3);

		List<ObjectMessage> messages = new ArrayList<ObjectMessage>();
		// A count of 0 is rejected before anything is dequeued.
		assertThrows(IllegalArgumentException.class, () -> manager.dequeueOutbound(messages, 0));
		Session outboundSession = manager.dequeueOutbound(messages, 2);
		assertEquals(2, messages.size());
		messages.get(0).acknowledge();
		// Recover releases the unacknowledged second message back to the broker instead of leaving
		// it held by the session.
		outboundSession.recover();
		// only the acknowledged message leaves the queue; the other one waits for the next round
		await(() -> outboundSize(manager) == 2);

		// Purging takes effect at once, so the size is checked without awaiting.
		manager.purgeAll();
		assertEquals(0, outboundSize(manager));
		manager.stop();
		assertTrue(broker.isStopped());
	}

	/**
	 * Wraps the checked exception so the helper can be called inside a BooleanSupplier.
	 */
	private static long outboundSize(ActiveMQQueueManagerImpl manager) {
		try {
			return manager.getQueueSizes("Domain", "Service")[2];
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Inflight counts messages dispatched to a consumer but not yet acknowledged.
	 */
	private static long inflight(BrokerService broker, String queue) {
		try {
			return broker.getDestination(new ActiveMQQueue(queue)).getDestinationStatistics().getInflight().getCount();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The condition is checked before each 20 ms sleep, so one that already holds returns at once.
	 * Once 10000 ms pass without it holding, the test fails with "timed out".
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20))
			assertTrue(System.currentTimeMillis() < end, "timed out");
	}
}
