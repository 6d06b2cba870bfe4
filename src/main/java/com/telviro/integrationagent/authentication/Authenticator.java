package com.telviro.integrationagent.authentication;

/**
 * An authentication condition that requests to the Integration Agent must pass.
 */
public interface Authenticator {

	/**
	 * Checks the given request parameters against this condition.
	 *
	 * @param params parameters of the request
	 * @throws Exception if the request does not pass this condition
	 */
	public void authenticate(AuthenticatorParams params) throws Exception;
}
