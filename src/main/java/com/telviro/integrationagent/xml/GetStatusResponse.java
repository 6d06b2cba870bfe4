package com.telviro.integrationagent.xml;

import com.telviro.integrationagent.HeartbeatStats;
import com.telviro.integrationagent.exceptions.DomainNotFoundException;
import com.telviro.integrationagent.services.ServiceStats;

import java.util.Date;
import java.util.Iterator;

/**
 * The status of the agent, its services and the servers it reports to.
 */
public interface GetStatusResponse
{
	public String getVersion();

	public Date getReleaseDate();

	public Date getStartTimestamp();

	/**
	 * @return the agent id
	 */
	public String getId();

	/**
	 * @return the domains of the services, in alphabetical order
	 */
	public Iterator<String> getSortedDomains();

	/**
	 * @return the services of the domain, ordered by name
	 * @throws DomainNotFoundException if no service is in the domain
	 */
	public Iterator<ServiceStats> getSortedServices(String domain) throws DomainNotFoundException;

	/**
	 * @return the heartbeat statistics of the servers, ordered by URL
	 */
	public Iterator<HeartbeatStats> getSortedServers();
}
