package com.telviro.integrationagent;

import java.net.URI;

/**
 * An entry point of the integration agent that listens on a URL.
 */
public interface Gateway {

	/**
	 * Listens on the given URL, in place of any URL set before.
	 *
	 * @param url the URL to listen on
	 */
	public void setUrl(URI url) throws Exception;
}
