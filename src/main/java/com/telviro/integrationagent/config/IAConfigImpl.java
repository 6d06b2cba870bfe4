/*
 * Builds the agent's runtime configuration once, in the constructor, from an IAConfigFile, a base
 * directory and a location URI. The constructor checks its arguments and then runs a fixed
 * sequence of private setters. These decrypt password files, parse and normalize server URLs,
 * build a combined client authenticator, compose the admin, service, client and SMTP URIs, and
 * load service configs from listed paths and from an autoload subdirectory. Derived values are
 * computed once into fields, while simpler settings are read from the file on every getter call. A
 * bad individual entry is logged and skipped, but bad arguments and some resolution or decryption
 * failures abort construction.
 */
package com.telviro.integrationagent.config;

import com.telviro.integrationagent.IntegrationAgentObject;
import com.telviro.integrationagent.authentication.Authenticator;
import com.telviro.integrationagent.authentication.ConjunctiveAuthenticator;
import com.telviro.integrationagent.authentication.DisjunctiveAuthenticator;
import com.telviro.integrationagent.authentication.IPv4Authenticator;
import com.telviro.integrationagent.authentication.PasswordAuthenticator;
import com.telviro.integrationagent.config.xml.ServiceConfigFileImpl;
import com.telviro.integrationagent.exceptions.DuplicateServerException;
import com.telviro.integrationagent.exceptions.DuplicateServiceException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.PathException;
import com.telviro.integrationagent.exceptions.ServiceNotFoundException;
import com.telviro.integrationagent.security.EncryptionUtils;
import com.telviro.integrationagent.soap.WebServiceAuth;
import com.telviro.integrationagent.soap.WebServiceAuthImpl;
import com.telviro.integrationagent.util.FileUtils;
import com.telviro.integrationagent.util.NetUtils;
import com.telviro.integrationagent.util.UrlUtils;

import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Immutable after construction: every field is set by the constructor, and the collections are
 * wrapped unmodifiable, so callers can only read.
 */
