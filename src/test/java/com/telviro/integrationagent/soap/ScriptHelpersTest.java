/*
 * Exercises the helpers scripts use for outbound calls. HttpClientWrapper is tested for GET, POST
 * and PUT with headers, basic authentication and error statuses. SOAPMessage and SOAPRequest are
 * tested for building an envelope from the soap-test-project.xml template and posting it. A single
 * loopback HttpServer, started once for the class, records in seen what each request carried and
 * picks its status from the end of the path. Paths starting with /soap get a SOAP echo or fault
 * envelope; all others get two text lines naming the method and path. Because seen keeps only the
 * last request, each assertion on it must follow the call it checks.
 */
package com.telviro.integrationagent.soap;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telviro.integrationagent.http.HttpClientWrapper;
import com.telviro.integrationagent.http.HttpClientWrapperException;
import com.telviro.integrationagent.soap.exception.SOAPRequestException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The helpers scripts call, against an HTTP server on loopback that answers what it was sent. */
class ScriptHelpersTest {

	private static HttpServer server;
	/** what the server last received, by "method", "body", "SOAPAction", "Content-Type" */
	private static final Map<String, String> seen = new ConcurrentHashMap<>();

	@BeforeAll
	static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			seen.put("method", exchange.getRequestMethod());
			seen.put("body", body);
			// Only the first value of each header is kept, under the key the JDK Headers map
			// normalises to an initial capital with the rest lower case, which is why the lookups
			// below use "X-test" and "Content-type".
			exchange.getRequestHeaders().forEach((k, v) -> seen.put(k, v.get(0)));
			String path = exchange.getRequestURI().getPath();
			// The checks run in order: "fault" gives 500, "missing" 404, "denied" 401, "secured"
			// without an Authorization header 401, and everything else 200.
			int status = path.endsWith("fault") ? 500 : path.endsWith("missing") ? 404 : path.endsWith("denied") ? 401
				: path.endsWith("secured") && !exchange.getRequestHeaders().containsKey("Authorization") ? 401 : 200;
			// A successful echo copies the e:text content of the request as it arrived, so escaped
			// text stays escaped; for example "a&lt;b" comes back inside EchoResponse.
			String reply = path.startsWith("/soap")
				? envelope(status == 200 ? "<EchoResponse>" + body.replaceAll(".*<e:text>(.*)</e:text>.*", "$1") + "</EchoResponse>"
					: "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>no echo</faultstring></soapenv:Fault>")
				: exchange.getRequestMethod() + " " + path + "\nline two";
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			if (path.endsWith("secured"))
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ia\"");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	private static String envelope(String body) {
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body
			+ "</soapenv:Body></soapenv:Envelope>";
	}

	private static String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	void httpClientWrapperGetsAndPostsAndReportsAFailedStatusWithItsBody() throws Exception {
		// Built with null credentials, the loopback host and port, and root path "items"; the
		// replies below show the server saw the path as /items.
		HttpClientWrapper http = new HttpClientWrapper(null, null, "127.0.0.1", server.getAddress().getPort(), "items");
		http.addHeader("X-Test", "1");
		// lines of the reply are joined without their breaks
		assertEquals("GET /itemsline two", http.getResponseAsString(http.executeHttpGet()));
		assertEquals("1", seen.get("X-test"));
		// The wrapper asks for the connection to be closed after each request.
		assertEquals("close", seen.get("Connection"));

		assertEquals("POST /itemsline two", http.getResponseAsString(http.executeHttpPost("<a>\u00e9</a>")));
		assertEquals("<a>\u00e9</a>", seen.get("body"));
		// The POST body goes out as application/xml, and the é arriving intact under the server's
		// UTF-8 decoding shows it was sent as UTF-8.
		assertEquals("application/xml", seen.get("Content-type"));
		// PUT sends its body the same way, which the recorded body confirms.
		http.executeHttpPut("<a>\u00e9</a>");
		assertEquals("<a>\u00e9</a>", seen.get("body"));

		// each refused request gives its connection back to the pool of 20
		http.setRootPath("/denied");
		// The loop makes five more calls than the pool holds. A refused request that kept its
		// connection would block the loop, and the 20 s limit would then fail the test.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			for (int i = 0; i < 25; i++)
				assertThrows(HttpClientWrapperException.class, http::executeHttpGet);
		});

		// credentials set after construction answer the server's challenge
		http.setRootPath("/secured");
		http.setUsername("agent");
		http.setPassword("s3cret");
		assertEquals("GET /securedline two", http.getResponseAsString(http.executeHttpGet()));
		// The recorded header is the Basic form: Base64 of user:password.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("agent:s3cret".getBytes()), seen.get("Authorization"));

		http.setRootPath("/missing");
		// Even a failed request carries the reply body, with its lines joined as in the successful
		// case.
		HttpClientWrapperException e = assertThrows(HttpClientWrapperException.class, () -> http.executeHttpPost("x"));
		assertEquals("POST /missingline two", e.getHttpResponse());
	}

	@Test
	void soapMessageFromAProjectIsPostedAndTheReplyOrTheFaultComesBack() throws Exception {
		// Loads request "Request 1" of operation "Echo" from the soap-test-project.xml resource.
		SOAPMessage message = new SOAPMessage("soap-test-project.xml", "Echo", "Request 1", "1_1");
		message.setParameter("text", "a<b");
		// Parameter values are XML-escaped when inserted: "a<b" becomes a&lt;b.
		String envelope = message.getSoapEnvelope(message.getRequest());
		assertTrue(envelope.contains("<e:text>a&lt;b</e:text>"), envelope);
		// the template's own text keeps its escaping
		assertTrue(envelope.contains("<e:note>fish &amp; chips</e:note>"), envelope);

		SOAPRequest request = new SOAPRequest(url("/soap"), message.getAction());
		// post returns the whole reply envelope, and the echo shows the escaped text arrived
		// unchanged.
		assertEquals(envelope(("<EchoResponse>a&lt;b</EchoResponse>")), request.post(envelope));
		// SOAPAction is sent in quotes, holding the action taken from the message.
		assertEquals("\"urn:Echo\"", seen.get("Soapaction"));
		assertEquals("text/xml; charset=UTF-8", seen.get("Content-type"));

		// A 500 reply with a fault envelope raises SOAPRequestException, whose message includes
		// the fault text.
		SOAPRequestException fault = assertThrows(SOAPRequestException.class,
			() -> new SOAPRequest(url("/soap/fault"), "urn:Echo").post(envelope));
		assertTrue(fault.getMessage().contains("<faultstring>no echo</faultstring>"), fault.getMessage());
		// an endpoint with no path after the port
		assertDoesNotThrow(() -> new SOAPRequest(url(""), "urn:Echo"));

		// an https endpoint is not posted as plain http: the first byte sent opens a TLS handshake
		try (ServerSocket tls = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Accepts one connection and reports its first byte, or -1 if reading fails.
			CompletableFuture<Integer> first = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = tls.accept()) {
					return socket.getInputStream().read();
				} catch (IOException e) {
					return -1;
				}
			});
			// The post fails because the listener closes after one byte and never completes the
			// handshake.
			assertThrows(SOAPRequestException.class,
				() -> new SOAPRequest("https://127.0.0.1:" + tls.getLocalPort() + "/soap", "urn:Echo").post(envelope));
			// A plain HTTP request would begin with the first letter of its method instead.
			assertEquals(0x16, first.get());
		}
	}
}
