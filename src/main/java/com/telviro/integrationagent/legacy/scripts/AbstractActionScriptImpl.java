package com.telviro.integrationagent.legacy.scripts;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLMessageImpl;
import com.telviro.integrationagent.apxml.APXMLToken;
import com.telviro.integrationagent.exceptions.AgentException;
import com.telviro.integrationagent.exceptions.LegacyScriptExecutionException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.util.StringUtils;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.dom4j.DocumentException;
import org.dom4j.Node;

/**
 * Common class with logic that is shared by all action script implementations.
 */
public abstract class AbstractActionScriptImpl implements ActionScript {

    private static final String ID_TEMPLATE;

    private static final String DATA_TAG_PREFIX;

    private static final String IMPORT_APXML_MESSAGE_METHOD;

    private static final String IMPORT_APXML_MESSAGE_SUBCLASS;

    private static final String IMPORT_APXML_MESSAGE;

    private static final String EXPORT_LOG;

    private static final String EXPORT_APXML_RESPONSE;

    private static final String NAME_XPATH;

    private static final String METHOD_XPATH;

    private static final String SUBCLASS_XPATH;

    private static final String SCRIPT_XPATH;

    /**
     * Action script identifier, built from name, method and subclass.
     */
    private String id;

    /**
     * Name of the action script. This is an optional property.
     */
    private String name;

    /**
     * Name of the Edge API method which this action script will process.
     */
    private String method;

    /**
     * Name of the Edge API subclass property which this action script will
     * process. This is an optional value.
     */
    private String subclass;

    /**
     * Script code. This is the primary property of action script which actually
     * performs using logic.
     */
    private String script;

    /**
     * Creates action script config object from <code>action</code> XML subtree.
     * 
     * @param action
     *            parsed XML tree corresponding to <code>action</code> config
     *            section. Must not be <code>null</code>.
     */
    protected AbstractActionScriptImpl(Node action) {
        boolean flag = AbstractActionScriptImpl.flag;
        if (action == null) {
            throw new NullArgumentException(strings[0]);
        }

        Node nameNode = action.selectSingleNode(NAME_XPATH);
        Node methodNode = action.selectSingleNode(METHOD_XPATH);
        Node subclassNode = action.selectSingleNode(SUBCLASS_XPATH);
        Node scriptNode = action.selectSingleNode(SCRIPT_XPATH);

        if (nameNode != null) {
            setName(nameNode.getText());
        } else {
            setName(null);
        }

        if (methodNode != null && methodNode.getText().trim().length() != 0) {
            setMethod(methodNode.getText());
        } else {
            throw new IllegalArgumentException(LogMessages.NO_METHOD
                    .getLogMessage(action.getName(), getName()));
        }

        if (subclassNode != null) {
            setSubclass(subclassNode.getText());
        } else {
            setSubclass(null);
        }

        if (scriptNode != null) {
            setScript(scriptNode.getText());
        } else {
            setScript(""); //$NON-NLS-1$
        }

        setId();
        if (AgentException.z != 0) {
            AbstractActionScriptImpl.flag = !flag;
        }
    }

