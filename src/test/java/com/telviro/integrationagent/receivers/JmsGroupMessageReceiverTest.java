/*
 * Checks that the receiver substituted into Mule's JMS connector redelivers a message whose
 * component throws a RetriableException, as often as the exception's RetryPolicy allows, and then
 * takes the message off the queue. A non-persistent in-VM ActiveMQ broker starts first, the
 * connector is registered before the Mule manager starts, and the Service component is bound to
 * the "requests" queue. Service.calls records every delivery so the test can count attempts. Mule
 * and the broker are shut down in finally even when an assertion fails.
 */
package com.telviro.integrationagent.receivers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telviro.integrationagent.exceptions.retriable.RetriableException;
import com.telviro.integrationagent.exceptions.retriable.RetryPolicy;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mule.MuleManager;
import org.mule.config.builders.QuickConfigurationBuilder;
import org.mule.impl.endpoint.MuleEndpointURI;
import org.mule.providers.jms.JmsConnector;

class JmsGroupMessageReceiverTest {

	/** Mule component that always fails with an error to be retried twice. */
	public static class Service {
		/**
		 * Static and copy-on-write because deliveries arrive on Mule's threads while the test
		 * thread reads the size.
		 */
		static final List<String> calls = new CopyOnWriteArrayList<String>();

		public void receive(String request) throws RetriableException {
			calls.add(request);
			throw new RetriableException("busy", new RetryPolicy() {
				public boolean isRetriable(int attempt, long firstTime) {
					// The test expects three calls in all, so delivery must stop once this returns
					// false.
					return attempt < 3;
				}

				public long getDelay(int attempt, long previousDelay) {
					// A 10 ms delay between attempts keeps the three deliveries well inside the 10
					// s wait.
					return 10;
				}
			});
		}
	}

	@Test
	void retriesAQueuedMessageAsItsPolicySaysThenAcknowledgesIt(@TempDir Path dir) throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("receiver");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setUseShutdownHook(false);
		broker.setDataDirectoryFile(dir.toFile());
		broker.start();
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://receiver?create=false");
		JmsConnector connector = new JmsConnector();
		connector.setName("jms");
		connector.setSpecification("1.1");
		connector.setConnectionFactory(factory);
		// Overriding "message.receiver" makes the connector build JmsGroupMessageReceiver, the
		// class under test, for its endpoints.
		connector.setServiceOverrides(Collections.singletonMap("message.receiver", JmsGroupMessageReceiver.class.getName()));
		// Mule's working files go into the temporary folder and are removed with it.
		MuleManager.getConfiguration().setWorkingDirectory(dir.resolve("mule").toString());
		QuickConfigurationBuilder builder = new QuickConfigurationBuilder(true);
		// The connector is registered before createStartedManager so that it starts along with the
		// manager.
		MuleManager.getInstance().registerConnector(connector);
		builder.createStartedManager(true, "");
		builder.registerComponentInstance(new Service(), "service", new MuleEndpointURI("jms://requests"));
		try {
			Connection client = factory.createConnection();
			Session session = client.createSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createProducer(session.createQueue("requests")).send(session.createObjectMessage("request"));
			client.close();
			for (long end = System.currentTimeMillis() + 10000; Service.calls.size() < 3; Thread.sleep(20))
				assertTrue(System.currentTimeMillis() < end, "delivered " + Service.calls.size() + " times");
			// The pause gives any extra delivery time to show up, so the next assertion catches a
			// fourth attempt.
			Thread.sleep(300);
			assertEquals(3, Service.calls.size());
			// An empty queue shows the message was acknowledged once retries ran out, not left
			// behind for redelivery.
			assertEquals(0, broker.getDestination(new ActiveMQQueue("requests")).getDestinationStatistics().getMessages().getCount());
		} finally {
			MuleManager.getInstance().dispose();
			broker.stop();
		}
	}
}
