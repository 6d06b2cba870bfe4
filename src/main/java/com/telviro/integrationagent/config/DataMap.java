package com.telviro.integrationagent.config;

import com.telviro.integrationagent.apxml.APXMLMessage;

/**
 * Maps positional input values (a Mapped Input row) onto the tokens of a new APXML message.
 */
public interface DataMap {

	/**
	 * Builds an APXML message from the given values.
	 *
	 * @param args args[0] is the agent client ID, the following values fill the mapped parameters in order
	 * @return the new APXML message
	 */
	public APXMLMessage apply(Object[] args);
}
