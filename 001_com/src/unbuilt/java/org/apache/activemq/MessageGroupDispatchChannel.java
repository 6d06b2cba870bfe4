/*
 * Holds dispatched messages in one priority queue per message group, keyed by group ID, and hands
 * them out by walking the groups round-robin with a shared key iterator. Each add routes a message
 * to its group's queue and may send delivered acks for that group. getFirst records the message it
 * finds, so a following removeFirst can take that same message instead of searching again. Within
 * a group only the queue head is offered, and only when it reports itself deliverable, so a
 * blocked head holds back the rest of its group while other groups go on.
 */
package org.apache.activemq;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.jms.JMSException;

import org.apache.activemq.command.MessageAck;
import org.apache.activemq.command.MessageDispatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 按消息组分别保存待分发消息的分发通道，每个组一个优先级队列
 */
public class MessageGroupDispatchChannel extends AbstractMessageDispatchChannel{
    private static final int DEFAULT_INITIAL_QUEUE_CAPACITY = 5;
    private static final String EMPTY_GROUP_ID = new String();
    private static final Log LOG = LogFactory.getLog(MessageGroupDispatchChannel.class);

    private ActiveMQSession session;

    private int initialQueueCapacity;
    /**
     * Orders higher priority first, then lower initial delivery sequence; e.g. priority 9 comes
     * before priority 4, and at equal priority sequence 3 comes before 7. Priority is compared
     * only when both dispatches carry a message.
     */
    static class MessageComparator implements Comparator<MessageDispatch>{
        @Override
        public int compare(MessageDispatch lhs, MessageDispatch rhs) {
            // 先按优先级降序，优先级相同时按初始投递序号升序
            if(lhs.getMessage() != null && rhs.getMessage() != null){
                if(lhs.getMessage().getPriority() > rhs.getMessage().getPriority()){
                    return -1;
                }else if(lhs.getMessage().getPriority() < rhs.getMessage().getPriority()){
                    return 1;
                }
            }
            if(lhs.getInitialDeliverySequenceId() < rhs.getInitialDeliverySequenceId()){
                return -1;
            }else if(lhs.getInitialDeliverySequenceId() > rhs.getInitialDeliverySequenceId()){
                return 1;
            }else {
                return 0;
            }
        }
    }
    private final ConcurrentMap<String, PriorityQueue<MessageDispatch>> groupToQueueMap
            = new ConcurrentHashMap<String, PriorityQueue<MessageDispatch>>();

    /**
     * Kept across calls so each search resumes after the last group visited; it is replaced by a
     * fresh iterator once exhausted.
     */
    private Iterator<String> groupIter = groupToQueueMap.keySet().iterator();

    /**
     * Message last returned by getFirst; removeFirst returns it while it is still its group's head.
     */
    private MessageDispatch peeked;

    MessageGroupDispatchChannel(ActiveMQSession session){
        this(DEFAULT_INITIAL_QUEUE_CAPACITY, session);
    }

    MessageGroupDispatchChannel(int initialQueueCapacity, ActiveMQSession session){
        // Also keeps the PriorityQueue constructor from receiving a capacity below one, which it
        // rejects.
        if(initialQueueCapacity <= 0){
            throw new IllegalArgumentException("non-positive initial capacity");
        }
        this.initialQueueCapacity = initialQueueCapacity;
        this.session = session;
    }

    @Override
    protected void addFirst(MessageDispatch message) {
        String groupID = message.getMessage() != null ? message.getMessage().getGroupID() : null;

        // Dispatches with no message, or with a missing or empty group ID, all share one queue.
        if(groupID == null || groupID.isEmpty()){
            groupID = EMPTY_GROUP_ID;
        }

        getQueue(groupID, true).add(message);

        updateGroupDeliveryAcks(groupID);
    }

    @Override
    protected void addLast(MessageDispatch message) {
        // Insertion position has no effect, because each group queue orders its entries by the
        // comparator.
        addFirst(message);
    }

