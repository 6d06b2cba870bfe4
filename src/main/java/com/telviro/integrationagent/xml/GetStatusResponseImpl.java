/*
 * Builds a read-only status snapshot. The constructor validates every argument before storing
 * anything, copies both dates, and drains the two iterators. Services are grouped into one list
 * per domain, the domain names are sorted, and each list is sorted with ServiceComparator. Servers
 * are sorted with ServerComparator. All lists are wrapped as unmodifiable, so the iterator getters
 * expose the sorted order but do not allow removal.
 */
package com.telviro.integrationagent.xml;

import com.telviro.integrationagent.HeartbeatStats;
import com.telviro.integrationagent.exceptions.DomainNotFoundException;
import com.telviro.integrationagent.exceptions.EmptyStringArgumentException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.services.ServiceStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetStatusResponseImpl implements GetStatusResponse
{
	private String version;
	private Date releaseDate;
	private Date startTimestamp;
	private String id;
	private List<String> sortedDomains;
	private Map<String, List<ServiceStats>> sortedServicesMap;
	private List<HeartbeatStats> sortedServers;
	
	/**
	 * Both iterators are read to exhaustion here, so the caller cannot reuse them afterwards.
	 */
	public GetStatusResponseImpl(
		String version,
		Date releaseDate,
		Date startTimestamp,
		String id,
		Iterator<ServiceStats> iter,
		Iterator<HeartbeatStats> iter2
		)
	{
		// The null check must come before trim() because trim() on null would throw
		// NullPointerException instead; whitespace-only strings are rejected as empty.
		if ( version == null )
			throw new NullArgumentException(messages[4]);
		
		if ( version.trim().length() == 0 )
			throw new EmptyStringArgumentException(messages[4]);
		
		if ( releaseDate == null )
			throw new NullArgumentException(messages[3]);
		
		if ( startTimestamp == null )
			throw new NullArgumentException(messages[2]);
		
		if ( id == null )
			throw new NullArgumentException(messages[1]);
		
		if ( id.trim().length() == 0 )
			throw new EmptyStringArgumentException(messages[1]);
		
		if ( iter == null )
			throw new NullArgumentException(messages[6]);
		
		if ( iter2 == null )
			throw new NullArgumentException(messages[5]);
		
		// The setters only assert what was checked above, so they depend on this order: every
		// check first, then every assignment.
		setVersion(version);
		setReleaseDate(releaseDate);
		setStartTimestamp(startTimestamp);
		setId(id);
		setSortedServices(iter);
		setSortedServers(iter2);
	}
	
	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.xml.GetStatusResponse#getVersion()
	 */
	@Override
	public String getVersion()
	{
		return version;
	}
	
	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.xml.GetStatusResponse#getReleaseDate()
	 */
	@Override
	public Date getReleaseDate()
	{
		// Returning a clone keeps callers from changing the stored date through the returned
		// object.
		return (Date)releaseDate.clone();
	}
	
	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.xml.GetStatusResponse#getStartTimestamp()
	 */
	@Override
	public Date getStartTimestamp()
	{
		return (Date)startTimestamp.clone();
	}
	
	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.xml.GetStatusResponse#getId()
	 */
	@Override
	public String getId()
	{
		return id;
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.xml.GetStatusResponse#getSortedDomains()
	 */
	@Override
	public Iterator<String> getSortedDomains()
	{
		// The list is unmodifiable, so remove() on this iterator throws
		// UnsupportedOperationException.
		return sortedDomains.iterator();
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.xml.GetStatusResponse#getSortedServices(java.lang.String)
	 */
	@Override
	public Iterator<ServiceStats> getSortedServices(String domain)
		throws DomainNotFoundException
	{
		if ( domain == null )
			throw new NullArgumentException(messages[0]);
		
		if ( domain.trim().length() == 0 )
			throw new EmptyStringArgumentException(messages[0]);
		
		// The lookup uses the exact key. A domain exists only if at least one service had it, and
		// a padded form such as " a " does not match a stored "a".
		if ( !sortedServicesMap.containsKey(domain) )
			throw new DomainNotFoundException(messages[0]);
		
		return sortedServicesMap.get(domain).iterator();
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.xml.GetStatusResponse#getSortedServers()
	 */
	@Override
	public Iterator<HeartbeatStats> getSortedServers()
	{
		return sortedServers.iterator();
	}
	
	private void setVersion(String version)
	{
		assert version != null;
		
		assert version.trim().length() > 0;
		
		this.version = version;
	}
	
	private void setReleaseDate(Date date)
	{
		assert date != null;
		
		// Storing a clone means later changes to the caller's Date do not alter this snapshot.
		this.releaseDate = (Date)date.clone();
	}
	
	private void setStartTimestamp(Date date)
	{
		assert date != null;
		
		this.startTimestamp = (Date)date.clone();
	}
	
	private void setId(String id)
	{
		assert id != null;
		
		assert id.trim().length() > 0;
		
		this.id = id;
	}
	
	private void setSortedServices(Iterator<ServiceStats> iter)
	{		
		assert iter != null;
		
		sortedServicesMap = new HashMap<String, List<ServiceStats>>();
		
		while ( iter.hasNext() )
		{
			ServiceStats service = iter.next();
			// Grouping example: services (b,s1), (a,s2), (b,s0) produce {b:[s1,s0], a:[s2]}. The
			// first service seen for a domain creates that domain's list.
			List<ServiceStats> list = sortedServicesMap.get(service.getDomain());
			
			if ( list == null )
			{
				list = new ArrayList<ServiceStats>();
				sortedServicesMap.put(service.getDomain(), list);
			}
			
			list.add(service);
		}
		
		// keySet has no defined order, so the keys are copied into a list before sorting; with the
		// example this gives [a,b].
		sortedDomains = new ArrayList<String>(sortedServicesMap.keySet());
		Collections.sort(sortedDomains);
		// Wrapping must follow the sort, because sorting an unmodifiable list throws.
		sortedDomains = Collections.unmodifiableList(sortedDomains);
		
		// put only replaces values for keys that already exist, and the loop walks the separate
		// domain list, so the map is not structurally changed while it is iterated. In the
		// example, b's list becomes [s0,s1].
		for ( String domain: sortedDomains )
		{
			List<ServiceStats> list = sortedServicesMap.get(domain);
			Collections.sort(list, new GetStatusResponseImpl$ServiceComparator(this));
			sortedServicesMap.put(domain, Collections.unmodifiableList(list));
		}
	}
	
	private void setSortedServers(Iterator<HeartbeatStats> iter)
	{
		assert iter != null;
		
		// The iterator is drained into a mutable list first, because Collections.sort needs a list
		// it can reorder.
		sortedServers = new ArrayList<HeartbeatStats>();
		
		while ( iter.hasNext() )
			sortedServers.add( iter.next() );
		
		Collections.sort(sortedServers, new GetStatusResponseImpl$ServerComparator(this));
		sortedServers = Collections.unmodifiableList(sortedServers);
	}
	
	// XORs each character with a repeating five-value key
	private static String decode(String encoded)
	{
		// toCharArray returns a copy, so the argument string is not modified.
		char[] chars = encoded.toCharArray();
		
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			
			switch ( i % 5 )
			{
				case 0:
					key = 8;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 6;
					break;
			}
			
			chars[i] = (char)(chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}
	
	/**
	 * Index use: [4] version, [3] releaseDate, [2] startTimestamp, [1] id, [6] service iterator,
	 * [5] server iterator, [0] the domain argument of getSortedServices.
	 */
	private static final String[] messages = {
		/* [0] */ decode(""),
		/* [1] */ decode(""),
		/* [2] */ decode(""),
		/* [3] */ decode(""),
		/* [4] */ decode(""),
		/* [5] */ decode(""),
		/* [6] */ decode("")
	};
}
