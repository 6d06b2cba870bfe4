/*
 * Checks the IntervalTimerImpl loop, which calls its work with a count and keeps calling while the
 * work returns true. An exception from the work does not end the loop, returning false does, and
 * changing the interval wakes a sleeping timer. waitForSleeping and waitForStopped let the tests
 * synchronise with the timer thread.
 */
package com.telviro.integrationagent.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class IntervalTimerImplTest {

	@Test
	void aFailingWorkKeepsTheTimerRunningAndFalseStopsIt() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		IntervalTimerImpl timer = new IntervalTimerImpl(count -> {
			// The first call throws and the second returns false, so exactly two calls show the
			// failure was survived and that false ended the loop.
			if (calls.incrementAndGet() == 1) throw new IllegalStateException("first work fails");
			return false;
		}, 1);
		timer.start();
		assertTrue(timer.waitForStopped(5000));
		assertEquals(2, calls.get());
	}

	@Test
	void aSleepingTimerWakesForAShorterIntervalAndStopsWithoutFurtherWork() throws Exception {
		CountDownLatch first = new CountDownLatch(1), second = new CountDownLatch(2);
		AtomicInteger calls = new AtomicInteger();
		IntervalTimerImpl[] timer = new IntervalTimerImpl[1];
		timer[0] = new IntervalTimerImpl(count -> {
			// On the second call the interval goes back to an hour, so the timer sleeps again
			// instead of running a third time.
			if (calls.incrementAndGet() == 2) timer[0].setInterval(3600000);
			first.countDown();
			second.countDown();
			return true;
		}, 3600000);
		timer[0].start();
		// A second start on a running timer is refused.
		assertThrows(IllegalStateException.class, timer[0]::start);
		assertTrue(first.await(5, TimeUnit.SECONDS));
		assertTrue(timer[0].waitForSleeping(5000));
		// Shortening the interval while the timer sleeps through the hour wakes it, which gives
		// the second call.
		timer[0].setInterval(0);
		assertTrue(second.await(5, TimeUnit.SECONDS));
		assertTrue(timer[0].waitForSleeping(5000));
		// With false, the stop ends the sleeping timer without another call, as the count of 2
		// confirms.
		timer[0].signalStop(false);
		assertTrue(timer[0].waitForStopped(5000));
		assertEquals(2, calls.get());
		// A negative interval is rejected.
		assertThrows(IllegalArgumentException.class, () -> timer[0].setInterval(-1));
	}
}
