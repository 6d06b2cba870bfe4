/*
 * Checked exception for HTTP client failures that can carry the raw response text alongside the
 * message, read back through getHttpResponse.
 */
package com.telviro.integrationagent.http;

/**
 * <p>
 *   An exception thrown when an HTTP client encounters problems executing a method.
 */
public class HttpClientWrapperException
	extends Exception
{
	// for serialization
	static final long serialVersionUID = -338751684598719948L;
	/**
	 * Set only by the (message, httpResponse) constructor; every other constructor leaves it null.
	 */
	private String httpResponse;

	public HttpClientWrapperException( Throwable cause )
	{
		super( cause );
	}

	public HttpClientWrapperException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public HttpClientWrapperException( String message )
	{
		super( message );
	}
	
    public HttpClientWrapperException(String message, String httpResponse )
    {
        super( message );
        this.httpResponse = httpResponse;
    }

	public HttpClientWrapperException()
	{
	}

    public String getHttpResponse() {
        return httpResponse;
    }

}
