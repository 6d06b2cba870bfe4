/*
 * Checks the XML the admin gateway produces by giving it a canned manager answer and parsing the
 * output with the CLI's own XStream setup, so both ends of the exchange are tested together. The
 * gateway helper builds an AdminGatewayImpl whose IAManager is a dynamic proxy, and readAsTheCli
 * reaches AdminProxyImpl's private createXStream factory by reflection. The status test expects
 * domains, services and heartbeat servers back in sorted order and an unknown domain to throw. The
 * settings test expects every URL list to survive repeated displaySettings calls and to stay
 * readable on the source object.
 */
package com.telviro.integrationagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telviro.integrationagent.cli.AdminProxyImpl;
import com.telviro.integrationagent.config.ServiceConfig.ClientType;
import com.telviro.integrationagent.exceptions.DomainNotFoundException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.services.RuntimeState;
import com.telviro.integrationagent.services.ServiceStats;
import com.telviro.integrationagent.services.ServiceStatsImpl;
import com.telviro.integrationagent.xml.DisplaySettingsResponse;
import com.telviro.integrationagent.xml.DisplaySettingsResponseImpl;
import com.telviro.integrationagent.xml.GetStatusResponse;
import com.telviro.integrationagent.xml.GetStatusResponseImpl;
import com.thoughtworks.xstream.XStream;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The admin gateway's answers as the CLI reads them back (the XStream that AdminProxyImpl parses the replies with).
 */
class AdminGatewayImplTest {

	/**
	 * Every method of the proxied IAManager returns managerAnswer, whatever its name or arguments.
	 * The test therefore fixes exactly what the gateway gets back from the manager and has to
	 * serialize.
	 */
	private static AdminGatewayImpl gateway(Object managerAnswer) {
		AdminGatewayImpl gateway = new AdminGatewayImpl();
		gateway.setIAManager((IAManager) Proxy.newProxyInstance(IAManager.class.getClassLoader(), new Class<?>[] { IAManager.class },
				(o, m, a) -> managerAnswer));
		return gateway;
	}

	private static Object readAsTheCli(String xml) throws Exception {
		// createXStream is looked up as a declared method and invoked with a null target, which
		// works only because it is static. setAccessible lifts its access restriction.
		Method createXStream = AdminProxyImpl.class.getDeclaredMethod("createXStream");
		createXStream.setAccessible(true);
		return ((XStream) createXStream.invoke(null)).fromXML(xml);
	}

	private static ServiceStats stats(String domain, String name, long processing) {
		return new ServiceStatsImpl(URI.create("http://localhost/" + name), domain, name, EnumSet.of(ClientType.APCLIENT),
				new Date(), RuntimeState.ACTIVE, new Date(), null, 0, 0, processing, 0, 0, 0, 0);
	}

	private static <T> List<T> list(Iterator<T> it) {
		List<T> list = new ArrayList<>();
		it.forEachRemaining(list::add);
		return list;
	}

	@Test
	void theStatusReachesTheCliSortedByDomainServiceAndServerUrl() throws Exception {
		// The stats go in out of order: zeta/b, then alpha/z with 2 processing requests, then
		// alpha/a, and server s2 before s1. The assertions expect alpha before zeta and a before z
		// within alpha, so alpha.get(1) is z with count 2, and s1 first.
		GetStatusResponse sent = new GetStatusResponseImpl("1.0", new Date(0), new Date(), "agent-1",
				List.of(stats("zeta", "b", 0), stats("alpha", "z", 2), stats("alpha", "a", 0)).iterator(),
				List.<HeartbeatStats>of(new HeartbeatStatsImpl(URI.create("http://s2")), new HeartbeatStatsImpl(URI.create("http://s1"))).iterator());

		GetStatusResponse read = (GetStatusResponse) readAsTheCli(gateway(sent).getStatus());

		assertEquals("agent-1", read.getId());
		assertEquals(List.of("alpha", "zeta"), list(read.getSortedDomains()));
		List<ServiceStats> alpha = list(read.getSortedServices("alpha"));
		assertEquals("a", alpha.get(0).getName());
		assertEquals(2, alpha.get(1).getProcessingRequestCount());
		assertEquals(URI.create("http://s1"), read.getSortedServers().next().getUrl());
		// beta was never sent, so looking it up must throw DomainNotFoundException.
		assertThrows(DomainNotFoundException.class, () -> read.getSortedServices("beta"));
	}

	@Test
	void theSettingsReachTheCliWithTheirServerUrlsAndCanBeShownAgain() throws Exception {
		DisplaySettingsResponseImpl settings = new DisplaySettingsResponseImpl();
		settings.setConfigFile(URI.create("file:/ia/IAConfig.xml"));
		// the service URL may come first, and never null
		settings.setServiceUrl(URI.create("http://localhost:2/services"));
		assertThrows(NullArgumentException.class, () -> settings.setServiceUrl(null));
		settings.setAdminUrl(URI.create("http://localhost:1/admin"));
		settings.setServiceConfigFiles(List.of(URI.create("file:/ia/one.xml")).iterator());
		settings.setPrimaryServerUrls(new LinkedHashSet<>(List.of(URI.create("http://primary"))).iterator());
		settings.setSecondaryServerUrls(new LinkedHashSet<>(List.of(URI.create("http://secondary"))).iterator());
		AdminGatewayImpl gateway = gateway(settings);

		// The first call's result is discarded and only the second is parsed. This shows that a
		// repeated displaySettings still carries every list, even though the lists were handed
		// over as iterators.
		gateway.displaySettings();
		DisplaySettingsResponse read = (DisplaySettingsResponse) readAsTheCli(gateway.displaySettings());

		assertEquals(List.of(URI.create("http://primary")), list(read.getPrimaryServerUrls()));
		assertEquals(List.of(URI.create("http://secondary")), list(read.getSecondaryServerUrls()));
		assertEquals(List.of(URI.create("file:/ia/one.xml")), list(read.getServiceConfigFiles()));
		assertEquals(URI.create("http://localhost:2/services"), read.getServiceUrl());
		// The settings object's own primary iterator still has an element after two
		// serializations, so producing the output does not exhaust it.
		assertTrue(settings.getPrimaryServerUrls().hasNext());
	}
}
