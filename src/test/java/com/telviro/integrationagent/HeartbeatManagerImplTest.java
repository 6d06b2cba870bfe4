package com.telviro.integrationagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telviro.integrationagent.soap.WebServiceAuthImpl;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The application server is not here: the heartbeats go to loopback ports that nobody listens on (and the
 * request stops before that, at the emptied element name of the RegisterIntegrationAgent bean), so these
 * tests follow the heartbeat manager as far as it runs without a reply.
 */
class HeartbeatManagerImplTest {

	private final List<String> monitorCalls = new ArrayList<>();
	private final List<Object> exchangerUrls = new ArrayList<>();
	private final CountDownLatch exchanged = new CountDownLatch(1);

	private static URI deadUrl(String path) throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return URI.create("http://localhost:" + socket.getLocalPort() + path);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T recorder(Class<T> type, List<Object> args, List<String> names) {
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (proxy, method, a) -> {
			if (names != null) names.add(method.getName());
			if (args != null && method.getName().equals("setWebServerUrl")) { args.add(a[0]); exchanged.countDown(); }
			return null;
		});
	}

	private static Map<URI, HeartbeatStats> stats(HeartbeatManagerImpl manager) {
		Map<URI, HeartbeatStats> map = new HashMap<>();
		for (Iterator<HeartbeatStats> i = manager.getHeartbeatStats(); i.hasNext();) {
			HeartbeatStats s = i.next();
			map.put(s.getUrl(), s);
		}
		return map;
	}

	@Test
	void failsOverToTheSecondaryServersAfterTheRetriesAndReportsAFailedHeartbeatOnce() throws Exception {
		URI primary = deadUrl("/primary"), secondary = deadUrl("/secondary");
		HeartbeatManagerImpl manager = new HeartbeatManagerImpl();
		manager.setHealthMonitor(recorder(HealthMonitor.class, null, monitorCalls));
		manager.setMessageExchanger(recorder(MessageExchanger.class, exchangerUrls, null));
		manager.setWsAuth(new WebServiceAuthImpl("user", "password", "company"));
		manager.setAgentId("agent");
		manager.setAgentStatus("ACTIVE");
		manager.setBaseUrl(URI.create("http://localhost:1/agent"));
		manager.setAccessPassword("secret");
		manager.setPrimaryServerUrls(Arrays.asList(primary).iterator());
		manager.setSecondaryServerUrls(Arrays.asList(secondary).iterator());
		manager.setPrimaryRetryAttempts(1);
		manager.setRecoveryInterval(0);
		manager.setHeartbeatInterval(3600);

		// the timer sends the first heartbeat at once: the primary server fails, the secondary is not tried yet
		manager.start();
		assertTrue(exchanged.await(30, TimeUnit.SECONDS));
		manager.stop();
		HeartbeatStats primaryStats = stats(manager).get(primary), secondaryStats = stats(manager).get(secondary);
		assertEquals(HeartbeatStats.Status.FAILED, primaryStats.getStatus());
		assertNotNull(primaryStats.getLastAttemptTimestamp());
		assertEquals(HeartbeatStats.Status.UNKNOWN, secondaryStats.getStatus());
		assertNull(secondaryStats.getLastAttemptTimestamp());
		assertEquals(Arrays.asList((Object) null), exchangerUrls);
		assertTrue(monitorCalls.isEmpty());

		// the retry fails too: over to the secondary servers, which fail; the health monitor hears it once
		manager.forceHeartbeat(true);
		assertEquals(HeartbeatStats.Status.FAILED, stats(manager).get(secondary).getStatus());
		assertEquals(Arrays.asList("serverHeartbeatFailed"), monitorCalls);
		manager.forceHeartbeat(true);
		manager.forceHeartbeat(true);
		assertEquals(Arrays.asList("serverHeartbeatFailed"), monitorCalls);
		assertEquals(Arrays.asList(null, null, null, null), exchangerUrls);
	}
}