    /**
     * Creates action script config object.
     * 
     * @param name
     *            name of the action. This can be <code>null</code> since this
     *            property is optional.
     * @param method
     *            name of the Edge API method which this action will process.
     *            This must not be <code>null</code> nor blank.
     * @param subclass
     *            name of the Edge API subclass property which this action will
     *            process. This can be <code>null</code> since this property is
     *            optional.
     * @param script
     *            the action script. Blank value is allowed.
     */
    protected AbstractActionScriptImpl(String name, String method,
            String subclass, String script) {
        StringUtils.ensureNonEmpty(strings[1], method);
        if (script == null) {
            throw new NullArgumentException(SCRIPT_XPATH);
        }

        setName(name);
        setMethod(method);
        setSubclass(subclass);
        setScript(script);
        setId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telviro.integrationagent.legacy.scripts.ActionScript#getId()
     */
    @Override
    public String getId() {
        assert id != null;
        assert id.length() > 0;
        assert id.trim().length() == id.length();
        return id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telviro.integrationagent.legacy.scripts.ActionScript#getName()
     */
    @Override
    public String getName() {
        assert name == null || name.length() > 0
                && name.trim().length() == name.length();
        return name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telviro.integrationagent.legacy.scripts.ActionScript#getMethod()
     */
    @Override
    public String getMethod() {
        assert method != null;
        assert method.trim().length() == method.length();
        assert method.length() > 0;
        return method;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telviro.integrationagent.legacy.scripts.ActionScript#getSubclass()
     */
    @Override
    public String getSubclass() {
        assert subclass == null || subclass.length() > 0
                && subclass.trim().length() == subclass.length();
        return subclass;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telviro.integrationagent.legacy.scripts.ActionScript#getScript()
     */
    @Override
    public String getScript() {
        assert script != null;
        return script;
    }

    @Override
    public ActionScript.Output run(APXMLMessage message)
            throws LegacyScriptExecutionException, DocumentException {
        boolean flag = AbstractActionScriptImpl.flag;
        BeanShellScriptInterpreter bsi =
                new BeanShellScriptInterpreter();
        OutputImpl output = new OutputImpl();

        Map<String, String> impVars = new HashMap<String, String>();
        Iterator<APXMLToken> i = message.getTokens();
        boolean checkNext = !flag;
        if (flag) {
            AgentException.z = AgentException.z + 1;
        }
        while (!checkNext || i.hasNext()) {
            APXMLToken tk = i.next();
            impVars.put(DATA_TAG_PREFIX + tk.getKey(), tk.getValue());
            checkNext = true;
        }

        impVars.put(IMPORT_APXML_MESSAGE_METHOD, message.getMethod());
        // the subclass variable is only passed when the message has one
        if (message.getSubclass() != null) {
            impVars.put(IMPORT_APXML_MESSAGE_SUBCLASS, message.getSubclass());
        }

        impVars.put(IMPORT_APXML_MESSAGE, message.toString());

        Set<String> expVars = new HashSet<String>();
        expVars.add(EXPORT_APXML_RESPONSE);
        expVars.add(EXPORT_LOG);
        bsi.initialize(impVars, expVars);

        Map<String, String> outMap = bsi.execute(getScript());
        if (outMap != null && outMap.containsKey(EXPORT_LOG)) {
            output.logMessage = outMap.get(EXPORT_LOG);
        }
        if (outMap != null && outMap.containsKey(EXPORT_APXML_RESPONSE)) {
            String response = outMap.get(EXPORT_APXML_RESPONSE);
            if (response != null && response.trim().length() > 0) {
                StringReader sr = new StringReader(response);
                output.response = new APXMLMessageImpl(sr);
            }
        }
        return output;
    }

    private class OutputImpl implements ActionScript.Output {
        APXMLMessage response;

        String logMessage;

        @Override
        public APXMLMessage getResponse() {
            return response;
        }

        @Override
        public String getLogMessage() {
            return logMessage;
        }
    }

    /**
     * Normalizes and sets <code>name</code> property.
     * 
     * @param name
     *            name to be normalized and set.
     */
    private void setName(String name) {
        this.name = StringUtils.normalize(name);
    }

    /**
     * Normalizes and sets <code>method</code> property.
     * 
     * @param method
     *            method to be normalized and set.
     */
    private void setMethod(String method) {
        assert method != null;
        assert method.trim().length() > 0;
        this.method = StringUtils.normalize(method);
    }

    /**
     * Normalizes and sets <code>subclass</code> property.
     * 
     * @param subclass
     *            subclass to be normalized and set.
     */
    private void setSubclass(String subclass) {
        this.subclass = StringUtils.normalize(subclass);
    }

    /**
     * Sets <code>script</code> property.
     * 
     * @param script
     *            script to set.
     */
    private void setScript(String script) {
        assert script != null;
        this.script = script;
    }

    /**
     * Generates and sets <code>id</code> property.
     */
    private void setId() {
        id =
                MessageFormat.format(ID_TEMPLATE, getName(), getMethod(),
                        getSubclass()).trim();
    }

    public static boolean flag;

    private static final String[] strings;

    static {
        EXPORT_APXML_RESPONSE = decode(""); //$NON-NLS-1$
        IMPORT_APXML_MESSAGE = decode(""); //$NON-NLS-1$
        SUBCLASS_XPATH = decode(""); //$NON-NLS-1$
        METHOD_XPATH = decode(""); //$NON-NLS-1$
        EXPORT_LOG = decode(""); //$NON-NLS-1$
        IMPORT_APXML_MESSAGE_SUBCLASS = decode(""); //$NON-NLS-1$
        NAME_XPATH = decode(""); //$NON-NLS-1$
        DATA_TAG_PREFIX = decode(""); //$NON-NLS-1$
        SCRIPT_XPATH = decode(""); //$NON-NLS-1$
        IMPORT_APXML_MESSAGE_METHOD = decode(""); //$NON-NLS-1$
        ID_TEMPLATE = decode(""); //$NON-NLS-1$
        strings = new String[] { decode(""), decode("") }; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Decodes an encoded string constant by XOR-ing each character with a
     * five-character repeating key.
     */
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c1;
            switch (i % 5) {
            case 0:
                c1 = 'y';
                break;
            case 1:
                c1 = 's';
                break;
            case 2:
                c1 = '%';
                break;
            case 3:
                c1 = '9';
                break;
            default:
                c1 = 'Q';
            }
            chars[i] = (char) (chars[i] ^ c1);
        }
        return new String(chars).intern();
    }
}
