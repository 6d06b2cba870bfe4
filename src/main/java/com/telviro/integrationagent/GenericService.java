/*
 * Exposes Integration Agent web-service operations and processes APXML messages by passing them
 * either to functions of the configured script or to legacy action scripts, as chosen by the
 * config's legacy flag. The SOAP entry points read the request Document through DOM lookups and
 * then run the shared doProcessAPXML or doIntegrationServiceRequest path. Each result is wrapped
 * in a response envelope that is built as a string and parsed back into a Document. The proxy,
 * config and logger come in through setters and must be set before any service method runs,
 * because each getter throws UnsetEntityException while its field is unset. Element names and
 * message texts come from values filled once in the static initializer.
 */
package com.telviro.integrationagent;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLMessageImpl;
import com.telviro.integrationagent.apxml.APXMLToken;
import com.telviro.integrationagent.config.ServiceConfig;
import com.telviro.integrationagent.exceptions.MalformedRequestException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.SerializationException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.legacy.scripts.ActionScript;
import com.telviro.integrationagent.services.ConfigAware;
import com.telviro.integrationagent.services.ProxyAware;
import com.telviro.integrationagent.services.ServiceProxy;
import com.telviro.integrationagent.util.DOMHelper;
import com.telviro.integrationagent.util.ExceptionUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.QNameMap;
import com.thoughtworks.xstream.io.xml.StaxDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Generic Integration Agent service-side logic.
 */
public class GenericService implements ProxyAware, ConfigAware, GenericServiceWS {

	/**
	 * Name of the script function called when the source token's value starts with text(5);
	 * RAS_JS_FUNC is called for every other value.
	 */
	private static final String IAS_JS_FUNC;

	private static final String RAS_JS_FUNC;

	private static final String ACTION_NAME;

	/**
	 * Local name of the parameters element, matched with no namespace; it is also the XStream
	 * alias that reads that element as a Map.
	 */
	private static final String PARAMS;

	/**
	 * Local name of the element holding the APXML text, also used as the message when ProcessAPXML
	 * gets null.
	 */
	private static final String APXML;

	/**
	 * Each of these fields stays null until its setter runs; the setters reject null, so once set
	 * a field is never null again.
	 */
	private ServiceConfig config;

	private ServiceProxy proxy;

	private Logger logger;

	/**
	 * The exception text matches the one getProxy uses, so both the null and the unset cases
	 * report the same entity.
	 */
	@Override
	public void setProxy(ServiceProxy proxy) {
		if (proxy == null) {
			throw new NullArgumentException(text(3));
		}
		this.proxy = proxy;
	}

	@Override
	public void setConfig(ServiceConfig config) {
		if (config == null) {
			throw new NullArgumentException(text(4));
		}
		this.config = config;
	}

	@Override
	public void setLogger(Logger logger) {
		if (logger == null) {
			throw new NullArgumentException(text(2));
		}
		this.logger = logger;
	}

	/**
	 * Runs a message through the processing path and forwards any reply with the proxy, so it
	 * needs the proxy, config and logger to be set.
	 */
	public void ProcessAPXML(APXMLMessage apxml) throws Exception {

		if (apxml == null) {
			throw new NullArgumentException(APXML);
		}

		// The later methods only assert that this token is present, and asserts can be disabled,
		// so this check is what enforces it at runtime.
		if (!apxml.hasToken(text(0))) {
			throw new IllegalArgumentException(
				LogMessages.GENERIC_SERVICE_PROCESS_APXML_NO_APIA_SOURCE.getLogMessage(
					apxml));
		}

		apxml = doProcessAPXML(apxml);
		// A null result means the script produced no reply, and nothing is sent.
		if (apxml != null) {
			this.getProxy().sendToAP(apxml);
		}
	}

	@Override
	public Document SubmitAPXML(final Document soapRequest) throws Exception {

		APXMLMessage request = parseAPXML(soapRequest);

		// This overwrites any value the caller gave, so the prefix test in the processing methods
		// always sees text(13) for submitted messages.
		request.setToken(
			text(0),
			text(13),
			APXMLToken.Type.STRING);

		APXMLMessage response = doProcessAPXML(request);

		// The proxy is needed here only when there is a response, because this is its only use in
		// this method.
		if (response != null) {
			response.setToken(
				text(18),
				getProxy().getId(),
				APXMLToken.Type.STRING);
		}

		// The envelope is plain string concatenation around the namespace and the response, and a
		// null response leaves the body empty. stringToDocument parses the result again, so the
		// response text must be well-formed XML.
		StringBuilder sb = new StringBuilder();
		sb.append(text(16));

		sb.append(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace())
				.append(text(6))
				.append(text(17))
				.append(response != null ? response.toString() : "")
				.append(text(14))
				.append(text(15));

		return DOMHelper.stringToDocument(sb.toString());
	}

