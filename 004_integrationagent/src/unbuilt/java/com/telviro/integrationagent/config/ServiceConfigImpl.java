package com.telviro.integrationagent.config;

import com.telviro.integrationagent.IntegrationAgentObject;
import com.telviro.integrationagent.Namespaces;
import com.telviro.integrationagent.exceptions.APJCIntegrationConfigException;
import com.telviro.integrationagent.exceptions.ClassLoaderCreationException;
import com.telviro.integrationagent.exceptions.ImplementationCreationException;
import com.telviro.integrationagent.exceptions.InterfaceCreationException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ScriptCreationException;
import com.telviro.integrationagent.legacy.APJCIntegrationConfig;
import com.telviro.integrationagent.legacy.APJCIntegrationConfigImpl;
import com.telviro.integrationagent.script.JavaScript;
import com.telviro.integrationagent.script.Script;
import com.telviro.integrationagent.services.ServiceUtils;
import com.telviro.integrationagent.util.FileUtils;
import com.telviro.integrationagent.util.FileUtils.ExistenceType;

import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implemenation of the {@link ServiceConfig} interface. Contains a
 * {@link ServiceConfigFile} to provide information about this integration.
 */
public class ServiceConfigImpl extends IntegrationAgentObject implements
    ServiceConfig {

    private static final String SCOPE_KEY;
    private static final String INTERFACES_KEY;
    private static final String STYLE_KEY;
    private static final String SERVICE_NAMESPACE_KEY;
    private static final String USE_KEY;
    private static final String AXISOPTIONS_KEY;
    private static final ClientType[] DEFAULT_CLIENTS = { ClientType.MG,
        ClientType.APCLIENT };

    /**
     * The {@link ServiceConfigFile} that was used to create this entity.
     */
    private ServiceConfigFile file;

    /**
     * The parent base directory for this configuration file.
     */
    private File baseDir;

    /**
     * The set of {@link ClientType}s that this integration should be made
     * available to. By default, the service is registered to MG and APCLIENT.
     */
    private Set<ClientType> clients;

    /**
     * The initial {@link InitialState} of this integration.
     */
    private InitialState initialState;

    /**
     * The {@link Script} associated with this integration.
     */
    private Script script;

    /**
     * Members of the legacy configuration.
     */
    private APJCIntegrationConfig apjcIntegrationConfig;

    /**
     * The {@link ClassLoader} created for this integration.
     */
    private ClassLoader classLoader;

    /**
     * An instance of the implementation class associated to this integration.
     */
    private Object implementation;

    /**
     * The OSGi Service Component properties in use for this integration.
     */
    private Map<String, Object> componentProperties;

    /**
     * The OSGi Service Endpoint properties in use for this integration.
     */
    private Map<String, Object> endpointProperties;

    /**
     * Whether or not this configurationi is valid.
     */
    private boolean valid;

    /**
     * The web service listener location.
     */
    private URI location;

    /**
     * The timeout of a call.
     */
    private long timeout;

    /**
     * Static block to initialize keys and default values.
     */
    static {
        SCOPE_KEY = decode(""); //$NON-NLS-1$
        INTERFACES_KEY = decode(""); //$NON-NLS-1$
        STYLE_KEY = decode(""); //$NON-NLS-1$
        SERVICE_NAMESPACE_KEY = decode(""); //$NON-NLS-1$
        USE_KEY = decode(""); //$NON-NLS-1$
        AXISOPTIONS_KEY = decode(""); //$NON-NLS-1$
    } // Static block.

    /**
     * Constructs a new {@link ServiceConfig}.
     *
     * @param file
     *          A {@link ServiceConfigFile} used to describe the service.
     *
     * @param baseDir
     *          The parent directory of the configurationi file.
     *
     * @param location
     *          The listener location.
     *
     * @param timeout
     *          The timeout of a call.
     *
     * @throws IllegalArgumentException
     *          If the base directory is not absolute; if the base directory is
     *          not an existent directory; or if the timeout is not positive.
     *
     * @throws NullArgumentException
     *          If either the file or the base directory are null; or if the
     *          location is null.
     */
    public ServiceConfigImpl(final ServiceConfigFile file, final File baseDir,
                             final URI location, final long timeout) {
        super();

        if (file == null) {
            throw new NullArgumentException(MESSAGES[2]);
        }
        if (baseDir == null) {
            throw new NullArgumentException(MESSAGES[0]);
        }
        if (!baseDir.isAbsolute() || !baseDir.isDirectory()) {
            throw new IllegalArgumentException(LogMessages.BAD_BASE_DIR
                .getLogMessage(baseDir.getAbsolutePath()));
        }
        if (location == null) {
            throw new NullArgumentException(MESSAGES[1]);
        }
        if (timeout <= 0L) {
            throw new IllegalArgumentException(LogMessages.TIMEOUT_NONPOSITIVE
                .getLogMessage(timeout));
        }

        this.setFile(file);
        this.setBaseDir(baseDir);
        this.setLocation(location);
        this.setTimeout(timeout);

        // If there are any problems reading the configuration, those
        // exceptions are caught below and the service is marked invalid.
        this.setValid(true);

        // Initialize values.
        this.logConfigProblems();

    } // Constructor.

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#getId()
     */
    @Override
    public String getId() {
        return ServiceUtils.getId(this.getDomain(), this.getName());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#getDomain()
     */
    @Override
    public String getDomain() {
        return this.getFile().getDomain();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#getName()
     */
    @Override
    public String getName() {
        return this.getFile().getName();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#getClients()
     */
    @Override
    public Set<ClientType> getClients() {
        if (this.clients == null) {
            this.clients = new HashSet<ClientType>();
            // If the data has not been specified, we should assume a default
            // set of values.
            Iterator<String> ci = this.getFile().getClients();
            if (ci != null) {
                while (ci.hasNext()) {
                    this.clients.add(ClientType.valueOf(ci.next().toUpperCase()));
                }
            } else {
                for (ClientType type : ServiceConfigImpl.DEFAULT_CLIENTS) {
                    this.clients.add(type);
                }
            }
            // Don't let this thing be changed once we have finished building it.
            this.clients = Collections.unmodifiableSet(this.clients);
        }
        return this.clients;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#getInitialState()
     */
    @Override
    public InitialState getInitialState() {
        if (this.initialState == null) {
            this.initialState = InitialState.valueOf(this.getFile()
                .getInitialState().toUpperCase());
        }
        return this.initialState;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#getScript()
     */
    @Override
    public Script getScript() throws ScriptCreationException {
        if (this.script == null) {

            try {
                File file = FileUtils.resolve(this.getFile().getScriptPath(),
                    this.getBaseDir(), ExistenceType.FILE);
                FileReader reader = new FileReader(file);
                try {
                    // The Script is created with the ClassLoader built for this
                    // Service Config as the context classloader.
                    ClassLoader previous = Thread.currentThread()
                        .getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(
                        this.getClassLoader());
                    try {
                        this.script = new JavaScript(reader, file.getPath());
                    } finally {
                        Thread.currentThread().setContextClassLoader(previous);
                    }
                } finally {
                    reader.close();
                }
            } catch (Exception exception) {
                throw new ScriptCreationException(this.getDomain(), this
                    .getName(), exception);
            }

        }
        return this.script;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig
     * #getAPJCIntegrationConfig()
     */
    @Override
    public APJCIntegrationConfig getAPJCIntegrationConfig()
        throws APJCIntegrationConfigException {

        if (this.apjcIntegrationConfig == null
            && this.getFile().getJavaClientPath() != null) {

            try {

                File file = FileUtils.resolve(this.getFile()
                    .getJavaClientPath(), this.getBaseDir(), ExistenceType.FILE);
                FileReader reader = new FileReader(file);
                try {

                    this.apjcIntegrationConfig = new APJCIntegrationConfigImpl(
                        reader);

                } finally {
                    reader.close();
                }

            } catch (Exception exception) {
                throw new APJCIntegrationConfigException(this.getDomain(), this
                    .getName(), this.getFile().getJavaClientPath(), exception);
            }

        }
        return this.apjcIntegrationConfig;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#getClassLoader()
     */
    @Override
    public ClassLoader getClassLoader() throws ClassLoaderCreationException {

        if (this.classLoader == null) {

            // Resolve all the classpaths to determine their location, and add
            // them all to an internal URLClassLoader created for this service
            // config.
            try {
                this.getLogger().debug(
                    LogMessages.PARSING_CLASSPATH_BEGIN.getLogMessage(
                        this.getDomain(), this.getName()));
                List<URL> urls = new ArrayList<URL>();
                Iterator<String> iterator = this.getFile().getClasspathPaths();
                while (iterator.hasNext()) {
                    String classpath = iterator.next();
                    this.processClasspathPath(classpath, urls);
                }

                // Create the ClassLoader for this service config.
                this.classLoader = new URLClassLoader(urls.toArray(new URL[0]),
                    Thread.currentThread().getContextClassLoader());
                this.getLogger().debug(
                    LogMessages.PARSING_CLASSPATH_SUCCESS.getLogMessage(
                        this.getDomain(), this.getName()));
            } catch (Exception exception) {
                throw new ClassLoaderCreationException(this.getDomain(), this
                    .getName(), exception);
            }

        }
        return this.classLoader;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig
     * #getImplementation()
     */
    @Override
    public Object getImplementation() throws ImplementationCreationException {

        if (this.implementation == null) {
            try {
                this.implementation = this.getClassLoader().loadClass(
                    this.getImplementationClass()).newInstance();
            } catch (Exception exception) {
                throw new ImplementationCreationException(this.getDomain(),
                    this.getName(), exception);
            }
        }
        return this.implementation;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig
     * #getComponentProperties()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, ?> getComponentProperties()
        throws InterfaceCreationException {
        if (this.componentProperties == null) {

            // Check whether we can actually load the interface class
            try {
                Thread.currentThread().getContextClassLoader().loadClass(
                    this.getInterfaceClass());
            } catch (Exception exception) {
                throw new InterfaceCreationException(this.getDomain(),
                    this.getName(), exception);
            }

            this.componentProperties = new HashMap<String, Object>(3);
            this.componentProperties.put(SERVICE_NAMESPACE_KEY,
                Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace());
            this.componentProperties.put(STYLE_KEY, this.getInterfaceStyle());
            this.componentProperties.put(USE_KEY, this.getInterfaceUse());

            List<Object> interfaces = new ArrayList<Object>(1);
            interfaces.add(this.getInterfaceClass());
            this.componentProperties.put(INTERFACES_KEY, interfaces);

            Object axisoptions = new HashMap();
            ((Map) axisoptions).put(ServiceConfigImpl.SCOPE_KEY,
                Defaults.AXISOPTIONS_SCOPE.getValue());
            this.componentProperties.put(AXISOPTIONS_KEY, axisoptions);

            this.componentProperties = Collections
                .unmodifiableMap(this.componentProperties);
        }
        return this.componentProperties;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig
     * #getEndpointProperties()
     */
    @Override
    public Map<String, ?> getEndpointProperties() {
        if (this.endpointProperties == null) {
            this.endpointProperties = new HashMap<String, Object>();
            this.endpointProperties = Collections
                .unmodifiableMap(this.endpointProperties);
        }
        return this.endpointProperties;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#isValid()
     */
    @Override
    public boolean isValid() {
        return this.valid;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#getLocation()
     */
    @Override
    public URI getLocation() {
        return this.location;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#getTimeout()
     */
    @Override
    public long getTimeout() {
        return this.timeout;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telviro.integrationagent.config.ServiceConfig#getDataMap()
     */
    @Override
    public DataMap getDataMap() {
        return this.getFile().getDataMap();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#getConstants()
     */
    @Override
    public Constants getConstants() {
        return this.getFile().getConstants();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telviro.integrationagent.config.ServiceConfig#
     * getNormalPriorityThreadCount()
     */
    @Override
    public int getNormalPriorityThreadCount() {
        return this.getFile().getNormalPriorityThreadCount();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telviro.integrationagent.config.ServiceConfig#
     * getHighPriorityThreadCount()
     */
    @Override
    public int getHighPriorityThreadCount() {
        return this.getFile().getHighPriorityThreadCount();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telviro.integrationagent.config.ServiceConfig#isLegacy()
     */
    @Override
    public boolean isLegacy() {

        // The service is considered legacy when a Java Client Path has been
        // specified.
        if (this.getFile().getJavaClientPath() != null) {
            return true;
        }

        return false;

    }

    /**
     * Handles any problems with determinting configuration properties.
     */
    private void logConfigProblems() {

        try {
            this.getScript();
        } catch (Exception exception) {
            this.getLogger().error(exception.getMessage(), exception);
            this.setValid(false);
        }
        try {
            this.getAPJCIntegrationConfig();
        } catch (Exception exception) {
            this.getLogger().error(exception.getMessage(), exception);
            this.setValid(false);
        }
        try {
            this.getClassLoader();
        } catch (Exception exception) {
            this.getLogger().error(exception.getMessage(), exception);
            this.setValid(false);
        }
        try {
            this.getImplementation();
        } catch (Exception exception) {
            this.getLogger().error(exception.getMessage(), exception);
            this.setValid(false);
        }
        try {
            this.getComponentProperties();
        } catch (Exception exception) {
            this.getLogger().error(exception.getMessage(), exception);
            this.setValid(false);
        }
        try {
            this.getEndpointProperties();
        } catch (Exception exception) {
            this.getLogger().error(exception.getMessage(), exception);
            this.setValid(false);
        }

    } // logConfigProblems

    /**
     * Processes a classpath entry. Adds any entries listed for it to the
     * specified {@link List} of {@link URL}s.
     *
     * @param source
     *          The source to be processed.
     *
     * @param destination
     *          The {@link List} of {@link URL}s where entries are to be added.
     *
     * @throws AssertionError
     *          If either the source or the destination is null, or if the
     *          source is an empty string (trimmed).
     *
     * @throws Exception
     *          If any problems occur. The exception extends from Exception
     *          intentionally to capture all possible exceptions.
     */
    private void processClasspathPath(final String source,
                                      final List<URL> destination)
        throws Exception {

        assert source != null;
        assert source.trim().length() > 0;
        assert destination != null;

        File parent = FileUtils.resolve(source, this.getBaseDir(),
            ExistenceType.IGNORE);
        this.getLogger().debug(
            LogMessages.PARSING_CLASSPATH_RESOLVED.getLogMessage(source,
                parent.getPath()));

        // Get all children files.
        File[] children = FileUtils.list(parent.getPath());
        this.getLogger().debug(
            LogMessages.PARSING_CLASSPATH_WILDCARDS_BEGIN.getLogMessage(
                parent.getPath()));
        boolean empty = true;
        for (File child : children) {
            this.getLogger().debug(
                LogMessages.PARSING_CLASSPATH_WILDCARDS_ADD.getLogMessage(
                    child.getPath()));
            destination.add(child.toURL());
            empty = false;
        }

        if (empty) {
            this.getLogger().warn(
                LogMessages.PARSING_CLASSPATH_WILDCARDS_EMPTY.getLogMessage(this
                    .getDomain(), this.getName(), source, parent.getPath()));
            return;
        }

        this.getLogger().debug(
            LogMessages.PARSING_CLASSPATH_WILDCARDS_END.getLogMessage(
                parent.getPath()));

    } // processClasspathPath

    /**
     * Retrieves the {@link ServiceConfigFile} hosting this object's
     * information.
     *
     * @return The {@link ServiceConfigFile} hosting this object's information.
     */
    private ServiceConfigFile getFile() {
        return this.file;
    }

    /**
     * Associates this object to the given {@link ServiceConfigFile}.
     *
     * @param file
     *          The {@link ServiceConfigFile} hosting this object's information.
     *
     * @throws AssertionError
     *          If the file is null.
     */
    private void setFile(final ServiceConfigFile file) {
        assert file != null;
        this.file = file;
    }

    /**
     * Retrieves the parent directory to use when resolving relative paths.
     *
     * @return The parent directory to use when resolving relative paths.
     */
    private File getBaseDir() {
        assert this.baseDir != null;
        return this.baseDir;
    }

    /**
     * Associates this object with a parent directory used to resolve relative
     * paths.
     *
     * @param baseDir
     *          The parent directory used to resolve relative paths.
     *
     * @throws AssertionError
     *          If the base directory is null; if the base directory is not
     *          absolute; or if the base directory is not an existing directory.
     */
    private void setBaseDir(final File baseDir) {
        assert baseDir != null;
        assert baseDir.isAbsolute();
        assert baseDir.isDirectory();
        this.baseDir = baseDir;
    }

    /**
     * Retrieves the interface class to use when publishing the web service
     * based on the configuration data in the {@link ServiceConfigFile} or the
     * default value if it has not been specified in the configuration data.
     *
     * @return The interface class to use when publishing the web service.
     */
    private String getInterfaceClass() {
        if (this.getFile().getInterfaceClass() == null) {
            return Defaults.SERVICE_INTERFACE_CLASS.getValue();
        }
        return this.getFile().getInterfaceClass();
    }

    /**
     * Retrieves the interface style to use when publishing the web service
     * based on the configuration data in the {@link ServiceConfigFile} or the
     * default value if it has not been specified in the configuration data.
     *
     * @return The interface style to use when publishing the web service.
     */
    private String getInterfaceStyle() {
        if (this.getFile().getInterfaceStyle() == null) {
            return Defaults.SERVICE_INTERFACE_STYLE.getValue();
        }
        return this.getFile().getInterfaceStyle();
    }

    /**
     * Retrieves the interface use to use when publishing the web service based
     * on the configuration data in the {@link ServiceConfigFile} or the default
     * value if it has not been specified in the configuration data.
     *
     * @return The interface use to use when publishing the web service.
     */
    private String getInterfaceUse() {
        if (this.getFile().getInterfaceUse() == null) {
            return Defaults.SERVICE_INTERFACE_USE.getValue();
        }
        return this.getFile().getInterfaceUse();
    }

    /**
     * Retrieves the implementation class to use for the script implementing the
     * web service based on the configuration data in the
     * {@link ServiceConfigFile} or the default value if it has not been
     * specified in the configuration data.
     *
     * @return The implementation class to use for the script implementing the
     *         web service.
     */
    private String getImplementationClass() {
        if (this.getFile().getImplementationClass() == null) {
            return Defaults.SERVICE_IMPLEMENTATION_CLASS.getValue();
        }
        return this.getFile().getImplementationClass();
    }

    /**
     * Establishes whether this configuration is considered valid.
     *
     * @param valid
     *          Whether this configuration is considered valid.
     */
    private void setValid(final boolean valid) {
        this.valid = valid;
    }

    /**
     * Establishes the location declared for this service.
     *
     * @param location
     *          The desired location.
     *
     * @throws AssertionError
     *          If the location is null.
     */
    private void setLocation(final URI location) {
        assert location != null;
        this.location = location;
    }

    /**
     * Establishes the timeout entry for this service.
     *
     * @param timeout
     *          The desired timeout.
     *
     * @throws AssertionError
     *          If the timeout is negative or zero.
     */
    private void setTimeout(final long timeout) {
        assert timeout > 0L;
        this.timeout = timeout;
    }

    /**
     * Reverses the character masking applied to the embedded strings.
     *
     * @param masked
     *          The masked string.
     *
     * @return The unmasked, interned string.
     */
    private static String decode(final String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 122;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Message catalog for this object: null base directory, null location and
     * null file, in that order.
     */
    private static final String[] MESSAGES;

    /**
     * Static block to initialize messages.
     */
    static {
        MESSAGES = new String[3];
        MESSAGES[0] = decode(""); //$NON-NLS-1$
        MESSAGES[1] = decode(""); //$NON-NLS-1$
        MESSAGES[2] = decode(""); //$NON-NLS-1$
    }

} // ServiceConfigImpl
