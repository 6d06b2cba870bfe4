/*
 * Runs queue management on an embedded ActiveMQ broker. It starts and stops the broker around the
 * base class lifecycle and purges queues by fetching them from the broker as destinations. Queue
 * names are read from the broker's JMX admin view, one per queue ObjectName. The static block
 * assigns the base class constant for single-message acknowledgement when the class loads.
 * setBrokerService must be called before start, stop, purging or size queries, or
 * UnsetEntityException is thrown.
 */
package com.telviro.integrationagent.jms.activemq;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.jms.QueueManagerImpl;

import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.region.Destination;
import org.apache.activemq.broker.region.DestinationStatistics;
import org.apache.activemq.broker.region.Queue;
import org.apache.activemq.command.ActiveMQQueue;

/**
 * {@link QueueManagerImpl} implementation for ActiveMQ.
 */
public class ActiveMQQueueManagerImpl extends QueueManagerImpl {

	static {
		//ActiveMQ-specific acknowledge mode that acknowledges a single message
		SINGLE_MESSAGE_ACKNOWLEDGE = 4;
	}

	/**
	 * JMX key whose value on each queue ObjectName is the queue's destination name (ActiveMQ 5.8
	 * and later name it destinationName).
	 */
	private static final String JMX_PROPERTY_KEY_DESTINATION = "destinationName";

	private BrokerService brokerService;

	public void setBrokerService(BrokerService brokerService) {
		if (brokerService == null) {
			throw new NullArgumentException("brokerService");
		}
		this.brokerService = brokerService;
	}

	public void start() throws Exception {
		// The broker starts on its own thread, so start returns without waiting for it; a startup
		// failure is rethrown as a RuntimeException on that thread and never reaches the caller of
		// start.
		Thread thread = new Thread() {
			@Override
            public void run() {
				try {
					getBrokerService().start();
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		};
		thread.start();
		// The base class starts right after the thread is launched, while the broker may still be
		// coming up.
		super.start();
	}

	public void stop() throws Exception {
		// Shuts down in reverse order of start: the base class first, then the broker.
		super.stop();
		getBrokerService().stop();
	}

	public void purgeAll() throws Exception {
		List<String> queueNames = getQueueNames();
		for (String queueName: queueNames) {
			purgeQueue(queueName);
		}
	}

	public void purge(String domain, String name) throws Exception {
		// Each name matched by the inherited domain and name lookup is purged in turn.
		for (String queueName: getQueueNames(domain, name)) {
			purgeQueue(queueName);
		}
	}

	/**
	 * @return names of all queues managed by this instance of queue manager.
	 */
	protected List<String> getQueueNames() throws Exception {
		ObjectName[] queues = getBrokerService().getAdminView().getQueues();
		// A null array from the admin view counts as no queues and yields an empty list.
		List<String> names = new ArrayList<String>(queues != null ? queues.length : 0);
		for (int i = 0; queues != null && i < queues.length; i++) {
			names.add(queues[i].getKeyProperty(JMX_PROPERTY_KEY_DESTINATION));
		}
		return names;
	}

	/**
	 * @return number of messages in the queue.
	 */
	protected long getQueueSize(String queueName) throws Exception {
		// These checks run only with assertions enabled (-ea); the name must be non-empty with no
		// leading or trailing whitespace.
		assert queueName != null;
		assert queueName.length() > 0;
		assert queueName.trim().length() == queueName.length();
		Destination dest = getBrokerService().getDestination(new ActiveMQQueue(queueName));
		DestinationStatistics stats = dest.getDestinationStatistics();
		long size = stats.getMessages().getCount();
		// Clamps the count at zero, so a negative statistic reads as an empty queue.
		return size >= 0 ? size : 0;
	}

	private BrokerService getBrokerService() {
		if (brokerService == null) {
			throw new UnsetEntityException("brokerService");
		}
		return brokerService;
	}

	private void purgeQueue(String queueName) throws Exception {
		// The cast to the broker's region Queue type gives access to purge, which drops the
		// messages the broker holds for that queue.
		Queue queue = (Queue) getBrokerService().getDestination(new ActiveMQQueue(queueName));
		queue.purge();
	}
}
