package com.telviro.integrationagent.authentication;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;

/**
 * Proxy class for {@link Authenticator} supporting subsequent setting of
 * underlying authenticator
 */
public class ProxyAuthenticator implements Authenticator {
	/** Encapsulated authentication condition */
	private Authenticator auth;

	/**
	 * Saves given {@link Authenticator} and passes it all calls to 
	 * {@link #authenticate(AuthenticatorParams)}
	 * 
	 * @param auth underlying authentication condition 
	 */
	public void setAuth(Authenticator auth) {
		if (auth == null) {
			throw new NullArgumentException(message);
		}
		this.auth = auth;
	}
	/**
	 * {@inheritDoc}
	 * Passes all calls to underlying enclosed authentication condition
	 */
	@Override
	public void authenticate(AuthenticatorParams params) throws Exception {
		getAuth().authenticate(params);
	}

	/**
	 * {@inheritDoc}
	 * Passes all calls to underlying enclosed authentication condition
	 */
	@Override
	public String toString() {
		return getAuth().toString();
	}

	/**
	 * Returns enclosed authenticator
	 */
	private Authenticator getAuth() {
		if (auth == null) {
			throw new UnsetEntityException(message);
		}
		return auth;
	}

	private static final String message;

	static {
		char[] charBuffer = "".toCharArray();
		for (int i = 0; i < charBuffer.length; ++i) {
			int part;
			switch (i % 5) {
			case 0  :  part = 48;  break;
			case 1  :  part = 121; break;
			case 2  :  part = 121; break;
			case 3  :  part = 75;  break;
			default :  part = 92;  break;
			}
			charBuffer[i] = (char)(charBuffer[i] ^ part);
		}
		message = new String(charBuffer).intern();
	}
}
