package com.telviro.integrationagent.config.xml;

import com.telviro.integrationagent.Namespaces;
import com.telviro.integrationagent.Schemas;
import com.telviro.integrationagent.apxml.APXMLToken;
import com.telviro.integrationagent.config.Constants;
import com.telviro.integrationagent.config.ConstantsImpl;
import com.telviro.integrationagent.config.DataMap;
import com.telviro.integrationagent.config.DataMapImpl;
import com.telviro.integrationagent.config.ServiceConfigFile;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.exceptions.XercesNotFoundException;
import com.telviro.integrationagent.security.EncryptionUtils;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * This implementation of ServiceConfigFile uses the dom4j library to 
 * parse a service configuration file.
 * 
 */
public class ServiceConfigFileImpl implements ServiceConfigFile {

	/**
	 * Used when the concurrency element omits a count.
	 */
	private static final int DEFAULT_NORMAL_PRIORITY_THREAD_COUNT = 1;
	private static final int DEFAULT_HIGH_PRIORITY_THREAD_COUNT = 1;
	
	/* Default script optimization level. */
	private static final int DEFAULT_SCRIPT_OPTIMIZATION_LEVEL = 9; 
	
	/* Script optimization level used when debugging is enabled. */
	private static final int DEBUG_SCRIPT_OPTIMIZATION_LEVEL = -1; 
	
	/* Parser Features and Properties */
	private static final String VALIDATION_FEATURE = 
			"http://apache.org/xml/features/validation/schema";
	/**
	 * The value of this property is a space-separated "namespace location" pair, built in the
	 * constructor.
	 */
	private static final String SCHEMA_PROPERTY =
			"http://apache.org/xml/properties/schema/external-schemaLocation";

	/* XPath */
	private static final String NAMESPACE_PREFIX = "ape";
	private static final String DOMAIN_XPATH = "/ape:integration-service/ape:domain";
	private static final String NAME_XPATH = "/ape:integration-service/ape:name";
	private static final String CLIENTS_XPATH = "/ape:integration-service/ape:clients";
	private static final String CLIENTS_CLIENTS_XPATH = CLIENTS_XPATH + "/ape:client";
	private static final String INITIAL_STATE_XPATH = "/ape:integration-service/ape:initial-state";
	private static final String SCRIPT_FILE_XPATH = "/ape:integration-service/ape:script/ape:file";
	private static final String DEBUG_ENABLED_XPATH = 
			"/ape:integration-service/ape:script/ape:debug-enabled";
	private static final String SCRIPT_OPTIMIZATION_XPATH = 
			"/ape:integration-service/ape:script/ape:optimization";
	private static final String JAVACLIENT_FILE_XPATH = 
			"/ape:integration-service/ape:javaclient/ape:file";
	private static final String CLASSPATH_PATHS_XPATH =
			"/ape:integration-service/ape:classpath/ape:path";
	private static final String DATAMAP_XPATH = "/ape:integration-service/ape:mapped-input";
	private static final String CONSTANTS_XPATH =
			"/ape:integration-service/ape:constants/ape:constant";
	private static final String ENCRYPTED_CONSTANTS_XPATH =
			"/ape:integration-service/ape:constants/ape:encrypted-constant";
	private static final String CONSTANT_NAME_XPATH = "@name";
	private static final String CONSTANT_TYPE_XPATH = "@type";
	private static final String CONSTANT_OVERWRITE_XPATH = "@overwrite";
	private static final String ENCRYPTED_CONSTANT_FILE_XPATH = "ape:file";
	private static final String NORMAL_PRIORITY_THREAD_COUNT_XPATH = 
		"/ape:integration-service/ape:concurrency/ape:normal-priority-thread-count";
	private static final String HIGH_PRIORITY_THREAD_COUNT_XPATH = 
		"/ape:integration-service/ape:concurrency/ape:high-priority-thread-count";
	private static final String INTERFACE_CLASS_XPATH =
	    "/ape:integration-service/ape:interface/@class";
	private static final String INTERFACE_STYLE_XPATH =
	    "/ape:integration-service/ape:interface/@style";
	private static final String INTERFACE_USE_XPATH =
	    "/ape:integration-service/ape:interface/@use";
	private static final String IMPLEMENTATION_CLASS_XPATH =
	    "/ape:integration-service/ape:implementation/@class";
	
