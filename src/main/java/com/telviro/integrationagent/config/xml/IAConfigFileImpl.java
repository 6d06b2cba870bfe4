/*
 * Reads an Integration Agent config XML document from a Reader once, inside the constructor, and
 * keeps each setting in a field that the IAConfigFile getters return. The constructor builds a
 * validating dom4j SAXReader with external entities turned off and a schema property set, then
 * parses the text and binds a namespace prefix on the root element. It then runs one XPath per
 * setting and converts the text to long, int, boolean or ESRMode before passing it to a private
 * setter. The setters check values with assertions and copy node lists into unmodifiable lists;
 * only the constructor calls them, so an instance never changes after it is built.
 */
package com.telviro.integrationagent.config.xml;

import com.telviro.integrationagent.Namespaces;
import com.telviro.integrationagent.Schemas;
import com.telviro.integrationagent.config.IAConfigFile;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.XercesNotFoundException;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * This class parses Integration Agent config files to provide access to the configuration data.
 */
public class IAConfigFileImpl implements IAConfigFile
{

	/**
	 * Features for the SAX reader.
	 */
	private static final String VALIDATION_FEATURE;

	/**
	 * Property for the SAX reader.
	 */
	private static final String SCHEMA_PROPERTY;

	/**
	 * XPath prefix.
	 */
	private static final String NAMESPACE_PREFIX;

	/**
	 * XPaths to all of the config properties.
	 */
	private static final String ID_XPATH;
	/**
	 * The constructor evaluates these against the whole document. Single settings use
	 * selectSingleNode, which takes the first match; the primary URL, secondary URL, client IP and
	 * service config path lists use selectNodes and keep every match in document order.
	 */
	private static final String WS_AUTH_XPATH;
	private static final String WS_AUTH_USER_XPATH;
	private static final String WS_AUTH_PASSWORD_FILE_XPATH;
	private static final String WS_AUTH_COMPANY_XPATH;
	private static final String HEARTBEAT_XPATH;
	private static final String HEARTBEAT_INTERVAL_XPATH;
	private static final String PRIMARY_SERVER_URLS_XPATH;
	private static final String SECONDARY_SERVER_URLS_XPATH;
	private static final String PRIMARY_RETRY_ATTEMPTS_XPATH;
	private static final String RECOVERY_INTERVAL_XPATH;
	private static final String APXML_EXCHANGE_XPATH;
	private static final String APXML_EXCHANGE_INTERVAL_XPATH;
	private static final String APXML_EXCHANGE_SIZE_XPATH;
	private static final String IP_AUTH_XPATH;
	private static final String IP_AUTH_ENABLED_XPATH;
	private static final String CLIENT_IPS_XPATH;
	private static final String PASSWORD_AUTH_XPATH;
	private static final String PASSWORD_AUTH_ENABLED_XPATH;
	private static final String ACCESS_PASSWORD_FILE_XPATH;
	private static final String ESR_MODE_XPATH;
	private static final String REQUEST_TIMEOUT_XPATH;
	private static final String ADMIN_SSL_XPATH;
	private static final String ADMIN_HOST_XPATH;
	private static final String ADMIN_PORT_XPATH;
	private static final String SERVICE_SSL_XPATH;
	private static final String SERVICE_HOST_XPATH;
	private static final String SERVICE_PORT_XPATH;
	private static final String APCLIENT_SSL_XPATH;
	private static final String APCLIENT_HOST_XPATH;
	private static final String APCLIENT_PORT_XPATH;
	private static final String CONTACT_ENABLED_XPATH;
	private static final String CONTACT_TO_XPATH;
	private static final String CONTACT_FROM_XPATH;
	private static final String CONTACT_SUBJECT_XPATH;
	private static final String SMTP_HOST_XPATH;
	private static final String SMTP_PORT_XPATH;
	private static final String SERVICE_CONFIGS_DIR_XPATH;
	private static final String SERVICE_CONFIG_PATHS_XPATH;

	/**
	 * Error message when user passes <code>null</code> for the <code>Reader</code>.
	 */
	private static final String NULL_READER_MESSAGE;

