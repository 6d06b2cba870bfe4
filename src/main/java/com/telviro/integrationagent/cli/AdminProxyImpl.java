package com.telviro.integrationagent.cli;

import com.telviro.integrationagent.HeartbeatStats;
import com.telviro.integrationagent.Namespaces;
import com.telviro.integrationagent.config.IAConfigFile;
import com.telviro.integrationagent.exceptions.DomainNotFoundException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ServiceNotFoundException;
import com.telviro.integrationagent.exceptions.UnexpectedFatalException;
import com.telviro.integrationagent.jms.QueueManager;
import com.telviro.integrationagent.services.ServiceStats;
import com.telviro.integrationagent.util.Axis2WebServices;
import com.telviro.integrationagent.util.WebServices;
import com.telviro.integrationagent.xml.DisplaySettingsResponse;
import com.telviro.integrationagent.xml.GetStatusResponse;
import com.thoughtworks.xstream.XStream;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.log4j.Logger;

/**
 * Web services proxy to the IA.
 */
public class AdminProxyImpl implements AdminProxy {
	private static final long LAUNCH_ACTIVEMQ_TIMEOUT_MS = 30000L;
	private static final String QUEUE_MANAGER_BEAN = unmask("\031\032\007\023\017\030\004\031\017\004\033\002\027\036\035\034\010\031\033\f\r\021\013\021\020\017\n\020\030\006\017\035\b\021\f\024");
	private static final long TIMEOUT_MILLIS = 90000L;
	private static final String HTTP = unmask("BC@A");
	private static final String HTTPS = unmask("AF895");
	private static final String ADMIN_GATEWAY_PATH = unmask("'+,!#l*)og");
	private static final QName GET_STATUS_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\037\020\034\022\036\nc\013\034\030\032\022"));
	private static final QName DISPLAY_SETTINGS_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\r\n\007\001\f\022$\032\024\023\005&\013\037\036"));
	private static final QName SUSPEND_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\016\030\022\035\030\020\030c\013\034\030\032\022"));
	private static final QName SUSPEND_ALL_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\016\030\022\035\030\020\030!\034.'*"));
	private static final QName SUSPEND_NOW_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\016\030\022\035\030\020\030 \024\030+"));
	private static final QName SUSPEND_ALL_NOW_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\016\030\022\035\030\020\030(,&%!&m\016."));
	private static final QName RESUME_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\032\003\025\b\022\020\034\022"));
	private static final QName RESUME_ALL_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\032\003\025\b\022\020\034\022\016a"));
	private static final QName RELOAD_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\025\036\024\016\n\006\031\022\036\nc\013\034\030\032\022"));
	private static final QName RELOAD_ALL_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\025\036\024\016\n\006\031\022\036\nm\016."));
	private static final QName PURGE_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\003\037\033\022d\013\034\030\032\022"));
	private static final QName PURGE_ALL_OP = new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(), unmask("\003\037\033\022d\016."));

	private URI adminUrl;
	private Logger logger;
	private WebServices client;

	/**
	 * @param config configuration file
	 * @param logger logger
	 */
	public AdminProxyImpl(IAConfigFile config, Logger logger) throws URISyntaxException, AxisFault {
		if (config == null) {
			throw new NullArgumentException(unmask("\035*.(0)lly\024fk\016l\022!vj\003do\021x\037x1tw"));
		} else if (logger == null) {
			throw new NullArgumentException(unmask("\035*.(0)lly\007`q\032vj0~y\016"));
		}

		String scheme = (config.getAdminSsl() ? HTTPS : HTTP);
		setAdminUrl(new URI(scheme, null, config.getAdminHost(), config.getAdminPort(), ADMIN_GATEWAY_PATH, null, null));
		setLogger(logger);
		setClient(new Axis2WebServices(TIMEOUT_MILLIS));
	}