	// domain
	private String domain;
	
	// name
	private String name;
	
	// clients
	private List<String> clients;
	
	// initial state
	private String initialState;
	
	// script path
	private String scriptPath;

	/**
	 * Stays null when the file has no javaclient file element.
	 */
	private String javaClientPath;
	
	// classpath paths
	private List<String> classpathPaths;
	
	// interface 
	private String interfaceClass;
	/**
	 * Style and use are set only together with the interface class, so all three are either set or
	 * null.
	 */
	private String interfaceStyle;
	private String interfaceUse;
	
	// implementation
	private String implementationClass;
	
	// data map
	private DataMap dataMap;

	// constants
	private Constants constants;
	
	// thread counts
	private int normalPriorityThreadCount;
	private int highPriorityThreadCount;
	
	// script debug level
	private boolean debugEnabled = false;
	// script optimization level
	private int scriptOptimizationLevel = DEFAULT_SCRIPT_OPTIMIZATION_LEVEL;
	
	
	/**
	 * Constructor. 
	 * 
	 * @param in A Reader that is the source of XML for the configuration file.
	 * 
	 * This method will load and parse the file. If there are any syntax
	 * problems with the XML, then an exception will be thrown.
	 */
	public ServiceConfigFileImpl(Reader in) throws DocumentException {
		if (in == null) {
			throw new NullArgumentException("in");
		}
		
		// Passing true to SAXReader turns on validation; the feature and property set below add
		// schema validation against the service schema.
		SAXReader reader = new SAXReader(true);
		
		try {
			
			// turn the schema validator on
			reader.setFeature(VALIDATION_FEATURE, true);
			
			// do not resolve external entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			// provide the source location to the validator
			reader.setProperty(SCHEMA_PROPERTY, 
					Namespaces.TELVIRO_FILE_SCHEMA.getNamespace() + " " +
					getFilePath(Schemas.SERVICE_CONFIG_SCHEMA.getUri()));
			
		}
		catch (SAXException ex) {
			// These feature and property names are Xerces-specific, so any SAXException while
			// setting them is reported as the parser being unavailable.
			throw new XercesNotFoundException(ex);
		}
		
		// parse and validate the XML, then load nodes
		Document doc = reader.read(in);
		
		// now, map the namespace
		doc.getRootElement().add(DocumentHelper.createNamespace(NAMESPACE_PREFIX, 
				Namespaces.TELVIRO_FILE_SCHEMA.getNamespace()));
		
		// domain
		setDomain(doc.selectSingleNode(DOMAIN_XPATH).getText());
		
		// name
		setName(doc.selectSingleNode(NAME_XPATH).getText());
		
		// clients
		if (doc.selectSingleNode(CLIENTS_XPATH) != null) {
			// The list is built only when a clients element exists. Without one, clients stays
			// null; an empty clients element gives an empty list.
			setClients(doc.selectNodes(CLIENTS_CLIENTS_XPATH));
		}
		
		// initial state
		setInitialState(doc.selectSingleNode(INITIAL_STATE_XPATH).getText());
		
		// script path
		setScriptPath(doc.selectSingleNode(SCRIPT_FILE_XPATH).getText());
		
		// optimization level
		setOptimizationLevel(doc.selectSingleNode(SCRIPT_OPTIMIZATION_XPATH));
		
		// classpath paths
		setClasspathPaths(doc.selectNodes(CLASSPATH_PATHS_XPATH));
		
		// data map
		setDataMap(doc.selectSingleNode(DATAMAP_XPATH));
		
		// constants (both clear text and encrypted)
		setConstants(doc.selectNodes(CONSTANTS_XPATH));
		// Must run after setConstants: it asserts that constants is already set, casts it to
		// ConstantsImpl and adds the encrypted entries into that same object.
		setEncryptedConstants(doc.selectNodes(ENCRYPTED_CONSTANTS_XPATH));
		
		if (doc.selectSingleNode(JAVACLIENT_FILE_XPATH) != null) {
			setJavaClientPath(doc.selectSingleNode(JAVACLIENT_FILE_XPATH).getText());
		}
		// thread counts
		setNormalPriorityThreadCount(doc.selectSingleNode(NORMAL_PRIORITY_THREAD_COUNT_XPATH));
		setHighPriorityThreadCount(doc.selectSingleNode(HIGH_PRIORITY_THREAD_COUNT_XPATH));
	    // interface
		if (doc.selectSingleNode(INTERFACE_CLASS_XPATH) != null) {
			setInterfaceClass(doc.selectSingleNode(INTERFACE_CLASS_XPATH).getText());
			// Style and use are read without a null check, but only once the class attribute
			// exists, so the constructor relies on them being present whenever class is.
			setInterfaceStyle(doc.selectSingleNode(INTERFACE_STYLE_XPATH).getText());
			setInterfaceUse(doc.selectSingleNode(INTERFACE_USE_XPATH).getText());
		}
		
		// Implementation class stays null when the element or its attribute is absent.
		if (doc.selectSingleNode(IMPLEMENTATION_CLASS_XPATH) != null)
			setImplementationClass(doc.selectSingleNode(IMPLEMENTATION_CLASS_XPATH).getText());
	}
	