    @Override
    protected MessageDispatch removeFirst() {
        MessageDispatch message = peeked;
        peeked = null;
        if (message != null) {
            for (PriorityQueue<MessageDispatch> queue : groupToQueueMap.values()) {
                // Identity check: the recorded message is taken only if it is still some group's
                // head and still deliverable; otherwise a normal round-robin search runs.
                if (queue.peek() == message && message.isDeliverable()) {
                    queue.remove(message);
                    return message;
                }
            }
        }
        return getNextDeliverableMessage(true, true);
    }

    @Override
    protected MessageDispatch getFirst() {
        peeked = getNextDeliverableMessage(false, true);
        return peeked;
    }

    @Override
    protected void doClear() {
        groupToQueueMap.clear();
    }

    @Override
    protected List<MessageDispatch> doRemoveAll() {
        List<MessageDispatch> result = new ArrayList<MessageDispatch>();
        for(PriorityQueue<MessageDispatch> queue: groupToQueueMap.values()){
            result.addAll(queue);
        }
        // The returned list gives groups in map order and each queue in its internal array order,
        // so it is not sorted by priority.
        groupToQueueMap.clear();

        return result;
    }

    private PriorityQueue<MessageDispatch> getQueue(String groupID, boolean allowCreate){
        assert groupID != null;

        PriorityQueue<MessageDispatch> queue = groupToQueueMap.get(groupID);

        if(queue == null && allowCreate){
            queue = new PriorityQueue<MessageDispatch>(initialQueueCapacity, new MessageComparator());
            groupToQueueMap.put(groupID,queue);
        }
        return queue;
    }

    /**
     * Returns the head of the next group whose head is deliverable, removing it when asked. When
     * the iterator runs out it restarts once from the first group; that pass runs with allowReset
     * false, so a full sweep with no deliverable head returns null rather than looping.
     */
    private MessageDispatch getNextDeliverableMessage(boolean remove, boolean allowReset){
        synchronized (groupIter){
            while(true){
                String groupID;

                if(groupIter.hasNext()){
                    groupID = groupIter.next();
                }else {
                    if(allowReset){
                        groupIter = groupToQueueMap.keySet().iterator();
                        return getNextDeliverableMessage(remove, false);
                    }else {
                        return null;
                    }
                }

                PriorityQueue<MessageDispatch> queue = getQueue(groupID, false);

                if(queue != null) {
                    MessageDispatch message = queue.peek();

                    if ((message != null && message.isDeliverable())) {
                        if (remove) {
                            queue.remove(message);
                        }
                        return message;
                    }
                }
            }
        }
    }

    private void updateGroupDeliveryAcks(String groupID) {
        // If the group's first pending message is not yet deliverable,
        // send a delivery ack for every message of the group that has
        // not been delivery-acknowledged yet.
        PriorityQueue<MessageDispatch> groupQueue = getQueue(groupID, false);
        MessageDispatch firstMessage = groupQueue != null ? groupQueue.peek() : null;
        if (firstMessage != null && !firstMessage.isDeliverable()) {
            // need to send delivery ack for inflight group messages
            for (MessageDispatch md : groupQueue) {
                // Dispatches already delivery-acknowledged, or without a message, are skipped.
                if (!md.isDeliveryAcknowledged() && md.getMessage() != null) {
                    MessageAck ack = new MessageAck(md,
                            MessageAck.DELIVERED_ACK_TYPE, 1);
                    ack.setFirstMessageId(md.getMessage().getMessageId());
                    try {
                        session.sendAck(ack, true);
                        // The flag is set only after sendAck succeeds, so a failed send is tried
                        // again the next time a message joins this group.
                        md.setDeliveryAcknowledged(true);
                    } catch (JMSException e) {
                        LOG.error("Failed to delivered acknowledgement",e);
                    }
                }
            }
        }

    }
}