	@Override
	public int getStatus() throws Exception {
		Object response = getClient().rpc(getAdminUrl(), GET_STATUS_OP, null);
		GetStatusResponse status = parseStatus(response);
		logStatus(status);

		// Return different exit codes depending on whether messages are still pending
		return ((getOverallPending(status) == 0) ? ExitCodes.SUCCESS_NO_PENDING.getExitCode() : ExitCodes.SUCCESS_PENDING.getExitCode());
	}

	@Override
	public int displaySettings() throws Exception {
		Object response = getClient().rpc(getAdminUrl(), DISPLAY_SETTINGS_OP, null);
		DisplaySettingsResponse settings = parseSettings(response);
		logSettings(settings);

		return ExitCodes.SUCCESS.getExitCode();
	}

	@Override
	public int suspend(String domain, String service) throws Exception {
		Object status = getClient().rpc(getAdminUrl(), SUSPEND_OP, new Object[] { domain, service });
		ServiceStats stats = getServiceStats(domain, service, parseStatus(status));
		getLogger().info(LogMessages.SUSPEND_SUCCESS.getLogMessage(domain, service, stats.getProcessingRequestCount()));

		// Return different exit codes depending on whether messages are still pending
		return ((stats.getProcessingRequestCount() == 0) ? ExitCodes.SUCCESS_NO_PENDING.getExitCode() : ExitCodes.SUCCESS_PENDING.getExitCode());
	}

	@Override
	public int suspendAll() throws Exception {
		Object status = getClient().rpc(getAdminUrl(), SUSPEND_ALL_OP, null);
		int numPending = getOverallPending(parseStatus(status));
		getLogger().info(LogMessages.SUSPEND_ALL_SUCCESS.getLogMessage(numPending));

		// Return different exit codes depending on whether messages are still pending
		return ((numPending == 0) ? ExitCodes.SUCCESS_NO_PENDING.getExitCode() : ExitCodes.SUCCESS_PENDING.getExitCode());
	}

	@Override
	public int suspendNow(String domain, String service) throws Exception {
		Object status = getClient().rpc(getAdminUrl(), SUSPEND_NOW_OP, new Object[] { domain, service });
		ServiceStats stats = getServiceStats(domain, service, parseStatus(status));
		getLogger().info(LogMessages.SUSPEND_NOW_SUCCESS.getLogMessage(domain, service, stats.getProcessingRequestCount()));

		// Return different exit codes depending on whether messages are still pending
		return ((stats.getProcessingRequestCount() == 0) ? ExitCodes.SUCCESS_NO_PENDING.getExitCode() : ExitCodes.SUCCESS_PENDING.getExitCode());
	}

	@Override
	public int suspendAllNow() throws Exception {
		Object status = getClient().rpc(getAdminUrl(), SUSPEND_ALL_NOW_OP, null);
		int numPending = getOverallPending(parseStatus(status));
		getLogger().info(LogMessages.SUSPEND_NOW_ALL_SUCCESS.getLogMessage(numPending));

		// Return different exit codes depending on whether messages are still pending
		return ((numPending == 0) ? ExitCodes.SUCCESS_NO_PENDING.getExitCode() : ExitCodes.SUCCESS_PENDING.getExitCode());
	}

	@Override
	public int resume(String domain, String service) throws Exception {
		getClient().rpc(getAdminUrl(), RESUME_OP, new Object[] { domain, service });
		getLogger().info(LogMessages.RESUME_SUCCESS.getLogMessage(domain, service));
		return ExitCodes.SUCCESS.getExitCode();
	}

	@Override
	public int resumeAll() throws Exception {
		getClient().rpc(getAdminUrl(), RESUME_ALL_OP, null);
		getLogger().info(LogMessages.RESUME_ALL_SUCCESS.getLogMessage());
		return ExitCodes.SUCCESS.getExitCode();
	}

	@Override
	public int reload(String domain, String service) throws Exception {
		Object status = getClient().rpc(getAdminUrl(), RELOAD_OP, new Object[] { domain, service });
		logStatus(parseStatus(status));
		return ExitCodes.SUCCESS.getExitCode();
	}