	/**
	 * Returns the domain identifier.
	 */
	public String getDomain() {
		// The constructor always sets this or fails, so the exception guards only against an
		// instance left unset.
		if (domain == null) {
			throw new UnsetEntityException("domain");
		}
		return domain;
	}
	
	/**
	 * Returns the name.
	 */
	public String getName() {
		if (name == null) {
			throw new UnsetEntityException("name");
		}
		return name;
	}
	
	/**
	 * Returns an Iterator over all the client names.
	 */
	public Iterator<String> getClients() {
		if (clients != null) {
			return clients.iterator();
		}
		else {
			// Null, not an empty iterator, when the file has no clients element.
			return null;
		}
	}
	
	/**
	 * Returns the name of the initial state.
	 */
	public String getInitialState() {
		if (initialState == null) {
			throw new UnsetEntityException("initialState");
		}
		return initialState;
	}
	
	/**
	 * Returns the path to the script file. 
	 */
	public String getScriptPath() {
	  if (scriptPath == null) {
	    throw new UnsetEntityException("scriptPath");
	  }
		return scriptPath;
	}
	
	public String getJavaClientPath() {
		return javaClientPath;
	}
	
	/**
	 * Returns an Iterator over the bundled classpath paths.
	 */
	public Iterator<String> getClasspathPaths() {
		// The constructor always sets this list, possibly empty, so there is no null branch here.
		return classpathPaths.iterator();
	}
	
	/**
	 * Returns the fully-qualified class name of the Integration Service interface.
	 * May return null if no interface was specified.
	 */
	public String getInterfaceClass() {
		return interfaceClass;
	}

	/**
	 * Returns the style of the Integration Service interface.
	 * May return null if no interface was specified.
	 */
  public String getInterfaceStyle() {
		return interfaceStyle;
	}

	/**
	 * Returns the use of the Integration Service interface.
	 * May return null if no interface was specified.
	 */
  public String getInterfaceUse() {
		return interfaceUse;
	}
	
  /**
   * Returns the fully-qualified class name of the Integration Service implementation.
   * May return null if no implementation was specified.
   */
  public String getImplementationClass() {
		return implementationClass;
	}
  
	/**
	 * Returns the DataMap as defined in the configuration file.
	 */
	public DataMap getDataMap() {
		return dataMap;
	}
	
	/**
	 * Returns the static constants.
	 */
	public Constants getConstants() {
		return constants;
	}
	
	/**
	 * Get the normal priority thread count specified in the config file.
	 * Will return 1 if this value has not been set in the config file.
	 */
	public int getNormalPriorityThreadCount(){
		// This check runs only when assertions are enabled; otherwise a configured zero or
		// negative count is returned as is.
		assert normalPriorityThreadCount>0;
		return normalPriorityThreadCount;
	}
	
	public boolean isDebugEnabled() {
		return debugEnabled;
	}
	
	/**
	 * Get the optimization level.
	 * Will return 9 if this value has not been set in the config file.
	 */
	public int getOptimizationLevel(){
		return scriptOptimizationLevel;
	}
	
