package com.telviro.integrationagent.config;

import com.telviro.integrationagent.IntegrationAgentObject;
import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLMessageImpl;
import com.telviro.integrationagent.apxml.APXMLToken;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.util.Dom4jHelper;
import com.telviro.integrationagent.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Data mapping rules for Mapped Input components.
 */
public class DataMapImpl extends IntegrationAgentObject implements DataMap
{
    private String method;
    private String subclass;
    private List<ParamElement> params;
    
    // configuration file xpaths
    private static final String METHOD_XPATH = decode("");
    private static final String SUBCLASS_XPATH = decode("");
    private static final String PARAMETERS_XPATH = decode("");
    private static final String TYPE_XPATH = decode("");
    
    // allowed configuration file parameter types
    private static final String STRING_TYPE = decode("");
    private static final String NUMERIC_TYPE = decode("");
    
    // constants
    private static final String MAPPED_INPUT = decode("");
    private static final String DEFAULT_METHOD = decode("");
    private static final String DEFAULT_SUBCLASS = "";
    

    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Restores a string literal that is stored XOR-masked in the class.
     *
     * @param encoded Masked string.
     *
     * @return Plain string.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor.
     * Creates a new, empty data map with the default method and a blank subclass.
     */
    public DataMapImpl()
    {
        setMethod(DEFAULT_METHOD);
        setSubclass(DEFAULT_SUBCLASS);
        setParams(new ArrayList<ParamElement>());
    }
    
    /**
     * Constructor.
     * Creates a data map from a Node in an XML configuration file.
     *
     * @param dataMapNode DOM node for the MappedInput element in an XML configuration file.
     */
    public DataMapImpl(Node dataMapNode)
    {
        this();

        if (dataMapNode == null)
        {
            throw new NullArgumentException(STRINGS[1]);
        }
        
        if (dataMapNode instanceof Element && dataMapNode.getName().equals(MAPPED_INPUT))
        {
            getLogger().debug(LogMessages.PARSING_MAPPED_INPUT.getLogMessage(Dom4jHelper.elementToString((Element) dataMapNode)));
        }
        else
        {
            throw new IllegalArgumentException(LogMessages.NOT_MAPPED_INPUT.getLogMessage(dataMapNode.getName()));
        }

        parseMethod(dataMapNode);
        parseSubclass(dataMapNode);
        parseParams(dataMapNode);
    }

    /**
     * Sets the method to be used in APXML messages.
     *
     * @param newMethod Method String.
     */
    public void setMethod(String newMethod)
    {
        StringUtils.ensureNonEmpty(STRINGS[0], newMethod);
        method = newMethod.trim();
    }

    /**
     * Sets the subclass to be used in APXML messages.
     *
     * @param newSubclass Subclass String.
     */
    public void setSubclass(String newSubclass)
    {
        subclass = StringUtils.normalize(newSubclass);
    }

    /**
     * Adds a parameter mapping.
     * The type of the parameter as it will appear in an APXML message will be determined automatically.
     *
     * @param paramName Parameter name.
     * @see APXMLToken.Type#AUTO
     */
    public void addParam(String paramName)
    {
        addParam(paramName, APXMLToken.Type.AUTO);
    }

    /**
     * Adds a parameter mapping.
     *
     * @param paramName Parameter name.
     * @param type Type of the parameter as it will appear in an APXML message.
     */
    public void addParam(String paramName, APXMLToken.Type type)
    {
        StringUtils.ensureNonEmpty(STRINGS[4], paramName);
        if (type == null)
        {
            throw new NullArgumentException(STRINGS[5]);
        }

        ParamElement param = new ParamElement();
        param.name = paramName.trim().replace(' ', '_').toLowerCase();
        param.type = type;
        getParams().add(param);
    }

    /**
     * Creates an APXML message from Mapped Input component data and this data map.
     *
     * @param args Array of Strings to be used in the alert.
     * <ul>
     * <li>args[0] - Integration Agent Client ID.</li>
     * <li>args[1] - Value of the token that corresponds to the first parameter element in the data map.</li>
     * <li>args[2] - Value of the token that corresponds to the second parameter element in the data map.</li>
     * ...
     * </ul>
     *
     * @return APXMLMessage object containing the client ID and any non-empty data given as arguments
     */
    @Override
    public APXMLMessage apply(Object[] args)
    {
        if (args == null)
        {
            throw new NullArgumentException(STRINGS[3]);
        }
        
        String clientId = null;
        if (args.length > 0 && args[0] != null)
        {
            clientId = StringUtils.normalize(args[0].toString());
        }

        if (clientId == null)
        {
            throw new IllegalArgumentException(LogMessages.NO_AGENT_CLIENT_ID.getLogMessage());
        }
        
        APXMLMessage apxml = new APXMLMessageImpl();
        apxml.setMethod(getMethod());
        apxml.setSubclass(getSubclass());
        apxml.setToken(STRINGS[2], clientId, APXMLToken.Type.STRING);

        int stop = getParams().size();
        if (getParams().size() > args.length - 1) // check if fewer args than params
        {
            stop = args.length - 1;
        }

        for (int i = 1; i <= stop; i++)
        {
            String value = "";

            if (args[i] != null)
            {
                value = args[i].toString();
            }

            if (value.length() != 0)
            {
                ParamElement param = getParams().get(i - 1);
                apxml.setToken(param.name, value, param.type);
            }
        }

        return apxml;
    }