	@Override
	public int reloadAll() throws Exception {
		Object status = getClient().rpc(getAdminUrl(), RELOAD_ALL_OP, null);
		logStatus(parseStatus(status));
		return ExitCodes.SUCCESS.getExitCode();
	}

	/**
	 * If the web services call fails, attempt to perform a direct purge of
	 * ActiveMQ, bypassing the IA.
	 *
	 * @param domain name of domain owning service instance
	 * @param service name of service instance to purge
	 * @return most appropriate exit code
	 */
	@Override
	public int purge(String domain, String service) throws Exception {
		try {
			getClient().rpc(getAdminUrl(), PURGE_OP, new Object[] { domain, service });
		} catch (Exception e) {
			/*
			 * Fall back to purging ActiveMQ directly. If that fails too,
			 * the error propagates to the caller.
			 */
			launchActiveMQ().purge(domain, service);
		}

		getLogger().info(LogMessages.PURGE_SUCCESS.getLogMessage(domain, service));
		return ExitCodes.SUCCESS.getExitCode();
	}

	/**
	 * If the web services call fails, attempt to perform a direct purge of
	 * ActiveMQ, bypassing the IA.
	 *
	 * @return most appropriate exit code
	 */
	@Override
	public int purgeAll() throws Exception {
		try {
			getClient().rpc(getAdminUrl(), PURGE_ALL_OP, null);
		} catch (Exception e) {
			/*
			 * Fall back to purging ActiveMQ directly. If that fails too,
			 * the error propagates to the caller.
			 */
			launchActiveMQ().purgeAll();
		}

		getLogger().info(LogMessages.PURGE_ALL_SUCCESS.getLogMessage());
		return ExitCodes.SUCCESS.getExitCode();
	}

	/**
	 * IA web services API returns XML in a proprietary schema.
	 * @param response XML response from IA
	 * @return parsed response
	 */
	private GetStatusResponse parseStatus(Object response) throws ParseException, URISyntaxException, XMLStreamException {
		assert (response != null);

		// XML is returned in the form of an OMElement
		if (!(response instanceof OMElement)) {
			throw new IllegalArgumentException(LogMessages.RESPONSE_NOT_OMELEMENT.getLogMessage());
		}

		// Transform OMElement XML into a more natural "object" XML representation
		OMElement element = (OMElement)response;
		String objectXML = element.getFirstElement().getText();
		XStream xstream = createXStream();
		GetStatusResponse status = (GetStatusResponse)xstream.fromXML(objectXML);
		return status;
	}

	/**
	 * Retrieve information about a specific service.
	 *
	 * @param domain name of domain owning service
	 * @param service name of service
	 * @param status service status response
	 * @return service related information
	 * @throws DomainNotFoundException if domain is not found
	 * @throws ServiceNotFoundException if service is not found
	 */
	private ServiceStats getServiceStats(String domain, String service, GetStatusResponse status) throws DomainNotFoundException, ServiceNotFoundException {
		assert (domain != null) && (domain.trim().length() > 0);
		assert (service != null) && (service.trim().length() > 0);
		assert (status != null);

		Iterator<ServiceStats> i = status.getSortedServices(domain);

		while (i.hasNext()) {
			ServiceStats stats = i.next();
			if (stats.getName().equals(service)) {
				return stats;
			}
		}

		throw new ServiceNotFoundException(domain, service);
	}

	/**
	 * Obtain the total number of pending messages across all the IA services.
	 *
	 * @param status IA services status
	 * @return total number of pending messages
	 */
	private int getOverallPending(GetStatusResponse status) {
		int numPending = 0;

		// Iterate through all services and add the number of pending messages
		try {
			Iterator<String> domains = status.getSortedDomains();
			while (domains.hasNext()) {
				String domain = domains.next();
				Iterator<ServiceStats> services = status.getSortedServices(domain);
				while (services.hasNext()) {
					ServiceStats stats = services.next();
					numPending += stats.getProcessingRequestCount();
				}
			}
		} catch (DomainNotFoundException e) {
			/*
			 * Not expected, since the domains come from the same response.
			 * Code added to keep checked exception contract.
			 */
			throw new UnexpectedFatalException(e);
		}

		return numPending;
	}

