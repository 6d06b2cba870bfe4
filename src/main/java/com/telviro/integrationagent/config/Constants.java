package com.telviro.integrationagent.config;

import com.telviro.integrationagent.apxml.APXMLMessage;

/**
 * The constants a ServiceConfig defines, added as tokens to APXML messages.
 */
public interface Constants {

	/**
	 * Sets the constants as tokens of the given message. A constant replaces a token the message already
	 * holds only if it is marked to overwrite.
	 *
	 * @param apxml message to receive the constants
	 */
	public void apply(APXMLMessage apxml);
}
