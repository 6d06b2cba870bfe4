package com.telviro.integrationagent.config;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Constants kept in the order they were defined; a later definition of a name replaces the earlier one.
 */
public class ConstantsImpl implements Constants {
	/** Constants by name */
	private final Map<String, Const> consts = new LinkedHashMap<String, Const>();

	/**
	 * Adds or replaces a constant.
	 *
	 * @param name token name
	 * @param value token value
	 * @param type token type
	 * @param overwrite whether the constant replaces a token the message already holds
	 */
	public void setConst(String name, String value, APXMLToken.Type type, boolean overwrite) {
		consts.put(name, new Const(value, type, overwrite));
	}

	@Override
	public void apply(APXMLMessage apxml) {
		for (Map.Entry<String, Const> entry : consts.entrySet()) {
			Const c = entry.getValue();
			if (c.overwrite || !apxml.hasToken(entry.getKey())) {
				apxml.setToken(entry.getKey(), c.value, c.type);
			}
		}
	}

	/** One constant's value, type and overwrite flag */
	private static class Const {
		final String value;
		final APXMLToken.Type type;
		final boolean overwrite;

		Const(String value, APXMLToken.Type type, boolean overwrite) {
			this.value = value;
			this.type = type;
			this.overwrite = overwrite;
		}
	}
}
