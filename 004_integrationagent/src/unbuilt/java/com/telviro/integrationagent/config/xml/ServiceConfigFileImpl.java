/*
 * Loads a service configuration from a character stream. The constructor parses the XML with
 * schema validation, binds the namespace prefix used by the XPath constants, then reads each
 * setting with XPath and stores it through private setters that assert non-blank values. Plain
 * constants and encrypted constants go into one shared ConstantsImpl, so the plain pass must run
 * before the encrypted pass. Optional elements leave their fields null, or fall back to a default
 * of 1 for the thread counts. Getters for domain, name, initial state and script path throw
 * UnsetEntityException if their field was never set.
 */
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ServiceConfigFileImpl implements ServiceConfigFile {

    private String domain;

    private String name;

    /**
     * Null when the document has no clients container. Otherwise it is an unmodifiable list of
     * each client node's text.
     */
    private List<String> clients;

    private String initialState;

    private String scriptPath;

    private String javaClientPath;

    /**
     * Set on every construction, possibly to an empty list, and wrapped as unmodifiable.
     */
    private List<String> classpathPaths;

    private String interfaceClass;

    private String interfaceStyle;

    private String interfaceUse;
    
    private String implementationClass;

    private DataMap dataMap;

    /**
     * Holds both plain and decrypted encrypted constants. After construction it is always a
     * ConstantsImpl, because setConstants creates it.
     */
    private Constants constants;

    private int normalPriorityThreadCount;
    
    private int highPriorityThreadCount;
    
    private static final int DEFAULT_NORMAL_PRIORITY_THREAD_COUNT = 1;
    
    private static final int DEFAULT_HIGH_PRIORITY_THREAD_COUNT = 1;
    
    /**
     * Each masked constant below is unmasked by decode once, during class initialization, and the
     * result is reused by every instance.
     */
    private static final String VALIDATION_FEATURE = decode("");

    private static final String SCHEMA_PROPERTY = decode("");

    private static final String NAMESPACE_PREFIX = decode("");

    private static final String DOMAIN_XPATH = decode("");

    private static final String NAME_XPATH = decode("");

    private static final String CLIENTS_XPATH = decode("");

    private static final String CLIENTS_CLIENTS_XPATH = decode("");

    private static final String INITIAL_STATE_XPATH = decode("");

    private static final String SCRIPT_FILE_XPATH = decode("");

    private static final String JAVACLIENT_FILE_XPATH = decode("");

    private static final String CLASSPATH_PATHS_XPATH = decode("");

    private static final String DATAMAP_XPATH = decode("");

    private static final String CONSTANTS_XPATH = decode("");

    private static final String ENCRYPTED_CONSTANTS_XPATH = decode("");

    private static final String CONSTANT_NAME_XPATH = decode("");

    private static final String CONSTANT_TYPE_XPATH = decode("");

    private static final String CONSTANT_OVERWRITE_XPATH = decode("");

    private static final String ENCRYPTED_CONSTANT_FILE_XPATH = decode("");

    private static final String NORMAL_PRIORITY_THREAD_COUNT_XPATH = decode("");

    private static final String HIGH_PRIORITY_THREAD_COUNT_XPATH = decode("");

    private static final String INTERFACE_CLASS_XPATH = decode("");

    private static final String INTERFACE_STYLE_XPATH = decode("");

    private static final String INTERFACE_USE_XPATH = decode("");
    
    private static final String IMPLEMENTATION_CLASS_XPATH = decode("");

    // Strings are stored XOR-masked with a five-value cycling key.
    private static String decode(String encoded) {
        // toCharArray returns a new array, so XORing in place leaves the argument untouched. The
        // key depends only on the index mod 5; for example, index 7 gives 7 % 5 = 2 and so the key
        // 114.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning means that equal unmasked text shares one String instance.
        return new String(chars).intern();
    }

    public ServiceConfigFileImpl(Reader reader) throws DocumentException {

        // Rejects a null reader up front, before any parser is configured.
        if (reader == null) {
            throw new NullArgumentException(decode(""));
        }
        // Read and parse the service configuration file
        // Set up dom4j so that it knows which document type to parse
        SAXReader xmlReader = new SAXReader(true);
        // The reader was built in validating mode. The feature and the schema property, given as
        // the namespace, a space and the schema URI, tie validation to the service config schema.
        // A parser that rejects either setting throws SAXException, which is rethrown as
        // XercesNotFoundException.
        try {
            xmlReader.setFeature(VALIDATION_FEATURE, true);
            // Add the telviro namespace
            xmlReader.setProperty(
                SCHEMA_PROPERTY,
                Namespaces.TELVIRO_FILE_SCHEMA.getNamespace() + " "
                    + Schemas.SERVICE_CONFIG_SCHEMA.getUri());
        } catch (SAXException e) {
            throw new XercesNotFoundException(e);
        }

        // Read and parse failures propagate as the DocumentException that the constructor
        // declares.
        Document doc = xmlReader.read(reader);

        // Set up dom4j so that it knows which namespace we're using
        Namespace namespace = DocumentHelper.createNamespace(NAMESPACE_PREFIX,
            Namespaces.TELVIRO_FILE_SCHEMA.getNamespace());
        // Declaring the prefix on the root element lets the prefixed XPath expressions below
        // resolve against the document.
        doc.getRootElement().add(namespace);

        // getText is called directly on the selected node, so the domain, name, initial state and
        // script elements must be present.
        setDomain(doc.selectSingleNode(DOMAIN_XPATH).getText());
        setName(doc.selectSingleNode(NAME_XPATH).getText());
        // Clients are optional. The list is read only when the container exists; otherwise clients
        // stays null.
        if (doc.selectSingleNode(CLIENTS_XPATH) != null) {
            setClients(doc.selectNodes(CLIENTS_CLIENTS_XPATH));
        }
        
        setInitialState(doc.selectSingleNode(INITIAL_STATE_XPATH).getText());
        setScriptPath(doc.selectSingleNode(SCRIPT_FILE_XPATH).getText());
        // selectNodes yields a list, possibly empty, so classpath paths and constants are always
        // set. The data map node may be null.
        setClasspathPaths(doc.selectNodes(CLASSPATH_PATHS_XPATH));
        setDataMap(doc.selectSingleNode(DATAMAP_XPATH));
        setConstants(doc.selectNodes(CONSTANTS_XPATH));
        // This call must follow setConstants, because it casts the constants field to
        // ConstantsImpl and adds to it. Reversing the two calls would fail on a null field.
        setEncryptedConstants(doc.selectNodes(ENCRYPTED_CONSTANTS_XPATH));
        // The Java client path is optional. When the element is absent the field stays null.
        if(doc.selectSingleNode(JAVACLIENT_FILE_XPATH) != null) {
        	setJavaClientPath(doc.selectSingleNode(JAVACLIENT_FILE_XPATH).getText());
        }
        // A missing thread-count element gives that pool the default count of 1.
        setNormalPriorityThreadCount(doc.selectSingleNode(NORMAL_PRIORITY_THREAD_COUNT_XPATH));
        setHighPriorityThreadCount(doc.selectSingleNode(HIGH_PRIORITY_THREAD_COUNT_XPATH));
        
        // The interface class acts as the gate: once it exists, style and use are read without
        // null checks, so they must exist too.
        if (doc.selectSingleNode(INTERFACE_CLASS_XPATH) != null) {
           
            setInterfaceClass(doc.selectSingleNode(INTERFACE_CLASS_XPATH).getText());
            setInterfaceStyle(doc.selectSingleNode(INTERFACE_STYLE_XPATH).getText());
            setInterfaceUse(doc.selectSingleNode(INTERFACE_USE_XPATH).getText());
        }
        if (doc.selectSingleNode(IMPLEMENTATION_CLASS_XPATH) != null) {
        setImplementationClass(doc.selectSingleNode(IMPLEMENTATION_CLASS_XPATH).getText());
        }

    }

    @Override
    public String getDomain() {
        if (domain == null) {
            // A missing required value surfaces here as UnsetEntityException rather than as a null
            // return.
            throw new UnsetEntityException(decode(""));
        }

        return domain;
    }

    @Override
    public String getName() {
        if (name == null) {
            throw new UnsetEntityException(decode(""));
        }

        return name;
    }

    @Override
    public Iterator<String> getClients() {
        // Callers must handle null, which means no clients element was configured.
        if (clients != null) {
            return clients.iterator();
        }

        return null;
    }

    @Override
    public String getInitialState() {
        if (initialState == null) {
            throw new UnsetEntityException(decode(""));
        }

        return initialState;
    }

    @Override
    public String getScriptPath() {
        if (scriptPath == null) {
            throw new UnsetEntityException(decode(""));
        }

        return scriptPath;
    }

    @Override
    public String getJavaClientPath() { 
    	return javaClientPath;
    }

    @Override
    public Iterator<String> getClasspathPaths() {
        // The list is unmodifiable, so remove on this iterator throws
        // UnsupportedOperationException.
        return classpathPaths.iterator();
    }

    @Override
    public String getInterfaceClass() {
        return interfaceClass;
    }

    @Override
    public String getInterfaceStyle() {
        return interfaceStyle;
    }

    @Override
    public String getInterfaceUse() {
        return interfaceUse;
    }
    
    @Override
    public String getImplementationClass() {
        return implementationClass;
    }
    
    @Override
    public DataMap getDataMap() {
        return dataMap;
    }

    @Override
    public Constants getConstants() {
        return constants;
    }

    @Override
    public int getNormalPriorityThreadCount() {
        // Checked only when assertions are enabled. A configured count of 0 passes parsing and is
        // caught only here.
        assert normalPriorityThreadCount > 0;
        return normalPriorityThreadCount;
    }
    
    @Override
    public int getHighPriorityThreadCount() {
        assert highPriorityThreadCount > 0;
        return highPriorityThreadCount;
    }    

    private void setDomain(String domain) {
        // Like the other string setters, these checks reject blank text only when assertions are
        // enabled; otherwise the value is stored as given.
        assert domain != null;
        assert domain.trim().length() > 0;
        this.domain = domain;
    }

    private void setName(String name) {
        assert name != null;
        assert name.trim().length() > 0;
        this.name = name;
    }

    private void setClients(List clientsList) {
        assert clientsList != null;
        // Builds a fresh list from each node's untrimmed text, then replaces it with an
        // unmodifiable view.
        clients = new ArrayList<String>();
        for (Iterator i = clientsList.iterator(); i.hasNext();) {
            Node curNode = (Node) i.next();
            assert curNode.getText() != null;
            assert curNode.getText().trim().length() > 0;
            clients.add(curNode.getText());
        }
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
        // There shouldn't be any leading or trailing whitespace, so fail if
        // there is!
        assert javaClientPath.trim().length() == javaClientPath.length();

        this.javaClientPath = javaClientPath;
    }

    private void setClasspathPaths(List classpathList) {
        assert classpathList != null;
        // Same pattern as setClients: node text is kept untrimmed and the finished list is made
        // read-only.
        classpathPaths = new ArrayList<String>();
        for (Iterator i = classpathList.iterator(); i.hasNext();) {
            Node curNode = (Node) i.next();
            assert curNode.getText() != null;
            assert curNode.getText().trim().length() > 0;
            classpathPaths.add(curNode.getText());
        }
        classpathPaths = Collections.unmodifiableList(classpathPaths);
    }

    private void setDataMap(Node rootDatamap) {
        if (rootDatamap != null) {
            // DataMapImpl is built from the selected node. Without that node, getDataMap returns
            // null.
            dataMap = new DataMapImpl(rootDatamap);
        } else {
            dataMap = null;
        }
    }

    private void setConstants(List constList) {
        assert constList != null;
        // This local shadows the field. The field is assigned only after every entry has been
        // added.
        ConstantsImpl constants = new ConstantsImpl();

        for (Iterator i = constList.iterator(); i.hasNext();) {
            Node curNode = (Node) i.next();
            Node name = curNode.selectSingleNode(CONSTANT_NAME_XPATH);
            Node type = curNode.selectSingleNode(CONSTANT_TYPE_XPATH);
            Node overwrite = curNode.selectSingleNode(CONSTANT_OVERWRITE_XPATH);
            // The value is the text of the constant element itself, while name, type and overwrite
            // come from nodes selected beneath it.
            constants.setConst(getConstantName(name), getConstantValue(curNode),
                getConstantType(type), getConstantOverwrite(overwrite));
        }

        this.constants = constants;
    }

    private void setEncryptedConstants(List encryptedConstList) {
        assert encryptedConstList != null;
        assert constants != null;
        assert constants instanceof ConstantsImpl;

        // The cast relies on setConstants having stored a ConstantsImpl. Entries are added to that
        // same object rather than to a new one.
        ConstantsImpl constsImpl = (ConstantsImpl) constants;

        for (Iterator i = encryptedConstList.iterator(); i.hasNext();) {
            Node curNode = (Node) i.next();
            Node name = curNode.selectSingleNode(CONSTANT_NAME_XPATH);
            Node type = curNode.selectSingleNode(CONSTANT_TYPE_XPATH);
            Node overwrite = curNode.selectSingleNode(CONSTANT_OVERWRITE_XPATH);
            Node encryptedFile = curNode.selectSingleNode(ENCRYPTED_CONSTANT_FILE_XPATH);
            // Encrypted entries take their value from the decrypted file named by the element, not
            // from element text.
            constsImpl.setConst(getConstantName(name),
                getEncryptedConstantValue(encryptedFile), getConstantType(type),
                getConstantOverwrite(overwrite));
        }
    }

    private String getConstantName(Node name) {
        // The name node must exist and have non-blank text. Its text is returned untrimmed.
        assert name != null;
        assert name.getText().trim().length() > 0;
        return name.getText();
    }

    private APXMLToken.Type getConstantType(Node type) {
        if (type == null) {
            // default to auto for type
            return APXMLToken.Type.AUTO;
        }

        // The text is trimmed and upper-cased before the enum lookup, so " auto " becomes AUTO.
        // Text matching no constant makes valueOf throw IllegalArgumentException.
        return APXMLToken.Type.valueOf(type.getText().trim().toUpperCase());
    }

    private boolean getConstantOverwrite(Node overwrite) {
        if (overwrite == null) {
            // default to false for overwrite
            return false;
        }

        // Boolean.valueOf is true only for "true" in any case, so " TRUE " gives true and "yes"
        // gives false.
        return Boolean.valueOf(overwrite.getText().trim());
    }

    private String getConstantValue(Node value) {
        assert value != null;
        // Returns the text of the whole constant element passed in from setConstants.
        return value.getText();
    }

    private String getEncryptedConstantValue(Node encryptedConstFile) {
        assert encryptedConstFile != null;
        String encryptedConstFilePath = encryptedConstFile.getText();
        try {
            // The element text is used as the file path. Any exception, including a missing file,
            // still registers the constant under its name.
            return EncryptionUtils.decrypt(new File(encryptedConstFilePath));
        } catch (Exception e) {
            // If an error occurs here, ignore it and use an empty string
            return "";
        }
    }

    private void setInterfaceClass(String interfaceClass) {
        // The interface and implementation setters follow the same non-blank assertion rule as the
        // other string setters.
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

    private void setNormalPriorityThreadCount(Node threadCount) {

        if (threadCount != null) {
            // parseInt does not trim, so "4" gives 4 while " 4" or non-numeric text throws
            // NumberFormatException out of the constructor.
            normalPriorityThreadCount = Integer.parseInt(threadCount.getText());
        } else {
            normalPriorityThreadCount = DEFAULT_NORMAL_PRIORITY_THREAD_COUNT;
        }
    }
    
    private void setHighPriorityThreadCount(Node threadCount) {

        if (threadCount != null) {
            // Same parsing and default rule as the normal-priority count. A missing element gives
            // 1.
            highPriorityThreadCount = Integer.parseInt(threadCount.getText());
        } else {
            highPriorityThreadCount = DEFAULT_HIGH_PRIORITY_THREAD_COUNT;
        }
    }    
}
