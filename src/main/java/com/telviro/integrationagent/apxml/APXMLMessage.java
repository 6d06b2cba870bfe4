package com.telviro.integrationagent.apxml;

import java.io.Serializable;
import java.util.Iterator;

/**
 * An APXML message: a method, an optional subclass, a transaction id and a set of tokens.
 */
public interface APXMLMessage extends Serializable {

	public int getTransactionId();

	public void setTransactionId(int transactionId);

	public String getMethod();

	public void setMethod(String method);

	public String getSubclass();

	public void setSubclass(String subclass);

	public String getValue(String key);

	public APXMLToken setToken(String key, Object value);

	public APXMLToken setToken(String key, Object value, APXMLToken.Type type);

	public boolean hasToken(String key);

	public Iterator<APXMLToken> getTokens();
}
