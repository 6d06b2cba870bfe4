package com.telviro.integrationagent.authentication;

/**
 * The parts of a request that an {@link Authenticator} checks.
 */
public interface AuthenticatorParams {

	/**
	 * @return password supplied with the request, or <code>null</code> if none
	 */
	public String getPassword();

	/**
	 * @return source address of the requestor, or <code>null</code> if unknown
	 */
	public String getRequestorAddress();
}
