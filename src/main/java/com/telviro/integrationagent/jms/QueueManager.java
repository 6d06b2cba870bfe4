package com.telviro.integrationagent.jms;

import com.telviro.integrationagent.apxml.APXMLMessage;

import java.util.List;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;

/**
 * Keeps the inbound and outbound APXML messages of each service in JMS queues, one queue per
 * domain, service name, direction and priority.
 */
public interface QueueManager {

	public void start() throws Exception;

	public void stop() throws Exception;

	/**
	 * Queues a message for delivery to the service its agent client id names.
	 */
	public void enqueueInbound(APXMLMessage message) throws Exception;

	/**
	 * Queues a message of a service that waits to be sent to the server.
	 */
	public void enqueueOutbound(APXMLMessage message) throws Exception;

	/**
	 * Fills <var>messages</var> with at most <var>limit</var> outbound messages.
	 *
	 * @return the session of the messages, which acknowledges or recovers them
	 */
	public Session dequeueOutbound(List<ObjectMessage> messages, int limit) throws JMSException;

	/**
	 * @return the sizes of the inbound and outbound queues of a service, normal priority first
	 */
	public long[] getQueueSizes(String customerDomain, String userRealm) throws Exception;

	/**
	 * Empties the queues of a service.
	 */
	public void purge(String domain, String name) throws Exception;

	/**
	 * Empties all queues.
	 */
	public void purgeAll() throws Exception;
}
