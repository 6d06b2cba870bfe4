package com.telviro.integrationagent;

import com.telviro.integrationagent.services.ServiceProxy;
import com.telviro.integrationagent.soap.WebServiceAuth;

import java.net.URI;
import java.util.Iterator;

/**
 * Registers the agent periodically with the Integration Agent Web Servers,
 * failing over from the primary to the secondary servers.
 */
public interface HeartbeatManager {
	void setAgentId(String agentId);

	void setWsAuth(WebServiceAuth wsAuth);

	void setAgentStatus(String agentStatus);

	void setBaseUrl(URI baseUrl);

	void setProxies(Iterator<ServiceProxy> proxies);

	/**
	 * @param heartbeatInterval Seconds between heartbeats
	 */
	void setHeartbeatInterval(long heartbeatInterval);

	void setPrimaryServerUrls(Iterator<URI> urls);

	void setSecondaryServerUrls(Iterator<URI> urls);

	void setPrimaryRetryAttempts(int primaryRetryAttempts);

	/**
	 * @param recoveryInterval Seconds on the secondary servers before trying the primary ones again
	 */
	void setRecoveryInterval(long recoveryInterval);

	void setAccessPassword(String accessPassword);

	void setAllowsDirectESR(boolean allowsDirectESR);

	/**
	 * Sends a heartbeat now.
	 * @param block true to wait until it is done
	 */
	void forceHeartbeat(boolean block);

	Iterator<HeartbeatStats> getHeartbeatStats();

	void start();

	void stop() throws InterruptedException;
}