	/**
	 * Log the IA status.
	 * @param status IA status
	 */
	private void logStatus(GetStatusResponse status) {
		assert (status != null);
		DateFormat dateFormat = DateFormat.getDateInstance();
		DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		out.println(LogMessages.GET_STATUS_VERSION.getLogMessage(status.getVersion()));
		out.println(LogMessages.GET_STATUS_RELEASE_DATE.getLogMessage(dateFormat.format(status.getReleaseDate())));
		out.println(LogMessages.GET_STATUS_AGENT_START_TIMESTAMP.getLogMessage(dateTimeFormat.format(status.getStartTimestamp())));
		out.println(LogMessages.GET_STATUS_AGENT_ID.getLogMessage(status.getId()));
		out.println();
		out.println(LogMessages.GET_STATUS_SERVICES.getLogMessage());

		// Log services grouped by domain and sorted alphabetically
		Iterator<String> domains = status.getSortedDomains();
		while (domains.hasNext()) {
			String domain = domains.next();
			out.println(LogMessages.GET_STATUS_SERVICE_DOMAIN.getLogMessage(domain));
			try {
				Iterator<ServiceStats> services = status.getSortedServices(domain);
				while (services.hasNext()) {
					ServiceStats service = services.next();
					out.println(LogMessages.GET_STATUS_SERVICE_NAME.getLogMessage(service.getName()));
					out.println(LogMessages.GET_STATUS_SERVICE_CLIENTS.getLogMessage(service.getClients()));
					out.println(LogMessages.GET_STATUS_SERVICE_URL.getLogMessage(service.getUrl()));
					out.println(LogMessages.GET_STATUS_SERVICE_START_TIMESTAMP.getLogMessage(dateTimeFormat.format(service.getStartTimestamp())));
					if (service.getLastRequestTimestamp() != null) {
						out.println(LogMessages.GET_STATUS_SERVICE_LAST_REQUEST_TIMESTAMP.getLogMessage(dateTimeFormat.format(service.getLastRequestTimestamp())));
					} else {
						out.println(LogMessages.GET_STATUS_SERVICE_LAST_REQUEST_TIMESTAMP.getLogMessage(LogMessages.GET_STATUS_NONE.getLogMessage()));
					}
					out.println(LogMessages.GET_STATUS_SERVICE_STATUS.getLogMessage(service.getRuntimeState()));
					out.println(LogMessages.GET_STATUS_SERVICE_PROCESSING_REQUEST_COUNT.getLogMessage(service.getProcessingRequestCount()));
					out.println(LogMessages.GET_STATUS_INBOUND_NORMAL_QUEUE_SIZE.getLogMessage(service.getInboundNormalQueueSize()));
					out.println(LogMessages.GET_STATUS_INBOUND_HIGH_QUEUE_SIZE.getLogMessage(service.getInboundHighQueueSize()));
					out.println(LogMessages.GET_STATUS_OUTBOUND_NORMAL_QUEUE_SIZE.getLogMessage(service.getOutboundNormalQueueSize()));
					out.println(LogMessages.GET_STATUS_OUTBOUND_HIGH_QUEUE_SIZE.getLogMessage(service.getOutboundHighQueueSize()));
					out.println();
				}
				out.println();
			} catch (DomainNotFoundException e) {
				/*
				 * Not expected, since the domains come from the same response.
				 * Code added to keep checked exception contract.
				 */
				throw new UnexpectedFatalException(e);
			}
		}

		out.println(LogMessages.GET_STATUS_TELVIRO_SERVERS.getLogMessage());
		Iterator<HeartbeatStats> hearbeatStats = status.getSortedServers();
		while (hearbeatStats.hasNext()) {
			HeartbeatStats serverStats = hearbeatStats.next();
			out.println(LogMessages.GET_STATUS_SERVER_URL.getLogMessage(serverStats.getUrl().toString()));
			out.println(LogMessages.GET_STATUS_SERVER_STATUS.getLogMessage(serverStats.getStatus().toString()));
			if (serverStats.getLastAttemptTimestamp() != null) {
				out.println(LogMessages.GET_STATUS_LAST_HEARTBEAT_TIMESTAMP.getLogMessage(dateTimeFormat.format(serverStats.getLastAttemptTimestamp())));
			} else {
				out.println(LogMessages.GET_STATUS_LAST_HEARTBEAT_TIMESTAMP.getLogMessage(LogMessages.GET_STATUS_NONE.getLogMessage()));
			}
			out.println();
		}

		out.close();
		getLogger().info(sw.toString());
	}

