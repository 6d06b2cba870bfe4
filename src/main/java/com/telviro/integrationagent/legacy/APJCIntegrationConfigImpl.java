package com.telviro.integrationagent.legacy;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.legacy.scripts.InputActionScript;
import com.telviro.integrationagent.legacy.scripts.InputActionScriptImpl;
import com.telviro.integrationagent.legacy.scripts.ResponseActionScript;
import com.telviro.integrationagent.legacy.scripts.ResponseActionScriptImpl;
import com.telviro.integrationagent.util.StringUtils;

import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * Implementation of {@link com.telviro.integrationagent.legacy.APJCIntegrationConfig APJCIntegrationConfig}.
 *
 * @see com.telviro.integrationagent.legacy.APJCIntegrationConfig
 */
public class APJCIntegrationConfigImpl implements APJCIntegrationConfig {

    /**
     * Script to use for Input Action scripts that have no specified value.
     */
    private static final String IAS_EMPTY_SCRIPT = "".intern();

    /**
     * Input Action script to use if no actual script exists for the
     * given subclass + method.
     */
    private static final String IAS_UNDEFINED_SCRIPT = "".intern();

    /**
     * Response Action script to use if no actual script exists for the
     * given subclass + method.
     */
    private static final String RAS_UNDEFINED_SCRIPT = "".intern();

    /**
     * APJXML XPath expression for the Mapped Input
     */
    private static final String MAPPED_INPUT_XPATH = "".intern();

    /**
     * APJXML XPath expression for the input action scripts.
     */
    private static final String INPUT_ACTION_XPATH = "".intern();

    /**
     * APJXML XPath expression for the response scripts.
     */
    private static final String RESPONSE_ACTION_XPATH = "".intern();

    /**
     * Mapping of variables used in <var>IAS.value</var> and <var>RAS.valueStatus</var> scripts.
     */
    private DataMap dataMap;

    /**
     * Input scripts mapped by method + subclass.
     */
    private Map<String, InputActionScript> inputScriptMap;

    /**
     * Response scripts mapped by method + subclass.
     */
    private Map<String, ResponseActionScript> responseScriptMap;


    /**
     * Builds <var>APJCIntegrationConfig</var> for the specified APXML definition.
     *
     * @param configReader adapter definition
     */
    public APJCIntegrationConfigImpl(Reader configReader)
            throws Exception {
        if (configReader == null) {
            throw new NullArgumentException(MESSAGES[0]);
        }

        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = reader.read(configReader);

        Node mappedInputNode = document.selectSingleNode(MAPPED_INPUT_XPATH);
        List inputScriptNodes = document.selectNodes(INPUT_ACTION_XPATH);
        List responseScriptNodes = document.selectNodes(RESPONSE_ACTION_XPATH);

        if (mappedInputNode != null) {
            setDataMap(new DataMapImpl(mappedInputNode));
        } else {
            // no mapped input defined
            setDataMap(null);
        }

        setInputScriptMap(new HashMap<String, InputActionScript>());
        setResponseScriptMap(new HashMap<String, ResponseActionScript>());

        for (Iterator iter = inputScriptNodes.iterator(); iter.hasNext();) {
            Node node = (Node) iter.next();

            InputActionScript script = new InputActionScriptImpl(node);
            getInputScriptMap().put(getScriptKey(script.getMethod(), script.getSubclass()), script);
        }

        for (Iterator iter = responseScriptNodes.iterator(); iter.hasNext();) {
            Node node = (Node) iter.next();

            ResponseActionScript script = new ResponseActionScriptImpl(node);
            getResponseScriptMap().put(getScriptKey(script.getMethod(), script.getSubclass()), script);
        }
    }

    /**
     * @return the <var>DataMap</var> used to resolve any variables in the <var>InputActionScript</var> or
     *         <var>ResponseActionScript</var> scripts
     */
    @Override
    public DataMap getDataMap() {
        return dataMap;
    }

    /**
     * @param method value of subclass/method/@vMethod
     * @param subclass value of subclass/@vClassName
     * @return the InputActionScript for the <var>method</var> and <var>subclass</var> specified; an undefined
     *         script is created and stored if none was defined for the specified method + subclass
     */
    @Override
    public InputActionScript getInputActionScript(String method, String subclass) {
        StringUtils.ensureNonEmpty(MESSAGES[1], method);

        String key = getScriptKey(method, subclass);
        InputActionScript script = getInputScriptMap().get(key);

        if (script == null) {
            script = new InputActionScriptImpl(null, method, subclass, IAS_UNDEFINED_SCRIPT);
            getInputScriptMap().put(key, script);
            return script;
        }

        // a blank script is replaced by the empty script
        if (script.getScript().trim().length() == 0) {
            script = new InputActionScriptImpl(script.getName(), script.getMethod(), script.getSubclass(), IAS_EMPTY_SCRIPT);
            getInputScriptMap().put(key, script);
        }

        return script;
    }

    @Override
    public ResponseActionScript getResponseActionScript(String method, String subclass) {
        StringUtils.ensureNonEmpty(MESSAGES[1], method);

        String key = getScriptKey(method, subclass);
        ResponseActionScript script = getResponseScriptMap().get(key);

        if (script == null) {
            script = new ResponseActionScriptImpl(null, method, subclass, RAS_UNDEFINED_SCRIPT);
            getResponseScriptMap().put(key, script);
        }

        return getResponseScriptMap().get(key);
    }


    /**
     * Sets the <var>DataMap</var> used to resolve any variables in
     * the <var>InputActionScript</var> or <var>ResponseActionScript</var> scripts.
     *
     * @param dataMap mapping of variables used in the <var>InputActionScript</var>
     *                or <var>ResponseActionScript</var> scripts
     */
    private void setDataMap(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    private Map<String, InputActionScript> getInputScriptMap() {
        assert inputScriptMap != null;
        return inputScriptMap;
    }

    private void setInputScriptMap(Map<String, InputActionScript> inputScriptMap) {
        assert inputScriptMap != null;
        this.inputScriptMap = inputScriptMap;
    }

    private Map<String, ResponseActionScript> getResponseScriptMap() {
        assert responseScriptMap != null;
        return responseScriptMap;
    }

    private void setResponseScriptMap(Map<String, ResponseActionScript> responseScriptMap) {
        assert responseScriptMap != null;
        this.responseScriptMap = responseScriptMap;
    }

    private static String getScriptKey(String method, String subclass) {
        method = StringUtils.normalize(method, false).toLowerCase();
        subclass = StringUtils.normalize(subclass, false).toLowerCase();

        return (method + "" + subclass);
    }

    private static final String[] MESSAGES = new String[] {
        "".intern(),
        "".intern(),
    };

}
