package com.telviro.integrationagent.timer;

/**
 * IntervalTimer provides a timer that periodically refreshes its backing data
 * asynchronously.  It delegates responsibility for actually retrieving the
 * data to a Worker.
 * 
 * The basic operation of an IntervalTimer specifies an interval over which
 * the timer will attempt to do work.  The interval is measured from the end
 * of the previous work cycle.
 */
public interface IntervalTimer {
	public interface Worker {
		/**
		 * Does work for an IntervalTimer
		 * 
		 * Note that this method should obey any signals to stop the timer via Thread.interrupt().
		 * 
		 * @param workCount The running count of work operations performed by the invoking IntervalTimer.
		 * @return true to continue or false to stop
		 * @throws Exception If an unrecoverable operational or logical error occurred
		 */
		boolean doWork(int workCount) throws Exception;
	}
	
	public enum State { STOPPED, STARTING, RUNNING, WORKING, SLEEPING };
	
	/**
	 * @return Returns the current state of the IntervalTimer.
	 */
	State getState();
	
	/**
	 * Sets the time, in milliseconds, interval for the IntervalTimer.
	 * @param interval Time to wait between work cycles
	 */
	void setInterval(long interval);
	
	/**
	 * @return Returns the time, in milliseconds, interval for the IntervalTimer.
	 */
	long getInterval();
	
	/**
	 * @return Returns the number of work cycles that have occurred in this run.
	 * Note that this value is reset to zero when start is called
	 * for a new run after being stopped.
	 */
	int getWorkCount();
	
	/**
	 * Starts and runs the IntervalTimer
	 * 
	 * @throws IllegalStateException If this object is not STOPPED
	 */
	void start();
	
	/**
	 * Signals the IntervalTimer to stop.  The interrupt argument refers to the behavior
	 * of worker.doWork.  If false is given then the current work cycle will be allowed to
	 * complete and then the IntervalTimer will stop.  If true is given then the underlying
	 * thread will be interrupted thereby ending worker.doWork early if it is long running.
	 * If rapid termination is wanted then interrupt should be set to true.  If the worker
	 * cannot recover gracefully then interrupting the IntervalTimer is not a good idea.
	 * 
	 * Note that a signalStop(false) on a SLEEPING IntervalTimer will wake the timer
	 * so that the sleep duration does not have to be completed before the timer wakes up.
	 * @param interrupt Indicates whether the underlying thread should be interrupted
	 */
	void signalStop(boolean interrupt);
	
	/**
	 * Waits for the IntervalTimer to be in state WORKING.  In general,
	 * if the IntervalTimer is started after this method completes then it will rapidly
	 * move into the WORKING state as it will immediately make the initial call to 
	 * worker.doWork unless signalled to stop before then.
	 * 
	 * @param timeout Amount of time to wait for the IntervalTimer to be WORKING.
	 * @return True if the IntervalTimer is in state WORKING when this methods completes, false otherwise.
	 */
	boolean waitForWorking(long timeout) throws InterruptedException;
	
	/**
	 * Waits for the IntervalTimer to be STOPPED.  After this method completes then
	 * start() can be called to run the IntervalTimer again.
	 * 
	 * Note that a signalStop(false) on a SLEEPING IntervalTimer will wake the timer
	 * so that the sleep duration does not have to be completed before the timer wakes up.
	 * This means that waitForStopped may not have to wait for the sleep duration to 
	 * be completed even if signalStop(false) is used to stop the IntervalTimer.
	 * 
	 * @param timeout Amount of time to wait for the IntervalTimer to be STOPPED.
	 * @return True if the IntervalTimer is in state STOPPED when this methods completes, false otherwise.
	 */
	boolean waitForStopped(long timeout) throws InterruptedException;
	
	/**
	 * Waits for the IntervalTimer to be SLEEPING.  If it is sleeping then
	 * the IntervalTimer is in the "wait for an interval" cycle and not actively retrieving
	 * anything by way of worker.doWork().
	 * @param timeout Amount of time to wait for the IntervalTimer to be SLEEPING.
	 * @return True if the IntervalTimer is in state SLEEPING when this methods completes, false otherwise.
	 */
	boolean waitForSleeping(long timeout) throws InterruptedException;
}
