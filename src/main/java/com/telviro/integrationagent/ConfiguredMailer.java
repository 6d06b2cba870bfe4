package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.ComponentNotFoundException;
import com.telviro.integrationagent.exceptions.NoInboundEndpointException;

import java.net.URI;

/**
 * Sends mails over SMTP with the configured server, addresses and subject prefix.
 */
public interface ConfiguredMailer {
	/**
	 * @return The endpoint of the queue that takes the mails to send
	 */
	URI getMailQueue() throws ComponentNotFoundException, NoInboundEndpointException;

	void enable();

	void disable();

	void setServerUrl(URI serverUrl);

	void setToAddresses(String toAddresses);

	void setFromAddress(String fromAddress);

	void setSubjectPrefix(String subjectPrefix);

	/**
	 * @param retryDelay Time between attempts to send
	 * @param retryLimit Most attempts to send
	 */
	void setRetry(long retryDelay, int retryLimit);
}