public class IAConfigImpl extends IntegrationAgentObject implements
        IAConfig {

    /**
     * Name of the autoload subdirectory under the services directory, assigned from entry 0 of the
     * decoded table in the static block at the end of the class.
     */
    private static final String AUTOLOADED_SERVICE_CONFIGS_DIR;

    // File
    private IAConfigFile file;

    // derived configuration
    private String id;

    /**
     * Built from the file's web-service user and company plus a password decrypted from a file.
     * The password falls back to empty if decryption fails.
     */
    private WebServiceAuth wsAuth;

    /**
     * Normalized, de-duplicated and unmodifiable after setPrimaryServerUrls. It is kept apart from
     * the secondary set, so the same URL may appear in both.
     */
    private Set<URI> primaryServerUrls;

    private Set<URI> secondaryServerUrls;

    /**
     * Combined check built by setClientAuthenticator from the client IP list and, if enabled, the
     * access password.
     */
    private Authenticator clientAuthenticator;

    private String accessPassword;

    private URI adminUrl;

    private URI serviceUrl;

    private URI apclientUrl;

    private URI smtpUrl;

    /**
     * Unmodifiable view over the values of the map built in setServiceConfigs, keyed by each
     * config's id, so iteration order is that of a HashMap and is not the file order.
     */
    private Collection<ServiceConfig> serviceConfigs;

    private URI location;

    /**
     * All three arguments are required and baseDir must be an existing directory; the private
     * setters only assert these conditions, so the checks here are what guard them when assertions
     * are off.
     */
    public IAConfigImpl(final IAConfigFile file, final File baseDir, final URI location)
            throws UnknownHostException, URISyntaxException, PathException {
        super();

        if (file == null)
            throw new NullArgumentException(strings[5]);
        if (baseDir == null)
            throw new NullArgumentException(strings[6]);
        if (!baseDir.isDirectory())
            throw new IllegalArgumentException(LogMessages.BAD_BASE_DIR
                    .getLogMessage(baseDir.getAbsolutePath()));
        if (location == null)
            throw new NullArgumentException(strings[7]);

        // Made absolute because setWsAuth, setAccessPassword and setServiceConfigs assert
        // baseDir.isAbsolute() and resolve relative paths against it.
        final File adjustedBaseDir = baseDir.getAbsoluteFile();
        // Must run first: setId, setAccessPassword, setClientAuthenticator and the service-config
        // parsing all read settings back through getFile().
        this.setFile(file);
        this.setId(file.getId());
        this.setWsAuth(file.getWSUser(), file.getWSPasswordPath(), file.getWSCompany(), adjustedBaseDir);
        this.setPrimaryServerUrls(file.getPrimaryServerUrls());
        this.setSecondaryServerUrls(file.getSecondaryServerUrls());
        this.setAdminUrl(file.getAdminSsl(), file.getAdminHost(), file.getAdminPort());
        this.setServiceUrl(file.getServiceSsl(), file.getServiceHost(), file.getServicePort());
        this.setAPClientUrl(file.getAPClientSsl(), file.getAPClientHost(), file.getAPClientPort());
        this.setSmtpUrl(file.getSmtpHost(), file.getSmtpPort());
        // Must precede setClientAuthenticator, which passes getAccessPassword() to the
        // PasswordAuthenticator; reversed, it would see null. A decryption failure here throws a
        // RuntimeException and aborts construction.
        this.setAccessPassword(file.getAccessPasswordPath(), adjustedBaseDir);
        this.setClientAuthenticator();
        // Runs after setFile because parseServiceConfig reads getRequestTimeout() from the file
        // for every service it loads.
        this.setServiceConfigs(adjustedBaseDir, file.getServiceConfigsDir(), file
                .getServiceConfigPaths());
        this.setLocation(location);
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public WebServiceAuth getWsAuth() {
        return this.wsAuth;
    }

    /**
     * Pass-through getters like this one read the file on every call instead of caching a value at
     * construction.
     */
    @Override
    public long getHeartbeatInterval() {
        return this.getFile().getHeartbeatInterval();
    }

    /**
     * The iterator comes from an unmodifiable set, so calling remove() on it throws
     * UnsupportedOperationException.
     */
    @Override
    public Iterator<URI> getPrimaryServerUrls() {
        return this.primaryServerUrls.iterator();
    }

    @Override
    public Iterator<URI> getSecondaryServerUrls() {
        return this.secondaryServerUrls.iterator();
    }

    @Override
    public int getPrimaryRetryAttempts() {
        return this.getFile().getPrimaryRetryAttempts();
    }

    @Override
    public long getRecoveryInterval() {
        return this.getFile().getRecoveryInterval();
    }

    @Override
    public long getApxmlExchangeInterval() {
        return this.getFile().getApxmlExchangeInterval();
    }

    @Override
    public int getApxmlExchangeSize() {
        return this.getFile().getApxmlExchangeSize();
    }

    @Override
    public Authenticator getClientAuthenticator() {
        return this.clientAuthenticator;
    }

    @Override
    public String getAccessPassword() {
        return this.accessPassword;
    }

    @Override
    public IAConfigFile.ESRMode getESRMode() {
        return this.getFile().getESRMode();
    }

    @Override
    public long getRequestTimeout()
    {
        return this.getFile().getRequestTimeout();
    }

    @Override
    public URI getAdminUrl() {
        return this.adminUrl;
    }

    @Override
    public URI getServiceUrl() {
        return this.serviceUrl;
    }

    @Override
    public URI getAPClientUrl() {
        return this.apclientUrl;
    }

    @Override
    public boolean getContactEnabled() {
        return this.getFile().getContactEnabled();
    }

    @Override
    public String getContactTo() {
        return this.getFile().getContactTo();
    }

    @Override
    public String getContactFrom() {
        return this.getFile().getContactFrom();
    }

    @Override
    public String getContactSubject() {
        return this.getFile().getContactSubject();
    }

    @Override
    public URI getSmtpUrl() {
        return this.smtpUrl;
    }

    @Override
    public Iterator<ServiceConfig> getServiceConfigs() {
        return this.serviceConfigs.iterator();
    }

    /**
     * Linear scan over all loaded configs, matching on both domain and name; the first match is
     * returned, and no match raises ServiceNotFoundException instead of returning null.
     */
    @Override
    public ServiceConfig getServiceConfig(final String domain, final String name) throws ServiceNotFoundException {
        for (Iterator iterator = this.getServiceConfigs(); iterator.hasNext();) {
            final ServiceConfig serviceConfig = (ServiceConfig) iterator.next();
            if (serviceConfig.getDomain().equals(domain) && serviceConfig.getName().equals(name))
                return serviceConfig;
        }
        throw new ServiceNotFoundException(domain, name);
    }

    @Override
    public URI getLocation() {
        return this.location;
    }

    private IAConfigFile getFile() {
        return this.file;
    }

    private void setFile(final IAConfigFile file) {
        assert file != null;

        this.file = file;
    }

    /**
     * Callers must pass an id without surrounding whitespace (asserted). An empty id is replaced
     * by the computer name, IP address and service port concatenated, and the lookup can throw
     * UnknownHostException out of the constructor.
     */
    private void setId(String id) throws UnknownHostException {
        assert id != null;
        assert id.trim().length() == id.length();

        if (id.length() == 0)
            id = NetUtils.getComputerName() + ""
                    + NetUtils.getComputerIP() + ""
                    + this.getFile().getServicePort();

        this.id = id;
    }

    /**
     * A missing or undecryptable password file is not fatal here, unlike the access password. It
     * logs a warning and builds the WebServiceAuthImpl with an empty password.
     */
    private void setWsAuth(final String wsUser, final String wsPasswordPath, final String wsCompany,
                           final File baseDir) {
        assert wsUser != null;
        assert wsPasswordPath != null;
        assert wsCompany != null;
        assert baseDir != null;
        assert baseDir.isAbsolute();
        assert baseDir.isDirectory();

        String wsPassword = "";

        try {
            wsPassword = this.decryptFile(wsPasswordPath, baseDir);
        } catch (Exception e) {
            this.getLogger().warn(
                    LogMessages.DECRYPT_WS_PASSWORD_FAILURE
                    .getLogMessage(wsPasswordPath), e);
        }

        this.wsAuth = new WebServiceAuthImpl(wsUser, wsPassword, wsCompany);
    }

    private void setPrimaryServerUrls(final Iterator<String> urls) {
        assert urls != null;

        this.getLogger().info(LogMessages.PARSING_SERVER_URLS_BEGIN.getLogMessage());
        // Filled as a mutable HashSet first so setServerUrl can add to it, then replaced by an
        // unmodifiable wrapper once parsing ends.
        this.primaryServerUrls = new HashSet<URI>();

        this.setServerUrl(urls, this.primaryServerUrls);

        this.primaryServerUrls = Collections.unmodifiableSet(this.primaryServerUrls);
        this.getLogger().info(LogMessages.PARSING_SERVER_URLS_END.getLogMessage());
    }

    private void setSecondaryServerUrls(final Iterator<String> urls) {
        assert urls != null;

        this.getLogger().info(LogMessages.PARSING_SERVER_URLS_BEGIN.getLogMessage());
        this.secondaryServerUrls = new HashSet<URI>();

        this.setServerUrl(urls, this.secondaryServerUrls);

        this.secondaryServerUrls = Collections.unmodifiableSet(this.secondaryServerUrls);
        this.getLogger().info(LogMessages.PARSING_SERVER_URLS_END.getLogMessage());
    }

    /**
     * Each URL is handled on its own: any exception, including a duplicate, is logged as an error
     * and the loop moves to the next URL, so one bad entry never stops the rest or the
     * constructor.
     */
    private void setServerUrl(final Iterator<String> urls, final Set<URI> serverUrls) {
        while (urls.hasNext()) {
            final String url = urls.next();
            this.getLogger().info(LogMessages.PARSING_SERVER_URL.getLogMessage(url));

            try {
                this.processServerUrl(url, serverUrls);
                this.getLogger().info(LogMessages.PARSING_SERVER_URL_SUCCESS.getLogMessage(url));
            } catch (Exception e) {
                this.getLogger().error(LogMessages.PARSING_SERVER_URL_FAILURE.getLogMessage(url), e);
            }
        }
    }

    /**
     * Rejects URLs that carry a query or fragment, then normalizes before the duplicate check. Two
     * spellings that normalize to the same URI count as duplicates and throw
     * DuplicateServerException, which setServerUrl catches.
     */
    private void processServerUrl(final String url, final Set<URI> serverUrls) throws Exception {
        assert url != null;
        assert url.trim().length() == url.length();
        assert url.length() > 0;
        assert serverUrls != null;

        final URI uri = new URI(url);
        UrlUtils.validateQuery(uri, UrlUtils.Requirement.DISALLOWED);
        UrlUtils.validateFragment(uri, UrlUtils.Requirement.DISALLOWED);
        final URI normalized = UrlUtils.normalize(uri, false);
        if (serverUrls.contains(normalized))
            throw new DuplicateServerException(normalized);

        serverUrls.add(normalized);
    }

    /**
     * When password authentication is disabled the path is never resolved and the password is
     * empty; when enabled, any resolution or decryption error becomes a RuntimeException that
     * stops construction.
     */
    private void setAccessPassword(final String accessPasswordPath, final File baseDir) {
        assert baseDir != null;
        assert baseDir.isAbsolute();
        assert baseDir.isDirectory();
        assert accessPasswordPath != null;

        try {
            this.accessPassword = this.getFile().isPasswordAuthEnabled() ?
                    this.decryptFile(accessPasswordPath, baseDir) : "";
        } catch (Exception e) {
            throw new RuntimeException(LogMessages.DECRYPT_ACCESS_PASSWORD_FAILURE.getLogMessage(accessPasswordPath), e);
        }
    }

    /**
     * Client IPs are parsed and logged even when IP authentication is off, but the parsed list is
     * used only when it is on. The IP part and the optional password part are collected and then
     * wrapped together in a ConjunctiveAuthenticator.
     */
    private void setClientAuthenticator() {
        this.getLogger().info(LogMessages.PARSING_CLIENT_IPS_BEGIN.getLogMessage());

        List<Authenticator> authenticators = new ArrayList<Authenticator>();
        List<Authenticator> ipAuthenticators = new ArrayList<Authenticator>();
        for (Iterator iterator = this.getFile().getClientIPs(); iterator.hasNext();) {
            final String clientIP = (String) iterator.next();
            this.getLogger().info(LogMessages.PARSING_CLIENT_IP.getLogMessage(clientIP));

            // A client IP that fails to parse is logged and left out, so the disjunction below is
            // built only from the entries that succeeded.
            try {
                this.processClientIP(clientIP, ipAuthenticators);
                this.getLogger().info(LogMessages.PARSING_CLIENT_IP_SUCCESS.getLogMessage(clientIP));
            } catch (Exception e) {
                this.getLogger().error(LogMessages.PARSING_CLIENT_IP_FAILURE.getLogMessage(clientIP), e);
            }
        }

        if (this.getFile().isIPAuthEnabled()) {
            this.getLogger().info(LogMessages.PARSING_CLIENT_IPS_DISJUNCTION.getLogMessage());
            // With IP authentication enabled, every successfully parsed IP authenticator goes into
            // one DisjunctiveAuthenticator, which becomes the first part of the conjunction.
            authenticators.add(new DisjunctiveAuthenticator(ipAuthenticators.toArray(new Authenticator[0])));
        } else {
            this.getLogger().info(LogMessages.PARSING_CLIENT_IPS_DISABLED.getLogMessage());
            // With IP authentication disabled, a single IPv4Authenticator built from table entry 3
            // takes the place of the configured list.
            authenticators.add(new IPv4Authenticator(strings[3]));
        }
        this.getLogger().info(LogMessages.PARSING_CLIENT_IPS_END.getLogMessage());

        // Only adds a password check when enabled; otherwise the conjunction holds just the IP
        // part.
        if (this.getFile().isPasswordAuthEnabled()) {
            this.getLogger().info(LogMessages.PASSWORD_AUTHENTICATION_ENABLED.getLogMessage());
            authenticators.add(new PasswordAuthenticator(this.getAccessPassword()));
        } else {
            this.getLogger().info(LogMessages.PASSWORD_AUTHENTICATION_DISABLED.getLogMessage());
        }

        this.clientAuthenticator = new ConjunctiveAuthenticator(authenticators.toArray(new Authenticator[0]));
    }

    /**
     * Expects a trimmed, non-empty address (asserted); any exception from the IPv4Authenticator
     * constructor propagates to the loop in setClientAuthenticator.
     */
    private void processClientIP(final String clientIP, final List<Authenticator> ipAuthenticators) {
        assert clientIP != null;
        assert clientIP.trim().length() == clientIP.length();
        assert clientIP.length() > 0;
        assert ipAuthenticators != null;

        ipAuthenticators.add(new IPv4Authenticator(clientIP));
    }

    /**
     * The port must be in 0..0xFFFF, that is 0 to 65535 (asserted). The scheme is table entry 1
     * when SSL is on and entry 2 otherwise, and the URI has no user info, path, query or fragment.
     */
    private void setAdminUrl(final boolean adminSsl, final String adminHost, final int adminPort) throws URISyntaxException {
        assert adminHost != null;
        assert adminHost.length() > 0;
        assert adminPort >= 0 && adminPort <= 0xFFFF;

        this.adminUrl = new URI(adminSsl ? strings[1] : strings[2], null, adminHost, adminPort, null, null, null);
    }

    private void setServiceUrl(final boolean serviceSsl, final String serviceHost, final int servicePort) throws URISyntaxException {
        assert serviceHost != null;
        assert serviceHost.length() > 0;
        assert servicePort >= 0 && servicePort <= 0xFFFF;

        this.serviceUrl = new URI(serviceSsl ? strings[1] : strings[2],
                null, serviceHost, servicePort,
                null, null, null);
    }

    /**
     * Same composition as the admin and service URLs, except that table entry 4 is set as the URI
     * path.
     */
    private void setAPClientUrl(final boolean apclientSsl, final String apclientHost, final int apclientPort) throws URISyntaxException {
        assert apclientHost != null;
        assert apclientHost.length() > 0;
        assert apclientPort >= 0 && apclientPort <= 0xFFFF;

        this.apclientUrl = new URI(apclientSsl ? strings[1] : strings[2], null, apclientHost, apclientPort,
                strings[4], null, null);
    }

    /**
     * Unlike the other endpoints there is no SSL flag; the scheme is always table entry 0.
     */
    private void setSmtpUrl(final String smtpHost, final int smtpPort) throws URISyntaxException {
        assert smtpHost != null;
        assert smtpHost.length() > 0;
        assert smtpPort >= 0 && smtpPort <= 0xFFFF;

        this.smtpUrl = new URI(strings[0], null, smtpHost, smtpPort, null, null, null);
    }

    /**
     * Specified configs are parsed before autoloaded ones into one map keyed by config id. Because
     * a duplicate id is rejected rather than replaced, a listed service always wins over an
     * autoloaded one with the same id.
     */
    private void setServiceConfigs(final File baseDir, final String servicesDir,
                                   final Iterator<String> configs) throws PathException {
        assert baseDir != null;
        assert baseDir.isAbsolute();
        assert baseDir.isDirectory();
        assert servicesDir != null;
        assert servicesDir.length() > 0;
        assert configs != null;

        final HashMap<String, ServiceConfig> serviceConfigs = new HashMap<String, ServiceConfig>();

        this.parseSpecifiedServiceConfigs(baseDir, servicesDir, configs, serviceConfigs);
        this.parseAutoloadedServiceConfigs(baseDir, servicesDir, serviceConfigs);

        this.serviceConfigs = Collections.unmodifiableCollection(serviceConfigs.values());
        this.getLogger().info(LogMessages.PARSING_SERVICE_CONFIGS_END.getLogMessage(servicesDir));
    }

    private void parseSpecifiedServiceConfigs(final File baseDir,
                                              final String servicesDir,
                                              final Iterator<String> configs,
                                              final HashMap<String, ServiceConfig> serviceConfigs) throws PathException {
        assert baseDir != null;
        assert baseDir.isAbsolute();
        assert baseDir.isDirectory();
        assert servicesDir != null;
        assert servicesDir.length() > 0;
        assert configs != null;
        assert serviceConfigs != null;

        this.getLogger().info(LogMessages.PARSING_SERVICE_CONFIGS_BEGIN.getLogMessage(servicesDir));
        // Resolved with DIRECTORY existence, so a missing services directory throws PathException
        // out of the constructor, unlike failures of single config entries.
        final File services = FileUtils.resolve(servicesDir, baseDir, FileUtils.ExistenceType.DIRECTORY);

        while (configs.hasNext()) {
            final String config = configs.next();
            this.getLogger().info(LogMessages.PARSING_SERVICE_CONFIG_PATH.getLogMessage(config));

            try {
                // Paths from the file are resolved relative to the services directory, and any
                // failure, including a duplicate id, is logged as an error and skipped.
                this.processServiceConfig(config, services, serviceConfigs);
                this.getLogger().info(LogMessages.PARSING_SERVICE_CONFIG_SUCCESS.getLogMessage(config));
            } catch (Exception e) {
                this.getLogger().error(LogMessages.PARSING_SERVICE_CONFIG_FAILURE.getLogMessage(config), e);
            }
        }

        this.getLogger().info(LogMessages.PARSING_SERVICE_CONFIGS_END.getLogMessage(servicesDir));
    }

    private void parseAutoloadedServiceConfigs(final File baseDir, final String servicesDir,
                                               final HashMap<String, ServiceConfig> serviceConfigs) throws PathException {
        assert baseDir != null;
        assert baseDir.isAbsolute();
        assert baseDir.isDirectory();
        assert servicesDir != null;
        assert servicesDir.length() > 0;
        assert serviceConfigs != null;

        this.getLogger().info(LogMessages.PARSING_AUTOLOADED_SERVICE_CONFIGS_BEGIN.getLogMessage(servicesDir + File.separator + AUTOLOADED_SERVICE_CONFIGS_DIR));
        final File services = FileUtils.resolve(servicesDir, baseDir, FileUtils.ExistenceType.DIRECTORY);
        // Resolved with IGNORE existence so a missing autoload directory is not an error; the
        // isDirectory check below then decides whether to scan it.
        final File autoloadedServices = FileUtils.resolve(AUTOLOADED_SERVICE_CONFIGS_DIR, services, FileUtils.ExistenceType.IGNORE);

        if (autoloadedServices.isDirectory()) {
            // Lists the files in the autoload directory that match the pattern in table entry 8.
            final File[] configs = FileUtils.list(autoloadedServices.getPath() + File.separator + strings[8]);

            for (File config : configs) {
                this.getLogger().info(LogMessages.PARSING_AUTOLOADED_SERVICE_CONFIG_PATH.getLogMessage(config.getName()));

                try {
                    this.processServiceConfig(config.getName(), autoloadedServices, serviceConfigs);
                    this.getLogger().info(LogMessages.PARSING_AUTOLOADED_SERVICE_CONFIG_SUCCESS.getLogMessage(config.getName()));
                } catch (DuplicateServiceException e) {
                    this.getLogger().info(LogMessages.PARSING_AUTOLOADED_SERVICE_CONFIG_DUPLICATE.getLogMessage(config.getName(), e.getDomain(), e.getName()));
                } catch (Exception e) {
                    this.getLogger().error(LogMessages.PARSING_AUTOLOADED_SERVICE_CONFIG_FAILURE.getLogMessage(config.getName()), e);
                }
            }
        } else {
            this.getLogger().info(LogMessages.PARSING_AUTOLOADED_SERVICE_CONFIGS_IGNORE.getLogMessage(autoloadedServices));
        }

        this.getLogger().info(LogMessages.PARSING_AUTOLOADED_SERVICE_CONFIGS_END.getLogMessage(servicesDir + File.separator + AUTOLOADED_SERVICE_CONFIGS_DIR));
    }

    private void setLocation(final URI location) {
        assert location != null;

        this.location = location;
    }

    /**
     * Resolves the path against servicesDir and requires it to be an existing file, parses it,
     * then checks the id before inserting. The map is therefore unchanged when
     * DuplicateServiceException is thrown.
     */
    private void processServiceConfig(final String serviceConfigPath, final File servicesDir, 
                                      final HashMap<String, ServiceConfig> serviceConfigs) throws Exception {
        assert serviceConfigPath != null;
        assert serviceConfigPath.length() > 0;
        assert servicesDir != null;
        assert servicesDir.isAbsolute();
        assert servicesDir.isDirectory();
        assert serviceConfigs != null;

        final File serviceConfigFile = FileUtils.resolve(serviceConfigPath, servicesDir, FileUtils.ExistenceType.FILE);
        this.getLogger().info(LogMessages.PARSING_SERVICE_CONFIG_RESOLVED.getLogMessage(serviceConfigPath, serviceConfigFile.getPath()));

        final ServiceConfig config = this.parseServiceConfig(serviceConfigFile);
        if (serviceConfigs.containsKey(config.getId()))
            throw new DuplicateServiceException(config.getDomain(), config.getName());

        serviceConfigs.put(config.getId(), config);
    }

    /**
     * The reader is closed in the finally block whether parsing succeeds or throws. The service
     * config gets its file's parent directory as its base, its file URI as its location, and the
     * request timeout multiplied by 1000, so a setting of 30 becomes 30000.
     */
    private ServiceConfig parseServiceConfig(final File serviceConfigFile) throws Exception {
        assert serviceConfigFile != null;
        assert serviceConfigFile.isAbsolute();
        assert serviceConfigFile.isFile();

        final FileReader reader = new FileReader(serviceConfigFile);

        try {
            return new ServiceConfigImpl(new ServiceConfigFileImpl(reader),
                    serviceConfigFile.getParentFile(),
                    serviceConfigFile.toURI(),
                    this.getRequestTimeout() * 1000L);
        } finally {
            reader.close();
        }
    }

    /**
     * Relative paths are resolved against baseDir and must name an existing file; resolution and
     * decryption errors both reach the caller, which decides whether they are fatal.
     */
    private String decryptFile(final String filePath, final File baseDir) throws Exception {
        return EncryptionUtils.decryptFromFile(FileUtils.resolve(filePath, baseDir, FileUtils.ExistenceType.FILE));
    }

    /**
     * Nine-entry table of message and URI parts; entry k is decoded entry k+1, because decoded
     * entry 0 goes to AUTOLOADED_SERVICE_CONFIGS_DIR.
     */
    private static final String[] strings;

    // Decodes the string table by XOR with a repeating five-character key.
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        // Character i of each entry is combined with key character i % 5, so positions 0, 5, 10
        // use the same key character; each result is interned.
        for (int j = 0; j < encoded.length; j++) {
            final char[] cs = encoded[j].toCharArray();
            for (int i = 0; i < cs.length; i++)
                cs[i] ^= "\006l \007$".charAt(i % 5);
            decoded[j] = new String(cs).intern();
        }
        AUTOLOADED_SERVICE_CONFIGS_DIR = decoded[0];
        strings = new String[9];
        // Copies decoded entries 1 through 9 into strings[0..8], skipping the directory name
        // already taken from entry 0.
        System.arraycopy(decoded, 1, strings, 0, strings.length);
    }

}
