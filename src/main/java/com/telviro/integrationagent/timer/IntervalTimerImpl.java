package com.telviro.integrationagent.timer;

import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class IntervalTimerImpl implements IntervalTimer, Runnable
{
	private IntervalTimer.Worker worker;
    private long interval;
    private State state;
    private boolean signalStop;
    private int workCount;
    private Thread workerThread;

    private final ReentrantLock intervalLock = new ReentrantLock();
    private final Condition intervalChangedCondition = intervalLock.newCondition();
    
    private final ReentrantLock stateLock = new ReentrantLock();
    private final Condition workingCondition = stateLock.newCondition();
    private final Condition sleepingCondition = stateLock.newCondition();
    private final Condition stoppedCondition = stateLock.newCondition();
    
    public IntervalTimerImpl(IntervalTimer.Worker worker, long interval) {
    	if (worker == null) {
    		throw new NullArgumentException(nullArgumentText);
    	}
    	
    	// Intervals must not be negative
    	if (interval < 0) {
    		throw new IllegalArgumentException(LogMessages.INVALID_INTERVAL.getLogMessage(interval));
    	}
    	
    	setWorker(worker);
    	setInterval(interval);
    	setState(IntervalTimer.State.STOPPED);
    	setSignalStop(false);
    	setWorkCount(0);
    	setWorkerThread(null);
    }
    
	public State getState() {
		return state;
	}

    public void setInterval(long interval) {
    	// Intervals must not be negative
    	if (interval < 0) {
    		throw new IllegalArgumentException(LogMessages.INVALID_INTERVAL.getLogMessage(interval));
    	}

    	intervalLock.lock();
    	try {
    		this.interval = interval;
    		
    		// Notify this to any sleeping workers so that the sleep
    		// is recomputed against the new interval.
    		intervalChangedCondition.signal();
    	}
    	finally {
    		intervalLock.unlock();
    	}
	}
	
	public long getInterval() {
		return interval;
	}

	public int getWorkCount() {
		return workCount;
	}

	public synchronized void start() {
		if (getState() != IntervalTimer.State.STOPPED) {
			throw new IllegalStateException(LogMessages.NOT_STOPPED.getLogMessage(getState()));
		}
		
		setState(IntervalTimer.State.STARTING);
		setSignalStop(false);
		setWorkCount(0);
		setWorkerThread(new Thread(this));
		getWorkerThread().setDaemon(true); // Make it a daemon so that the JVM can stop..
		getWorkerThread().start();
	}

	public synchronized void signalStop(boolean interrupt) {
		setSignalStop(true);
		
		// Wake the worker thread up in case it is
		// currently waiting for signalStop or the interval
		// to expire.
		intervalLock.lock();
		try {
			intervalChangedCondition.signal();
		}
		finally {
			intervalLock.unlock();
		}

		if (interrupt && getWorkerThread() != null) {
			getWorkerThread().interrupt();
		}
	}

	public boolean waitForWorking(long timeout) throws InterruptedException {
		stateLock.lock();
		try {
			// Check for a cheap exit
			if (this.state != IntervalTimer.State.WORKING) {
				workingCondition.await(timeout, TimeUnit.MILLISECONDS);
			}

			return this.state == IntervalTimer.State.WORKING;
		}
		finally {
			stateLock.unlock();
		}
	}

	public boolean waitForStopped(long timeout) throws InterruptedException {
		stateLock.lock();
		try {
			// Check for a cheap exit
			if (this.state != IntervalTimer.State.STOPPED) {
				stoppedCondition.await(timeout, TimeUnit.MILLISECONDS);
			}

			return this.state == IntervalTimer.State.STOPPED;
		}
		finally {
			stateLock.unlock();
		}
	}

	public boolean waitForSleeping(long timeout) throws InterruptedException {
		stateLock.lock();
		try {
			// Check for a cheap exit
			if (this.state != IntervalTimer.State.SLEEPING) {
				sleepingCondition.await(timeout, TimeUnit.MILLISECONDS);
			}

			return this.state == IntervalTimer.State.SLEEPING;
		}
		finally {
			stateLock.unlock();
		}
	}
	
	public void run() {
		setState(State.RUNNING);
		try {
			long lastWork = 0;
			boolean repeat = true;
			while (repeat && !isSignalStop()) {
				try {
					// Wait a while; a stop signalled meanwhile ends the run without further work
					sleep(lastWork);
					if (isSignalStop()) break;

					try { 
						// do work
						repeat = work();
					}
					finally {
						lastWork = System.currentTimeMillis();
					}

				}
				catch (InterruptedException e) {
					// The loop condition decides whether to stop
				}
			}
		}
		finally {
			setState(State.STOPPED);
		}
	}

	private void setWorker(IntervalTimer.Worker worker) {
		assert(worker != null);
		this.worker = worker;
	}

	private IntervalTimer.Worker getWorker() {
		assert(this.worker != null);
		return this.worker;
	}

	private void setState(IntervalTimer.State state) {
		stateLock.lock();
		try {
			this.state = state;

			switch (state) {
			case WORKING:
				// Wake up any threads waiting for this state
				workingCondition.signalAll();
				break;
			case SLEEPING:
				// Wake up any threads waiting for this state
				sleepingCondition.signalAll();
				break;
			case STOPPED:
				// Wake up any threads waiting for this state
				stoppedCondition.signalAll();
				break;
			}
		}
		finally {
			stateLock.unlock();
		}
	}

	private void setWorkCount(int workCount) {
		this.workCount = workCount;
	}

	private void setWorkerThread(Thread thread) {
		workerThread = thread;
	}

	private Thread getWorkerThread() {
		return workerThread;
	}

	private boolean isSignalStop() {
		return signalStop;
	}

	private void setSignalStop(boolean signalStop) {
		this.signalStop= signalStop;
	}

	private void sleep(long lastWork) throws InterruptedException {
		/*
		 * Sleeps for either getInterval() or until signalStop is triggered.
		 * If signalStop is true we can stop sleeping early. 
		 */
		setState(IntervalTimer.State.SLEEPING);

		intervalLock.lock();
		try {
			while (!isSignalStop() && (lastWork != 0) && (System.currentTimeMillis() - lastWork) < getInterval()) {
				/*
				 * If signalStop was not set then sleep for an amount of time based on the last 
				 * time work was finished and the current value of interval.  The wait is
				 * recomputed in case interval is changed while sleeping.
				 */
				intervalChangedCondition.await(getInterval() - (System.currentTimeMillis() - lastWork), TimeUnit.MILLISECONDS);
			}
		}
		finally {
			intervalLock.unlock();
			setState(IntervalTimer.State.RUNNING);
		}
	}

	private boolean work() throws InterruptedException {
		boolean continueWork = false;

		setState(IntervalTimer.State.WORKING);

		try {
			continueWork = getWorker().doWork(workCount++);
		}
		catch (InterruptedException e) {
			// Let these minimally-handled exceptions percolate up to
			// get the attention of the run method.
			throw e;
		}
		catch (Exception e) {
			// Log and keep going; a failing doWork() does not stop the timer.
			e.printStackTrace();
			continueWork = true;
		}
		finally {
			setState(IntervalTimer.State.RUNNING);
		}
		
		return continueWork;
	}

    private static final String nullArgumentText;
    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        nullArgumentText = new String(chars).intern();
    }
}
