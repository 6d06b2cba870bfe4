package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.ComponentNotFoundException;
import com.telviro.integrationagent.exceptions.EndpointConnectionException;
import com.telviro.integrationagent.exceptions.EndpointRemovalException;
import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.net.URI;
import java.net.URISyntaxException;

import org.mule.umo.UMOException;
import org.mule.umo.endpoint.UMOEndpoint;

/**
 * Implementation of the {@link Gateway} interface intended to serve as a base
 * for subclasses responsible for accepting URIs of different schemes.
 * 
 */
public abstract class GatewayImpl extends IntegrationAgentObject implements Gateway
{
	private UMOEndpoint endpoint;

	/**
	 * Populates the url attribute with the specified value, 
	 * performing additional scheme specific validations in the process. This 
	 * method is invoked as part of the {@link #setUrl(java.net.URI)} method.
	 * 
	 * @param url the URI to be set
	 * 
	 * @throws IllegalArgumentException this indicates that the URI is not of the 
	 * expected scheme
	 */
	protected abstract void populateUrl(URI url);
	
	/**
	 * {@inheritDoc}
	 */
	public void setUrl(URI url) throws Exception
	{
		if (url == null)
			throw new NullArgumentException(message);

		getSysLogger().debug(LogMessages.GATEWAY_CONNECT.getLogMessage(url));
		try
		{
			populateUrl(url);
			
			if (endpoint != null)
			{
				removeEndpoint(endpoint);
				endpoint = null;
			}
			endpoint = createEndpoint(url);
			getSysLogger().info(LogMessages.GATEWAY_CONNECT_SUCCESS.getLogMessage(url));
		}
		catch (Exception e)
		{
			getSysLogger().error(LogMessages.GATEWAY_CONNECT_FAILURE.getLogMessage(url), e);
			throw e;
		}
	}
	
	/**
	 * Removes the Mule endpoint for this integration agent object.
	 * 
	 * @param endpoint the Mule endpoint to be removed
	 * 
	 * @throws ComponentNotFoundException if the Mule component corresponding to 
	 * this integration agent object could not be found
	 * @throws EndpointRemovalException if there was an error encountered 
	 * removing the Mule endpoint
	 */
	protected void removeEndpoint(UMOEndpoint endpoint) 
		throws ComponentNotFoundException, EndpointRemovalException
	{
		assert endpoint != null;
		getMuleHelper().removeInboundEndpoint(getMuleHelper().getComponent(
				this).getDescriptor(), endpoint);
	}
	
	/**
	 * Creates a Mule endpoint for this integration agent object.
	 * 
	 * @param url the URI for the Mule endpoint to be created
	 * 
	 * @return the newly created Mule endpoint
	 * 
	 * @throws ComponentNotFoundException if the Mule component corresponding to 
	 * this integration agent object could not be found
	 * @throws UMOException if Mule reported an error while creating the endpoint
	 * @throws URISyntaxException if there was a problem processing the
	 * specified URI
	 * @throws EndpointConnectionException if there was a problem connecting to 
	 * the specified URI
	 */
	protected UMOEndpoint createEndpoint(URI url)
		throws ComponentNotFoundException, UMOException, URISyntaxException, EndpointConnectionException
	{
		assert endpoint == null;
		assert url != null;
		return getMuleHelper().addEndpoint(getMuleHelper().getComponent(this)
				.getDescriptor(), url);
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key.
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 109;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 77;
				break;
			default:
				key = 84;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}

	static
	{
		message = decode("");
	}

	private static final String message;
}
