package com.telviro.integrationagent.config;

import static org.junit.jupiter.api.Assertions.*;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.config.ServiceConfig.ClientType;
import com.telviro.integrationagent.config.ServiceConfig.InitialState;
import com.telviro.integrationagent.config.xml.ServiceConfigFileImpl;
import com.telviro.integrationagent.exceptions.ScriptFunctionNotFoundException;
import com.telviro.integrationagent.script.Script;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.dom4j.DocumentException;
import org.junit.jupiter.api.Test;

/**
 * A service configuration file read by ServiceConfigFileImpl (validated against the service schema) and
 * brought to life by ServiceConfigImpl: clients, state, concurrency, constants and its JavaScript.
 */
class ServiceConfigTest {

	private final File dir = new File(getClass().getResource("/config/echo-service.xml").getPath()).getParentFile();

	private ServiceConfig load(Reader in) throws Exception {
		return new ServiceConfigImpl(new ServiceConfigFileImpl(in), dir, URI.create("http://localhost:18082/test/echo"), 5000);
	}

	@Test
	void serviceConfigFileGivesAWorkingService() throws Exception {
		ServiceConfig config;
		try (Reader in = new FileReader(new File(dir, "echo-service.xml"))) {
			config = load(in);
		}
		assertTrue(config.isValid());
		assertEquals("test", config.getDomain());
		assertEquals(Set.of(ClientType.MG), config.getClients());
		assertEquals(InitialState.INACTIVE, config.getInitialState());
		assertEquals(3, config.getNormalPriorityThreadCount());
		assertEquals(1, config.getHighPriorityThreadCount());

		// a constant replaces a token the message holds only when marked to overwrite
		Map<String, String> tokens = new HashMap<String, String>(Map.of("kept", "mine", "forced", "x"));
		APXMLMessage apxml = (APXMLMessage) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { APXMLMessage.class }, (p, m, a) -> switch (m.getName()) {
					case "hasToken" -> tokens.containsKey(a[0]);
					case "setToken" -> { tokens.put((String) a[0], (String) a[1]); yield null; }
					default -> throw new UnsupportedOperationException(m.getName());
				});
		config.getConstants().apply(apxml);
		assertEquals(Map.of("kept", "mine", "forced", "42"), tokens);

		Script script = config.getScript();
		assertEquals(5.0, script.callFunction("add", new Object[] { 2, 3 }));
		script.setGlobalVar("prefix", "Hello ");
		assertEquals("Hello agent", script.callFunction("greet", new Object[] { "agent" }));
		assertThrows(ScriptFunctionNotFoundException.class, () -> script.callFunction("missing", new Object[0]));
		assertEquals("boom", assertThrows(Exception.class, () -> script.callFunction("fail", new Object[] { "boom" })).getMessage());
	}

	@Test
	void defaultsAndRejections() throws Exception {
		String xml = Files.readString(new File(dir, "echo-service.xml").toPath());
		// without a clients element the service is offered to the default clients
		ServiceConfig config = load(new StringReader(xml.replaceAll("<clients>.*</clients>", "")));
		assertEquals(Set.of(ClientType.MG, ClientType.APCLIENT), config.getClients());
		// every client type converts from its name
		for (ClientType type : ClientType.values())
			assertEquals(type, ClientType.getValue(type.name().toLowerCase()));
		// a file that breaks the schema is refused
		assertThrows(DocumentException.class, () -> load(new StringReader(xml.replace("<name>echo</name>", ""))));
		// a missing script leaves the service invalid instead of failing the whole configuration
		assertFalse(load(new StringReader(xml.replace("echo.js", "none.js"))).isValid());
	}
}
