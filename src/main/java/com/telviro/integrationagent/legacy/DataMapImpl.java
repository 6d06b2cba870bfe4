package com.telviro.integrationagent.legacy;

import static com.telviro.integrationagent.legacy.LogMessages.*;

import com.telviro.integrationagent.IntegrationAgentObject;
import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLMessageImpl;
import com.telviro.integrationagent.apxml.APXMLToken.Type;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.util.Dom4jHelper;
import com.telviro.integrationagent.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Production implementation of DataMap.
 */
public class DataMapImpl extends IntegrationAgentObject implements DataMap {

    /**
     * Creates a new, empty DataMap.
     */
    public DataMapImpl() {
        setMethod(DEFAULT_METHOD);
        setSubclass(DEFAULT_SUBCLASS);
        setParams(new ArrayList<ParamElement>());
        setConsts(new ArrayList<ConstElement>());
    }

    /**
     * Initializes a DataMap from an XML node.
     * @param node    The source data.
     * @throws NullArgumentException If node is null.
     * @throws IllegalArgumentException If there is any problem in parsing node.
     *      The message should explain exactly what is wrong.
     */
    public DataMapImpl(Node node) {
        this();

        if (node == null)
            throw new NullArgumentException(messages[5]);

        if (node instanceof Element && node.getName().equals(MAPPED_INPUT)) {
            getLogger().debug(PARSING_MAPPED_INPUT.getLogMessage(Dom4jHelper.elementToString((Element)node)));
            parseMethod(node);
            parseSubclass(node);
            parseNonConstantParams(node);
            parseConstantParams(node);
        } else {
            throw new IllegalArgumentException(NOT_MAPPED_INPUT.getLogMessage(node.getName()));
        }
    }

    /**
     * Sets the method name on the resulting APXML message.
     * @param method    The new method name.  Cannot be null, empty, all-whitespace,
     *  or otherwise unspeakable.
     * @throws IllegalArgumentException If the specified value does not produce an
     *  acceptable method name.
     */
    public void setMethod(String method) {
        StringUtils.ensureNonEmpty(messages[2], method);
        this.method = method.trim();
    }

    /**
     * Sets the subclass for the resulting APXML message.
     * @param value    The new subclass.
     */
    public void setSubclass(String value) {
        subclass = StringUtils.normalize(value);
    }

    /**
     * Adds a new parameter to the input message.  This parameter is added to
     * the end of the list of parameters, so the first call will be used to populate
     * PARAM1, the second will be used for PARAM2, etc.
     * @param name    The name of the parameter.  The name must be non-null and must contain
     *  at least one non-whitespace character.
     * @throws IllegalArgumentException If name is empty.
     */
    public void addParam(String name) {
        addParam(name, Type.AUTO);
    }

    /**
     * Adds a new parameter to the input message.  This parameter is added to
     * the end of the list of parameters, so the first call will be used to populate
     * PARAM1, the second will be used for PARAM2, etc.
     * @param name    The name of the parameter.  The name must be non-null and must contain
     *  at least one non-whitespace character.
     * @param type    The type of the parameter.
     * @throws IllegalArgumentException If name is empty.
     * @throws NullArgumentException If type is null.
     */
    public void addParam(String name, Type type) {
        StringUtils.ensureNonEmpty(messages[1], name);
        if (type == null)
            throw new NullArgumentException(messages[0]);

        ParamElement param = new ParamElement();
        param.name = name.trim().replace(' ', '_').toLowerCase();
        param.type = type;

        getParams().add(param);
    }

    /**
     * Adds a constant to the input message.
     * @param name    The name of the constant.
     * @param value    The value of the constant.  If null, the empty string is used.
     * @throws IllegalArgumentException If name is empty.
     */
    @Override
    public void addConst(String name, String value) {
        addConst(name, value, Type.AUTO);
    }

    /**
     * Adds a constant to the input message.
     * @param name    The name of the constant.  The name must be non-null and must contain
     *  at least one non-whitespace character.
     * @param value    The value of the constant.  If null, the empty string is used.
     * @param type    The type of the constant.
     * @throws IllegalArgumentException If name is empty.
     * @throws NullArgumentException If type is null.
     */
    @Override
    public void addConst(String name, String value, Type type) {
        StringUtils.ensureNonEmpty(messages[1], name);
        if (type == null)
            throw new NullArgumentException(messages[0]);
        ConstElement constElt = new ConstElement();
        constElt.name = name.trim().replace(' ', '_').toLowerCase();
        constElt.val = (value != null) ? value : "";
        constElt.type = type;

        getConsts().add(constElt);
    }   // addConst

