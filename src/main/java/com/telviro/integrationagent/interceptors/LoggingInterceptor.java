package com.telviro.integrationagent.interceptors;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.util.DOMHelper;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

import org.apache.log4j.Logger;
import org.mule.interceptors.EnvelopeInterceptor;
import org.mule.umo.Invocation;
import org.mule.umo.UMOMessage;
import org.w3c.dom.Node;

public class LoggingInterceptor extends EnvelopeInterceptor
{
	// private constants
	private static final String REMOTE_ADDR_UNKNOWN;
	private static final String PAYLOAD_UNKNOWN_PREFIX;

	// private data members
	private Logger logger;
	private static final String[] strings;
	
	static {
		REMOTE_ADDR_UNKNOWN = decode("");
		PAYLOAD_UNKNOWN_PREFIX = decode("");
		String[] str = new String[4];
		str[0] = decode("");
		str[1] = decode("");
		str[2] = decode("");
		str[3] = decode("");
		strings = str;
	}
	private static final boolean $assertionsDisabled = !LoggingInterceptor.class.desiredAssertionStatus();

	// decodes an obfuscated string constant
	private static String decode(String s)
	{
		char[] cString = s.toCharArray();
		for (int i = 0; i < cString.length; i++) {
			char c = cString[i];
			switch (i % 5) {
				case 0  : c ^= 116; break;
				case 1  : c ^= 110; break;
				case 2  : c ^= 96; break;
				case 3  : c ^= 1; break;
				default : c ^= 35; break;
			}
			cString[i] = c;
		}
		return new String(cString).intern();
	}

	public void setLogger(String logger)
	{
		// default the logger
		if (logger == null || logger.trim().length() == 0)
		{
			logger = this.getClass().getName();
		}

		this.logger = Logger.getLogger(logger);
	}

	/***********************************************************************************************
	 * EnvelopeInterceptor implementation
	 **********************************************************************************************/
	public void before(Invocation invocation)
	{
		if (!getLogger().isInfoEnabled())
		{
			return;
		}

		String component = invocation.getDescriptor().getName();
		String uri = invocation.getEvent().getEndpoint().getEndpointURI().toString();
		String remoteAddr = getRemoteAddr(invocation.getMessage());
		String payload = getPayloadAsString(invocation.getMessage());

		getLogger().info(LogMessages.LOGGING_INTERCEPTOR_BEFORE.getLogMessage(component, uri, remoteAddr, payload));
	}

	public void after(Invocation invocation)
	{
		if (!getLogger().isInfoEnabled())
		{
			return;
		}

		String component = invocation.getDescriptor().getName();
		String uri = invocation.getEvent().getEndpoint().getEndpointURI().toString();

		getLogger().info(LogMessages.LOGGING_INTERCEPTOR_AFTER.getLogMessage(component, uri));
	}

	/***********************************************************************************************
	 * private methods
	 **********************************************************************************************/
	private String getRemoteAddr(UMOMessage msg)
	{
		if (!$assertionsDisabled && msg == null)
		{
			throw new AssertionError();
		}

		String remoteAddr = msg.getStringProperty(strings[1], REMOTE_ADDR_UNKNOWN);

		// if the address was not set...
		if (REMOTE_ADDR_UNKNOWN.equals(remoteAddr))
		{
			// check if the payload is an APXML document
			APXMLMessage apdoc = getAPXMLPayload(msg);

			// if this is an APXML document
			if (apdoc != null && apdoc.hasToken(strings[0]))
			{
				// get the remote address
				remoteAddr = apdoc.getValue(strings[0]);
			}
		}

		return remoteAddr;
	}

	private String getPayloadAsString(UMOMessage msg)
	{
		if (!$assertionsDisabled && msg == null)
		{
			throw new AssertionError();
		}

		try
		{
			// check if the payload is an HTTP message
			String httpdoc = getHttpPayload(msg);
			if (httpdoc != null)
			{
				// we're good
				return httpdoc;
			}

			// check if the payload is an XML message
			Node doc = getXMLPayload(msg);
			if (doc != null)
			{
				// we're good
				return DOMHelper.nodeToString(doc);
			}

			// check if the payload is an APXML message
			APXMLMessage apdoc = getAPXMLPayload(msg);
			if (apdoc != null)
			{
				// we're good
				return apdoc.toString();
			}

			// default to payload as string
			return msg.getPayloadAsString();
		}
		catch (Exception e)
		{
			// if anything goes wrong, simply note the exception
			return PAYLOAD_UNKNOWN_PREFIX + e;
		}
	}

	private String getHttpPayload(UMOMessage msg)
	{
		return (String)msg.getProperty(strings[2]);
	}

	private Node getXMLPayload(UMOMessage msg)
	{
		if (!$assertionsDisabled && msg == null)
		{
			throw new AssertionError();
		}

		// grab the message payload
		Object payload = msg.getPayload();

		// if this is an array with just one element in it, strip it out
		if (payload instanceof Object[] && ((Object[])payload).length == 1)
		{
			payload = ((Object[])payload)[0];
		}

		// apply the filter
		if (payload instanceof Node)
		{
			return (Node)payload;
		}

		return null;
	}

	private APXMLMessage getAPXMLPayload(UMOMessage msg)
	{
		if (!$assertionsDisabled && msg == null)
		{
			throw new AssertionError();
		}

		// grab the message payload
		Object payload = msg.getPayload();

		// apply the filter
		try
		{
			if (payload instanceof ObjectMessage)
			{
				if (((ObjectMessage)payload).getObject() instanceof APXMLMessage)
				{
					return (APXMLMessage)(((ObjectMessage)payload).getObject());
				}
			}
		}
		catch (JMSException e)
		{
			// not readable as an APXML payload
		}

		return null;
	}

	private Logger getLogger()
	{
		if (this.logger == null)
		{
			throw new UnsetEntityException(strings[3]);
		}

		return this.logger;
	}
}
