/*
 * Sends SOAP envelopes by HTTP POST through HttpClientWrapper and returns the response body as
 * text. The constructors either take a ready wrapper or split an endpoint string into server, port
 * and path to build one. Each post first applies the content type, the quoted SOAPAction and the
 * extra headers to the wrapper, so changes to the action or headers take effect on the next post.
 * All failures surface as SOAPRequestException.
 */
package com.telviro.integrationagent.soap;

import com.telviro.integrationagent.http.HttpClientWrapper;
import com.telviro.integrationagent.http.HttpClientWrapperException;
import com.telviro.integrationagent.soap.exception.SOAPRequestException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.log4j.Logger;

/**
 * Posts a SOAP envelope through HttpClientWrapper. Content type, SOAPAction and any added headers
 * are set again on every post.
 */
public class SOAPRequest {
	
	private static final Logger log = Logger.getLogger(SOAPRequest.class); 
	
	private String action;
	/**
	 * Extra headers are kept here and copied onto the wrapper at each post. getSoapHeaders hands
	 * out this live map, so edits made through it count too.
	 */
	private Map<String, String> soapHeaders = new HashMap<String, String>();
	private HttpClientWrapper httpClient;
	
	public SOAPRequest(String endpoint, String action) {
		this(endpoint, action, false);
	}
	
	public SOAPRequest(String endpoint, String action, boolean acceptAnyCertificate) {
		this(endpoint, action, acceptAnyCertificate, null, HttpClientWrapper.MAX_CONNECTIONS, HttpClientWrapper.IDLE_CONNECTION_TIMEOUT_MILLIS,
			HttpClientWrapper.CONNECTION_ESTABLISHED_TIMEOUT_MILLIS, HttpClientWrapper.CONNECTION_READ_TIMEOUT_MILLIS,
			HttpClientWrapper.STALE_CONNECTION_CHECK, null);
	}
	
	public SOAPRequest(String endpoint, String action, SSLSocketFactory sslSocketFactory) {
		this(endpoint, action, false, sslSocketFactory, HttpClientWrapper.MAX_CONNECTIONS, HttpClientWrapper.IDLE_CONNECTION_TIMEOUT_MILLIS,
			HttpClientWrapper.CONNECTION_ESTABLISHED_TIMEOUT_MILLIS, HttpClientWrapper.CONNECTION_READ_TIMEOUT_MILLIS,
			HttpClientWrapper.STALE_CONNECTION_CHECK, null);
	}

	/**
	 * When a wrapper is supplied, createHttpClient is skipped, so the endpoint and sizing values
	 * here are never used.
	 */
	public SOAPRequest(HttpClientWrapper httpClient, String action) {
		this(null, action, false, null, 0, 0, 0, 0, false, httpClient);
	}
	
	public SOAPRequest(String endpoint, String action, boolean acceptAnyCertificate, SSLSocketFactory sslSocketFactory, int maxConnections, int idleConnectionTimeoutMillis, int connectionEstablishTimeoutMillis, int connectionReadTimeoutMillis, boolean staleConnectionCheck, HttpClientWrapper httpClient) {
		this.action = action;
		
		// Without a wrapper, a null endpoint fails inside createHttpClient when it first calls
		// indexOf.
		this.httpClient = httpClient != null ? httpClient : createHttpClient(endpoint, acceptAnyCertificate, sslSocketFactory, maxConnections, idleConnectionTimeoutMillis, connectionEstablishTimeoutMillis, connectionReadTimeoutMillis, staleConnectionCheck);
	}
	
	public String post(final String soapEnvelope) throws SOAPRequestException {
		HttpResponse httpResponse = null;
		String response = null;

		try {
			httpClient.setContentType("text/xml; charset=UTF-8");
			// The action is sent in quotes, e.g. urn:x goes out as "urn:x".
			httpClient.getHeaders().put("SOAPAction", "\"" + action + "\"");
			for(Map.Entry<String, String> entry : soapHeaders.entrySet())
				httpClient.addHeader(entry.getKey(), entry.getValue());
			
			httpResponse = httpClient.executeHttpPost(soapEnvelope);
			response = httpClient.getResponseAsString(httpResponse);
			log.debug("Response: " + response);
			
			return response;
		} catch (MalformedURLException e) {
			throw new SOAPRequestException(e);
		} catch (IOException e) {
			throw new SOAPRequestException(e);
		} catch (HttpClientWrapperException e) {
			// Uses the HTTP response text as the message when there is one, otherwise the
			// wrapper's message.
			throw new SOAPRequestException(e.getHttpResponse() != null ? e.getHttpResponse() : e.getMessage(), e);
		} catch (Exception e){
			// Any other exception, runtime ones from the wrapper included, is wrapped too, so
			// callers only need to handle SOAPRequestException.
			throw new SOAPRequestException(e);
		} 
	}
	
	public Map<String, String> getSoapHeaders() {
		return soapHeaders;
	}
	
	public void addHeader(String key, String value) {
		getSoapHeaders().put(key, value);
	}
	
	public void setCloseConnection(boolean closeConnection) {
		httpClient.setCloseConnection(closeConnection);
	}
	
	private HttpClientWrapper createHttpClient(String endpoint, boolean acceptAnyCertificate, SSLSocketFactory sslSocketFactory, int maxConnections, int idleConnectionTimeoutMillis, int connectionEstablishTimeoutMillis, int connectionReadTimeoutMillis, boolean staleConnectionCheck) {
		String port = "0";
		// Adding 3 skips the scheme's colon and two slashes. For an endpoint built from the scheme
		// http, host h, port 8080 and path /ws, index is 7; the last colon at 8 lies past it, so
		// hasPort is true.
		int index = endpoint.indexOf(":") + 3;
		boolean hasPort = endpoint.lastIndexOf(":") > index;
		// Continuing the example, server is "h", index moves to 9, port is "8080", index becomes
		// 13 and rootPath is "/ws". Without a port, server ends at the first slash and port stays
		// "0".
		String server = endpoint.substring(index, hasPort ? endpoint.lastIndexOf(":") : pathStart(endpoint, index));
		index += server.length() + (hasPort ? 1 : 0);
		if (hasPort) {
			port = endpoint.substring(index, pathStart(endpoint, index));
			index += port.length();
		}
		// rootPath keeps its leading slash and is empty when the endpoint has no path.
		String rootPath = endpoint.substring(index);
		// an https endpoint without a socket factory is checked against the default trust store
		if (sslSocketFactory == null && endpoint.toLowerCase().startsWith("https://")) {
			sslSocketFactory = SSLSocketFactory.getSocketFactory();
		}

		// A port that is not a number makes parseInt throw NumberFormatException out of the
		// constructor.
		return new HttpClientWrapper(null, null, server, Integer.parseInt(port), rootPath, acceptAnyCertificate, sslSocketFactory, maxConnections, idleConnectionTimeoutMillis, connectionEstablishTimeoutMillis, connectionReadTimeoutMillis, staleConnectionCheck);
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Returns the index of the first "/" at or after from, or the endpoint length if there is none.
	 */
	private static int pathStart(String endpoint, int from) {
		// Used to find where the server name or the port ends.
		int slash = endpoint.indexOf("/", from);
		return slash < 0 ? endpoint.length() : slash;
	}
}