    /**
     * Populates the input message using the specified list of input values.  The
     * new values are used to populate the input message parameters, in the order
     * they were added.
     * @param args    The first slot of this array is reserved for the Agent client
     *  ID.  Each following slot should be populated with the string representation
     *  of the new data to be used to populate the parameters of the message.  If
     *  an object has a null ref or a zero-length string representation, no
     *  APXML token is generated for it.
     * @return A populated input message.
     * @throws IllegalArgumentException If no Agent client ID is specified, or if the
     *  specified client ID is blank.
     * @throws NullArgumentException If args is null.
     */
    @Override
    public APXMLMessage apply(Object[] args) {
        if (args == null)
            throw new NullArgumentException(messages[4]);

        String agentID = null;

        if (args.length > 0 && args[0] != null) {
            agentID = StringUtils.normalize(args[0].toString());
        }

        if (agentID == null)
            throw new IllegalArgumentException(NO_AGENT_CLIENT_ID.getLogMessage());

        APXMLMessage msg = new APXMLMessageImpl();
        msg.setMethod(getMethod());
        msg.setSubclass(getSubclass());
        msg.setToken(messages[3], agentID, Type.STRING);

        int argCount = (getParams().size() > (args.length - 1))
                ? args.length - 1
                : getParams().size();

        for (int i = 1; i <= argCount; i++) {
            String arg = (args[i] != null) ? args[i].toString() : "";
            if (arg.length() != 0) {
                ParamElement param = getParams().get(i - 1);
                msg.setToken(param.name, arg, param.type);
            }
        }   // for

        for (ConstElement constParam : getConsts()) {
            msg.setToken(constParam.name, constParam.val, constParam.type);
        }

        return msg;
    }   // apply



    private String getMethod() {
        if (!assertionsDisabled
                && (this.method == null || this.method.length() <= 0 || this.method.trim().length() != this.method.length()))
            throw new AssertionError();
        return this.method;
    }

    private String getSubclass() {
        if (!assertionsDisabled
                && (this.subclass != null && (this.subclass.trim().length() <= 0 || this.subclass.trim().length() != this.subclass.length())))
            throw new AssertionError();
        return this.subclass;
    }

    private void setParams(List<ParamElement> params) {
        if (!assertionsDisabled
                && (params == null))
            throw new AssertionError();
        this.params = params;
    }

    private void setConsts(List<ConstElement> consts) {
        if (!assertionsDisabled
                && (consts == null))
            throw new AssertionError();
        this.consts = consts;
    }

    private List<ParamElement> getParams() {
        if (!assertionsDisabled
                && (this.params == null))
            throw new AssertionError();
        return this.params;
    }

    private List<ConstElement> getConsts() {
        if (!assertionsDisabled
                && (this.consts == null))
            throw new AssertionError();
        return this.consts;
    }

    private void parseMethod(Node node) {
        if (!assertionsDisabled
                && (node == null))
            throw new AssertionError();
        Node methodNode = node.selectSingleNode(METHOD_XPATH);
        if (methodNode == null)
            throw new IllegalArgumentException(NO_METHOD.getLogMessage());
        setMethod(methodNode.getText());
    }

    private void parseSubclass(Node node) {
        if (!assertionsDisabled
                && (node == null))
            throw new AssertionError();
        Node subclassNode = node.selectSingleNode(SUBCLASS_XPATH);
        if (subclassNode != null) setSubclass(subclassNode.getText());
    }

    private void parseNonConstantParams(Node node) {
        if (!assertionsDisabled
                && (node == null))
            throw new AssertionError();
        List<Node> params = node.selectNodes(PARAMETERS_XPATH);
        ParamElement[] ordered = new ParamElement[params.size()];

        for (Node paramElt : params) {
            getLogger().debug(PARSING_PARAMETER.getLogMessage(Dom4jHelper.elementToString((Element)paramElt)));
            parseNonConstantParam(paramElt, ordered);
        }

        for (int i = 0; i < ordered.length; i++) {
            if (ordered[i] == null)
                throw new IllegalArgumentException(MISSING_INDEX.getLogMessage(i));
            else addParam(ordered[i].name, ordered[i].type);
        }
    }

    private void parseConstantParams(Node node) {
        if (!assertionsDisabled
                && (node == null))
            throw new AssertionError();
        List<Node> params = node.selectNodes(CONSTS_XPATH);

        for (Node constEl : params) {
            getLogger().debug(PARSING_CONSTANT.getLogMessage(Dom4jHelper.elementToString((Element)constEl)));
            ConstElement constParam = parseConstantParam(constEl);
            addConst(constParam.name, constParam.val, constParam.type);
        }
    }



    /*
     * This method parses a non-constant parameter node.  It uses an array of
     * parameters to correctly order the params, since they don't necessarily
     * come in the right order.
     *
     * Pre: node points to a parameter node
     * Pre: params.length > 0
     */
    private void parseNonConstantParam(Node node, ParamElement[] params) {
        if (!assertionsDisabled
                && (node == null))
            throw new AssertionError();
        if (!assertionsDisabled
                && (params == null))
            throw new AssertionError();
        if (!assertionsDisabled
                && (params.length <= 0))
            throw new AssertionError();

        ParamElement paramElt = new ParamElement();
        paramElt.name = getName(node);
        paramElt.type = getType(node);

        int index = getIndex(node);

        if (index > params.length)
            throw new IllegalArgumentException(INDEX_TOO_LARGE.getLogMessage(index));

        params[index - 1] = paramElt;
    }



