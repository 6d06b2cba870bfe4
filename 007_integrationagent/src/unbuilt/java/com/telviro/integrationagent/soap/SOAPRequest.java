package com.telviro.integrationagent.soap;

import com.telviro.integrationagent.http.HttpClientWrapper;
import com.telviro.integrationagent.soap.exception.SOAPRequestException;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The SOAPRequest class can be used to send a generic SOAP request over HTTP to
 * a SOAP service.
 * <p>
 * This class was specifically created to send SOAP requests in text format over
 * the HTTP protocol. Additional headers can be added to the request prior to
 * the HTTP post. All SOAP requests are POST operations that get sent using the
 * "text/xml; charset=UTF-8" content type. A SOAPAction header should only be
 * specified when using SOAP 1.1 and is typically the service or method URN for
 * the action. In addition to SOAPAction, other HTTP header fields can be
 * specified by using the addHeader() method for other services that may require
 * a non-standard header.
 */
public class SOAPRequest {

	private static final Logger log = Logger.getLogger(SOAPRequest.class);
	private String httpStatus = "200";

	private String action;
	private Map<String, String> soapHeaders = new HashMap<String, String>();
	private HttpClientWrapper httpClient;
	private boolean acceptAnyCertificate;
	private SSLSocketFactory sslSocketFactory;

	/**
	 * @param endpoint
	 * @param action
	 *            (SOAP 1.1 required when specifying the remote service/method to invoke)
	 */
	public SOAPRequest(String endpoint, String action){
		httpClient = createHttpClient(endpoint);
		this.action = action;
	}
	
	public SOAPRequest(String endpoint, String action, boolean acceptAnyCertificate){
		this.acceptAnyCertificate = acceptAnyCertificate;
		
		httpClient = createHttpClient(endpoint);
		this.action = action;
	}
	
	/**
	 * @param endpoint
	 * @param action
	 *            (SOAP 1.1 required when specifying the remote service/method to invoke)
	 */
	public SOAPRequest(String endpoint, String action, SSLSocketFactory sslSocketFactory){
		// The SSL settings must be assigned before createHttpClient runs, because it reads them to
		// choose which HttpClientWrapper constructor to call.
		this.sslSocketFactory = sslSocketFactory;
		
		httpClient = createHttpClient(endpoint);
		this.action = action;
	}/**
	 * @param httpClient
	 * @param action
	 *            (SOAP 1.1 required when specifying the remote service/method to invoke)
	 */
	public SOAPRequest(HttpClientWrapper httpClient, String action) {
		this.httpClient = httpClient;
		this.action = action;
	}

	/**
	 * Posts the SOAP envelope and returns the SOAP response.
	 * 
	 * @param soapEnvelope
	 * 
	 * @throws SOAPRequestException
	 */
	public String post(String soapEnvelope) throws SOAPRequestException {

		log.debug("SOAPEnvelope: " + soapEnvelope);

		HttpResponse httpResponse = null;
		String response = null;

		try {

			// set HTTP header fields
			httpClient.setContentType("text/xml; charset=UTF-8");
			// SOAP 1.1 expects the SOAPAction value as a quoted string.
			httpClient.getHeaders().put("SOAPAction", "\"" + action + "\"");
			// Asks the server to close the connection after this response.
			httpClient.getHeaders().put("Connection", "close");

			// add any other custom HTTP header fields
			for (Map.Entry<String, String> entry : soapHeaders.entrySet()) {
				httpClient.addHeader(entry.getKey(), entry.getValue());
			}

			// send the SOAP request over HTTP
			httpResponse = httpClient.executeHttpPost(soapEnvelope);
			
			// parse the HTTP response to retrieve the SOAP response
			response = httpClient.getResponseAsString(httpResponse);
			
			log.debug("SOAPResponse: " + response);

			// check the response for SOAP faults
			InputSource is = new InputSource(new StringReader(response));
			
			// The response is checked for faults even when the HTTP post succeeded; it is returned
			// only if no faultstring is found.
			checkForErrors(is);

		} catch (MalformedURLException e) {
			
			// throw exception
			log.error("SOAPEnvelope: " + soapEnvelope);
			// The response is still null here when the failure happened before it was read.
			log.error("SOAPResponse: " + response);
			throw new SOAPRequestException(e);
			
		} catch (IOException e) {
			
			// throw exception
			log.error("SOAPEnvelope: " + soapEnvelope);
			log.error("SOAPResponse: " + response);
			throw new SOAPRequestException(e);
			
		} catch (Exception e) {
			
			// throw exception
			log.error("SOAPEnvelope: " + soapEnvelope);
			log.error("SOAPResponse: " + response);
			throw new SOAPRequestException(e);
		}

		return response;
	}

