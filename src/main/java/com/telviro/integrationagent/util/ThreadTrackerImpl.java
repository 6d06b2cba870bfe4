/*
 * Runs a Runnable on a new thread while the calling thread waits up to a timeout, and keeps
 * counters and queues of the threads involved. run adds the caller to the blocked queue, starts a
 * TargetThread that adds itself to the target queue, and joins it. The result is then sorted into
 * success, timeout, interruption or a failure thrown by the target. Counters are AtomicLongs and
 * queues are ConcurrentLinkedQueues, so several callers can use one tracker at once. interrupt()
 * reaches every waiting caller and every running target.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ThreadTargetException;
import com.telviro.integrationagent.exceptions.ThreadTimeoutException;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class ThreadTrackerImpl implements ThreadTracker
{
    /**
     * Counts calls whose target finished without a timeout or a thrown Throwable.
     */
    private AtomicLong runCount;
    /**
     * Number of callers currently inside run; raised before the target starts and lowered in
     * finally.
     */
    private AtomicLong blockedCount;
    private AtomicLong timedOutCount;
    private AtomicLong interruptedCount;
    /**
     * Number of target threads currently executing, kept up to date by TargetThread.run.
     */
    private AtomicLong targetCount;
    private ConcurrentLinkedQueue<Thread> blockedQueue;
    private ConcurrentLinkedQueue<Thread> targetQueue;
    private static final String[] strings;

    static
    {
        String as[] = new String[2];
        as[0] = decode("");
        as[1] = decode("");
        strings = as;
    }

    // Reverses the XOR encoding of the stored string literals
    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        for (int k = 0; k < ac.length; k++)
        {
            char c1;
            switch (k % 5)
            {
            case 0:
                c1 = '}';
                break;
            case 1:
                c1 = '\004';
                break;
            case 2:
                c1 = '`';
                break;
            case 3:
                c1 = '\021';
                break;
            default:
                c1 = '"';
                break;
            }
            ac[k] = (char)(ac[k] ^ c1);
        }
        return (new String(ac)).intern();
    }

    public ThreadTrackerImpl()
    {
        setRunCount(new AtomicLong(0));
        setBlockedCount(new AtomicLong(0));
        setTimedOutCount(new AtomicLong(0));
        setInterruptedCount(new AtomicLong(0));
        setTargetCount(new AtomicLong(0));
        setBlockedQueue(new ConcurrentLinkedQueue<Thread>());
        setTargetQueue(new ConcurrentLinkedQueue<Thread>());
    }

    public void run(Runnable target, long timeout) throws ThreadTimeoutException, InterruptedException,
                                                          ThreadTargetException
    {
        // The target thread uses the caller's context class loader.
        run(target, timeout, Thread.currentThread().getContextClassLoader());
    }

    /**
     * A timeout of zero is passed to Thread.join, which then waits with no limit; negative
     * timeouts are rejected. On timeout the target is interrupted and ThreadTimeoutException is
     * thrown. A Throwable from the target is wrapped in ThreadTargetException.
     */
    public void run(Runnable target, long timeout, ClassLoader classLoader) throws ThreadTimeoutException,
                                                                                  InterruptedException,
                                                                                  ThreadTargetException
    {
        if (target == null)
            throw new NullArgumentException(strings[0]);
        if (timeout < 0)
            throw new IllegalArgumentException(LogMessages.TIMEOUT_NEGATIVE.getLogMessage(timeout));
            
        if (classLoader == null)
        	throw new NullArgumentException(strings[1]);

        TargetThread t = new TargetThread(this, target);
        // Set before start so that code running in the target sees the given loader.
        t.setContextClassLoader(classLoader);
        try
        {
            // The caller is registered before start so that interrupt() can wake it during join.
            getBlockedQueue().add(Thread.currentThread());
            incrementBlocked();

            t.start();
            t.join(timeout);

            // Catches an interrupt that arrived after join returned. isInterrupted leaves the flag
            // set.
            if (Thread.currentThread().isInterrupted())
                throw new InterruptedException();

            // If the target is still alive after join, the timeout has elapsed. The target is
            // interrupted but not waited for, so it can keep running after the exception is
            // thrown. Otherwise a stored target Throwable is checked next.
            if (t.isAlive())
            {
                incrementTimedOut();
                t.interrupt();
                throw new ThreadTimeoutException(t, timeout);
            }
            else

            if (t.getException() != null)
                throw new ThreadTargetException(t, t.getException());

            // Reached only when the target finished within the timeout without throwing.
            incrementRun();
        }
        catch (InterruptedException e)
        {
            // Handles both an interrupt during join and the explicit throw above. The target is
            // interrupted before the exception is rethrown.
            incrementInterrupted();
            t.interrupt();
            throw e;
        }
        finally
        {
            // Runs on every path, so the blocked queue and count are restored even after a timeout
            // or a failure.
            getBlockedQueue().remove(Thread.currentThread());
            decrementBlocked();
        }
    }

    public long getRunCount()
    {
        return runCount.get();
    }

    public long getBlockedCount()
    {
        return blockedCount.get();
    }

    public long getTimedOutCount()
    {
        return timedOutCount.get();
    }

    public long getInterruptedCount()
    {
        return interruptedCount.get();
    }

    public long getOrphanedCount()
    {
        // Running targets minus waiting callers; for example, 3 running targets and 1 waiting
        // caller give 2. The two counters are read one after the other, not as one atomic
        // snapshot.
        return targetCount.get() - blockedCount.get();
    }

    /**
     * Interrupts waiting callers first, then running targets. A caller interrupted while in join
     * gets InterruptedException from run.
     */
    public void interrupt()
    {
        for (Thread t : getBlockedQueue())
            t.interrupt();

        for (Thread t : getTargetQueue())
            t.interrupt();
    }

    private void incrementRun()
    {
        runCount.incrementAndGet();
    }

    private void incrementBlocked()
    {
        blockedCount.incrementAndGet();
    }

    private void decrementBlocked()
    {
        blockedCount.decrementAndGet();
    }

    private void incrementTimedOut()
    {
        timedOutCount.incrementAndGet();
    }

    private void incrementInterrupted()
    {
        interruptedCount.incrementAndGet();
    }

    private void incrementTarget()
    {
        targetCount.incrementAndGet();
    }

    private void decrementTarget()
    {
        targetCount.decrementAndGet();
    }

    private void setRunCount(AtomicLong runCount)
    {
        // The setters are called only from the constructor. Their asserts check for null only when
        // assertions are enabled.
        assert runCount != null;

        this.runCount = runCount;
    }

    private void setBlockedCount(AtomicLong blockedCount)
    {
        assert blockedCount != null;

        this.blockedCount = blockedCount;
    }

    private void setTimedOutCount(AtomicLong timedOutCount)
    {
        assert timedOutCount != null;

        this.timedOutCount = timedOutCount;
    }

    private void setInterruptedCount(AtomicLong interruptedCount)
    {
        assert interruptedCount != null;

        this.interruptedCount = interruptedCount;
    }

    private void setTargetCount(AtomicLong targetCount)
    {
        assert targetCount != null;

        this.targetCount = targetCount;
    }

    private ConcurrentLinkedQueue<Thread> getBlockedQueue()
    {
        assert blockedQueue != null;

        return blockedQueue;
    }

    private void setBlockedQueue(ConcurrentLinkedQueue<Thread> blockedQueue)
    {
        assert blockedQueue != null;

        this.blockedQueue = blockedQueue;
    }

    private ConcurrentLinkedQueue<Thread> getTargetQueue()
    {
        assert targetQueue != null;

        return targetQueue;
    }

    private void setTargetQueue(ConcurrentLinkedQueue<Thread> targetQueue)
    {
        assert targetQueue != null;

        this.targetQueue = targetQueue;
    }

    /**
     * Captures any Throwable from the target so that the caller can read it after join.
     * Thread.join ensures the stored field is visible to the joining thread.
     */
    static class TargetThread extends Thread
    {
        private Runnable target;
        private Throwable exception;
        /**
         * Gives the thread access to the tracker's target queue and target counter.
         */
        final ThreadTrackerImpl owner;

        public TargetThread(ThreadTrackerImpl owner, Runnable target)
        {
            this.owner = owner;
            
            assert target != null;

            this.target = target;
        }

        public void run()
        {
            // The thread registers itself only once it is running, so a thread that has not
            // started yet is neither counted nor reached by interrupt().
            owner.getTargetQueue().add(this);
            owner.incrementTarget();
            try
            {
                target.run();
            }

            catch (Throwable e)
            {
                // Catches Errors too, so the thread ends normally and the failure is reported by
                // the caller that is waiting on it.
                exception = e;
            }
            finally
            {
                // Deregisters in finally, even when the target threw.
                owner.getTargetQueue().remove(this);
                owner.decrementTarget();
            }
        }

        public Throwable getException()
        {
            return exception;
        }
    }

}