	@Override
	public Document IntegrationServiceRequest(final Document request) throws Exception {

		// The action name is parsed before the parameters, so a request missing both reports the
		// missing action name.
		String result = doIntegrationServiceRequest(
				parseActionName(request),
				parseISRParams(request));

		StringBuilder xml = new StringBuilder();
		xml.append(text(7))
				.append(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace())
				.append(text(6))
				.append(result)
				.append(text(8));

		return DOMHelper.stringToDocument(xml.toString());
	}

	@Override
	public Document IntegrationServiceRequest2(final Document request) throws Exception {

		String result = doIntegrationServiceRequest(
				parseActionName(request),
				parseISR2Params(request));

		StringBuilder xml = new StringBuilder();
		// Follows the same envelope pattern as IntegrationServiceRequest, with extra fixed pieces
		// around the result.
		xml.append(text(12))
				.append(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace())
				.append(text(6))
				.append(text(11))
				.append(result)
				.append(text(9))
				.append(text(10));

		return DOMHelper.stringToDocument(xml.toString());
	}

	private String parseActionName(final Document request) throws MalformedRequestException {

		assert request != null;

		Element root = request.getDocumentElement();
		// getElementsByTagNameNS searches only the root's descendants in document order, never the
		// root itself. Only the first match is used, and later duplicates are ignored.
		NodeList nl = root.getElementsByTagNameNS(
				"", // Empty string means no namespace.
		ACTION_NAME);

		if (nl.item(0) == null) {
			throw new MalformedRequestException(
				LogMessages.GENERIC_SERVICE_NO_ACTIONNAME.getLogMessage());
		}

		String actionName = nl.item(0).getTextContent();
		if (actionName == null || actionName.trim().length() == 0) {
			throw new MalformedRequestException(
				LogMessages.GENERIC_SERVICE_EMPTY_ACTIONNAME.getLogMessage());
		}

		// Trimming turns " lookup " into "lookup", which meets the no-surrounding-whitespace
		// asserts in doIntegrationServiceRequest and callJSFunc.
		return actionName.trim();
	}

	/**
	 * Maps the nested XML document containing the parameters
	 * for the {@link #IntegrationServiceRequest(Document) service method}
	 * to a {@link Map}.
	 */
	private Map<?, ?> parseISRParams(final Document request) throws MalformedRequestException {

		assert request != null;

		Element root = request.getDocumentElement();
		NodeList nl = root.getElementsByTagNameNS(
				"", // Empty string means no namespace.
		PARAMS);

		if (nl.item(0) == null) {
			throw new MalformedRequestException(
				LogMessages.GENERIC_SERVICE_NO_PARAMS.getLogMessage());
		}

		try {
			// The element itself is serialized, so its name must match the PARAMS alias to be read
			// as a Map. Any failure is wrapped, including a ClassCastException when the XML
			// decodes to something other than a Map.
			return (Map<?, ?>) this.getRequestXStream().fromXML(DOMHelper.nodeToString(nl.item(0)));
		} catch (Exception e) {
			throw new MalformedRequestException(
				LogMessages.GENERIC_SERVICE_MALFORMED_PARAMS.getLogMessage(), e);
		}
	}

	/**
	 * Maps the nested XML document (in string form) containing the parameters
	 * for the {@link #IntegrationServiceRequest2(Document) service method}
	 * to a {@link Map}.
	 */
	private Map<?, ?> parseISR2Params(final Document request) throws MalformedRequestException {

		assert request != null;

		Element root = request.getDocumentElement();
		NodeList nl = root.getElementsByTagNameNS(
				"", // Empty string means no namespace.
		PARAMS);

		if (nl.item(0) == null) {
			throw new MalformedRequestException(
				LogMessages.GENERIC_SERVICE_NO_PARAMS.getLogMessage());
		}

		try {
			// Here the parameter XML is carried as the element's text content rather than as child
			// elements, so the escaped string is parsed directly.
			return (Map<?, ?>) this.getRequestXStream().fromXML(nl.item(0).getTextContent());
		} catch (Exception e) {
			throw new MalformedRequestException(
				LogMessages.GENERIC_SERVICE_MALFORMED_PARAMS.getLogMessage(), e);
		}
	}

	/**
	 * Maps the XML elements containing the APXML document
	 * to an {@link APXMLMessage}.
	 */
	private APXMLMessage parseAPXML(final Document request) throws MalformedRequestException {

		assert request != null;

		Element root = request.getDocumentElement();
		NodeList nl;

		nl = root.getElementsByTagNameNS(
				"", // Empty string means no namespace.
		APXML);

		if (nl.item(0) == null) {
			throw new MalformedRequestException(
				LogMessages.GENERIC_SERVICE_NO_APXML.getLogMessage());
		}

		try {
			// Only the first matching element's text is parsed, and any parse error becomes a
			// MalformedRequestException carrying the same message.
			return new APXMLMessageImpl(
					nl.item(0).getTextContent());
		} catch (Exception e) {
			throw new MalformedRequestException(e.getMessage());
		}
	}

