/*
 * Loads a SOAP request template and its action from an XML project file, then turns that template
 * into a filled-in SOAP envelope. The constructor stores the project and operation and calls
 * loadRequest. loadRequest runs XPath queries, using a prefix-aware namespace context, to pick the
 * request text and the action for a given SOAP version, operation and call name. Callers register
 * values with setParameter. getSoapEnvelope then parses a request string through
 * SOAPRequestHandler, which swaps matching placeholders for those values. Parameters must
 * therefore be set before getSoapEnvelope is called.
 */
package com.telviro.integrationagent.soap;

import com.telviro.integrationagent.soap.exception.SOAPRequestException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SOAPMessage
{
    /**
     * File path, or classpath resource name, of the project file; it is read only during
     * construction, so setProject does not reload request or action.
     */
    private String project;
    private String operation;
    private String action;
    private String request;
    /**
     * Keys are full placeholders such as "${name}" built by setParameter; each SOAPRequestHandler
     * gets this same map instance.
     */
    private Map<String, String> soapParameterMap =
            new HashMap<String, String>();

    /**
     * Gives XPath its prefix-to-URI lookup; prefixed steps such as con:interface only resolve
     * through a namespace context.
     */
    public class NamespaceContextImpl implements NamespaceContext
    {
        private Map<String, String> nameSpaceMap =
                new HashMap<String, String>();

        @Override
        public String getNamespaceURI(String prefix)
        {
            return nameSpaceMap.get(prefix);
        }

        public void setNamespaceURI(String prefix, String uri)
        {
            nameSpaceMap.put(prefix, uri);
        }

        @Override
        public String getPrefix(String uri)
        {
            // Returns the first prefix, in HashMap iteration order, whose URI matches ignoring
            // case, or null when none does.
            for (String prefix : nameSpaceMap.keySet())
            {
                String namespaceURI = nameSpaceMap.get(prefix);
                if (uri.equalsIgnoreCase(namespaceURI))
                {
                    return prefix;
                }
            }
            return null;
        }

        @Override
        public Iterator getPrefixes(String uri)
        {
            // Collects every prefix bound to exactly this URI; an unbound URI yields an empty
            // iterator.
            List<String> prefixes =
                    new ArrayList<String>();
            for (String prefix : nameSpaceMap.keySet())
            {
                String namespaceURI = nameSpaceMap.get(prefix);
                if (uri.equals(namespaceURI))
                {
                    prefixes.add(prefix);
                }
            }
            return prefixes.iterator();
        }
    }

    /**
     * method is the call name and soapVersion must equal the interface's soapVersion attribute;
     * XPath failures surface as SOAPRequestException.
     */
    public SOAPMessage(String project, String operation, String method, String soapVersion)
            throws SOAPRequestException
    {
        this.project = project;
        this.operation = operation;
        
        // Runs last because loadRequest reads the project and operation fields just assigned.
        loadRequest(method, soapVersion);
    }

    private void loadRequest(String method, String soapVersion)
            throws SOAPRequestException
    {
        try
        {
            XPath xPath = XPathFactory.newInstance().newXPath();

            NamespaceContextImpl namespaceContext =
                    new NamespaceContextImpl();
            namespaceContext.setNamespaceURI("con", "http://eviware.com/soapui/config");
            xPath.setNamespaceContext(namespaceContext);

            // The file's stream can be read only once, so the parsed document is kept through this
            // node; the later expressions start with // and so search from that document's root.
            Node node = (Node) xPath.evaluate("//con:interface",
                                              getProjectFile(project),
                                              XPathConstants.NODE);
            
            // Example: soapVersion "1_1", operation "GetQuote", method "Req1" selects the text of
            // the first con:request under call Req1; with no match, a string evaluation returns
            // "".
            request = xPath.evaluate("//con:interface[@soapVersion='" + soapVersion + "']/con:operation[@name='" +
                    operation + "']/con:call[@name='" + method +
                            "']/con:request", node);
            
            // Reads the operation's action attribute, which becomes the SOAPAction value for the
            // request.
            action = xPath.evaluate("//con:interface[@soapVersion='" + soapVersion + "']/con:operation[@name='" +
                    operation + "']/@action", node);
        }
        catch (XPathExpressionException e)
        {
            throw new SOAPRequestException(e);
        }
    }

    /**
     * Tries the filesystem first and falls back to the classpath; a missing resource leaves a null
     * byte stream and ends in a NullPointerException naming the file.
     */
    private InputSource getProjectFile(String filename)
    {
        InputSource is =
                null;

        try
        {
            is = new InputSource(new FileInputStream(filename));
        }
        catch (FileNotFoundException e)
        {
            is = new InputSource(getClass().getClassLoader().getResourceAsStream(filename));
        }
        if (is.getByteStream() == null)
        {
            throw new NullPointerException("Unable to load file " + filename);
        }

        return is;
    }

    public String getSoapEnvelope(String request)
            throws ParserConfigurationException, SAXException, IOException
    {
        // prepare soap envelope
        SAXParserFactory factory =
                SAXParserFactory.newInstance();
        // Parsing fails on any DOCTYPE, so no external entities in the template are resolved.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        SAXParser saxParser =
                factory.newSAXParser();

        // The factory is not set namespace-aware, so the handler sees empty local names and keeps
        // prefixed qualified names.
        SOAPRequestHandler handler =
                new SOAPRequestHandler(soapParameterMap);
        saxParser.parse(new InputSource(new StringReader(request)), handler);

        return handler.getSoapEnvelope();
    }

    /**
     * Example: setParameter("symbol", "IBM") maps "${symbol}" to "IBM"; setting the same key again
     * overwrites the value.
     */
    public void setParameter(String key, String value)
    {
        soapParameterMap.put("${" + key + "}", value);
    }

    public void setProject(String project)
    {
        this.project = project;
    }

    public String getProject()
    {
        return project;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }

    public String getOperation()
    {
        return operation;
    }

    public String getRequest()
    {
        return request;
    }

    public String getAction()
    {
        return action;
    }
}
