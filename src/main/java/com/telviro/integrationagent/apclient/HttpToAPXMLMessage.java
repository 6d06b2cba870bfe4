package com.telviro.integrationagent.apclient;

import com.telviro.integrationagent.ServicesManager;
import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLMessageImpl;
import com.telviro.integrationagent.apxml.APXMLToken;
import com.telviro.integrationagent.exceptions.APClientDataMapException;
import com.telviro.integrationagent.exceptions.APClientMessageException;
import com.telviro.integrationagent.exceptions.APClientSubmissionException;
import com.telviro.integrationagent.exceptions.MultipleServicesInDomainException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ServiceNotFoundException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.services.ServiceProxy;
import com.telviro.integrationagent.services.ServiceUtils;
import com.telviro.integrationagent.util.StringUtils;
import com.telviro.integrationagent.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.mule.impl.RequestContext;
import org.mule.transformers.AbstractTransformer;
import org.mule.umo.transformer.TransformerException;

/**
 * 
 * Mule transformer callback for parsing an inbound APClient HTTP post, and creating an APXMLMessage with
 * the appropriate Agent endpoint information.
 */
public class HttpToAPXMLMessage extends AbstractTransformer
{
    /**
     * Value substituted for remote IP address, if it is absent in the message.
     */
    private static final String REMOTE_ADDR_UNKNOWN = "";

    private static final String MESSAGE_KEY = "";
    private static final String TRANSACTION_ID_KEY = "";
    private static final String MAPDATA_KEY = "";
    private static final String HTTP_METHOD_KEY = "";
    private static final String HTTP_REQUEST_KEY = "";
    private static final String HTTP_METHOD_POST = "";
    private static final String HTTP_METHOD_UNKNOWN = "";

    private static final Set<String> RECOGNIZED_KEYS;

    /**
     * Builds key list at runtime
     */
    static
    {
        RECOGNIZED_KEYS = new HashSet<String>();
        RECOGNIZED_KEYS.add(MESSAGE_KEY);
        RECOGNIZED_KEYS.add(TRANSACTION_ID_KEY);
        RECOGNIZED_KEYS.add(MAPDATA_KEY);
    }

    /**
     * Logger for operations of this transformer
     */
    private Logger logger;

    /**
     * Producer of ServiceProxy for resolve target services
     */
    private ServicesManager servicesManager;

    /**
     * Default constructor
     */
    public HttpToAPXMLMessage()
    {
    }

    /**
     * Sets the logger
     * @param logger
     */
    public void setLogger(Logger logger)
    {
        if (logger == null)
            throw new NullArgumentException("");
        this.logger = logger;
    }

    /**
     * Sets the servicesManager
     * @param servicesManager
     */
    public void setServicesManager(ServicesManager servicesManager)
    {
        if (servicesManager == null)
            throw new NullArgumentException("");
        this.servicesManager = servicesManager;
    }

    /*
     * (non-Javadoc)
     * @see org.mule.transformers.Transformer#doTransform(java.lang.Object,
     * java.lang.String)
     */
    public Object doTransform(Object src, String encoding) throws TransformerException
    {

        if (src == null)
            throw new NullArgumentException("");

        if (encoding == null)
            throw new NullArgumentException("");

        try
        {
            getLogger().debug(LogMessages.HTTP_TO_APXML_BEGIN.getLogMessage(src, encoding));

            String submission = decodePost(src, encoding);
            getLogger().debug(LogMessages.HTTP_TO_APXML_PARSING.getLogMessage(submission));

            Map<String, List<String>> params = parseSubmission(submission, encoding);
            getLogger().debug(LogMessages.HTTP_TO_APXML_PARAMS.getLogMessage(params));

            APXMLMessage msg = null;
            if (isMessagePost(params))
            {
                getLogger().debug(LogMessages.HTTP_TO_APXML_MESSAGE_SUBMISSION.getLogMessage());
                msg = transformMessage(submission, params);
            }
            else
            {
                assert isDataMapPost(params);
                getLogger().debug(LogMessages.HTTP_TO_APXML_DATAMAP_SUBMISSION.getLogMessage());
                msg = transformDataMap(submission, params);
            }
            String targetName = msg.getValue("");
            getLogger().debug(LogMessages.HTTP_TO_APXML_APPLYING_CONSTANTS.getLogMessage());
            getServicesManager().getProxy(ServiceUtils.getDomainFromId(targetName),
                    ServiceUtils.getNameFromId(targetName)).applyConstants(msg);
            msg.setToken("", "" + getRemoteAddr(), APXMLToken.Type.STRING);

            getLogger().debug(LogMessages.HTTP_TO_APXML_SUCCESS.getLogMessage(submission, msg));

            return msg;
        }
        catch (Exception e)
        {
            throw new TransformerException(this, e);
        }
    }