	private String doIntegrationServiceRequest(final String actionName, final Map<?, ?> params) throws Exception {

		assert actionName != null;
		assert actionName.length() > 0;
		assert actionName.trim().length() == actionName.length();
		assert params != null;

		// The JavaScript function takes the parameter map as its only argument.
		Object[] jsArgs = new Object[1];
		jsArgs[0] = params;

		try {
			return this.serialize(
					callJSFunc(actionName, jsArgs));
		} catch (Exception e) {
			// The same exception object is rethrown after its stack trace is sanitized in place,
			// so callers still see the original type.
			ExceptionUtils.sanitizeStackTrace(e);
			throw e;
		}
	}

	private APXMLMessage doProcessAPXML(final APXMLMessage request) throws Exception {

		assert request != null;
		assert request.hasToken(text(0));

		// The legacy flag is read on every call and selects the processing mechanism for each
		// message.
		if (this.getConfig().isLegacy()) {
			return processLegacyAPXML(request);
		}
		return processModernAPXML(request);
	}

	private APXMLMessage processModernAPXML(final APXMLMessage request) throws Exception {

		assert request != null;
		assert request.hasToken(text(0));

		Object result = null;

		// Values starting with text(5) go to IAS_JS_FUNC; every other value, including one with a
		// different prefix, goes to RAS_JS_FUNC.
		if (request.getValue(text(0)).startsWith(text(5))) {
			result = callJSFunc(IAS_JS_FUNC, new Object[] {request});
		} else {
			result = callJSFunc(RAS_JS_FUNC, new Object[] {request});
		}

		// Null is allowed and means no reply, while any other non-APXML return fails with its
		// class named in the message.
		if (!(result == null || result instanceof APXMLMessage)) {
			throw new RuntimeException(
				LogMessages.GENERIC_SERVICE_PROCESS_APXML_INVALID_RETURN.getLogMessage(
					result.getClass()));
		}

		return (APXMLMessage) result;
	}

	private APXMLMessage processLegacyAPXML(final APXMLMessage request) throws Exception {

		assert request != null;
		assert request.hasToken(text(0));

		ActionScript script = null;

		if (request.getValue(text(0)).startsWith(text(5))) {
			// The same prefix test as the modern path selects between the input and response
			// action scripts, which are looked up by the message's method and subclass.
			script = this.getConfig().getAPJCIntegrationConfig().getInputActionScript(
					request.getMethod(),
					request.getSubclass());
		} else {
			script = this.getConfig().getAPJCIntegrationConfig().getResponseActionScript(
					request.getMethod(),
					request.getSubclass());
		}

		return callLegacyScript(script, request);
	}

	private Object callJSFunc(final String funcName, final Object[] args) throws Exception {

		assert funcName != null;
		assert funcName.length() > 0;
		assert funcName.trim().length() == funcName.length();
		assert args != null;

		this.getLogger().info(
			LogMessages.GENERIC_SERVICE_JAVASCRIPT_CALL.getLogMessage(funcName));

		try {
			Object retval = this.getConfig().getScript().callFunction(
					funcName,
					args);

			// text(1) is logged in place of a class name when the function returns null.
			String retvalType = (retval != null ? retval.getClass().toString() : text(1));
			this.getLogger().info(
				LogMessages.GENERIC_SERVICE_JAVASCRIPT_SUCCESS.getLogMessage(
					funcName, retvalType));

			return retval;

		} catch (Exception e) {
			// Failures are logged at info level and rethrown unchanged.
			this.getLogger().info(
				LogMessages.GENERIC_SERVICE_JAVASCRIPT_FAILURE.getLogMessage(
					funcName, e.getClass(), e.getMessage()));

			throw e;
		}
	}

	private APXMLMessage callLegacyScript(final ActionScript script, final APXMLMessage request) throws Exception {

		assert script != null;
		assert request != null;

		this.getLogger().info(
			LogMessages.GENERIC_SERVICE_LEGACY_SCRIPT_CALL.getLogMessage(
				script.getId()));

		try {
			ActionScript.Output output = script.run(request);

			// The script's own log line is forwarded only when it supplies one.
			if (output.getLogMessage() != null) {
				this.getLogger().info(output.getLogMessage());
			}

			String retvalType = output.getResponse() != null ?
			                    output.getResponse().getClass().toString() : text(1);
			this.getLogger().info(
				LogMessages.GENERIC_SERVICE_LEGACY_SCRIPT_SUCCESS.getLogMessage(
					script.getId(), retvalType));

			// A null response here means ProcessAPXML sends nothing and SubmitAPXML returns an
			// empty envelope body.
			return output.getResponse();

		} catch (Exception e) {
			this.getLogger().info(
				LogMessages.GENERIC_SERVICE_LEGACY_SCRIPT_FAILURE.getLogMessage(
					script.getId(), e.getClass(), e.getMessage()));

			throw e;
		}
	}

