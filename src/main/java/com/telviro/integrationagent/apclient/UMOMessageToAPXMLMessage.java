package com.telviro.integrationagent.apclient;

import com.telviro.integrationagent.apxml.APXMLAgentErrorMessage;
import com.telviro.integrationagent.apxml.APXMLAgentOKMessage;
import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.exceptions.APClientAware;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.util.ExceptionUtils;

import java.io.IOException;

import org.mule.providers.http.HttpResponse;
import org.mule.providers.http.transformers.UMOMessageToHttpResponse;
import org.mule.umo.UMOEventContext;
import org.mule.umo.UMOExceptionPayload;
import org.mule.umo.UMOMessage;
import org.mule.umo.transformer.TransformerException;

/**
 * A MULE transformer for transforming APXMLAgent*Message objects into HTTP responses.
 * 
 * <p>
 * Most of the work done by this object is header manipulation - converting an Object encapsulating the
 * outcome of the callback to an HTTP 200 OK result, error, or exception plus a message.
 * 
 * 
 */
public class UMOMessageToAPXMLMessage extends UMOMessageToHttpResponse
{
    private static final String CONTENT_TYPE = "";

    /**
     * Default constructor for spring bean
     */
    public UMOMessageToAPXMLMessage()
    {
    }

    /**
     * @see org.mule.providers.http.transformers.UMOMessageToHttpResponse#createResponse(java.lang.Object,
     *      java.lang.String, org.mule.umo.UMOEventContext)
     */
    @Override
    protected HttpResponse createResponse(Object src, String encoding, UMOEventContext context)
            throws IOException, TransformerException
    {
        if (context == null)
            throw new NullArgumentException("");

        UMOMessage message = context.getMessage();

        APXMLMessage response;
        if (message.getExceptionPayload() != null)
        {
            response = processException(message.getExceptionPayload());

            // Clear the exception payload
            message.setExceptionPayload(null);
        }
        else if (src instanceof APXMLMessage)
        {
            // Include the transaction id of the original message.
            APXMLMessage msg = (APXMLMessage) src;
            response = new APXMLAgentOKMessage(msg.getTransactionId());
        }
        else
            response = new APXMLAgentOKMessage();

        // Set header values
        message.setIntProperty("", 200);
        message.setStringProperty("", CONTENT_TYPE);

        HttpResponse rsp = super.createResponse(response.toString(), encoding, context);

        return rsp;
    }

    /**
     * Method that returns standard Error object for an exception.
     * @param payload The exception payload of the Mule transported event
     * @return The APXMLAgentError instance representing the source of the exception
     */
    private static APXMLAgentErrorMessage processException(UMOExceptionPayload payload)
    {
        APClientAware e1 = ExceptionUtils.getSpecificCause(payload.getException(), APClientAware.class);
        if (e1 != null)
            return new APXMLAgentErrorMessage(e1);
        else
            return new APXMLAgentErrorMessage(ExceptionUtils.getRoot(payload.getException()));
    }
}