    /**
     * Extract the post string from src and return it, if it is valid.
     * @param src
     * @param encoding
     * @return
     */
    private String decodePost(Object src, String encoding)
    {
        assert src != null;
        assert encoding != null;
        String submission;
        if (src instanceof byte[])
        {
            if (encoding != null)
            {
                try
                {
                    submission = new String((byte[]) src, encoding);
                }
                catch (UnsupportedEncodingException e)
                {
                    // Not a real encoding, so just use the default
                    submission = new String((byte[]) src);
                }
            }
            else
                // No encoding, so just use the default
                submission = new String((byte[]) src);
        }
        else
            // Src does not have encoding, so just use toString
            submission = src.toString();

        if (isHttpPost())
        {
            String postUrlParameters = getPostUrlParameters();
            if (postUrlParameters.length() > 0)
            {
                submission += "" + postUrlParameters;
            }
        }
        return submission;
    }

    /**
     * Decode the query string into name-value pairs
     * @param submission
     * @param encoding
     * @return
     */
    private static Map<String, List<String>> parseSubmission(String submission, String encoding)
            throws APClientSubmissionException
    {
        assert submission != null;
        assert encoding != null;

        try
        {
            Map<String, List<String>> params = UrlUtils.parseQueryString(submission, encoding);

            verifyKeys(params);

            return params;
        }
        catch (Exception e)
        {
            throw new APClientSubmissionException(e, submission);
        }
    }

    // Sanity checks on the submitted parameter keys
    private static void verifyKeys(Map<String, List<String>> params)
    {
        assert params != null;
        for (String key : params.keySet())
        {
            if (!RECOGNIZED_KEYS.contains(key))
                throw new IllegalArgumentException(
                        LogMessages.HTTP_TO_APXML_URECOGNIZED_PARAMETER_KEY.getLogMessage(key));
        }
        if (!params.containsKey(MESSAGE_KEY) && !params.containsKey(MAPDATA_KEY))
        {
            throw new IllegalArgumentException(LogMessages.HTTP_TO_APXML_NO_POST_METHODS.getLogMessage());
        }
        if (params.containsKey(TRANSACTION_ID_KEY) && !params.containsKey(MAPDATA_KEY))
        {
            throw new IllegalArgumentException(
                    LogMessages.HTTP_TO_APXML_TRANSACTION_ID_WITHOUT_MAPDATA.getLogMessage());
        }
        if (params.containsKey(MESSAGE_KEY) && params.containsKey(MAPDATA_KEY))
        {
            throw new IllegalArgumentException(LogMessages.HTTP_TO_APXML_TWO_POST_METHODS.getLogMessage());
        }
        if (params.containsKey(MESSAGE_KEY) && params.get(MESSAGE_KEY).size() > 1)
        {
            throw new IllegalArgumentException(
                    LogMessages.HTTP_TO_APXML_MULTIPLE_MESSAGE_KEYS.getLogMessage());
        }
        if (params.containsKey(TRANSACTION_ID_KEY) && params.get(TRANSACTION_ID_KEY).size() > 1)
        {
            throw new IllegalArgumentException(
                    LogMessages.HTTP_TO_APXML_MULTIPLE_TRANSACTION_ID_KEYS.getLogMessage());
        }
    }

    /**
     * Return true to indicate the parsed query represents a message post
     * @param params
     * @return
     */
    private static boolean isMessagePost(Map<String, List<String>> params)
    {
        assert params != null;
        return params.containsKey(MESSAGE_KEY);
    }

    /**
     * Return true to indicate the parsed query represents a DataMap post
     * @param params
     * @return
     */
    private static boolean isDataMapPost(Map<String, List<String>> params)
    {
        assert params != null;
        return params.containsKey(MAPDATA_KEY);
    }