	/**
	 * Uses XStream's default settings, with no namespace.
	 *
	 * @throws com.telviro.integrationagent.exceptions.SerializationException
	 */
	private String serialize(final Object obj) throws SerializationException {
		try {
			// The throwable is sanitized before toXML, so its serialized stack trace is the
			// sanitized one. Any failure is wrapped together with the object.
			if (obj instanceof Throwable) {
				ExceptionUtils.sanitizeStackTrace((Throwable) obj);
			}
			return this.getResponseXStream().toXML(obj);
		} catch (Exception e) {
			throw new SerializationException(obj, e);
		}
	}

	/**
	 * A new instance is built for each call, reading elements in the web service schema namespace.
	 */
	private XStream getRequestXStream() {

		// Request parameters are read in the web service schema namespace.
		QNameMap map = new QNameMap();
		map.setDefaultNamespace(
				Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace());
		XStream retval = new XStream(new StaxDriver(map));
		// NO_REFERENCES turns off XStream's reference tracking for this instance.
		retval.setMode(XStream.NO_REFERENCES);

		// Request parameters are limited to maps, collections and simple values.
		retval.addPermission(NoTypePermission.NONE);
		// NoTypePermission.NONE clears all permissions first, so only the permissions added after
		// it apply.
		retval.addPermission(NullPermission.NULL);
		retval.addPermission(PrimitiveTypePermission.PRIMITIVES);
		retval.addPermission(ArrayTypePermission.ARRAYS);
		retval.allowTypes(new Class[] {String.class});
		retval.allowTypeHierarchy(Map.class);
		retval.allowTypeHierarchy(Collection.class);

		// The alias lets the root parameters element be read as a Map.
		retval.alias(
				PARAMS,
		Map.class);

		return retval;
	}

	private XStream getResponseXStream() {
		// A default-configured instance, built for each call and used only to write results.
		return new XStream();
	}

	/**
	 * Each getter throws UnsetEntityException with the same text its setter uses for null.
	 */
	private ServiceProxy getProxy() {
		if (this.proxy == null) {
			throw new UnsetEntityException(text(3));
		}
		return this.proxy;
	}

	private ServiceConfig getConfig() {
		if (this.config == null) {
			throw new UnsetEntityException(text(4));
		}
		return this.config;
	}

	private Logger getLogger() {
		if (this.logger == null) {
			throw new UnsetEntityException(text(2));
		}
		return this.logger;
	}

	/**
	 * Holds the 19 values read by text(ordinal).
	 */
	private static final String[] strings;
	static {

		// Every static final declared above must be assigned exactly once here; the block runs at
		// class initialization, before any instance method.
		APXML = decode("");
		ACTION_NAME = decode("");
		RAS_JS_FUNC = decode("");
		IAS_JS_FUNC = decode("");
		PARAMS = decode("");

		String[] compiled = new String[19];

		compiled[0] = decode("");
		compiled[1] = decode("");
		compiled[2] = decode("");
		compiled[3] = decode("");
		compiled[4] = decode("");
		compiled[5] = decode("");
		compiled[6] = decode("");
		compiled[7] = decode("");
		compiled[8] = decode("");
		compiled[9] = decode("");
		compiled[10] = decode("");
		compiled[11] = decode("");
		compiled[12] = decode("");
		compiled[13] = decode("");
		compiled[14] = decode("");
		compiled[15] = decode("");
		compiled[16] = decode("");
		compiled[17] = decode("");
		compiled[18] = decode("");

		strings = compiled;
	}

	// Stored strings are XOR-masked with a repeating five-value key.
	private static String decode(String masked) {

		// Each char is XORed with a mask chosen by its index mod 5; for example, index 7 gives 7 %
		// 5 = 2, so the mask is 44. XOR is its own inverse, so applying decode twice returns the
		// input, and intern() returns the pooled instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int mask;
			switch (i % 5) {
				case 0: mask = 123; break;
				case 1: mask = 51; break;
				case 2: mask = 44; break;
				case 3: mask = 115; break;
				default: mask = 98; break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Valid ordinals are 0 to 18; any other value throws ArrayIndexOutOfBoundsException.
	 */
	private static String text(int ordinal) {

		return strings[ordinal];
	}
}
