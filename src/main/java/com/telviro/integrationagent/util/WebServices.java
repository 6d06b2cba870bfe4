package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.ConnectionException;
import com.telviro.integrationagent.exceptions.RemoteServiceException;
import com.telviro.integrationagent.exceptions.RequestFormatException;
import com.telviro.integrationagent.exceptions.ResourceReleaseException;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * A client of web services.
 */
public interface WebServices
{
	/**
	 * Sends a document request and returns the response document.
	 * 
	 * @param url the URL of the web service
	 * @param requestObject the request, in the native format or as XML text
	 * @return the response, in the native format if the request was in it; else as XML text
	 */
	public Object sendReceive(URI url, Object requestObject) throws RequestFormatException, ConnectionException, RemoteServiceException, ResourceReleaseException;
	
	/**
	 * @return the class of the requests that <code>sendReceive</code> takes as they are
	 */
	public Class<?> getRequestNativeFormat();
	
	/**
	 * @return the class of the responses that <code>sendReceive</code> returns for native requests
	 */
	public Class<?> getResponseNativeFormat();
	
	/**
	 * Calls a remote procedure.
	 * 
	 * @param url the URL of the web service
	 * @param procedure the name of the operation
	 * @param parameters the arguments; <code>null</code> for none
	 * @return the response element
	 */
	public Object rpc(URI url, QName procedure, Object[] parameters) throws RemoteServiceException, ResourceReleaseException;
}
