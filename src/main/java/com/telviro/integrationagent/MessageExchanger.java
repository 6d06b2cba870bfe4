package com.telviro.integrationagent;

import com.telviro.integrationagent.soap.WebServiceAuth;

import java.net.URI;

/**
 * Periodically submits queued outbound APXML to the Integration Agent Web
 * Server and receives inbound APXML from it.
 */
public interface MessageExchanger {
	void setAgentId(String agentId);

	void setWsAuth(WebServiceAuth auth);

	/**
	 * @param interval Time between exchanges
	 */
	void setInterval(long interval);

	/**
	 * @param size Most messages exchanged at once
	 */
	void setSize(int size);

	/**
	 * @param webServerUrl The server to exchange with, or null when no server accepts the agent
	 */
	void setWebServerUrl(URI webServerUrl);

	void start();

	void stop() throws InterruptedException;
}
