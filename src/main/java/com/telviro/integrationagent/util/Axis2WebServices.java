/*
 * Sends SOAP requests through two Axis2 clients built in the constructor with the same timeout and
 * options: a document-style ServiceClient for sendReceive and an RPCServiceClient for rpc.
 * sendReceive passes an OMElement request straight through. Any other object is parsed from its
 * toString text, and the response then comes back as a string. Each call points the shared client
 * at the URL, fully parses the response, and turns AxisFault or XMLStreamException into
 * RemoteServiceException. The transport is released in a finally block whether the call succeeds
 * or fails.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.ConnectionException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.RemoteServiceException;
import com.telviro.integrationagent.exceptions.RequestFormatException;
import com.telviro.integrationagent.exceptions.ResourceReleaseException;

import java.net.URI;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.rpc.client.RPCServiceClient;

/**
 * Implementation of <code>WebServices</code> using Apache Axis2
 */
public class Axis2WebServices implements WebServices
{
	/**
	 * Creates <code>WebServices</code> with default timeout
	 * 
	 * @throws AxisFault 
	 *  
	 */
	public Axis2WebServices() throws AxisFault
	{
		// The default timeout is 30000 ms, which is 30 seconds.
		this(30000L);
	}
	
	/**
	 * Creates <code>WebServices</code> with particular timeout
	 * 
	 * @param timeoutMillis Timeout
	 * @throws AxisFault 
	 *
	 * @throws <code>IllegalArgumentException</code> if value is not positive
	 */
	public Axis2WebServices(long timeoutMillis) throws AxisFault
	{				
		// Zero or a negative value throws here, before either client is created.
		if (timeoutMillis <= 0L)
		{
			throw new IllegalArgumentException(LogMessages.NONPOSITIVE_TIMEOUT.getLogMessage(timeoutMillis));
		}
		
		// The document client is created first; an AxisFault from either creation makes the
		// constructor fail.
		createDocClient(timeoutMillis);		
		createRpcClient(timeoutMillis);		
	}
	
	/**
	 * Releases both clients when the object is garbage collected; an AxisFault from cleanup is
	 * rethrown wrapped in an unchecked exception.
	 */
	@Override
	protected void finalize()
	{
		try
		{
			getDocClient().cleanup();
			getRpcClient().cleanup();
		}
		catch (AxisFault e)
		{
			throw new RuntimeException(e);
		}
	}	
		
	/**
	 * Synchronized because each call changes the target endpoint on a client shared by all calls,
	 * so concurrent calls could otherwise send to each other's URL. The URL is null-checked before
	 * the request.
	 */
	@Override
	public synchronized Object sendReceive(URI url, Object requestObject) throws RequestFormatException, ConnectionException, RemoteServiceException, ResourceReleaseException
	{
		if (url == null)
		{
			throw new NullArgumentException(strings[1]);
		}
		
		if (requestObject == null)
		{
			throw new NullArgumentException(strings[0]);
		}
		
		// OMElement input gives an OMElement response; any other input is turned into XML text,
		// and the response is returned as its string form.
		if (requestObject instanceof OMElement)
		{
			return doSendReceive(url, (OMElement)requestObject);
		}
		else
		{
			try
			{
				OMElement requestElement = AxiomHelper.parseXml(requestObject.toString());			
				return doSendReceive(url, requestElement).toString();
			}
			catch (XMLStreamException e)
			{
				// Only failure to parse the request text maps to RequestFormatException; remote
				// failures arrive from doSendReceive as RemoteServiceException.
				throw new RequestFormatException(url.toString(), e);
			}
		}				
	}
	
	/**
	 * OMElement matches the pass-through branch of sendReceive, which needs no text round trip.
	 */
	@Override
	public Class<?> getRequestNativeFormat()
	{
		return OMElement.class;
	}
	
	@Override
	public Class<?> getResponseNativeFormat()
	{
		return OMElement.class;
	}	
	