	/**
	 * IA web services API returns XML in a proprietary schema.
	 * @param response XML response from IA
	 * @return parsed response
	 */
	private DisplaySettingsResponse parseSettings(Object response) throws Exception {
		assert (response != null);

		// XML is returned in the form of an OMElement
		if (!(response instanceof OMElement)) {
			throw new IllegalArgumentException(LogMessages.RESPONSE_NOT_OMELEMENT.getLogMessage());
		}

		// Transform OMElement XML into a more natural "object" XML representation
		OMElement element = (OMElement)response;
		String objectXML = element.getFirstElement().getText();
		XStream xstream = createXStream();
		DisplaySettingsResponse settings = (DisplaySettingsResponse)(xstream.fromXML(objectXML));
		return settings;
	}

	/**
	 * Log the IA business settings.
	 * @param settings IA settings
	 */
	private void logSettings(DisplaySettingsResponse settings) {
		assert (settings != null);
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		out.println(LogMessages.DISPLAY_SETTINGS_IA_CONFIG_FILE.getLogMessage(settings.getConfigFile().toString()));
		out.println(LogMessages.DISPLAY_SETTINGS_AGENT_ID.getLogMessage(settings.getId()));
		out.println(LogMessages.DISPLAY_SETTINGS_ADMIN_URL.getLogMessage(settings.getAdminUrl().toString()));
		out.println(LogMessages.DISPLAY_SETTINGS_SERVICE_URL.getLogMessage(settings.getServiceUrl().toString()));
		out.println(LogMessages.DISPLAY_SETTINGS_HEARTBEAT_INTERVAL.getLogMessage(settings.getHeartbeatInterval()));
		out.println(LogMessages.DISPLAY_SETTINGS_REQUEST_TIMEOUT.getLogMessage(settings.getRequestTimeout()));
		out.println(LogMessages.DISPLAY_SETTINGS_SMTP_URL.getLogMessage(settings.getSmtpUrl().toString()));
		out.println();
		out.println(LogMessages.DISPLAY_SETTINGS_EMERGENCY_CONTACT.getLogMessage());
		out.println(LogMessages.DISPLAY_SETTINGS_EMERGENCY_CONTACT_ENABLED.getLogMessage(settings.getContactEnabled()));
		out.println(LogMessages.DISPLAY_SETTINGS_EMERGENCY_CONTACT_TO.getLogMessage(settings.getContactTo()));
		out.println(LogMessages.DISPLAY_SETTINGS_EMERGENCY_CONTACT_FROM.getLogMessage(settings.getContactFrom()));
		out.println(LogMessages.DISPLAY_SETTINGS_EMERGENCY_CONTACT_SUBJECT.getLogMessage(settings.getContactSubject()));
		out.println();
		out.println(LogMessages.DISPLAY_SETTINGS_SERVICE_CONFIGS.getLogMessage());
		Iterator<URI> serviceConfigs = settings.getServiceConfigFiles();
		while (serviceConfigs.hasNext()) {
			URI serviceConfig = serviceConfigs.next();
			out.println(LogMessages.DISPLAY_SETTINGS_SERVICE_CONFIG_FILE.getLogMessage(serviceConfig.toString()));
		}
		out.println();
		out.println(LogMessages.DISPLAY_SETTINGS_PRIMARY_SERVER_URLS.getLogMessage());
		Iterator<URI> primaryServerUrls = settings.getPrimaryServerUrls();
		while (primaryServerUrls.hasNext()) {
			URI primaryServerUrl = primaryServerUrls.next();
			out.println(LogMessages.DISPLAY_SETTINGS_SERVER_URL.getLogMessage(primaryServerUrl.toString()));
		}
		out.println();
		out.println(LogMessages.DISPLAY_SETTINGS_SECONDARY_SERVER_URLS.getLogMessage());
		Iterator<URI> secondaryServerUrls = settings.getSecondaryServerUrls();
		while (secondaryServerUrls.hasNext()) {
			URI secondaryServerUrl = secondaryServerUrls.next();
			out.println(LogMessages.DISPLAY_SETTINGS_SERVER_URL.getLogMessage(secondaryServerUrl.toString()));
		}
		out.println();
		out.println(LogMessages.DISPLAY_SETTINGS_CLIENT_IPS.getLogMessage());
		StringTokenizer ipAddresses = new StringTokenizer(settings.getClientAuthenticator().toString(), String.valueOf(unmask("\007")));
		while (ipAddresses.hasMoreTokens()) {
			out.println(LogMessages.DISPLAY_SETTINGS_CLIENT_IP.getLogMessage(ipAddresses.nextToken()));
		}
		out.close();
		getLogger().info(sw.toString());
	}