	/**
	 * Throws a SOAPRequestException when the response contains a SOAP fault string.
	 */
	private void checkForErrors(InputSource is) throws SOAPRequestException {
		String faultString = null;
		
		try {
			XPathFactory factory = XPathFactory.newInstance();
			XPath xPath = factory.newXPath();
			// With no namespace context, this matches only faultstring elements that have no
			// namespace, as in SOAP 1.1 faults, at any depth.
			XPathExpression xPathExpression = xPath.compile("//faultstring");
			
			// parse without DTDs so the response cannot pull in external entities
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			documentFactory.setNamespaceAware(true);
			// A response that carries a DOCTYPE fails to parse and surfaces as a
			// SOAPRequestException.
			documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = documentFactory.newDocumentBuilder().parse(is);
			
			faultString = xPathExpression.evaluate(document);
			// An empty faultstring element is not treated as a fault.
			if (!StringUtils.isEmpty(faultString)) {
				throw new SOAPRequestException(faultString);
			}
		}
		catch (XPathExpressionException e) {
			// throw exception
			throw new SOAPRequestException(e);
		}
		catch (ParserConfigurationException | SAXException | IOException e) {
			throw new SOAPRequestException(e);
		}
	}
	
	/**
	 * This returns the live map, so changes made through it apply to every later post.
	 */
	public Map<String, String> getSoapHeaders() {
		return this.soapHeaders;
	}

	public void addHeader(String key, String value) {
		this.getSoapHeaders().put(key, value);
	}

	public String getHttpStatus() {
		return this.httpStatus;
	}
	
	/**
	 * Create an HttpClientWrapper from the URL
	 */
	private HttpClientWrapper createHttpClient(String endpoint) {
		// find server
		int index = endpoint.indexOf(":") + 3;
		// A colon after the scheme's "://" is taken as the start of a port.
		boolean hasPort = endpoint.lastIndexOf(":") > index;
		String server = endpoint.substring(index, (hasPort ? endpoint.lastIndexOf(":") : pathStart(endpoint, index)));
		index += server.length() + 1;

		// find port
		String port = "0";
		if (hasPort) {
			port = endpoint.substring(index, pathStart(endpoint, index));
			index += port.length();
		}

		// find root document
		String rootPath = endpoint.substring(Math.min(index, endpoint.length()));

		// create HttpClientWrapper; an https endpoint without a socket factory is checked against
		// the default trust store
		if(this.sslSocketFactory == null && !this.acceptAnyCertificate && endpoint.toLowerCase().startsWith("https://")){
			this.sslSocketFactory = SSLSocketFactory.getSocketFactory();
		}
		if(this.sslSocketFactory != null){
			return new HttpClientWrapper(null, null, server, Integer.parseInt(port), rootPath,
					this.sslSocketFactory);
		}
		else{
			return new HttpClientWrapper(server, Integer.parseInt(port), rootPath, this.acceptAnyCertificate);
		}
	}

	/**
	 * Returns the index of the first "/" at or after from, or the endpoint length if there is none.
	 */
	private static int pathStart(String endpoint, int from) {
		int slash = endpoint.indexOf("/", from);
		return slash < 0 ? endpoint.length() : slash;
	}
}
