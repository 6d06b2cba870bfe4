/*
 * Reads a request template and its action from a project XML file and turns the template into a
 * filled envelope. The constructor stores the project and operation, then loadRequest opens the
 * project from disk or the class path and uses XPath to pull out the request text and action for
 * one soap version, operation and call. Callers register ${key} values with setParameter.
 * getSoapEnvelope then hands the parameter map to a SOAPRequestHandler, which rewrites the
 * template while SAX parses it, so parameters must be set before that call.
 */
package com.telviro.integrationagent.soap;

import com.telviro.integrationagent.soap.exception.SOAPRequestException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SOAPMessage {

	private String project;
	private String operation;
	private String action;
	private String request;
	/**
	 * Keys are held as ${name}. This same map instance is given to each SOAPRequestHandler, so
	 * values set later show up in envelopes built later.
	 */
	private Map<String, String> soapParameterMap = new HashMap<String, String>();

	/**
	 * The project and operation are assigned before loadRequest runs, because it reads both fields
	 * to pick the file and build the XPath queries.
	 */
	public SOAPMessage(String project, String operation, String method, String soapVersion) throws SOAPRequestException {
		this.project = project;
		this.operation = operation;
		loadRequest(method, soapVersion);
	}
	
	private void loadRequest(String method, String soapVersion) throws SOAPRequestException {		
		try {
			XPath xPath = XPathFactory.newInstance().newXPath();			
			NamespaceContextImpl namespaceContext = new NamespaceContextImpl();	
			// Binds the con prefix used in every query below. Without it, the XPath expressions
			// could not resolve their element names.
			namespaceContext.setNamespaceURI("con", "http://eviware.com/soapui/config");				
			xPath.setNamespaceContext(namespaceContext);
			
			// Only the first con:interface node is fetched. The later queries start with //, so
			// they search the whole document that node belongs to, not just that interface.
			Node node = (Node) xPath.evaluate("//con:interface", getProjectFile(project), XPathConstants.NODE); 
			// As a string, this yields the text of the first matching con:request, or an empty
			// string when the soapVersion, operation or call name matches nothing.
			request = xPath.evaluate("//con:interface[@soapVersion='" + soapVersion + "']/con:operation[@name='" + operation + "']/con:call[@name='" + method + "']/con:request", node);
			// The action is taken from the operation's action attribute, so it does not depend on
			// the call name.
			action = xPath.evaluate("//con:interface[@soapVersion='" + soapVersion + "']/con:operation[@name='" + operation + "']/@action", node);
		} catch (XPathExpressionException e) {
			throw new SOAPRequestException(e);
		}
	}
	
	/**
	 * A file system path is tried first, then the same name on the class path. A missing resource
	 * gives a null stream, which the check below turns into an unchecked NullPointerException, not
	 * a SOAPRequestException.
	 */
	private InputSource getProjectFile(String filename) {
		InputSource is = null;
		
		try {
			is = new InputSource(new FileInputStream(filename));
		} catch (FileNotFoundException e) {
			is = new InputSource(getClass().getClassLoader().getResourceAsStream(filename));
		}
		
		if (is.getByteStream() == null) 
			throw new NullPointerException("Unable to load file " + filename);
		
		return is;
	}
	
	/**
	 * Parses the template given as an argument, not the request field. The handler rebuilds the
	 * XML, swapping any ${key} text or attribute value for its mapped value.
	 */
	public String getSoapEnvelope(String request) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities or DTDs while parsing the request
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser saxParser = factory.newSAXParser();
		SOAPRequestHandler handler = new SOAPRequestHandler(soapParameterMap);
		// The template is passed as characters, so no charset encoding or decoding takes place.
		saxParser.parse(new InputSource(new StringReader(request)), handler);		
		return handler.getSoapEnvelope();
	}
	
	public void setParameter(String key, String value) {
		setParameter(key, value, true);
	}
	
	/**
	 * The key is stored wrapped as ${key} so it matches placeholder text exactly, and setting the
	 * same key again replaces the value. When escape is true, XML special characters become
	 * entities, e.g. a<b is stored as a&lt;b.
	 */
	public void setParameter(String key, String value, boolean escape) {
		if (escape) {
			soapParameterMap.put("${" + key + "}", StringEscapeUtils.escapeXml(value));
		} else 
			soapParameterMap.put("${" + key + "}", value);
	}
	
	public void setProject(String project) {
		this.project = project;
	}
	
	public String getProject() {
		return project;
	}
	
	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	public String getOperation() {
		return operation;
	}
	
	public String getRequest() {
		return request;
	}

	public String getAction() {
		return action;
	}

	public class NamespaceContextImpl implements NamespaceContext{
		private Map<String, String> nameSpaceMap = new HashMap<String, String>();
		
		public String getNamespaceURI(String prefix) {			
			return nameSpaceMap.get(prefix);
		}
		
		public void setNamespaceURI(String prefix, String uri) {
			nameSpaceMap.put(prefix, uri);
		}

		/**
		 * Returns the first prefix, in map iteration order, whose URI matches ignoring case, or
		 * null when none does.
		 */
		public String getPrefix(String uri) {	
			for(String prefix : nameSpaceMap.keySet()) {
				String namespaceURI = nameSpaceMap.get(prefix);
				if (uri.equalsIgnoreCase(namespaceURI)) {
					return prefix;
				}
			}
			return null;
		}
	
		/**
		 * Collects every prefix bound to exactly this URI. An empty iterator means none.
		 */
		public Iterator getPrefixes(String uri){
			List<String> prefixes = new ArrayList<String>();
			for(String prefix : nameSpaceMap.keySet()){
				String namespaceURI = nameSpaceMap.get(prefix);
				if(uri.equals(namespaceURI)){
					prefixes.add(prefix);
				}
			}
			
			return prefixes.iterator();
		}
		
	}
}