	//Properties
	private String id;
	/**
	 * Each field is written once, by its private setter, during the constructor, and is only read
	 * afterwards.
	 */
	private String wsUser;
	private String wsPasswordPath;
	private String wsCompany;
	private long heartbeatInterval;
	/**
	 * After its setter runs, each of the four list fields holds an unmodifiable wrapper, so
	 * callers can read through the getters but never alter the stored values.
	 */
	private List<String> primaryServerUrls;
	private List<String> secondaryServerUrls;
	private int primaryRetryAttempts;
	private long recoveryInterval;
	private long apxmlExchangeInterval;
	private int apxmlExchangeSize;
	private boolean ipAuthEnabled;
	private List<String> clientIPs;
	private boolean passwordAuthEnabled;
	private String accessPasswordPath;
	/**
	 * Holds the enum constant whose name matches the upper-cased config text; valueOf never yields
	 * null, so this is set whenever construction succeeds.
	 */
	private ESRMode esrMode;
	private long requestTimeout;
	private boolean adminSsl;
	private String adminHost;
	/**
	 * Port fields are plain ints that the setters accept from 0 to 65535 inclusive when assertions
	 * are enabled.
	 */
	private int adminPort;
	private boolean serviceSsl;
	private String serviceHost;
	private int servicePort;
	private boolean apclientSsl;
	private String apclientHost;
	private int apclientPort;
	private boolean contactEnabled;
	private String contactTo;
	private String contactFrom;
	private String contactSubject;
	private String smtpHost;
	private int smtpPort;
	private String serviceConfigsDir;
	private List<String> serviceConfigPaths;

