/*
 * Drives IAManagerImpl with recording dynamic proxies in place of its collaborators and checks the
 * order of the calls it makes. fake adds each non-Object call to the shared calls list as
 * Type.method[args] before delegating to an Answer. manager wires fakes for MuleHelper,
 * HeartbeatManager, MessageExchanger and QueueManager, and captures the first argument of every
 * MuleHelper call. Each test clears calls after setup, so only the behaviour under test is
 * compared.
 */
package com.telviro.integrationagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telviro.integrationagent.exceptions.ServiceStateChangeException;
import com.telviro.integrationagent.jms.QueueManager;
import com.telviro.integrationagent.services.RuntimeState;
import com.telviro.integrationagent.services.ServiceProxy;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class IAManagerImplTest {

	/**
	 * Every fake of one test instance writes here, so the list interleaves calls across
	 * collaborators in the order they happened.
	 */
	private final List<String> calls = new ArrayList<>();

	interface Answer {
		Object apply(Method m, Object[] a) throws Exception;
	}

	/** A collaborator that records its calls as "Type.method[args]" and answers through the function. */
	private <T> T fake(Class<T> type, Answer answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (o, m, a) -> {
			// Object methods are answered locally and not recorded. hashCode and equals use
			// identity and toString returns the simple type name, so collections or logging that
			// touch a fake leave calls unchanged.
			if (m.getDeclaringClass() == Object.class) {
				return m.getName().equals("hashCode") ? System.identityHashCode(o) : m.getName().equals("equals") ? o == a[0] : type.getSimpleName();
			}
			calls.add(type.getSimpleName() + "." + m.getName() + (a == null ? "" : Arrays.toString(a)));
			return answer.apply(m, a);
		}));
	}

	private IAManagerImpl manager(MuleHelper.AppModelStatus status, List<Object> listeners) {
		IAManagerImpl manager = new IAManagerImpl();
		manager.setMuleHelper(fake(MuleHelper.class, (m, a) -> {
			// Each MuleHelper call with arguments adds its first argument to listeners. The init
			// test reads the registrations back by index: 0 is the model listener and 1 is the
			// manager listener.
			if (a != null) {
				listeners.add(a[0]);
			}
			return m.getName().equals("getAppModelStatus") ? status : null;
		}));
		manager.setHeartbeatManager(fake(HeartbeatManager.class, (m, a) -> null));
		manager.setMessageExchanger(fake(MessageExchanger.class, (m, a) -> null));
		manager.setQueueManager(fake(QueueManager.class, (m, a) -> null));
		return manager;
	}

	@Test
	void initHooksTheAgentsLifeOnTheModelAndManagerNotifications() throws Exception {
		List<Object> listeners = new ArrayList<>();
		manager(MuleHelper.AppModelStatus.PRE_INTIALIZATION, listeners).init();
		calls.clear();

		MuleHelper.MuleManagerListener manager = (MuleHelper.MuleManagerListener) listeners.get(1);
		manager.started();
		((MuleHelper.AppModelListener) listeners.get(0)).stopped();
		// When the manager starts, the heartbeat manager starts and then the exchanger. When the
		// model stops, only the queue manager is stopped.
		assertEquals(List.of("HeartbeatManager.start", "MessageExchanger.start", "QueueManager.stop"), calls);
	}

	@Test
	void suspendAllCountsTheServicesThatTookItAndReportsByHeartbeat() {
		IAManagerImpl manager = manager(MuleHelper.AppModelStatus.INITIALIZED, new ArrayList<>());
		// Every call on this proxy throws, so its suspend fails with a state-change exception.
		// suspendAll still returns true, still goes on to suspend the second proxy, and forces one
		// heartbeat with false after both.
		ServiceProxy refusing = fake(ServiceProxy.class, (m, a) -> {
			throw new ServiceStateChangeException("d", "a", RuntimeState.SHUTDOWN, RuntimeState.SUSPENDED);
		});
		ServiceProxy taking = fake(ServiceProxy.class, (m, a) -> true);
		manager.setServicesManager(fake(ServicesManager.class, (m, a) -> List.of(refusing, taking).iterator()));

		calls.clear();
		assertTrue(manager.suspendAll());
		assertEquals(List.of("ServicesManager.getProxies", "ServiceProxy.suspend", "ServiceProxy.suspend",
				"HeartbeatManager.forceHeartbeat[false]"), calls);
	}
}
