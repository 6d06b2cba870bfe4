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
 * Implementation of ServiceConfig.
 */
public class ServiceConfigImpl extends IntegrationAgentObject 
	implements ServiceConfig {
	
	/** Key that points to the style setting in the ServiceConfig Propety Map. */
	private static final String STYLE_KEY = "style";
	
	/** Key that points to the use setting in the ServiceConfig Property Map. */
	private static final String USE_KEY = "use";
	
	/** Key that points to the interfaces setting in the ServiceConfig Property Map. */
	private static final String INTERFACES_KEY = "serviceInterfaces";
	
	/** Key that points to the Axis Options map in the ServiceConfig Property Map. */
	private static final String AXISOPTIONS_KEY = "axisOptions";
	
	/** Key that points to the scope setting in the ServiceConfig Property Map. */
	private static final String SCOPE_KEY = "scope";
	
	/** Key that points to the service namespace in the ServiceConfig Property Map. */
	private static final String SERVICE_NAMESPACE_KEY = "serviceNamespace";
	
	/** service descriptor data */
	private ServiceConfigFile file;

	/** the base directory for all files */
	private File baseDir;
	
	/** the clients set */
	private Set<ClientType> clients;
	
	/** the initial state */
	private InitialState initialState;
	
	/** the script */
	private Script script;
	
	/** the apjc integration config */
	private APJCIntegrationConfig apjcIntegrationConfig;
	
	/** the class loader */
	private ClassLoader classLoader;
	
	/** the implementation */
	private Object implementation;
	
	/** the component properties */
	private Map<String, Object> componentProperties;
	
	/** the endpoint properties */
	private Map<String, Object> endpointProperties;
	
	/** whether the service config is valid */
	private boolean valid;
	
	/** the web service endpoint location */
	private URI location;

	/** the web service call timeout */
	private long timeout;
	
	/** List of default clients to use if none are specified */
	private static final ClientType[] DEFAULT_CLIENTS = {
		ClientType.MG,
		ClientType.APCLIENT};
	
	/**
	 * Constructor.
	 * 
	 * @param file	 the service descriptor data
	 * @param baseDir	the base directory for all files
	 * @param location	the web service endpoint location
	 * @param timeout	the web service call timeout
	 */
	public ServiceConfigImpl(ServiceConfigFile file, File baseDir, 
		URI location, long timeout) {
		
		
		if(file == null) {
			throw new NullArgumentException("file");
		}
		if(baseDir == null) {
			throw new NullArgumentException("baseDir");
		}
		// Relative or non-directory base dirs are rejected up front because every descriptor path
		// is resolved against this directory.
		if(!baseDir.isAbsolute() || !baseDir.isDirectory()) {
			throw new IllegalArgumentException(
					LogMessages.BAD_BASE_DIR.getLogMessage(baseDir.getAbsolutePath()));
		}
		if(location == null) {
			throw new NullArgumentException("location");
		}
		if(timeout <= 0) {
			throw new IllegalArgumentException(
					LogMessages.TIMEOUT_NONPOSITIVE.getLogMessage(timeout));
		}
		
		setFile(file);
		setBaseDir(baseDir);
		setLocation(location);
		setTimeout(timeout);
		// valid is set true before the checks so that logConfigProblems can only lower it. A
		// broken descriptor yields an object with valid false rather than a constructor exception.
		setValid(true);
		
		// Test loading the configuration
		logConfigProblems();
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getId() {
		// The domain may be null, so the id can be built from a null domain plus the name.
		return ServiceUtils.getId(getDomain(), getName());
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getDomain() {
		return getFile().getDomain();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return getFile().getName();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Set<ClientType> getClients() {
		
		// A null client list falls back to DEFAULT_CLIENTS, while an empty one gives an empty set.
		// Names are upper-cased before valueOf, so "mg" matches MG. An unknown name throws
		// IllegalArgumentException and duplicates collapse into one entry.
		if(clients == null) {
			
			clients = new HashSet<ClientType>();
			Iterator<String> iter = getFile().getClients();
			if(iter != null) {
				
				while(iter.hasNext()) {
					clients.add(ClientType.valueOf(iter.next().toUpperCase()));
				}
				
			}
			else {
				
				for(ClientType client : DEFAULT_CLIENTS) {
					clients.add(client);
				}
				
			}
			
			// Make the set read-only
			clients = Collections.unmodifiableSet(clients);
			
		}
		
		return clients;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public InitialState getInitialState() {
		
		if(initialState == null) {
			// Upper-casing makes the descriptor value case-insensitive. An unknown value throws
			// IllegalArgumentException and leaves nothing cached.
			initialState = InitialState.valueOf(getFile().getInitialState().toUpperCase());
		}
		
		return initialState;
		
	}

	/**
	 * {@inheritDoc}
	 */
	public Script getScript() throws ScriptCreationException {
		
		if(script == null) {
			
			try {
				
				File scriptFile = FileUtils.resolve(getFile().getScriptPath(), 
						getBaseDir(), FileUtils.ExistenceType.FILE);
				FileReader in = new FileReader(scriptFile);
				
				try {
					
					// set the current threads class loader to our classLoader
					ClassLoader origLoader = Thread.currentThread().getContextClassLoader();
					// getClassLoader() runs before the context loader is replaced. So on first
					// build the service loader's parent is the caller's original context loader,
					// not the service loader itself. The script is compiled with the service
					// loader as context so it can see the service's libraries.
					Thread.currentThread().setContextClassLoader(getClassLoader());
					try {
						script = new JavaScript(in, scriptFile.getPath(), getFile());
					}
					finally {
						// set the current threads class loader to the original
						// class loader
						Thread.currentThread().setContextClassLoader(origLoader);
					}
				}
				finally {
					// Closing here covers both success and a failed JavaScript constructor. Any
					// exception, including one from close, becomes a ScriptCreationException.
					in.close();
				}
			}
			catch(Exception ex) {
				throw new ScriptCreationException(getDomain(), getName(), ex);
			}
			
		}
		
		return script;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public APJCIntegrationConfig getAPJCIntegrationConfig() 
		throws APJCIntegrationConfigException {
		
		// With no java client path this returns null on every call without caching, matching
		// isLegacy returning false.
		if(apjcIntegrationConfig == null && getFile().getJavaClientPath() != null) {
			
			try {
				
				File apjcFile = FileUtils.resolve(getFile().getJavaClientPath(), 
						getBaseDir(), FileUtils.ExistenceType.FILE);
				FileReader in = new FileReader(apjcFile);
				
				try {
					apjcIntegrationConfig = new APJCIntegrationConfigImpl(in);
				}
				finally {
					// Any failure from resolving, reading or parsing, including close, is wrapped
					// with the java client path for the log.
					in.close();
				}
				
			}
			catch(Exception ex) {
				throw new APJCIntegrationConfigException(getDomain(), getName(),
						getFile().getJavaClientPath(), ex);
			}
			
		}
		
		return apjcIntegrationConfig;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ClassLoader getClassLoader() throws ClassLoaderCreationException {
		
		if(classLoader == null) {
			
			try {
				getLogger().debug(LogMessages.PARSING_CLASSPATH_BEGIN.getLogMessage(
						getDomain(), getName()));
				
				List<URL> urls = new ArrayList<URL>();
				
				Iterator<String> iter = getFile().getClasspathPaths();
				
				// The file supplies at least one entry, but an entry that matches no files only
				// logs a warning. The loader may therefore end up with no URLs at all.
				while(iter.hasNext()) {
					processClasspathPath(iter.next(), urls);
				}
				
				// use the current thread's context class loader as the parent
				classLoader = new URLClassLoader(urls.toArray(new URL[] {}), 
						Thread.currentThread().getContextClassLoader());
				getLogger().debug(LogMessages.PARSING_CLASSPATH_SUCCESS.getLogMessage(
						getDomain(), getName()));
				
			}
			catch(Exception ex) {
				throw new ClassLoaderCreationException(getDomain(), getName(), ex);
			}
			
		}
		
		return classLoader;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Object getImplementation() throws ImplementationCreationException {
		
		if(implementation == null) {
			
			try{
				// The class comes from the service's own loader. newInstance needs an accessible
				// no-argument constructor, and any exception from it or from loadClass is wrapped.
				implementation = getClassLoader().
					loadClass(getImplementationClass()).newInstance();
			}
			catch(Exception ex){
				throw new ImplementationCreationException(getDomain(), getName(), 
						ex);
			}			
			
		}
		
		return implementation;
		
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<String, ?> getComponentProperties() throws InterfaceCreationException {
		
		if(componentProperties == null) {

			try{				
				// This only checks that the interface class is visible, and the loaded Class is
				// discarded. It goes through the thread's context loader, not this service's
				// loader. On failure componentProperties stays null, so the next call checks
				// again.
				Thread.currentThread().getContextClassLoader().
					loadClass(getInterfaceClass());
			}
			catch(Exception ex){
				throw new InterfaceCreationException(getDomain(), getName(), ex);				
			}
			
			componentProperties = new HashMap<String, Object>(3);		
			componentProperties.put(SERVICE_NAMESPACE_KEY, 
								Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace());
			componentProperties.put(STYLE_KEY, getInterfaceStyle());
			componentProperties.put(USE_KEY, getInterfaceUse());
			
			ArrayList<String> serviceInterfaces = new ArrayList<String>(1);
			serviceInterfaces.add(getInterfaceClass());
			componentProperties.put(INTERFACES_KEY, serviceInterfaces);
			
			HashMap<String, String> axisOptions = new HashMap<String, String>();
			axisOptions.put(SCOPE_KEY, Defaults.AXISOPTIONS_SCOPE.getValue());
			componentProperties.put(AXISOPTIONS_KEY, axisOptions);
			componentProperties = Collections.unmodifiableMap(componentProperties);
			
		}
		
		return componentProperties;
		
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<String, ?> getEndpointProperties() {
		
		if(endpointProperties == null) {
			endpointProperties = new HashMap<String, Object>();
			// This is always an empty read-only map, built once and reused.
			endpointProperties = Collections.unmodifiableMap(endpointProperties);
		}
		
		return endpointProperties;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isValid() {
		return valid;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public URI getLocation() {
		return location;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public long getTimeout() {
		return timeout;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public DataMap getDataMap() {
		return getFile().getDataMap();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Constants getConstants() {
		return getFile().getConstants();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getNormalPriorityThreadCount() {
		return getFile().getNormalPriorityThreadCount();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getHighPriorityThreadCount() {
		return getFile().getHighPriorityThreadCount();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isLegacy() {
		return getFile().getJavaClientPath() != null;
	}
	
	/**
	 * Log any problems with the service configuration. Note that this method 
	 * will set 'valid' to false if it encounters any exceptions.
	 */
	private void logConfigProblems() {
		
		// Each lazy getter runs in its own try so one failure does not hide the others. Every
		// failure is logged and clears valid. A getter caches only on success, so a failed part is
		// tried again on its next call.
		try {
			getScript();
		}
		catch(Exception ex) {
			getLogger().error(ex.getMessage(), ex);
			setValid(false);
		}
		
		try{
			getAPJCIntegrationConfig();
		}
		catch(Exception ex){
			getLogger().error(ex.getMessage(), ex);
			setValid(false);
		}
		
		// This is usually already built by getScript above. The call matters when script creation
		// failed before it reached the class loader, for example when the script file could not be
		// resolved.
		try {
			getClassLoader();
		}
		catch(Exception ex) {
			getLogger().error(ex.getMessage(), ex);
			setValid(false);
		}
		
		try {
			getImplementation();
		}
		catch(Exception ex) {
			getLogger().error(ex.getMessage(), ex);
			setValid(false);
		}
		
		try {
			getComponentProperties();
		}
		catch(Exception ex) {
			getLogger().error(ex.getMessage(), ex);
			setValid(false);
		}
		
		try {
			getEndpointProperties();
		}
		catch(Exception ex) {
			getLogger().error(ex.getMessage(), ex);
			setValid(false);
		}
		
	}
	
	/**
	 * Processes a single entry in the classpath. Every file the entry resolves
	 * to is added to the URL list.
	 * 
	 * @param path
	 * @param urls
	 * @throws Exception
	 */
	private void processClasspathPath(String path, List<URL> urls) throws Exception {
		
		assert(path != null);
		assert(path.trim().length() > 0);
		assert(urls != null);
		
		// IGNORE lets a path through here even if nothing exists at it. FileUtils.list decides
		// what it expands to, and an empty result is a warning, not an error.
		File absPath = FileUtils.resolve(path, getBaseDir(), FileUtils.ExistenceType.IGNORE);
		getLogger().debug(LogMessages.PARSING_CLASSPATH_RESOLVED.getLogMessage(
				path, absPath.getPath()));
		
		// Each matched file becomes one URL, in the order list returns them, after URLs from
		// earlier entries.
		File[] paths = FileUtils.list(absPath.getPath());
		
		getLogger().debug(LogMessages.PARSING_CLASSPATH_WILDCARDS_BEGIN.
				getLogMessage(absPath.getPath()));
		boolean empty = true;
		for(File file : paths) {
			getLogger().debug(LogMessages.PARSING_CLASSPATH_WILDCARDS_ADD.
					getLogMessage(file.getPath()));
			urls.add(file.toURL());
			empty = false;
		}
		
		if(empty) {
			getLogger().warn(LogMessages.PARSING_CLASSPATH_WILDCARDS_EMPTY.
					getLogMessage(getDomain(), getName(), path, absPath.getPath()));
		}
		else {
			getLogger().debug(LogMessages.PARSING_CLASSPATH_WILDCARDS_END.
					getLogMessage(absPath.getPath()));
		}
		
	}
	
	/**
	 * Sets the data.
	 *
	 * Parameter <code>file</code> must be non-null.
	 * 
	 * @param file
	 */
	private void setFile(ServiceConfigFile file) {
		
		assert(file != null);
		this.file = file;
		
	}
	
	/**
	 * Sets the base directory for all files.
	 * 
	 * Parameter <code>baseDir</code> must be non-null, absolute and a
	 * directory.
	 * 
	 * @param baseDir
	 */
	private void setBaseDir(File baseDir) {
		
		assert(baseDir != null);
		assert(baseDir.isAbsolute());
		assert(baseDir.isDirectory());
		
		this.baseDir = baseDir;
		
	}
	
	/**
	 * Gets the file.
	 * 
	 * @return guaranteed non-null
	 */
	private ServiceConfigFile getFile() {
		return file;
	}
	
	/**
	 * Gets the base directory for all files.
	 * 
	 * @return guaranteed non-null
	 */
	private File getBaseDir() {
		
		assert(baseDir != null);
		return baseDir;
		
	}
	
	/**
	 * Gets the name of the interface class to use for the CXF Web Service. 
	 * <p>The default value is returned if the value in the Service Descriptor 
	 * XML File is null.
	 * 
	 * @return guaranteed non-null
	 */
	private String getInterfaceClass() {
		
		if(getFile().getInterfaceClass() == null) {
			return Defaults.SERVICE_INTERFACE_CLASS.getValue();
		}
		else {
			return getFile().getInterfaceClass();
		}
		
	}
	
	/**
	 * Gets the WSDL soap:binding style to use.
	 * <p>The default value is returned if the value in the Service Descriptor 
	 * XML File is null.
	 * 
	 * @return guaranteed non-null
	 */
	private String getInterfaceStyle() {
		
		if(getFile().getInterfaceStyle() == null) {
			return Defaults.SERVICE_INTERFACE_STYLE.getValue();
		}
		else {
			return getFile().getInterfaceStyle();
		}
		
	}
	
	/**
	 * Gets the WSDL soap:body use to use.
	 * <p>The default value is returned if the value in the Service Descriptor 
	 * XML File is null.
	 * 
	 * @return guaranteed non-null
	 */
	private String getInterfaceUse() {
		
		if(getFile().getInterfaceUse() == null) {
			return Defaults.SERVICE_INTERFACE_USE.getValue();
		}
		else {
			return getFile().getInterfaceUse();
		}
		
	}
	
	/**
	 * Gets the name of the class that provides the implementation for 
	 * <code>getInterfaceClass</code>.
	 * <p>The default value is returned if the value in the Service Descriptor 
	 * XML File is null.
	 * 
	 * @return guaranteed non-null
	 */
	private String getImplementationClass() {
		
		if(getFile().getImplementationClass() == null) {
			return Defaults.SERVICE_IMPLEMENTATION_CLASS.getValue();
		}
		else {
			return getFile().getImplementationClass();
		}
		
	}
	
	/**
	 * Sets whether this service config is valid.
	 * 
	 * @param valid
	 */
	private void setValid(boolean valid) {
		this.valid = valid;
	}
	
	/**
	 * Sets the web service location.
	 * 
	 * @param location must be non-null
	 */
	private void setLocation(URI location) {
		
		assert(location != null);
		this.location = location;
		
	}

	/**
	 * Sets the web service call timeout.
	 * 
	 * @param timeout must be positive
	 */
	private void setTimeout(long timeout) {
		
		assert(timeout > 0);
		this.timeout = timeout;
		
	}	
	
	/**
	 * Gets the file path
	 * 
	 * @param fileName may be a path relative to the class path
	 * 
	 * @return file path
	 */
	private String getFilePath(String fileName){
				
		// A name that exists as a file, absolute or relative to the working directory, is returned
		// unchanged. Otherwise it is looked up as a resource of this class's loader, and only
		// "%20" is decoded in the resulting URL path.
		if(new File(fileName).exists()){			
			return fileName;
		}
		
		URL resource = getClass().getClassLoader().getResource(fileName);		
		String filepath = resource.getFile();
		filepath = filepath.replaceAll("%20", " ");		
    	
    	return filepath;		
	}
	
}