    /**
     * Returns the method to be used in APXML messages.
     *
     * @return Method String.
     */
    private String getMethod()
    {
        assert method != null;
        assert method.length() > 0;
        assert method.trim().length() == method.length();
        return method;
    }

    /**
     * Returns the subclass to be used in APXML messages.
     *
     * @return Subclass String.
     */
    private String getSubclass()
    {
        assert subclass == null || (subclass.trim().length() > 0 && subclass.trim().length() == subclass.length());
        return subclass;
    }

    /**
     * Sets the parameter elements to be used when transforming Mapped Input component data.
     *
     * @param newParams List of ParamElement objects.
     */
    private void setParams(List<ParamElement> newParams)
    {
        assert newParams != null;
        params = newParams;
    }

    /**
     * Returns the parameter elements to be used when transforming Mapped Input component data.
     *
     * @return List of ParamElement objects.
     */
    private List<ParamElement> getParams()
    {
        assert params != null;
        return params;
    }

    /**
     * Parses the APXML method from a given Mapped Input component Node.
     *
     * @param mappedInput Node for the MappedInput element in an XML configuration file.
     */
    private void parseMethod(Node mappedInput)
    {
        assert mappedInput != null;
        Node methodNode = mappedInput.selectSingleNode(METHOD_XPATH);
        
        if (methodNode == null)
        {
            throw new IllegalArgumentException(LogMessages.NO_METHOD.getLogMessage());
        }
        
        setMethod(methodNode.getText());
    }

    /**
     * Parses the APXML subclass from a given Mapped Input component Node.
     *
     * @param mappedInput Node for the MappedInput element in an XML configuration file.
     */
    private void parseSubclass(Node mappedInput)
    {
        assert mappedInput != null;
        
        Node subclassNode = mappedInput.selectSingleNode(SUBCLASS_XPATH);
        
        if (subclassNode != null)
        {
            setSubclass(subclassNode.getText());
        }
    }
    
    /**
     * Parses the parameter elements for a given Mapped Input component Node.
     *
     * @param mappedInput Node for the MappedInput element in an XML configuration file.
     */
    private void parseParams(Node mappedInput)
    {
        assert mappedInput != null;
        
        List<?> paramNodes = mappedInput.selectNodes(PARAMETERS_XPATH);
        
        for (Iterator<?> i = paramNodes.iterator(); i.hasNext(); )
        {
            Element paramNode = (Element) i.next();
            getLogger().debug(LogMessages.PARSING_PARAMETER.getLogMessage(Dom4jHelper.elementToString(paramNode)));
            
            ParamElement param = parseParam(paramNode);
            addParam(param.name, param.type);
        }
    }
    
    /**
     * Parses a parameter element from a given Node.
     *
     * @param node Node containing a parameter element in an XML configuration file.
     *
     * @return ParamElement object.
     */
    private ParamElement parseParam(Node node)
    {
        assert node != null;
        
        ParamElement param = new ParamElement();
        param.name = getName(node);
        param.type = getType(node);
        
        return param;
    }
    
    /**
     * Retrieves the type of a parameter from a given Node.
     *
     * @param node Node containing a parameter element in an XML configuration file.
     *
     * @return Parameter type.
     */
    private APXMLToken.Type getType(Node node)
    {
        assert node != null;
        
        Node typeAttr = node.selectSingleNode(TYPE_XPATH);
        
        if (typeAttr == null)
        {
            return APXMLToken.Type.AUTO;
        }
        
        String type = typeAttr.getText().trim().toLowerCase();
        if (STRING_TYPE.equals(type))
        {
            return APXMLToken.Type.STRING;
        }
        else if (NUMERIC_TYPE.equals(type))
        {
            return APXMLToken.Type.NUMERIC;
        }
        else
        {
            throw new IllegalArgumentException(LogMessages.UNRECOGNIZED_TYPE.getLogMessage(type));
        }
    }
    
    /**
     * Retrieves the name of a parameter from a given Node.
     *
     * @param node Node containing a parameter element in an XML configuration file.
     *
     * @return Parameter name.
     */
    private String getName(Node node)
    {
        assert node != null;
        
        String name = node.getText().trim();
        
        if (name.length() == 0)
        {
            throw new IllegalArgumentException(LogMessages.EMPTY_NAME.getLogMessage());
        }
        
        return name;
    }
    
    /**
     * Parameter element in the data map configuration.
     */
    class ParamElement
    {
        String name;
        APXMLToken.Type type;
    }
}
