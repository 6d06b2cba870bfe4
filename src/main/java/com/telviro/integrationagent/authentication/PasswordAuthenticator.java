package com.telviro.integrationagent.authentication;

import com.telviro.integrationagent.exceptions.NullArgumentException;

/**
 * Implementation of the authentication condition based on matching given
 * plain text password with the value supplied with requests.
 */
public class PasswordAuthenticator implements Authenticator {
	/** Supplied password */
	private String password;

	/** Prefix of string representation of password */
	private static final String PASSWORD_PREFIX;

	static {
		PASSWORD_PREFIX = decode("");
		strings = new String[] { decode(""), decode("") };
	}

	/**
	 * Restores an encoded string by XOR-ing its characters with a repeating five-value key
	 */
	private static String decode(String string) {
		char[] charBuffer = string.toCharArray();
		for (int i = 0; i < charBuffer.length; ++i) {
			int part;
			switch (i % 5) {
			case 0  :  part = 68;  break;
			case 1  :  part = 122; break;
			case 2  :  part = 58;  break;
			case 3  :  part = 23;  break;
			default :  part = 109; break;
			}
			charBuffer[i] = (char)(charBuffer[i] ^ part);
		}
		return new String(charBuffer).intern();
	}

	/**
	 * Initializes {@link PasswordAuthenticator} with given plain text password
	 *
	 * @param password plain text password
	 * @throws NullArgumentException if <code>password</code> is <code>null</code>
	 */
	public PasswordAuthenticator(String password) {
		if (password == null) {
			throw new NullArgumentException(strings[0]);
		}
		setPassword(password);
	}

	/**
	 * {@inheritDoc}
	 * Checks that password in request equals to stored one
	 */
	@Override
	public void authenticate(AuthenticatorParams params) throws Exception {
		if (params == null) {
			throw new NullArgumentException(strings[1]);
		}
		if (params.getPassword() == null) {
			throw new IllegalArgumentException(LogMessages.AUTHENTICATOR_NO_PASSWORD.getLogMessage());
		}
		if (!params.getPassword().equals(getPassword())) {
			throw new IllegalArgumentException(LogMessages.AUTHENTICATOR_WRONG_PASSWORD.getLogMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 * Returns string representation of initial plain text password with some predefined prefix
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(PASSWORD_PREFIX);
		sb.append(getPassword());
		return sb.toString();
	}

	/**
	 * Saves given password as the one used for authentication
	 *
	 * @param password password
	 * @throws AssertionError if <code>password</code> is <code>null</code>
	 */
	private void setPassword(String password) {
		assert password != null;
		this.password = password;
	}

	/**
	 * Returns password used for authentication
	 *
	 * @return password
	 */
	private String getPassword() {
		return password;
	}

	private static final String[] strings;
}
