package com.telviro.integrationagent.authentication;

import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstraction of the alternative authentication condition, composed of several
 * alternative Authenticators.
 */
public class DisjunctiveAuthenticator implements Authenticator {
	/** Delimiter between underlying elements when composing string representation */
	public static final String DELIMITER = "";
	/** List of elements providing requested condition */
	private List<Authenticator> auths;

	/**
	 * Initializes {@link DisjunctiveAuthenticator} with given list of underlying
	 * authentication conditions. The input array can be empty or contain
	 * <code>null</code> values that are simply omitted. By definition all
	 * authentication requests are denied when given initial list is empty
	 *
	 * @param auths list of underlying authentication conditions
	 * @throws NullArgumentException if <code>auths</code> is <code>null</code>
	 */
	public DisjunctiveAuthenticator(Authenticator[] auths) {
		if (auths == null) {
			throw new NullArgumentException(strings[1]);
		}
		setAuths(auths);
	}

	/**
	 * {@inheritDoc}
	 * To pass given authentication conditions at least one of the underlying
	 * authenticators should not throw an exception.
	 */
	@Override
	public void authenticate(AuthenticatorParams params) throws Exception {
		if (params == null) {
			throw new NullArgumentException(strings[0]);
		}
		for (Authenticator auth : getAuths()) {
			try {
				auth.authenticate(params);
				return;
			} catch (Exception e) {
				/* try the next authenticator */
			}
		}
		throw new IllegalArgumentException(LogMessages.AUTHENTICATOR_DISJUNCTIVE_DENIED.getLogMessage());
	}

	/**
	 * {@inheritDoc}
	 * Output string consists of string representation of underlying authenticators
	 * separated by {@link #DELIMITER}
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Authenticator auth : getAuths()) {
			sb.append(auth.toString());
			sb.append(DELIMITER);
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - DELIMITER.length());
		}
		return sb.toString();
	}

	/**
	 * Stores given array of {@link Authenticator}s into list omitting <code>null</code> items
	 *
	 * @param auths array of {@link Authenticator}s
	 * @throws AssertionError if <code>auths</code> is <code>null</code>
	 */
	private void setAuths(Authenticator[] auths) {
		assert auths != null;
		this.auths = new ArrayList<Authenticator>();
		for (Authenticator auth : auths) {
			if (auth != null) {
				this.auths.add(auth);
			}
		}
	}

	/**
	 * Returns list of underlying {@link Authenticator}s
	 *
	 * @return list of {@link Authenticator}s (empty if none)
	 * @throws AssertionError if list of {@link Authenticator}s was not set
	 */
	private List<Authenticator> getAuths() {
		assert auths != null;
		return auths;
	}

	private static final String[] strings;

	static {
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
			case 0  :  part = 111; break;
			case 1  :  part = 105; break;
			case 2  :  part = 97;  break;
			case 3  :  part = 54;  break;
			default :  part = 58;  break;
			}
			charBuffer[i] = (char)(charBuffer[i] ^ part);
		}
		return new String(charBuffer).intern();
	}
}
