package com.telviro.integrationagent.authentication;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.util.StringUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * Implementation of the authentication condition based on matching IPv4 source
 * address with given network mask.
 */
public class IPv4Authenticator implements Authenticator {
	/** Network mask represented by constant and wildcard values */
	private Integer[] mask;
	/** Initial string IPv4 network mask*/
	private String strMask;

	/** Prefix of string representation of IPv4 address */
	private static final String IP_PREFIX;
	/** Wildcard value meaning any element of IPv4 address */
	private static final String WILDCARD = "";

	static {
		IP_PREFIX = decode("");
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
			case 0  :  part = 122; break;
			case 1  :  part = 7;   break;
			case 2  :  part = 67;  break;
			case 3  :  part = 86;  break;
			default :  part = 42;  break;
			}
			charBuffer[i] = (char)(charBuffer[i] ^ part);
		}
		return new String(charBuffer).intern();
	}

	/**
	 * Initializes {@link IPv4Authenticator} with given string representation of IPv4 address mask.
	 * Mask contains strict IPv4 address element (byte) values and optional wildcards.
	 * 
	 * @param mask string representation of IPv4 address mask
	 * @throws IllegalArgumentException if mask represents invalid IPv4 address
	 */
	public IPv4Authenticator(String mask) {
		StringUtils.ensureNonEmpty(strings[0], mask);
		setMask(mask);
		setStrMask(getMask());
	}

	/**
	 * {@inheritDoc}
	 * Checks whether given source address of requestor matches with stored network IPv4 mask
	 */
	@Override
	public void authenticate(AuthenticatorParams params) throws Exception {
		if (params == null) {
			throw new NullArgumentException(strings[1]);
		}
		if (params.getRequestorAddress() == null) {
			throw new IllegalArgumentException(LogMessages.AUTHENTICATOR_NO_REMOTE_ADDR.getLogMessage());
		}
		InetAddress address = InetAddress.getByName(params.getRequestorAddress());
		if (address instanceof Inet4Address) {
			byte[] raw = ((Inet4Address)address).getAddress();
			if (raw.length != getMask().length) {
				throw new IllegalArgumentException(LogMessages.AUTHENTICATOR_WRONG_REMOTE_ADDR.getLogMessage(params.getRequestorAddress()));
			}
			for (int i = 0; i < raw.length; ++i) {
				if ((getMask()[i] == null) || (raw[i] == getMask()[i].byteValue()))
					continue;
				throw new IllegalArgumentException(LogMessages.AUTHENTICATOR_WRONG_REMOTE_ADDR.getLogMessage(params.getRequestorAddress()));
			}
		} else {
			throw new IllegalArgumentException(LogMessages.AUTHENTICATOR_WRONG_REMOTE_ADDR.getLogMessage(params.getRequestorAddress()));
		}
	}

	/**
	 * {@inheritDoc}
	 * Returns string representation of initial mask with some predefined prefix
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(IP_PREFIX);
		sb.append(getStrMask());
		return sb.toString();
	}

	/**
	 * Parses given IPv4 address mask and stores parsed values
	 *
	 * @param mask string representation of IPv4 address mask
	 * @throws IllegalArgumentException if given mask represents invalid IPv4 address mask
	 * @throws AssertionError if mask is <code>null</code> or empty string
	 */
	private void setMask(String mask) {
		assert mask != null;
		assert mask.trim().length() > 0;
		StringTokenizer st = new StringTokenizer(mask.trim(), ".");
		if (st.countTokens() != 4) {
			throw new IllegalArgumentException(LogMessages.AUTHENTICATOR_NOT_IPV4_MASK.getLogMessage(mask));
		}
		this.mask = new Integer[4];
		for (int i = 0; i < this.mask.length; ++i) {
			String s = st.nextToken();
			if (!s.equals(WILDCARD)) {
				this.mask[i] = Integer.valueOf(s);
				if ((this.mask[i] < 0) || (this.mask[i] > 255)) {
					throw new IllegalArgumentException(LogMessages.AUTHENTICATOR_NOT_IPV4_MASK.getLogMessage(mask));
				}
			} else {
				this.mask[i] = null;
			}
		}
	}

	/**
	 * Returns parsed IPv4 network address mask, represented by array of
	 * {@link Integer}, values corresponding to wildcards are <code>null</code>
	 *
	 * @return parsed IPv4 address mask
	 * @throws UnsetEntityException if mask was not set by {@link #setMask(String)}
	 */
	private Integer[] getMask() {
		if (mask == null) {
			throw new UnsetEntityException(strings[0]);
		}
		return mask;
	}

	/**
	 * Saves string representation of given network IPv4 address mask for using by
	 * {@link #toString()} method
	 *
	 * @param mask network IPv4 address mask represented by array of {@link Integer}
	 * and with <code>null</code> values corresponding to wildcards
	 * @throws AssertionError if <code>mask</code> is <code>null</code>
	 */
	private void setStrMask(Integer[] mask) {
		assert mask != null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mask.length; ++i) {
			if (mask[i] != null) {
				sb.append(mask[i]);
			} else {
				sb.append(WILDCARD);
			}
			sb.append('.');
		}
		sb.setLength(sb.length() - 1);
		strMask = sb.toString();
	}

	/**
	 * Returns stored string representation of network IPv4 address mask used
	 * by {@link #toString()} method. Returned value can differ from initial
	 * string representation that was previously passed to constructor
	 *
	 * @return string representation of network IPv4 address mask
	 */
	private String getStrMask() {
		return strMask;
	}

	private static final String[] strings;
}
