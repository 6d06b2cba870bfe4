/*
 * Checks that ThreadTrackerImpl runs a Runnable on another thread while the caller waits, with a
 * timeout and, optionally, a context class loader. The tracker keeps counts of completed,
 * timed-out, interrupted and currently blocked runs. A failing target comes back as a
 * ThreadTargetException carrying the original cause. A target that overruns is interrupted and the
 * caller gets a ThreadTimeoutException, and tracker.interrupt wakes a waiting caller with an
 * InterruptedException.
 */
package com.telviro.integrationagent.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telviro.integrationagent.exceptions.ThreadTargetException;
import com.telviro.integrationagent.exceptions.ThreadTimeoutException;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class ThreadTrackerImplTest {

	/**
	 * JUnit creates a test instance per method, so each test starts with fresh counts.
	 */
	private final ThreadTrackerImpl tracker = new ThreadTrackerImpl();

	/** a target that waits up to 10 s and counts down {@code interrupted} when it is interrupted */
	private static Runnable sleeper(CountDownLatch started, CountDownLatch interrupted) {
		return () -> {
			started.countDown();
			try {
				// The 10 s sleep is far longer than any timeout used, so the target only ends
				// early when it is interrupted.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				interrupted.countDown();
			}
		};
	}

	@Test
	void runsTheTargetInItsOwnThreadWithTheGivenClassLoader() throws Exception {
		// The empty URLClassLoader only serves as an identity to check that the target sees this
		// loader.
		ClassLoader loader = new URLClassLoader(new URL[0]);
		AtomicReference<Thread> thread = new AtomicReference<>();
		AtomicReference<ClassLoader> seen = new AtomicReference<>();
		tracker.run(() -> {
			thread.set(Thread.currentThread());
			seen.set(Thread.currentThread().getContextClassLoader());
		}, 5000, loader);

		// The target ran on a thread other than the caller's.
		assertNotSame(Thread.currentThread(), thread.get());
		assertSame(loader, seen.get());
		// run returned only after the target finished, so the counts can be read right away.
		assertEquals(1, tracker.getRunCount());
		assertEquals(0, tracker.getBlockedCount());

		RuntimeException failure = new RuntimeException("boom");
		// A target that throws does not count as a run, so the count stays at 1.
		ThreadTargetException e = assertThrows(ThreadTargetException.class, () -> tracker.run(() -> { throw failure; }, 5000));
		assertSame(failure, e.getCause());
		assertEquals(1, tracker.getRunCount());
	}

	@Test
	void aTargetOverrunningItsTimeoutIsInterruptedAndNotCounted() throws Exception {
		CountDownLatch started = new CountDownLatch(1), interrupted = new CountDownLatch(1);
		// A 100 ms limit against a 10 s sleep forces the timeout.
		assertThrows(ThreadTimeoutException.class, () -> tracker.run(sleeper(started, interrupted), 100));

		// The interrupt may reach the target after run has thrown, so the test waits for it.
		assertTrue(interrupted.await(5, TimeUnit.SECONDS));
		assertEquals(1, tracker.getTimedOutCount());
		assertEquals(0, tracker.getRunCount());
		assertEquals(0, tracker.getBlockedCount());
	}

	@Test
	void interruptWakesTheWaitingCallerAndItsTarget() throws Exception {
		CountDownLatch started = new CountDownLatch(1), interrupted = new CountDownLatch(1);
		AtomicReference<Throwable> callerGot = new AtomicReference<>();
		Thread caller = new Thread(() -> {
			try {
				tracker.run(sleeper(started, interrupted), 10000);
			} catch (Throwable e) {
				callerGot.set(e);
			}
		});
		caller.start();
		assertTrue(started.await(5, TimeUnit.SECONDS));
		// Once the target has started, the caller is blocked in run and counted as such.
		assertEquals(1, tracker.getBlockedCount());

		tracker.interrupt();
		// join is bounded so that a caller that never wakes fails the next assertion instead of
		// hanging.
		caller.join(5000);
		assertTrue(callerGot.get() instanceof InterruptedException, String.valueOf(callerGot.get()));
		assertTrue(interrupted.await(5, TimeUnit.SECONDS));
		assertEquals(1, tracker.getInterruptedCount());
		// The woken caller no longer counts as blocked.
		assertEquals(0, tracker.getBlockedCount());
	}
}