	/**
	 * Get the high priority thread count specified in the config file.
	 * Will return 1 if this value has not been set in the config file.
	 */
	public int getHighPriorityThreadCount(){
		// This check runs only when assertions are enabled; otherwise a configured zero or
		// negative count is returned as is.
		assert highPriorityThreadCount>0;
		return highPriorityThreadCount;
	}

	// private setter methods ----------------------------------------------------------------------
	
	private void setDomain(String domain) {
		assert domain != null;
		assert domain.trim().length() > 0;
		this.domain = domain;
	}
	
	private void setName(String name) {
		assert name != null;
		assert name.trim().length() > 0;
		this.name = name;
	}
	
	private void setClients(List nodes) {
		assert nodes != null;
		
		clients = new ArrayList<String>();
		
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Node clientNode = (Node) it.next();
			assert clientNode.getText() != null;
			assert clientNode.getText().trim().length() > 0;
			clients.add(clientNode.getText());
		}
		
		// Wrapped so the iterator handed out by getClients cannot remove entries.
		clients = Collections.unmodifiableList(clients);
	}
	
	private void setInitialState(String initialState) {
		assert initialState != null;
		assert initialState.trim().length() > 0;
		this.initialState = initialState;
	}
	
	private void setScriptPath(String scriptPath) {
		assert scriptPath != null;
		assert scriptPath.trim().length() > 0;
		this.scriptPath = scriptPath;
	}
	
	private void setJavaClientPath(String javaClientPath) {
		assert javaClientPath != null;
		assert javaClientPath.length() > 0;
		// Unlike the other setters, this rejects leading or trailing whitespace rather than only
		// blank text.
		assert javaClientPath.trim().length() == javaClientPath.length();
		this.javaClientPath = javaClientPath;
	}
	
	/**
	 * Reads and sets the list of bundle classpath paths.
	 */
	private void setClasspathPaths(List nodes) {

		assert nodes != null;
		
		classpathPaths = new ArrayList<String>();
		
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Node pathNode = (Node) it.next();
			assert pathNode.getText() != null;
			assert pathNode.getText().trim().length() > 0;
			classpathPaths.add(pathNode.getText());
		}
		
		// Wrapped so the iterator handed out by getClasspathPaths cannot remove entries.
		classpathPaths = Collections.unmodifiableList(classpathPaths);
		
	}
	
	private void setDataMap(Node node) {
		if (node != null) { 
			dataMap = new DataMapImpl(node);
		}
		else {
			// Null when the file has no mapped-input element; callers of getDataMap must allow for
			// that.
			dataMap = null;
		}
	}
	
	private void setConstants(List nodes) {
		assert nodes != null;
		ConstantsImpl constants = new ConstantsImpl();
		
		for (Iterator it = nodes.iterator(); it.hasNext();) { 
			Node constantNode = (Node) it.next();
			
			// These attribute paths are relative to each constant element, not to the document
			// root.
			Node nameNode = constantNode.selectSingleNode(CONSTANT_NAME_XPATH);
			Node constantType = constantNode.selectSingleNode(CONSTANT_TYPE_XPATH);
			Node constantOverwrite = constantNode.selectSingleNode(CONSTANT_OVERWRITE_XPATH);

			constants.setConst(this.getConstantName(nameNode), 
					           this.getConstantValue(constantNode), 
					           this.getConstantType(constantType),
					           this.getConstantOverwrite(constantOverwrite));
		}
		
		this.constants = constants;
	}
	
	private void setEncryptedConstants(List nodes) {
		assert nodes != null;
		assert this.constants != null;
		assert this.constants instanceof ConstantsImpl;
		ConstantsImpl constants = (ConstantsImpl) this.constants;
		
		for (Iterator it = nodes.iterator(); it.hasNext();) { 
			Node constantNode = (Node) it.next();
			
			Node nameNode = constantNode.selectSingleNode(CONSTANT_NAME_XPATH);
			Node constantType = constantNode.selectSingleNode(CONSTANT_TYPE_XPATH);
			Node constantOverwrite = constantNode.selectSingleNode(CONSTANT_OVERWRITE_XPATH);
			// The encrypted value is read from the file named by this child element's text.
			Node fileNode = constantNode.selectSingleNode(ENCRYPTED_CONSTANT_FILE_XPATH);

			constants.setConst(this.getConstantName(nameNode), 
							   this.getEncryptedConstantValue(fileNode),
			                   this.getConstantType(constantType), 
			                   this.getConstantOverwrite(constantOverwrite));
		}
	}
	
	private String getConstantName(Node nameNode) {
		assert nameNode != null;
		assert nameNode.getText().trim().length() > 0;
		return nameNode.getText();
	}
	
	private APXMLToken.Type getConstantType(Node typeNode) {
		if (typeNode == null)
			return APXMLToken.Type.AUTO;

		// The type text is trimmed and upper-cased before the enum lookup, so "auto" maps to AUTO.
		// An unknown name makes valueOf throw IllegalArgumentException.
		String type = typeNode.getText().trim().toUpperCase();
		return APXMLToken.Type.valueOf(type);
	}

	private boolean getConstantOverwrite(Node overwriteNode) {
		if (overwriteNode == null)
			return false;
		
		String overwrite = overwriteNode.getText().trim();
		// Boolean.valueOf is true only for "true" in any case; any other text gives false.
		return Boolean.valueOf(overwrite);
	}

	private String getConstantValue(Node constantNode) {
		assert constantNode != null;
		// The constant's value is the element's full text content.
		return constantNode.getText();
	}
	
	private String getEncryptedConstantValue(Node fileNode) {
		assert fileNode != null;
		
		try {
			return EncryptionUtils.decryptFromFile(new File(fileNode.getText()));
		}
		catch (Exception ex) {
			return "";
		}
	}
	
	private void setInterfaceClass(String interfaceClass) {
		assert interfaceClass != null;
		assert interfaceClass.trim().length() > 0;
		this.interfaceClass = interfaceClass;
	}

	private void setInterfaceStyle(String interfaceStyle) {
		assert interfaceStyle != null;
		assert interfaceStyle.trim().length() > 0;
		this.interfaceStyle = interfaceStyle;
	}

	private void setInterfaceUse(String interfaceUse) {
		assert interfaceUse != null;
		assert interfaceUse.trim().length() > 0;
		this.interfaceUse = interfaceUse;
	}

	private void setImplementationClass(String implementationClass) {
		assert implementationClass != null;
		assert implementationClass.trim().length() > 0;
		this.implementationClass = implementationClass;
	}
	
	private void setNormalPriorityThreadCount(Node node){
		if(node != null){
			// Integer.parseInt does not trim, so surrounding whitespace or non-numeric text throws
			// NumberFormatException.
			normalPriorityThreadCount = Integer.parseInt(node.getText());
		}
		else{
			normalPriorityThreadCount = DEFAULT_NORMAL_PRIORITY_THREAD_COUNT;
		}
	}
	
	private void setHighPriorityThreadCount(Node node){
		if(node != null){
			highPriorityThreadCount = Integer.parseInt(node.getText());
		}
		else{
			highPriorityThreadCount = DEFAULT_HIGH_PRIORITY_THREAD_COUNT;
		}
	}
	
	private void setOptimizationLevel(Node node){
		if(node != null){
			// "debug" in any case sets level -1 and turns debug on; any other text must parse as
			// an integer. With no element, the level stays 9 and debug stays off.
			if (node.getText().equalsIgnoreCase("debug")) {
				this.scriptOptimizationLevel = DEBUG_SCRIPT_OPTIMIZATION_LEVEL;
				this.debugEnabled = true;
			}
			else
				this.scriptOptimizationLevel = Integer.parseInt(node.getText());
		}
	}

	/**
	 * This method will return a path to the file &lt;fileName&gt;
	 * first trying the file system and then the Resource API.
	 * 
	 * @param fileName A String that contains the path to the file.
	 * @return A String that contains the path to the file.
	 */
	private String getFilePath(String fileName) {
		
		// A file system path wins over a classpath resource of the same name.
		if (new File(fileName).exists()) {
			return fileName;
		}
		else {
			
			// need to use Resource API to get file path
			URL resource = getClass().getClassLoader().getResource(fileName);
			// URL.getFile returns the path still URL-encoded; only encoded spaces are turned back
			// into spaces here.
			String filepath = resource.getFile().replaceAll("%20", " ");
			return filepath;
		}
	}
	
}
