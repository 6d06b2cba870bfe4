/*
 * Checks how the global service pool chooses an agent for a domain and service name. A service the
 * local manager has in the ACTIVE state is served from this agent with its local URL and password;
 * otherwise the registered remote entries are searched. The local manager is a proxy whose
 * getProxy knows "S" as active and "Off" as suspended, and throws ServiceNotFoundException for any
 * other name. The remote list covers agents A, B and C. The assertions cover lookups with and
 * without an agent id, domain and name case, and names no agent has.
 */
package com.telviro.integrationagent.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telviro.integrationagent.ServicesManager;
import com.telviro.integrationagent.exceptions.ServiceNotFoundException;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GlobalServicePoolImplTest {

	/** a local service of domain D in the given state */
	private static ServiceProxy local(String name, RuntimeState state) {
		// The dynamic proxy answers only these four getters; any other call throws, so an
		// unexpected use shows up as a failure.
		return (ServiceProxy) Proxy.newProxyInstance(ServiceProxy.class.getClassLoader(), new Class<?>[] { ServiceProxy.class },
			(p, m, a) -> switch (m.getName()) {
				case "getRuntimeState" -> state;
				case "getDomain" -> "D";
				case "getName" -> name;
				case "getUrl" -> URI.create("http://local/D/" + name);
				default -> throw new UnsupportedOperationException(m.getName());
			});
	}

	@Test
	void findsTheServiceHereFirstThenOnTheAgentsThatHaveItActive() {
		GlobalServicePoolImpl pool = new GlobalServicePoolImpl();
		// The id is given with surrounding spaces, yet the local result reports "A".
		pool.setLocalAgentId(" A ");
		pool.setLocalAgentPassword("pw");
		pool.setLocalServicesManager((ServicesManager) Proxy.newProxyInstance(ServicesManager.class.getClassLoader(),
			new Class<?>[] { ServicesManager.class }, (p, m, a) -> {
				// Only the two-argument getProxy is answered, with the domain in a[0] and the name
				// in a[1].
				if (!m.getName().equals("getProxy") || a.length != 2) throw new UnsupportedOperationException(m.getName());
				if (a[1].equals("S")) return local("S", RuntimeState.ACTIVE);
				if (a[1].equals("Off")) return local("Off", RuntimeState.SUSPENDED);
				throw new ServiceNotFoundException((String) a[0], (String) a[1]);
			}));
		pool.addServices(Arrays.asList(
			new GlobalServiceImpl("A", "D", "Off", "http://a/D/Off", "pa"),
			new GlobalServiceImpl("B", "D", "Off", "http://b/D/Off", "pb"),
			new GlobalServiceImpl("C", "d", "s", "http://c/D/S", "pc"),
			new GlobalServiceImpl("C", "D", "Remote", "http://c/D/Remote", "pc")));

		GlobalService here = pool.getService(null, "D", "S");
		assertEquals("A|http://local/D/S|pw", here.getAgentId() + "|" + here.getUrl() + "|" + here.getPassword());
		// not active here: the remote entry of this agent is passed over
		assertEquals("B", pool.getService(null, "D", "Off").getAgentId());
		assertEquals("C", pool.getService(null, "D", "Remote").getAgentId());
		// Agent C registered the service as "d" and "s", yet it matches "D" and "S", so names are
		// compared without regard to case.
		assertEquals("C", pool.getService("C", "D", "S").getAgentId());
		// Agent A's copy of Off is suspended locally, and A's own remote entry is not used, so
		// nothing is found.
		assertNull(pool.getService("A", "D", "Off"));
		// B lists only Off, so S is not found there even though it is active on this agent.
		assertNull(pool.getService("B", "D", "S"));
		// None is neither local nor registered remotely.
		assertNull(pool.getService(null, "D", "None"));
	}
}
