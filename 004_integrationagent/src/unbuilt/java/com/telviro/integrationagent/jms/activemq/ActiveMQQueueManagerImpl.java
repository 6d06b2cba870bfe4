package com.telviro.integrationagent.jms.activemq;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.jms.QueueManagerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.ObjectName;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.region.DestinationStatistics;
import org.apache.activemq.broker.region.Queue;
import org.apache.activemq.command.ActiveMQQueue;

/**
 * Implementation of {@link com.telviro.integrationagent.jms.QueueManager QueueManager}
 * for ActiveMQ brokers.
 *
 * @see com.telviro.integrationagent.jms.QueueManager
 */
public class ActiveMQQueueManagerImpl extends QueueManagerImpl {

    /**
     * ObjectName property's key to retrieve queue name
     */
    private static final String JMX_PROPERTY_KEY_DESTINATION =
            "".intern();

    /**
     * ActiveMQ broker
     */
    private BrokerService brokerService;

    /**
     * Sets the ActiveMQ broker.
     *
     * @param brokerService ActiveMQ broker
     * @exception NullArgumentException if <var>brokerService</var> is <var>null</var>
     */
    public void setBrokerService(BrokerService brokerService) {
        if (brokerService == null) {
            throw new NullArgumentException(ERROR_MESSAGE);
        }
        this.brokerService = brokerService;
    }

    /**
     * Starts the broker, then the queue manager.
     *
     * @throws Exception
     */
    @Override
    public void start() throws Exception {
        getBrokerService().start();
        super.start();
    }

    /**
     * Stops the queue manager, then the broker.
     *
     * @throws Exception
     */
    @Override
    public void stop() throws Exception {
        super.stop();
        getBrokerService().stop();
    }

   /**
    * @throws Exception
    */
    @Override
    public void purgeAll() throws Exception {
        for (Iterator iter = getQueueNames().iterator(); iter.hasNext();) {
            String queueName = (String) iter.next();
            purgeQueue(queueName);
        }
    }

   /**
    * @param ipAddress
    * @param managerName
    * @throws Exception
    */
    @Override
    public void purge(String ipAddress, String managerName) throws Exception {
        for (Iterator iter = getQueueNames(ipAddress, managerName).iterator(); iter.hasNext();) {
            String queueName = (String) iter.next();
            purgeQueue(queueName);
        }
    }


    @Override
    protected List<String> getQueueNames() throws Exception {
        ObjectName[] objectNames = getBrokerService().getAdminView().getQueues();
        List<String> names = new ArrayList<String>(objectNames != null ? objectNames.length : 0);
        for (int i = 0; objectNames != null && i < objectNames.length; i++) {
            names.add(objectNames[i].getKeyProperty(JMX_PROPERTY_KEY_DESTINATION));
        }
        return names;
    }

    @Override
    protected long getQueueSize(String name) throws Exception {
        assert name != null;
        assert name.length() > 0;
        assert name.trim().length() == name.length();

        DestinationStatistics stats = getBrokerService()
                .getDestination(new ActiveMQQueue(name))
                .getDestinationStatistics();

        long count = stats.getMessages().getCount();
        return count >= 0 ? count : 0;
    }


    /**
     * @return ActiveMQ broker
     * @exception UnsetEntityException if the ActiveMQ broker was not set
     */
    private BrokerService getBrokerService() {
        if (brokerService == null) {
            throw new UnsetEntityException(ERROR_MESSAGE);
        }

        return brokerService;
    }

   /**
    * @param queueName
    * @throws Exception
    */
    private void purgeQueue(String queueName) throws Exception {
        Queue queue = (Queue) getBrokerService().getDestination(new ActiveMQQueue(queueName));
        queue.purge();
    }

    private static final String ERROR_MESSAGE = "";

}