    /**
     * Method called for a transformation where the post represents a raw message.
     * @param src
     * @param params
     * @return
     * @throws APClientMessageException if the message is improperly formatted, or if the agent is
     *             unable to locate the requested service.
     */
    private APXMLMessage transformMessage(String src, Map<String, List<String>> params)
            throws APClientMessageException
    {
        assert src != null;
        assert params != null;
        assert params.get(MESSAGE_KEY) != null;
        assert params.get(MESSAGE_KEY).size() == 1;
        try
        {
            String xml = params.get(MESSAGE_KEY).get(0);
            getLogger().debug(LogMessages.HTTP_TO_APXML_PARSING_APXML.getLogMessage(xml));
            APXMLMessage msg = new APXMLMessageImpl(xml);
            ServiceProxy service = getTargetedService(msg.getValue(""));
            msg.setToken("", service.getId(), APXMLToken.Type.STRING);
            return msg;
        }
        catch (Exception e)
        {
            throw new APClientMessageException(e, src);
        }
    }

    /**
     * Method called for a transformation where the post represents DataMap fields.
     * @param src
     * @param params
     * @return
     * @throws APClientDataMapException if fields do not satisfy DataMap directive
     */
    private APXMLMessage transformDataMap(String src, Map<String, List<String>> params)
            throws APClientDataMapException
    {
        assert src != null;
        assert params.get(TRANSACTION_ID_KEY) != null && params.get(TRANSACTION_ID_KEY).size() == 1;
        assert params.get(MAPDATA_KEY) != null && params.get(MAPDATA_KEY).size() >= 1;
        try
        {
            List<String> tokens = params.get(MAPDATA_KEY);
            getLogger().debug(LogMessages.HTTP_TO_APXML_PROCESSING_TOKENS.getLogMessage(tokens.toString()));
            ServiceProxy service = getTargetedService(tokens.get(0));

            getLogger().debug(
                    LogMessages.HTTP_TO_APXML_APPLYING_DATAMAP.getLogMessage(service.getDomain(),
                            service.getName()));
            APXMLMessage msg = service.applyDataMap(tokens.toArray(new String[tokens.size()]));

            if (params.containsKey(TRANSACTION_ID_KEY))
            {
                String id = params.get(TRANSACTION_ID_KEY).get(0);
                getLogger().debug(LogMessages.HTTP_TO_APXML_TRANSACTION_ID.getLogMessage(id));
                msg.setTransactionId(Integer.parseInt(id));
            }
            return msg;
        }
        catch (Exception e)
        {
            throw new APClientDataMapException(e, src);
        }
    }

    /**
     * Returns the normalized targetId by running it through the ServicesManager. If lookup fails, an
     * appropriate exception is thrown.
     * @param targetId
     * @return
     * @throws ServiceNotFoundException if services was not found in any domain
     * @throws MultipleServicesInDomainException if services was found multiple times in targetId
     */
    private ServiceProxy getTargetedService(String targetId) throws ServiceNotFoundException,
            MultipleServicesInDomainException
    {
        String id = StringUtils.normalize(targetId);
        getLogger().debug(LogMessages.HTTP_TO_APXML_RESOLVING_TARGET.getLogMessage(id));

        ServiceProxy proxy = null;
        if (ServiceUtils.isId(id))
            proxy = getServicesManager().getProxy(ServiceUtils.getDomainFromId(id),
                    ServiceUtils.getNameFromId(id));
        else
            proxy = getServicesManager().getProxy(id);

        getLogger().debug(
                LogMessages.HTTP_TO_APXML_RESOLVED_TARGET.getLogMessage(id, proxy.getDomain(), proxy
                        .getName()));

        return proxy;
    }

    /**
     * @return The IP address of message, or REMOTE_ADDR_UNKNOWN if it cannot be found.
     */
    private String getRemoteAddr()
    {
        return RequestContext.getEventContext().getMessage().getStringProperty("",
                REMOTE_ADDR_UNKNOWN);
    }

    /**
     * @return true if the current http method is a post (sanity check)
     */
    private boolean isHttpPost()
    {
        String method = RequestContext.getEventContext().getMessage().getStringProperty(HTTP_METHOD_KEY,
                HTTP_METHOD_UNKNOWN);
        return method.equals(HTTP_METHOD_POST);
    }

    /**
     * Returns the trimmed query part of the request URL, or an empty string if the URL has none.
     */
    private String getPostUrlParameters()
    {
        String url = RequestContext.getEventContext().getMessage().getStringProperty(HTTP_REQUEST_KEY, "");
        int offset = url.indexOf('?');
        if (offset > -1)
            return url.substring(offset + 1).trim();
        else
            return "";
    }

    /**
     * @return the logger
     */
    public Logger getLogger()
    {
        if (logger == null)
            throw new UnsetEntityException("");
        return logger;
    }

    /**
     * @return the servicesManager
     */
    public ServicesManager getServicesManager()
    {
        if (servicesManager == null)
            throw new UnsetEntityException("");
        return servicesManager;
    }
}