	/**
	 * Creates an instance of <code>IAConfigFileImpl</code> using the characters provided in the <code>Reader</code>.
	 * 
	 * @param _source
	 *            contains character representation of the IA config file.
	 * @throws XercesNotFoundException
	 *             if Xerces cannot be loaded. Xerces is required.
	 * @throws NullArgumentException
	 *             if _source is <code>null</code>.
	 * @throws DocumentException
	 *             if the source is not well-formed or valid XML.
	 */
	public IAConfigFileImpl(Reader _source) throws DocumentException
	{
		// Checked before any parser is built, so a null source fails fast with the project's own
		// exception instead of somewhere inside the reader.
		if (_source == null)
		{
			throw new NullArgumentException(NULL_READER_MESSAGE);
		}

		//Set the schema property so that Xerces can validate the config file.
		SAXReader builder = new SAXReader(true);
		// The entity, validation and schema settings share this try because a parser that does not
		// recognise or support a feature or property throws SAXNotRecognizedException or
		// SAXNotSupportedException, both subclasses of SAXException.
		try
		{
			// These two standard SAX features stop the parser from fetching or inlining general
			// and parameter entities declared outside the document, so the document is parsed
			// without loading outside entity content.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature(VALIDATION_FEATURE, true);
			// The value joins the config namespace and the schema URI with one space, so namespace
			// N and URI U give the string "N U".
			builder.setProperty(SCHEMA_PROPERTY, Namespaces.TELVIRO_FILE_SCHEMA.getNamespace() + 
					" " + Schemas.IA_CONFIG_SCHEMA.getUri());
		} 
		catch (SAXException e)
		{
			// Any rejected feature or property is reported as XercesNotFoundException, including
			// the two entity features, so a parser that refuses those also ends construction here.
			throw new XercesNotFoundException(e);
		}

		// Parsing happens here in one pass; input the reader cannot parse surfaces as the declared
		// DocumentException, and the constructor then exits before any setting is read.
		Document doc = builder.read(_source);
		Element docRootElement = doc.getRootElement();
		// dom4j resolves XPath prefixes on a document through the namespaces declared on its root
		// element, so binding NAMESPACE_PREFIX to the config namespace here lets the selects below
		// use that prefix; this step must stay before them.
		docRootElement.add(DocumentHelper.createNamespace(NAMESPACE_PREFIX, 
				Namespaces.TELVIRO_FILE_SCHEMA.getNamespace()));

		// Settings are read in this fixed order and the first conversion or setter failure ends
		// the constructor, leaving no instance for the caller.
		setId(doc.selectSingleNode(ID_XPATH).getText());
		setWSUser(doc.selectSingleNode(WS_AUTH_USER_XPATH).getText());
		setWSPasswordPath(doc.selectSingleNode(WS_AUTH_PASSWORD_FILE_XPATH).getText());
		setWSCompany(doc.selectSingleNode(WS_AUTH_COMPANY_XPATH).getText());
		// Long.parseLong accepts only an optional sign and digits: "30000" gives 30000, while "
		// 30000" or "30s" throws NumberFormatException, which is unchecked and passes straight out
		// of the constructor.
		setHeartbeatInterval(Long.parseLong(doc.selectSingleNode(HEARTBEAT_INTERVAL_XPATH).getText()));
		// selectNodes returns every matching node; with zero matches the setter receives an empty
		// list and stores an empty, non-null list.
		setPrimaryServerUrls(doc.selectNodes(PRIMARY_SERVER_URLS_XPATH));
		setSecondaryServerUrls(doc.selectNodes(SECONDARY_SERVER_URLS_XPATH));
		setPrimaryRetryAttempts(Integer.parseInt(doc.selectSingleNode(PRIMARY_RETRY_ATTEMPTS_XPATH).getText()));
		setRecoveryInterval(Long.parseLong(doc.selectSingleNode(RECOVERY_INTERVAL_XPATH).getText()));
		setApxmlExchangeInterval(Long.parseLong(doc.selectSingleNode(APXML_EXCHANGE_INTERVAL_XPATH).getText()));
		setApxmlExchangeSize(Integer.parseInt(doc.selectSingleNode(APXML_EXCHANGE_SIZE_XPATH).getText()));
		// Boolean.parseBoolean returns true only for "true" in any letter case: "TRUE" gives true,
		// while "yes" or "1" give false without any error.
		setIPAuthEnabled(Boolean.parseBoolean(doc.selectSingleNode(IP_AUTH_ENABLED_XPATH).getText()));
		// The client IP list is read whether or not IP authentication is enabled, so it is always
		// populated from the document.
		setClientIPs(doc.selectNodes(CLIENT_IPS_XPATH));
		setPasswordAuthEnabled(Boolean.parseBoolean(doc.selectSingleNode(PASSWORD_AUTH_ENABLED_XPATH).getText()));
		setAccessPasswordPath(doc.selectSingleNode(ACCESS_PASSWORD_FILE_XPATH).getText());
		// Upper-casing lets lower- or mixed-case text match a constant name, so "abc" is looked up
		// as "ABC"; text that still matches no constant makes valueOf throw
		// IllegalArgumentException.
		setESRMode(ESRMode.valueOf(doc.selectSingleNode(ESR_MODE_XPATH).getText().toUpperCase()));
		setRequestTimeout(Long.parseLong(doc.selectSingleNode(REQUEST_TIMEOUT_XPATH).getText()));
		setAdminSsl(Boolean.parseBoolean(doc.selectSingleNode(ADMIN_SSL_XPATH).getText()));
		setAdminHost(doc.selectSingleNode(ADMIN_HOST_XPATH).getText());
		// Integer.parseInt rejects anything over 2147483647 with NumberFormatException, so such
		// text fails here before the port range assertion can run.
		setAdminPort(Integer.parseInt(doc.selectSingleNode(ADMIN_PORT_XPATH).getText()));
		setServiceSsl(Boolean.parseBoolean(doc.selectSingleNode(SERVICE_SSL_XPATH).getText()));
		setServiceHost(doc.selectSingleNode(SERVICE_HOST_XPATH).getText());
		setServicePort(Integer.parseInt(doc.selectSingleNode(SERVICE_PORT_XPATH).getText()));
		setAPClientSsl(Boolean.parseBoolean(doc.selectSingleNode(APCLIENT_SSL_XPATH).getText()));
		setAPClientHost(doc.selectSingleNode(APCLIENT_HOST_XPATH).getText());
		setAPClientPort(Integer.parseInt(doc.selectSingleNode(APCLIENT_PORT_XPATH).getText()));
		setContactEnabled(Boolean.parseBoolean(doc.selectSingleNode(CONTACT_ENABLED_XPATH).getText()));
		// The contact fields are read regardless of the enabled flag above, so each must be
		// present and pass its setter even when contact is turned off.
		setContactTo(doc.selectSingleNode(CONTACT_TO_XPATH).getText());
		setContactFrom(doc.selectSingleNode(CONTACT_FROM_XPATH).getText());
		setContactSubject(doc.selectSingleNode(CONTACT_SUBJECT_XPATH).getText());
		setSmtpHost(doc.selectSingleNode(SMTP_HOST_XPATH).getText());
		setSmtpPort(Integer.parseInt(doc.selectSingleNode(SMTP_PORT_XPATH).getText()));
		setServiceConfigsDir(doc.selectSingleNode(SERVICE_CONFIGS_DIR_XPATH).getText());
		// Last setting read; once this returns, every field holds its final value.
		setServiceConfigPaths(doc.selectNodes(SERVICE_CONFIG_PATHS_XPATH));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getId()
	 */
	@Override
	public String getId()
	{
		// Returns the value fixed during construction; no path changes it afterwards.
		return id;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getWSUser()
	 */
	@Override
	public String getWSUser()
	{
		return wsUser;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getWSPasswordPath()
	 */
	@Override
	public String getWSPasswordPath()
	{
		return wsPasswordPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getWSCompany()
	 */
	@Override
	public String getWSCompany()
	{
		return wsCompany;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getHeartbeatInterval()
	 */
	@Override
	public long getHeartbeatInterval()
	{
		return heartbeatInterval;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getPrimaryServerUrls()
	 */
	@Override
	public Iterator<String> getPrimaryServerUrls()
	{
		// Each call returns a fresh iterator over the same unmodifiable list, so calling remove on
		// it throws UnsupportedOperationException.
		return primaryServerUrls.iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getSecondaryServerUrls()
	 */
	@Override
	public Iterator<String> getSecondaryServerUrls()
	{
		// Same behaviour as the primary list: a new iterator per call over an unmodifiable list.
		return secondaryServerUrls.iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getPrimaryRetryAttempts()
	 */
	@Override
	public int getPrimaryRetryAttempts()
	{
		return primaryRetryAttempts;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getRecoveryInterval()
	 */
	@Override
	public long getRecoveryInterval()
	{
		return recoveryInterval;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getApxmlExchangeInterval()
	 */
	@Override
	public long getApxmlExchangeInterval()
	{
		return apxmlExchangeInterval;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getApxmlExchangeSize()
	 */
	@Override
	public int getApxmlExchangeSize()
	{
		return apxmlExchangeSize;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#isIPAuthEnabled()
	 */
	@Override
	public boolean isIPAuthEnabled()
	{
		return ipAuthEnabled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getClientIPs()
	 */
	@Override
	public Iterator<String> getClientIPs()
	{
		// Returns the stored addresses even when isIPAuthEnabled is false, since both are read
		// independently.
		return clientIPs.iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#isPasswordAuthEnabled()
	 */
	@Override
	public boolean isPasswordAuthEnabled()
	{
		return passwordAuthEnabled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getAccessPasswordPath()
	 */
	@Override
	public String getAccessPasswordPath()
	{
		return accessPasswordPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getESRMode()
	 */
	@Override
	public ESRMode getESRMode()
	{
		// Never null after a successful construction, because valueOf throws rather than returning
		// null.
		return esrMode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getRequestTimeout()
	 */
	@Override
	public long getRequestTimeout()
	{
		return requestTimeout;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getAdminSsl()
	 */
	@Override
	public boolean getAdminSsl()
	{
		// False unless the config text was "true" in some letter case.
		return adminSsl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getAdminHost()
	 */
	@Override
	public String getAdminHost()
	{
		return adminHost;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getAdminPort()
	 */
	@Override
	public int getAdminPort()
	{
		return adminPort;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getServiceSsl()
	 */
	@Override
	public boolean getServiceSsl()
	{
		return serviceSsl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getServiceHost()
	 */
	@Override
	public String getServiceHost()
	{
		return serviceHost;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getServicePort()
	 */
	@Override
	public int getServicePort()
	{
		return servicePort;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getAPClientSsl()
	 */
	@Override
	public boolean getAPClientSsl()
	{
		return apclientSsl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getAPClientHost()
	 */
	@Override
	public String getAPClientHost()
	{
		return apclientHost;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getAPClientPort()
	 */
	@Override
	public int getAPClientPort()
	{
		return apclientPort;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getContactEnabled()
	 */
	@Override
	public boolean getContactEnabled()
	{
		return contactEnabled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getContactTo()
	 */
	@Override
	public String getContactTo()
	{
		return contactTo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getContactFrom()
	 */
	@Override
	public String getContactFrom()
	{
		return contactFrom;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getContactSubject()
	 */
	@Override
	public String getContactSubject()
	{
		return contactSubject;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getSmtpHost()
	 */
	@Override
	public String getSmtpHost()
	{
		return smtpHost;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getSmtpPort()
	 */
	@Override
	public int getSmtpPort()
	{
		return smtpPort;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getServiceConfigsDir()
	 */
	@Override
	public String getServiceConfigsDir()
	{
		return serviceConfigsDir;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telviro.integrationagent.config.IAConfigFile#getServiceConfigPaths()
	 */
	@Override
	public Iterator<String> getServiceConfigPaths()
	{
		// Iterator over the unmodifiable path list, in document order.
		return serviceConfigPaths.iterator();
	}

	/**
	 * Assertions run only when the JVM starts with assertions enabled; without them the value is
	 * stored unchecked. The length comparison rejects leading or trailing whitespace: " abc" has
	 * length 4 but trims to 3, so it fails, while inner spaces pass.
	 */
	private void setId(String _id)
	{
		assert _id != null;
		assert _id.trim().length() == _id.length();

		id = _id;
	}

	/**
	 * Same null and no-surrounding-whitespace rule as setId.
	 */
	private void setWSUser(String _wSUser)
	{
		assert _wSUser != null;
		assert _wSUser.trim().length() == _wSUser.length();

		wsUser = _wSUser;
	}

	/**
	 * Same null and no-surrounding-whitespace rule as setId.
	 */
	private void setWSPasswordPath(String _wSPasswordPath)
	{
		assert _wSPasswordPath != null;
		assert _wSPasswordPath.trim().length() == _wSPasswordPath.length();

		wsPasswordPath = _wSPasswordPath;
	}

	/**
	 * Same null and no-surrounding-whitespace rule as setId.
	 */
	private void setWSCompany(String _wSCompany)
	{
		assert _wSCompany != null;
		assert _wSCompany.trim().length() == _wSCompany.length();

		wsCompany = _wSCompany;
	}

	/**
	 * Must be strictly positive, so 0 fails here, unlike the recovery interval, which allows 0.
	 */
	private void setHeartbeatInterval(long _heartbeatInterval)
	{
		assert _heartbeatInterval > 0;

		heartbeatInterval = _heartbeatInterval;
	}

	/**
	 * Takes a raw List because selectNodes is untyped; each element is cast to Node and its text
	 * copied, and a cast would fail on any other element type.
	 */
	private void setPrimaryServerUrls(List _primaryServerUrls)
	{
		assert _primaryServerUrls != null;

		primaryServerUrls = new ArrayList<String>();
		for (Iterator it = _primaryServerUrls.iterator(); it.hasNext();)
		{
			Node primaryServerUrlsNode = (Node) it.next();
			assert primaryServerUrlsNode.getText() != null;
			// Rejects blank entries: "   " trims to length 0 and fails, but surrounding whitespace
			// on a real value is kept, unlike the setId rule.
			assert primaryServerUrlsNode.getText().trim().length() > 0;

			primaryServerUrls.add(primaryServerUrlsNode.getText());
		}
		// The list is wrapped only after the loop fills it, and afterwards the backing ArrayList
		// is reachable only through the wrapper.
		primaryServerUrls = Collections.unmodifiableList(primaryServerUrls);
	}

	/**
	 * Mirrors setPrimaryServerUrls: non-blank entries copied in order into an unmodifiable list.
	 */
	private void setSecondaryServerUrls(List _secondaryServerUrls)
	{
		assert _secondaryServerUrls != null;

		secondaryServerUrls = new ArrayList<String>();
		for (Iterator it = _secondaryServerUrls.iterator(); it.hasNext();)
		{
			Node secondaryServerUrlsNode = (Node) it.next();
			assert secondaryServerUrlsNode.getText() != null;
			assert secondaryServerUrlsNode.getText().trim().length() > 0;

			secondaryServerUrls.add(secondaryServerUrlsNode.getText());
		}
		secondaryServerUrls = Collections.unmodifiableList(secondaryServerUrls);
	}

	/**
	 * Zero is allowed here, while negative counts fail the assertion.
	 */
	private void setPrimaryRetryAttempts(int _primaryRetryAttempts)
	{
		assert _primaryRetryAttempts >= 0;

		primaryRetryAttempts = _primaryRetryAttempts;
	}

	/**
	 * Zero is allowed; only negative values fail.
	 */
	private void setRecoveryInterval(long _recoveryInterval)
	{
		assert _recoveryInterval >= 0;

		recoveryInterval = _recoveryInterval;
	}

	/**
	 * Strictly positive: 0 fails.
	 */
	private void setApxmlExchangeInterval(long _apxmlExchangeInterval)
	{
		assert _apxmlExchangeInterval > 0;

		apxmlExchangeInterval = _apxmlExchangeInterval;
	}

	/**
	 * Strictly positive: an exchange size of 0 fails.
	 */
	private void setApxmlExchangeSize(int _apxmlExchangeSize)
	{
		assert _apxmlExchangeSize > 0;

		apxmlExchangeSize = _apxmlExchangeSize;
	}

	/**
	 * Any boolean is accepted, so there is nothing to check.
	 */
	private void setIPAuthEnabled(boolean _iPAuthEnabled)
	{
		ipAuthEnabled = _iPAuthEnabled;
	}

	/**
	 * Same copy, blank check and unmodifiable wrap as the server URL setters.
	 */
	private void setClientIPs(List _clientIPs)
	{
		assert _clientIPs != null;

		clientIPs = new ArrayList<String>();
		for (Iterator it = _clientIPs.iterator(); it.hasNext();)
		{
			Node clientIPsNode = (Node) it.next();
			assert clientIPsNode.getText() != null;
			assert clientIPsNode.getText().trim().length() > 0;

			clientIPs.add(clientIPsNode.getText());
		}
		clientIPs = Collections.unmodifiableList(clientIPs);
	}

	private void setPasswordAuthEnabled(boolean _passwordAuthEnabled)
	{
		passwordAuthEnabled = _passwordAuthEnabled;
	}

	/**
	 * Same null and no-surrounding-whitespace rule as setId.
	 */
	private void setAccessPasswordPath(String _accessPasswordPath)
	{
		assert _accessPasswordPath != null;
		assert _accessPasswordPath.trim().length() == _accessPasswordPath.length();

		accessPasswordPath = _accessPasswordPath;
	}

	/**
	 * The assertion restates what valueOf already guarantees in the constructor.
	 */
	private void setESRMode(ESRMode _esrMode)
	{
		assert _esrMode != null;

		esrMode = _esrMode;
	}

	/**
	 * Strictly positive: a timeout of 0 fails.
	 */
	private void setRequestTimeout(long _requestTimeout)
	{
		assert _requestTimeout > 0;

		requestTimeout = _requestTimeout;
	}

	private void setAdminSsl(boolean _adminSsl)
	{
		adminSsl = _adminSsl;
	}

	/**
	 * Host values must not be blank but may carry surrounding whitespace: " h" passes here yet
	 * would fail setId's rule.
	 */
	private void setAdminHost(String _adminHost)
	{
		assert _adminHost != null;
		assert _adminHost.trim().length() > 0;

		adminHost = _adminHost;
	}

	/**
	 * Accepts the full 16-bit port range, 0 through 65535 inclusive; 65536 or -1 fail when
	 * assertions are enabled.
	 */
	private void setAdminPort(int _adminPort)
	{
		assert _adminPort >= 0;
		assert _adminPort <= 65535;

		adminPort = _adminPort;
	}

	private void setServiceSsl(boolean _serviceSsl)
	{
		serviceSsl = _serviceSsl;
	}

	private void setServiceHost(String _serviceHost)
	{
		assert _serviceHost != null;
		assert _serviceHost.trim().length() > 0;

		serviceHost = _serviceHost;
	}

	/**
	 * Same 0 to 65535 range as setAdminPort.
	 */
	private void setServicePort(int _servicePort)
	{
		assert _servicePort >= 0;
		assert _servicePort <= 65535;

		servicePort = _servicePort;
	}

	private void setAPClientSsl(boolean _apclientSsl)
	{
		apclientSsl = _apclientSsl;
	}

	private void setAPClientHost(String _apclientHost)
	{
		assert _apclientHost != null;
		assert _apclientHost.trim().length() > 0;

		apclientHost = _apclientHost;
	}

	/**
	 * Same 0 to 65535 range as setAdminPort.
	 */
	private void setAPClientPort(int _apclientPort)
	{
		assert _apclientPort >= 0;
		assert _apclientPort <= 65535;

		apclientPort = _apclientPort;
	}

	private void setContactEnabled(boolean _contactEnabled)
	{
		contactEnabled = _contactEnabled;
	}

	/**
	 * Non-blank check like the host setters; surrounding whitespace is kept.
	 */
	private void setContactTo(String _contactTo)
	{
		assert _contactTo != null;
		assert _contactTo.trim().length() > 0;

		contactTo = _contactTo;
	}

	private void setContactFrom(String _contactFrom)
	{
		assert _contactFrom != null;
		assert _contactFrom.trim().length() > 0;

		contactFrom = _contactFrom;
	}

	/**
	 * Only null is rejected, so a blank subject is stored as given.
	 */
	private void setContactSubject(String _contactSubject)
	{
		assert _contactSubject != null;

		contactSubject = _contactSubject;
	}

	private void setSmtpHost(String _smtpHost)
	{
		assert _smtpHost != null;
		assert _smtpHost.trim().length() > 0;

		smtpHost = _smtpHost;
	}

	/**
	 * Same 0 to 65535 range as setAdminPort.
	 */
	private void setSmtpPort(int _smtpPort)
	{
		assert _smtpPort >= 0;
		assert _smtpPort <= 65535;

		smtpPort = _smtpPort;
	}

	private void setServiceConfigsDir(String _serviceConfigsDir)
	{
		assert _serviceConfigsDir != null;
		assert _serviceConfigsDir.trim().length() > 0;

		serviceConfigsDir = _serviceConfigsDir;
	}

	/**
	 * Same pattern as the other list setters; the result is exposed only through
	 * getServiceConfigPaths.
	 */
	private void setServiceConfigPaths(List _serviceConfigPaths)
	{
		assert _serviceConfigPaths != null;

		serviceConfigPaths = new ArrayList<String>();
		for (Iterator it = _serviceConfigPaths.iterator(); it.hasNext();)
		{
			Node serviceConfigPathsNode = (Node) it.next();
			assert serviceConfigPathsNode.getText() != null;
			assert serviceConfigPathsNode.getText().trim().length() > 0;

			serviceConfigPaths.add(serviceConfigPathsNode.getText());
		}
		serviceConfigPaths = Collections.unmodifiableList(serviceConfigPaths);
	}

	/**
	 * Initialization.
	 */
	static
	{
		// Runs once when the class initialises, before any constructor, and assigns each static
		// final declared above without an initializer; Java requires each to be assigned exactly
		// once here.
		VALIDATION_FEATURE = "";
		SCHEMA_PROPERTY = "";
		NAMESPACE_PREFIX = "";
		ID_XPATH = "";
		WS_AUTH_XPATH = "";
		WS_AUTH_USER_XPATH = "";
		WS_AUTH_PASSWORD_FILE_XPATH = "";
		WS_AUTH_COMPANY_XPATH = "";
		HEARTBEAT_XPATH = "";
		HEARTBEAT_INTERVAL_XPATH = "";
		PRIMARY_SERVER_URLS_XPATH = "";
		SECONDARY_SERVER_URLS_XPATH = "";
		PRIMARY_RETRY_ATTEMPTS_XPATH = "";
		RECOVERY_INTERVAL_XPATH = "";
		APXML_EXCHANGE_XPATH = "";
		APXML_EXCHANGE_INTERVAL_XPATH = "";
		APXML_EXCHANGE_SIZE_XPATH = "";
		IP_AUTH_XPATH = "";
		IP_AUTH_ENABLED_XPATH = "";
		CLIENT_IPS_XPATH = "";
		PASSWORD_AUTH_XPATH = "";
		PASSWORD_AUTH_ENABLED_XPATH = "";
		ACCESS_PASSWORD_FILE_XPATH = "";
		ESR_MODE_XPATH = "";
		REQUEST_TIMEOUT_XPATH = "";
		ADMIN_SSL_XPATH = "";
		ADMIN_HOST_XPATH = "";
		ADMIN_PORT_XPATH = "";
		SERVICE_SSL_XPATH = "";
		SERVICE_HOST_XPATH = "";
		SERVICE_PORT_XPATH = "";
		APCLIENT_SSL_XPATH = "";
		APCLIENT_HOST_XPATH = "";
		APCLIENT_PORT_XPATH = "";
		CONTACT_ENABLED_XPATH = "";
		CONTACT_TO_XPATH = "";
		CONTACT_FROM_XPATH = "";
		CONTACT_SUBJECT_XPATH = "";
		SMTP_HOST_XPATH = "";
		SMTP_PORT_XPATH = "";
		SERVICE_CONFIGS_DIR_XPATH = "";
		SERVICE_CONFIG_PATHS_XPATH = "";
		NULL_READER_MESSAGE = "";
	}
}
