/*
 * Checks that a script's request to another agent's service finds its target through a
 * GlobalServicePool and posts a SOAP request holding the action name, the service password and the
 * tokens. It also checks that the result text from the reply is returned. A loopback HttpServer
 * records the body and answers with an IntegrationServiceRequest2Response envelope whose result
 * wraps a serialised string. The stub pool knows only agent B's service D/S, at the server's URL.
 * Later calls change the action so the server answers 500, then change the name to one the pool
 * cannot resolve.
 */
package com.telviro.integrationagent.script.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telviro.integrationagent.Namespaces;
import com.telviro.integrationagent.services.GlobalService;
import com.telviro.integrationagent.services.GlobalServiceImpl;
import com.telviro.integrationagent.services.GlobalServicePool;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** A script's request to a service of another agent, answered by a loopback server in the form the generic service answers. */
class IntegrationServiceRequestImplTest {

	@Test
	void sendsActionTokensAndPasswordToTheAgentFoundAndReturnsItsResult() throws Exception {
		AtomicReference<String> received = new AtomicReference<>();
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// The result element holds "<string>done</string>" as CDATA, which send turns into the
			// plain "done" asserted below.
			byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<IntegrationServiceRequest2Response xmlns=\"" + Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace() + "\">"
				+ "<result><![CDATA[<string>done</string>]]></result></IntegrationServiceRequest2Response>"
				+ "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			// Any body containing "fail" gets status 500 with the same envelope, so the action
			// "fail" tests only the status path.
			exchange.sendResponseHeaders(received.get().contains("fail") ? 500 : 200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/services/D/S";
			GlobalServicePool pool = new GlobalServicePool() {
				public void setLocalAgentId(String id) {}
				public void setLocalAgentPassword(String password) {}
				public void addServices(java.util.List<GlobalService> services) {}
				public GlobalService getService(String agentId, String domain, String name) {
					// Every other agent, domain and name combination gets null, which send turns
					// into the RuntimeException checked at the end.
					return "B".equals(agentId) && "D".equals(domain) && "S".equals(name) ? new GlobalServiceImpl("B", "D", "S", url, "secret") : null;
				}
			};
			IntegrationServiceRequestImpl request = new IntegrationServiceRequestImpl(pool);
			request.setAgentId("B");
			request.setDomain("D");
			request.setName("S");
			request.setAction("lookup");
			request.setToken("id", "42");
			request.setTimeout(5);

			assertEquals("done", request.send());
			String body = received.get();
			assertTrue(body.contains("<actionName>lookup</actionName>") && body.contains("<apia_password>secret</apia_password>"), body);
			// The params element carries the token map as escaped XStream XML. The regex keeps
			// only its content and the two replacements unescape it, so XStream can rebuild the
			// map, for example id mapped to "42".
			Map<?, ?> params = (Map<?, ?>) IntegrationServiceRequestImpl.getXstream().fromXML(
				body.replaceAll("(?s).*<params>(.*)</params>.*", "$1").replace("&lt;", "<").replace("&gt;", ">"));
			assertEquals("42", params.get("id"));

			request.setAction("fail");
			assertThrows(Exception.class, request::send);
			request.setName("None");
			// The error message names the missing service as (domain,name).
			assertTrue(assertThrows(RuntimeException.class, request::send).getMessage().contains("(D,None)"));
		} finally {
			server.stop(0);
		}
	}
}
