/*
 * Checks that ServiceProxyImpl runs each request's Invocation and returns its message, refuses
 * requests while inactive, times out slow ones, and counts all of them in its ServiceStats.
 * Collaborators are dynamic proxies built by fake, which answers by method name. The proxy helper
 * builds a service with a given initial state and timeout, plus a queue manager that reports the
 * sizes 1, 2, 3 and 4. Each test sets a Mule RequestContext event first, so a current event exists
 * when processRequest runs.
 */
package com.telviro.integrationagent.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telviro.integrationagent.config.ServiceConfig;
import com.telviro.integrationagent.config.ServiceConfig.InitialState;
import com.telviro.integrationagent.exceptions.ScriptCreationException;
import com.telviro.integrationagent.exceptions.ServiceInactiveException;
import com.telviro.integrationagent.exceptions.ServiceInvocationException;
import com.telviro.integrationagent.exceptions.ServiceTimeoutException;
import com.telviro.integrationagent.jms.QueueManager;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Collections;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.mule.impl.RequestContext;
import org.mule.umo.Invocation;
import org.mule.umo.UMOComponent;
import org.mule.umo.UMOEvent;
import org.mule.umo.UMOMessage;

class ServiceProxyImplTest {

	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Function<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			// getScript always throws ScriptCreationException, whatever the answers function says,
			// so every faked type reports no script.
			if (m.getName().equals("getScript")) throw new ScriptCreationException("none", "no script", null);
			Object answer = answers.apply(m.getName());
			// A null answer marks an unexpected method. The UMOEvent and UMOMessage fakes answer
			// null for everything, so any call on them throws.
			if (answer == null) throw new UnsupportedOperationException(m.getName());
			return answer;
		});
	}

	private static ServiceProxyImpl proxy(InitialState state, long timeout) throws Exception {
		ServiceConfig config = fake(ServiceConfig.class, name -> switch (name) {
			case "getId" -> "D|S";
			case "getDomain" -> "D";
			case "getName" -> "S";
			case "isValid" -> true;
			case "getInitialState" -> state;
			case "getTimeout" -> timeout;
			case "getClassLoader" -> ServiceProxyImplTest.class.getClassLoader();
			case "getClients" -> Collections.emptySet();
			default -> null;
		});
		// The component fake answers every method with a plain Object.
		ServiceProxyImpl proxy = new ServiceProxyImpl(config, fake(UMOComponent.class, name -> new Object()), URI.create("http://agent/D/S"));
		// Every QueueManager method returns the same array; the stats report its four entries as
		// the inbound normal, inbound high, outbound normal and outbound high sizes.
		proxy.setQueueManager(fake(QueueManager.class, name -> new long[] { 1, 2, 3, 4 }));
		return proxy;
	}

	/** an invocation whose execution runs {@code body} */
	private static Invocation invocation(Runnable body, UMOMessage result) {
		// Overriding execute lets each test decide what the invocation does and what it returns.
		return new Invocation(null, null, null) {
			@Override
			public UMOMessage execute() {
				body.run();
				return result;
			}
		};
	}

	@Test
	void requestsRunThroughTheTrackerAndTheStatsCountThem() throws Exception {
		RequestContext.setEvent(fake(UMOEvent.class, name -> null));
		ServiceProxyImpl proxy = proxy(InitialState.ACTIVE, 2000);
		UMOMessage result = fake(UMOMessage.class, name -> null);

		// A successful call hands back the invocation's own message.
		assertSame(result, proxy.processRequest(invocation(() -> {}, result)));
		// A runtime exception from the body reaches the caller as a ServiceInvocationException.
		assertThrows(ServiceInvocationException.class,
			() -> proxy.processRequest(invocation(() -> { throw new IllegalStateException(); }, null)));

		ServiceStats stats = proxy.getStats();
		assertEquals(RuntimeState.ACTIVE, stats.getRuntimeState());
		// Both requests count as received and processed, the failed one included, and none is
		// still in progress.
		assertEquals("2 2 0", stats.getReceivedRequestCount() + " " + stats.getProcessedRequestCount() + " " + stats.getProcessingRequestCount());
		assertEquals("1 2 3 4", stats.getInboundNormalQueueSize() + " " + stats.getInboundHighQueueSize() + " "
			+ stats.getOutboundNormalQueueSize() + " " + stats.getOutboundHighQueueSize());
	}

	@Test
	void anInactiveServiceRefusesAndASlowOneTimesOutButBothAreCountedAsReceived() throws Exception {
		RequestContext.setEvent(fake(UMOEvent.class, name -> null));
		ServiceProxyImpl inactive = proxy(InitialState.INACTIVE, 2000);
		// The refused request still counts as received.
		assertThrows(ServiceInactiveException.class, () -> inactive.processRequest(invocation(() -> {}, null)));
		assertEquals(1, inactive.getStats().getReceivedRequestCount());

		// A 50 timeout against a body that sleeps 5000 ms forces the timeout path.
		ServiceProxyImpl slow = proxy(InitialState.ACTIVE, 50);
		assertThrows(ServiceTimeoutException.class, () -> slow.processRequest(invocation(() -> {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the interruption is not lost.
				Thread.currentThread().interrupt();
			}
		}, null)));
		ServiceStats stats = slow.getStats();
		// The timed-out request counts as received, but not as processed or still processing, even
		// though its body may still be sleeping.
		assertEquals("1 0 0", stats.getReceivedRequestCount() + " " + stats.getProcessedRequestCount() + " " + stats.getProcessingRequestCount());
	}
}