    private ConstElement parseConstantParam(Node node) {
        if (!assertionsDisabled
                && (node == null))
            throw new AssertionError();
        ConstElement retval = new ConstElement();
        retval.name = getName(node);
        retval.type = getType(node);
        retval.val = getValue(node);
        return retval;
    }



    /*
     * Gets the index for a non-constant parameter in an incoming message.
     *
     * Pre: [none]
     * Post: index nonnegative, int; 0 for constant parameters, positive for
     *      others
     * Post: INDEX_XPATH parsed out of node
     */
    private static int getIndex(Node node) {
        if (!assertionsDisabled
                && (node == null))
            throw new AssertionError();
        Node indexNode = node.selectSingleNode(INDEX_XPATH);
        if (indexNode == null)
            throw new IllegalArgumentException(PARAMETER_WITHOUT_INDEX.getLogMessage());
        String rawValue = indexNode.getText().trim().toLowerCase();

        if (CONST_INDEX.equals(rawValue))
            return 0;

        int retval;
        try {
            retval = Integer.parseInt(rawValue);
        } catch (Exception ex) {
            throw new IllegalArgumentException(INVALID_INDEX.getLogMessage(rawValue, rawValue));
        }
        if (retval < 1)
            throw new IllegalArgumentException(NONPOSITIVE_INDEX.getLogMessage(rawValue));

        return retval;
    }



    /*
     * Gets the type for a param or constant parsed from a node.  If we don't
     * see the type specified, we assume AUTO.
     *
     * Pre: [none]
     * Post: Right type parsed out of node
     */
    private Type getType(Node node) {
        if (!assertionsDisabled
                && (node == null))
            throw new AssertionError();
        Node typeNode = node.selectSingleNode(TYPE_XPATH);
        if (typeNode == null)
            return Type.AUTO;
        String typeString = typeNode.getText().trim().toLowerCase();
        if (STRING_TYPE.equals(typeString))
            return Type.STRING;
        else if (NUMERIC_TYPE.equals(typeString))
            return Type.NUMERIC;
        else
            throw new IllegalArgumentException(UNRECOGNIZED_TYPE.getLogMessage(typeString));
    }



    /*
     * Gets the value out of a constant parameter.
     *
     * Pre: [none]
     * Post: Value extracted out of VALUE_XPATH
     * Post: Throws IllegalArgumentException if can't extract value
     */
    private String getValue(Node node) {
        if (!assertionsDisabled
                && (node == null))
            throw new AssertionError();
        Node valueNode = node.selectSingleNode(VALUE_XPATH);
        if (valueNode == null)
            throw new IllegalArgumentException(CONST_WITHOUT_VAULE.getLogMessage());
        return valueNode.getText();
    }



    /*
     * Gets the parameter name from the text of the node.
     *
     * Pre: [none]
     * Post: Name of the node
     * Post: Throws IllegalArgumentException if the name is empty
     * Post: Name nonempty
     */
    private String getName(Node node) {
        if (!assertionsDisabled
                && (node == null))
            throw new AssertionError();
        String retval = node.getText().trim();
        if (retval.length() == 0)
            throw new IllegalArgumentException(LogMessages.EMPTY_NAME.getLogMessage());
        return retval;
    }



    /*
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 106;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }



    private String method;
    private String subclass;
    private List<ParamElement> params;
    private List<ConstElement> consts;

    private final static String  METHOD_XPATH;

    private final static String SUBCLASS_XPATH;

    private final static String PARAMETERS_XPATH;
    private final static String CONSTS_XPATH;
    private final static String INDEX_XPATH;
    private final static String TYPE_XPATH;
    private final static String VALUE_XPATH;

    private static final String MAPPED_INPUT;

    private static final String CONST_INDEX;

    private static final String STRING_TYPE;

    private static final String NUMERIC_TYPE;

    private static final String DEFAULT_METHOD;
    private static final String DEFAULT_SUBCLASS = "";

    static final boolean assertionsDisabled;

    private final static String[] messages;

    static {
        assertionsDisabled = !DataMapImpl.class.desiredAssertionStatus();

        messages = (new String[] {
                        decode(""),
                        decode(""),
                        decode(""),
                        decode(""),
                        decode(""),
                        decode("")
                    });

        METHOD_XPATH = decode("");
        SUBCLASS_XPATH = decode("");
        PARAMETERS_XPATH = decode("");
        CONSTS_XPATH = decode("");
        INDEX_XPATH = decode("");
        TYPE_XPATH = decode("");
        VALUE_XPATH = decode("");
        CONST_INDEX = decode("");
        STRING_TYPE = decode("");
        NUMERIC_TYPE = decode("");
        MAPPED_INPUT = decode("");
        DEFAULT_METHOD = decode("");
    }

    /* An entry in the parameters section of the data map.  Has a name
     * and a type.*/
    private class ParamElement {
        String name;
        Type type;
    };



    /* An entry in the constants section of the data map.  Has a name, a value,
     * and a type.
     */
    private class ConstElement extends ParamElement {
        String val;
    };



}   // DataMapImpl