	/**
	 * @return an XStream instance limited to the types used in IA responses
	 */
	private static XStream createXStream() {
		XStream xstream = new XStream();
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "com.telviro.integrationagent.**" });
		xstream.allowTypes(new Class[] { URI.class });
		return xstream;
	}

	private QueueManager launchActiveMQ() throws Exception {
		LaunchActiveMQThread t = new LaunchActiveMQThread();
		t.start();
		t.join(LAUNCH_ACTIVEMQ_TIMEOUT_MS);

		if (t.queueManager == null) {
			throw new RuntimeException(LogMessages.LAUNCH_ACTIVEMQ_TIMEOUT.getLogMessage(LAUNCH_ACTIVEMQ_TIMEOUT_MS));
		}

		return t.queueManager;
	}

	/**
	 * @return the admin URL
	 */
	private URI getAdminUrl() {
		return adminUrl;
	}

	/**
	 * @param adminUrl the admin URL
	 */
	private void setAdminUrl(URI adminUrl) {
		assert (adminUrl != null);
		this.adminUrl = adminUrl;
	}

	/**
	 * @return the IA logger.
	 */
	private Logger getLogger() {
		assert (logger != null);
		return logger;
	}

	/**
	 * @param logger logger
	 */
	private void setLogger(Logger logger) {
		assert (logger != null);
		this.logger = logger;
	}

	/**
	 * @return the web services client
	 */
	private WebServices getClient() {
		assert (client != null);
		return client;
	}

	/**
	 * @param client the web services client
	 */
	private void setClient(WebServices client) {
		assert (client != null);
		this.client = client;
	}

	/**
	 * Reverses the character masking of this class's string constants.
	 */
	private static String unmask(String masked) {
		return unmask(masked, 74, 62, 89, 68, 30);
	}

	/**
	 * XORs each character with one of five values, chosen by position modulo five.
	 */
	private static String unmask(String masked, int k0, int k1, int k2, int k3, int k4) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Looks up the queue manager bean on a separate thread so that the wait for it can be bounded.
	 */
	private class LaunchActiveMQThread extends Thread {
		QueueManager queueManager;

		@Override
		public void run() {
			queueManager = (QueueManager)SpringUtils.getBean(unmask("KO\"lA]_SAMJ<", 53, 104, 84, 14, 2));
		}
	}
}