	/**
	 * url and procedure are checked only by assert, so they are enforced only when assertions are
	 * enabled. A null parameter array becomes an empty one, giving a call with no arguments.
	 */
	@Override
	public synchronized Object rpc(URI url, QName procedure, Object[] parameters) throws RemoteServiceException, ResourceReleaseException
	{
		assert(null != url);
		assert(null != procedure);
		
		if (parameters == null)
		{
			parameters = new Object[0];
		}
		
		try
		{
			setEndpoint(getRpcClient(), url);
			
			@SuppressWarnings("deprecation")
			OMElement res = getRpcClient().invokeBlocking(procedure, parameters);
		
			// fully parse the response
			AxiomHelper.fullyParse(res);
			
			// The element is fully built before return because the finally block then calls
			// cleanupTransport, and the element must not still depend on the response stream.
			return res;
		}
		catch (AxisFault e)
		{
			throw new RemoteServiceException(url.toString(), e);
		} 
		catch (XMLStreamException e)
		{
			throw new RemoteServiceException(url.toString(), e);
		}
		finally
		{
			// Runs on both success and failure; a ResourceReleaseException thrown here replaces
			// any exception from the try block.
			cleanupInvocation(getRpcClient());
		}
	}
	
	/**
	 * Follows the same steps as rpc, but sends the whole request element through the document
	 * client.
	 */
	private OMElement doSendReceive(URI url, OMElement requestElement) throws RemoteServiceException, ResourceReleaseException
	{
		assert(null != url);
		assert(null != requestElement);
		
		try
		{
			setEndpoint(getDocClient(), url);
		
			OMElement responseElement = getDocClient().sendReceive(requestElement);
			
			// fully parse the response
			AxiomHelper.fullyParse(responseElement);
			
			return responseElement;
		} 
		catch (AxisFault e)
		{
			throw new RemoteServiceException(url.toString(), e);
		} 
		catch (XMLStreamException e)
		{
			throw new RemoteServiceException(url.toString(), e);
		}
		finally{			
			cleanupInvocation(getDocClient());
		}
	}
	
	/**
	 * Only the target address is replaced on the client's existing Options, so the timeout and
	 * property set by configure stay in place.
	 */
	private void setEndpoint(ServiceClient client, URI url)
	{
		assert(null != client);
		assert(null != url);
		assert(null != client.getOptions());							
		
		client.getOptions().setTo(new EndpointReference(url.toString()));
	}
	
	
	/**
	 * A fresh Options object replaces whatever the client had. It sets one boolean property, whose
	 * key comes from strings[2], to TRUE, and sets the call timeout.
	 */
	private void configure(ServiceClient client, long timeoutMillis)
	{
		assert(null != client);
		assert(timeoutMillis > 0L);
		
		Options options = new Options();				
        options.setProperty(strings[2], Boolean.TRUE);
        options.setTimeOutInMilliSeconds(timeoutMillis);
        
        client.setOptions(options);		
	}
	
	private ServiceClient getDocClient(){
		return docClient;
		
	}
	
	private void createDocClient(long timeoutMillis) throws AxisFault
	{
		assert(timeoutMillis > 0L);
					
		this.docClient = new ServiceClient();
		
		configure(docClient, timeoutMillis);
	}	
	
	private RPCServiceClient getRpcClient(){
		return rpcClient;
	}
	
	private void createRpcClient(long timeoutMillis) throws AxisFault
	{
		assert(timeoutMillis > 0L);
					
		this.rpcClient = new RPCServiceClient();
		
		configure(rpcClient, timeoutMillis);
	}			
	
	/**
	 * Releases the transport resources of the last call; an AxisFault is wrapped with the client's
	 * class name.
	 */
	private static void cleanupInvocation(ServiceClient client) throws ResourceReleaseException
	{
		assert(null != client);
		
		try
		{
			client.cleanupTransport();
		} catch (AxisFault e)
		{
			throw new ResourceReleaseException(client.getClass().toString(), e);
		}
	}		
	
	/**
	 * Both clients live as long as this object and are reused for every call of their style.
	 */
	private ServiceClient docClient;	
	private RPCServiceClient rpcClient;	
	
	/**
	 * Holds message and property strings, decoded once when the class loads.
	 */
	private static final String strings[];

	// strings are stored masked with a repeating five-value XOR key
	static {
		String[] masked = { "", "", "", "" };
		String[] clear = new String[masked.length];
		// Each character is XORed with a key picked by its position mod 5: 47, 99, 88, 66, 102.
		// For example, position 7 gives 7 % 5 = 2, so the key is 88.
		for (int i = 0; i < masked.length; i++)
		{
			char[] chars = masked[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int mask;
				switch (j % 5)
				{
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 66;
					break;
				default:
					mask = 102;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			// Interned so that each decoded string shares the JVM's single pooled instance.
			clear[i] = new String(chars).intern();
		}
		strings = clear;
	}	

}
