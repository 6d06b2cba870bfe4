package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.ThreadTargetException;
import com.telviro.integrationagent.exceptions.ThreadTimeoutException;

/**
 * Runs targets in their own thread with a timeout and counts the runs.
 */
public interface ThreadTracker
{
    /**
     * Runs the target with the class loader and waits for it at most <code>timeout</code> ms.
     */
    public void run(Runnable target, long timeout, ClassLoader classLoader)
        throws ThreadTimeoutException, InterruptedException, ThreadTargetException;

    public long getRunCount();

    public long getBlockedCount();

    /**
     * Interrupts the waiting and the running threads.
     */
    public void interrupt();
}
