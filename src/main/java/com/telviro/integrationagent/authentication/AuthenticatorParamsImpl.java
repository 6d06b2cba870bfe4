package com.telviro.integrationagent.authentication;

/**
 * Holds the parts of a request that an {@link Authenticator} checks.
 */
public class AuthenticatorParamsImpl implements AuthenticatorParams {
	/** Password supplied with the request */
	private String password;
	/** Source address of the requestor */
	private String requestorAddress;

	@Override
	public String getPassword() {
		return password;
	}

	/**
	 * @param password password supplied with the request, may be <code>null</code>
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getRequestorAddress() {
		return requestorAddress;
	}

	/**
	 * @param requestorAddress source address of the requestor, may be <code>null</code>
	 */
	public void setRequestorAddress(String requestorAddress) {
		this.requestorAddress = requestorAddress;
	}
}
