/*
 * Starts Mule from the shipped conf/mule-config.xml and checks how far configuration gets. Each
 * test points ActiveMQ's data prefix and Mule's working directory at a fresh temp folder, then
 * disposes the singleton MuleManager afterwards. The first test shows the Spring container failing
 * at the messageExchanger bean. The second rewrites that bean to use the static exchanger factory
 * below. It then checks the components, connectors, wiring and broker that Mule sets up before the
 * IA configuration fails to be read.
 */
package com.telviro.integrationagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telviro.integrationagent.apclient.HttpToAPXMLMessage;
import com.telviro.integrationagent.exceptions.IAConfigReadException;
import com.telviro.integrationagent.util.ExceptionUtils;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mule.MuleManager;
import org.mule.config.ConfigurationException;
import org.mule.config.builders.MuleXmlConfigurationBuilder;
import org.mule.umo.manager.UMOContainerContext;
import org.mule.umo.manager.UMOManager;

/** Mule started on conf/mule-config.xml as boot/IAServer starts it. */
class MuleConfigTest {

	private static final String CONFIG = "conf/mule-config.xml";
	private static final String DATA_PREFIX = "org.apache.activemq.default.directory.prefix";

	@TempDir
	Path dir;

	@BeforeEach
	void keepFilesInTheTempDir() {
		// Because the value is a prefix, the trailing slash makes it name a folder inside dir
		// rather than a name fragment beside it.
		System.setProperty(DATA_PREFIX, dir.toString() + "/");
		MuleManager.getConfiguration().setWorkingDirectory(dir.resolve("mule").toString());
	}

	@AfterEach
	void disposeMule() {
		// MuleManager is a process-wide singleton, so disposing it here keeps one test's
		// connectors and broker out of the next. The property is cleared for the same reason.
		MuleManager.getInstance().dispose();
		System.clearProperty(DATA_PREFIX);
	}

	/** Stands in for the message exchanger, which its web-service stub's emptied strings keep from being created. */
	public static MessageExchanger exchanger() {
		// Every method returns null, which is enough for Spring to obtain a MessageExchanger bean.
		// The method is public and static because the rewritten config names it as a
		// factory-method.
		return (MessageExchanger) Proxy.newProxyInstance(MessageExchanger.class.getClassLoader(),
				new Class<?>[] { MessageExchanger.class }, (p, m, a) -> null);
	}

	@Test
	void theSpringContainerStopsAtTheMessageExchanger() {
		ConfigurationException e = assertThrows(ConfigurationException.class,
				() -> new MuleXmlConfigurationBuilder().configure(CONFIG));
		String trace = ExceptionUtils.getStackTrace(e);
		assertTrue(trace.contains("Error creating bean with name 'messageExchanger'"), trace);
		assertTrue(trace.contains("ExchangeAPXMLWebServiceStub$SubmitAPXML"), trace);
		// No connector is registered, which shows the failure comes before Mule builds any
		// connectors.
		assertTrue(MuleManager.getInstance().getConnectors().isEmpty());
	}

	@Test
	void pastTheExchangerMuleStartsTheBrokerAndStopsReadingTheIAConfig() throws Exception {
		Path config = dir.resolve("mule-config.xml");
		// (?s) lets .*? match across lines, and the reluctant quantifier stops at the first
		// closing bean tag. As a result only the messageExchanger bean is replaced by one built
		// from exchanger().
		Files.writeString(config, Files.readString(Path.of(CONFIG)).replaceAll("(?s)<bean id=\"messageExchanger\".*?</bean>",
				"<bean id=\"messageExchanger\" class=\"" + getClass().getName() + "\" factory-method=\"exchanger\"/>"));

		ConfigurationException e = assertThrows(ConfigurationException.class,
				() -> new MuleXmlConfigurationBuilder().configure(config.toString()));
		// Configuration still fails, but now with an IAConfigReadException somewhere in the cause
		// chain. The full stack trace is used as the failure message.
		assertNotNull(ExceptionUtils.getSpecificCause(e, IAConfigReadException.class), ExceptionUtils.getStackTrace(e));

		UMOManager manager = MuleManager.getInstance();
		UMOContainerContext beans = manager.getContainerContext();
		Set<Object> components = new TreeSet<>();
		manager.lookupModel("IntegrationAgent").getComponentNames().forEachRemaining(components::add);
		assertEquals(Set.of("APClientGateway", "AdminGateway", "IntegrationServiceGateway", "Mailer"), components);
		assertEquals(Set.of("httpConnector", "jmsConnector", "axisConnector", "vmConnector"), manager.getConnectors().keySet());
		// assertSame proves the transformer received the very servicesManager bean from the Spring
		// container, not a separate instance.
		assertSame(beans.getComponent("servicesManager"),
				((HttpToAPXMLMessage) manager.lookupTransformer("HttpToAPXMLMessage")).getServicesManager());
		assertEquals("vm://mailQueue", ((ConfiguredMailer) beans.getComponent("mailer")).getMailQueue().toString());
		BrokerService broker = (BrokerService) beans.getComponent("broker");
		assertTrue(broker.isStarted());

		// Disposing the manager stops the broker it started.
		manager.dispose();
		assertTrue(broker.isStopped());
	}
}
