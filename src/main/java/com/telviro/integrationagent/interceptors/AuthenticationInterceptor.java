package com.telviro.integrationagent.interceptors;

import com.telviro.integrationagent.IntegrationAgentObject;
import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.authentication.Authenticator;
import com.telviro.integrationagent.authentication.AuthenticatorParams;
import com.telviro.integrationagent.authentication.AuthenticatorParamsImpl;
import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.mule.MuleException;
import org.mule.umo.Invocation;
import org.mule.umo.UMOException;
import org.mule.umo.UMOInterceptor;
import org.mule.umo.UMOMessage;
import org.w3c.dom.Document;

public class AuthenticationInterceptor extends IntegrationAgentObject implements UMOInterceptor
{
	// private data members
	private Authenticator auth;
	private static final String[] strings;

	static {
		String[] str = new String[4];
		str[0] = decode("");
		str[1] = decode("");
		str[2] = decode("");
		str[3] = decode("");
		strings = str;
	}
	private static final boolean $assertionsDisabled = !AuthenticationInterceptor.class.desiredAssertionStatus();

	// decodes an obfuscated string constant
	private static String decode(String s)
	{
		char[] cString = s.toCharArray();
		for (int i = 0; i < cString.length; i++) {
			char c = cString[i];
			switch (i % 5) {
				case 0  : c ^= 22; break;
				case 1  : c ^= 32; break;
				case 2  : c ^= 19; break;
				case 3  : c ^= 45; break;
				default : c ^= 11; break;
			}
			cString[i] = c;
		}
		return new String(cString).intern();
	}

	public void setAuth(Authenticator auth)
	{
		if (auth == null)
		{
			throw new NullArgumentException(strings[0]);
		}

		this.auth = auth;
	}

	public UMOMessage intercept(Invocation invocation) throws UMOException
	{
		if (invocation == null)
		{
			throw new NullArgumentException(strings[3]);
		}

		String component = invocation.getDescriptor().getName();
		String uri = invocation.getEvent().getEndpoint().getEndpointURI().toString();
		getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_BEGIN.getLogMessage(component, uri));

		try
		{
			if (isExternalRequest(invocation))
			{
				// log it
				getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_EXTERNAL.getLogMessage());

				// authenticate
				getAuth().authenticate(getParams(invocation));
			}
			else
			{
				// log it
				getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_INTERNAL.getLogMessage());
			}
		}
		catch (UMOException e)
		{
			// log it
			getLogger().warn(LogMessages.AUTHENTICATION_INTERCEPTOR_FAILURE.getLogMessage(component, uri, e.getMessage()));

			throw e;
		}
		catch (Exception e)
		{
			// log it
			getLogger().warn(LogMessages.AUTHENTICATION_INTERCEPTOR_FAILURE.getLogMessage(component, uri, e.getMessage()));

			throw new MuleException(e);
		}

		// log it
		getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_SUCCESS.getLogMessage());

		// we're good
		return invocation.execute();
	}

	private boolean isExternalRequest(Invocation invocation)
	{
		if (!$assertionsDisabled && invocation == null)
		{
			throw new AssertionError();
		}

		// a request counts as external when the inbound message carries a socket address property
		if (invocation.getMessage().getProperty(strings[2]) != null) {
			return true;
		}

		return false;
	}

	private AuthenticatorParams getParams(Invocation invocation)
	{
		if (!$assertionsDisabled && invocation == null)
		{
			throw new AssertionError();
		}

		// grab the remote address
		String remoteAddr = getRemoteAddr(invocation);
		if (remoteAddr != null)
		{
			// log it
			getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_REMOTE_ADDR.getLogMessage(remoteAddr));
		}
		else
		{
			// log it
			getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_NO_REMOTE_ADDR.getLogMessage());
		}

		// grab the password
		String password = getPassword(invocation);
		if (password != null)
		{
			// log it, without revealing the password
			getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_PASSWORD.getLogMessage("********"));
		}
		else
		{
			// log it
			getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_NO_PASSWORD.getLogMessage());
		}

		// get the params
		AuthenticatorParamsImpl params = new AuthenticatorParamsImpl();
		params.setRequestorAddress(remoteAddr);
		params.setPassword(password);

		// we're good
		return params;
	}

	private String getRemoteAddr(Invocation invocation)
	{
		if (!$assertionsDisabled && invocation == null)
		{
			throw new AssertionError();
		}

		// the remote address is taken from the socket address property of the message
		SocketAddress address =
			(SocketAddress)invocation.getMessage().getProperty(strings[2]);
		if (address == null || !(address instanceof InetSocketAddress))
		{
			return null;
		}

		// we've got the socket address of the client
		return ((InetSocketAddress)address).getAddress().getHostAddress();
	}

	private String getPassword(Invocation invocation)
	{
		if (!$assertionsDisabled && invocation == null)
		{
			throw new AssertionError();
		}

		try
		{
			// log it
			getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_TRANSFORMING.getLogMessage());

			// get the transformed payload for the event
			Object payload = invocation.getEvent().getTransformedMessage();

			// is it an APXML document?
			APXMLMessage apdoc = getAPXMLPayload(payload);
			if (apdoc != null)
			{
				// log it
				getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_APXML.getLogMessage());

				// we're good
				return apdoc.getValue(strings[1]);
			}

			// is it an XML document?
			Document doc = getXMLPayload(payload);
			if (doc != null)
			{
				// log it
				getLogger().debug(LogMessages.AUTHENTICATION_INTERCEPTOR_XML.getLogMessage());

				// we're good
				return doc.getElementsByTagNameNS("", strings[1]).item(0).getTextContent();
			}
		}
		catch (Exception e)
		{
			return null;
		}

		return null;
	}

	private APXMLMessage getAPXMLPayload(Object msg)
	{
		// apply the filter
		if (msg instanceof APXMLMessage)
		{
			return (APXMLMessage)msg;
		}

		return null;
	}

	private Document getXMLPayload(Object msg)
	{
		// if this is a non-empty array, take its first element
		if (msg instanceof Object[] && ((Object[])msg).length > 0)
		{
			msg = ((Object[])msg)[0];
		}

		// apply the filter
		if (msg instanceof Document)
		{
			return (Document)msg;
		}

		return null;
	}

	private Authenticator getAuth()
	{
		return this.auth;
	}
}
