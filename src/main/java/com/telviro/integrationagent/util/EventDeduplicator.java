package com.telviro.integrationagent.util;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Provides deduplication services for APXML events. Filters are used to determine, on an event by event basis, how often
 * an equivalent event has recently occurred. Filter definitions are read from deduplicator-filter.xml (looked up on the
 * classpath, or else from the file named by the deduplicator.file system property, by default conf/deduplicator-filter.xml).
 * 
 * Filter matches are based on case insensitive comparisons. Multi-value fields use a custom list delimiter and the order
 * of their values is not significant.
 */
public class EventDeduplicator
{
	private static final Logger	LOGGER = Logger.getLogger(EventDeduplicator.class);
	/**
	 * Eager singleton: the constructor reads the definition file, so a missing or invalid file
	 * throws during class initialization and surfaces as ExceptionInInitializerError on first use.
	 */
	private static final EventDeduplicator instance = new EventDeduplicator();
	
	// Reserved suffix for identifying custom delimiters used only with list-style APXML tags.
	// A token named "<tag>-list-item-delimiter" defines the delimiter for the list-style tag "<tag>".
	private static final String LIST_DELIMITER_SUFFIX = "-list-item-delimiter";
	
	// Filter definition file node and attribute names (i.e. "labels")
	private static final String	NODE_FILTER = "filter";						// Enclosing parent node for all filter elements
	private static final String	NODE_PREDICATES = "predicates";				// List of filter predicate nodes (APXML-tag name labels)
	private static final String	NODE_PERIOD = "suppression_period";			// Suppression period value (filter attribute)
	private static final String	NODE_SIZE = "window_size";					// Unique-event window size (filter attribute)
	
	// Filter definition file name
	private static final String	CONFIG_FILE_PROPERTY = "deduplicator.file";
	private static final String	DEFAULT_CONFIG_PATH = "conf";
	private static final String	DEFAULT_CONFIG_FILE = "deduplicator-filter.xml";
	private static final String DEFAULT_FILE_NAME = DEFAULT_CONFIG_PATH + "/" + DEFAULT_CONFIG_FILE;

	// <Filter Name, Filter> pair container
	private Map<String, Filter>	filters;
	
	// history container,
	// <FilterName, List<HistoryItem>> pair container
	private Map<String, List<HistoryItem>> history;

	
	private EventDeduplicator()
	{
		filters = new HashMap<String, Filter>();
		history = new HashMap<String, List<HistoryItem>>();

		// Filters must be loaded first, because one history list is created per filter name and
		// later lookups expect that list to exist.
		loadFilters(loadFilterDefinitions());	// Loads all filter definitions
	
		// Create the history buffer (map) for each filter
		for (String filterName : getFilters().keySet())
		{
			List<HistoryItem> filterHistory = new ArrayList<HistoryItem>();
			getHistory().put(filterName, filterHistory);
		}
	}
	
	public static EventDeduplicator getInstance()
	{
		return instance;
	}
	
	/**
	 * Indicates if this event is a duplicate (based on recent event history).
	 * 
	 * @param message An APXML message that contains predicate data (i.e. filter conditions)
	 * @param filterName The name of the filter definition to use when checking if this event is a duplicate
	 * 
	 * @return int number of recent occurrences of this event, including this one (>1 = is a duplicate);
	 *         0 if the message does not match the filter
	 * @throws RuntimeException If the requested filter is not defined
	 */
	public synchronized int recentOccurrenceCount(APXMLMessage message, String filterName) throws RuntimeException
	{
		int occurranceCount = 0;
		
		// Get the filter we are working on		
		Filter filter = getFilters().get(filterName.toLowerCase());
		
		// Make sure we have a valid filter to work with
		if (filter == null)
		{
			log("Requested filter '" + filterName + "' is not defined");
			throw new RuntimeException("Requested filter '" + filterName + "' is not defined");
		}
		
		// Purge any history items that have expired (i.e. period exceeded)
		removeExpiredHistoryItems(filter);
		
		// Extract any predicate data that matches our filter condition
		HistoryItem item = filter.makeHistoryItem(message);
		// A null item means the message carries none of this filter's predicates; history is left
		// unchanged and 0 is returned.
		if (item != null)
		{
			// We have a new event, update our history of  events
			occurranceCount = saveOrUpdate(item, filter);
		}
		
		return occurranceCount;
	}
	
	
	////// Utility methods ///////
	
	/**
	 * Clears history container
	 */
	protected synchronized void clearHistory()
	{
		// Recreates an empty list per filter so that later lookups find a list rather than null.
		getHistory().clear();
		
		for (String filterName : getFilters().keySet())
		{
			List<HistoryItem> filterHistory = new ArrayList<HistoryItem>();
			getHistory().put(filterName, filterHistory);
		}
	}
	
	protected synchronized String toPrintString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("==================================================\n");
		for (String key : getHistory().keySet())
		{
			buf.append(key + "\n");
			List<HistoryItem> items = getHistory().get(key);
			for (HistoryItem item : items)
			{
				buf.append(" -" + item.getFilterName() + "\n");
				buf.append("  " + item.getTimestamp() + "\n");
				Set<String> keys = item.getPredicates().keySet();
				for (String predKey : keys)
				{
					buf.append("  " + predKey + " = " + item.getPredicates().get(predKey) + "\n");
				}
			}
		}
		buf.append("==================================================\n");
		return buf.toString();
	}
	

	
	//// Private methods ////
	
	/**********************************************************
	 * Checks if this event exists in history,
	 * if so, set occurrence count and save it,
	 * otherwise just save it.
	 * 
	 * @param newItem   the new history item
	 * @param filter    the filter to validate
	 * @return          the occurrence count of duplicate items in history
	 */
	private synchronized int saveOrUpdate(HistoryItem newItem, Filter filter)
	{
	    // A repeat is counted on the stored item without touching its timestamp, so expiry runs
	    // from the first occurrence. With a 60 second period, events at 0 s, 30 s and 61 s return
	    // 1, 2, then 1 again because the first item has expired.
	    int occurrenceCount = 0;
	    List<HistoryItem> historyItems = getHistory().get(newItem.getFilterName());
	    if (historyItems == null) return occurrenceCount;
	    for (HistoryItem historyItem : historyItems)
	    {
	        if (newItem.equals(historyItem))
	        {
	            historyItem.setOccurrenceCount(historyItem.getOccurrenceCount() + 1);
	            occurrenceCount = historyItem.getOccurrenceCount();
	            break;
	        }
	    }
	    if (occurrenceCount == 0)
	    {
	        addToHistory(newItem);
	        occurrenceCount = newItem.getOccurrenceCount();
	    }
	    return occurrenceCount;
	}
	
	/**
	 * Adds the newly arrived item to the history buffer
	 * 
	 * @param newItem The newly arrived item to remember
	 */
	private synchronized void addToHistory(HistoryItem newItem)
	{
		// Get the history list for this item (filter)
		List<HistoryItem> historyItems = getHistory().get(newItem.getFilterName());
		
		// Make sure the list was found
		if (historyItems != null)
		{
			// Don't exceed the max count for this filter
			if (historyItems.size() >= getFilters().get(newItem.getFilterName()).getWindowSize())
				historyItems.remove(0);		// Age fifo
				
			// add the newly arrived item to history (last in)
			historyItems.add(newItem);
		}
	}
	
	private synchronized void removeExpiredHistoryItems(Filter filter)
	{
		List<HistoryItem> items = getHistory().get(filter.getName());
		// Walks backwards so that removing index i does not shift entries not yet visited. An item
		// exactly one period old is kept, since the test is strictly greater than.
		for (int i=items.size()-1;i>=0;i--)
		{
			if (items.size()>0 && (System.currentTimeMillis()-items.get(i).getTimestamp())>filter.getSuppressionPeriod())
				items.remove(i);
		}
	}
	

	private synchronized Document loadFilterDefinitions()
	{
		Document doc = null;
		InputStream inputStream = null;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringComments(true);
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			// Any lookup, access or parse failure is rethrown as RuntimeException, which aborts
			// construction.
			inputStream = getResource(DEFAULT_CONFIG_FILE);
			if (inputStream == null)
			{
				log("Failed to locate filter definition file.");
				throw new RuntimeException("Failed to locate filter definition file.");
			}
			doc = builder.parse(inputStream);
		}
		catch (ParserConfigurationException ex)
		{
			log("Failed to pars filter definition file. " + ex.toString());
			throw new RuntimeException("Failed to pars filter definition file. " + ex.toString());
		}
		catch(IOException ex)
		{
			log("Failed to access filter definition file. " + ex.toString());
			throw new RuntimeException("Failed to access filter definition file. " + ex.toString());
		}
		catch(SAXException ex)
		{
			log("Failed to pars filter definition file. " + ex.toString());
			throw new RuntimeException("Failed to pars filter definition file. " + ex.toString());
		}
		finally
		{
		    // The stream is closed on success and failure alike, and a close error is ignored.
		    if (inputStream != null)
		    {
		        try
                {
                    inputStream.close();
                }
		        catch(IOException exception){}
		    }
		}
		return doc;
	}
	
	
	private synchronized void loadFilters(Document doc)
	{
		NodeList filters = doc.getElementsByTagName(NODE_FILTER);
		
		for (int i = 0; i < filters.getLength(); i++)
		{
			Node filterNode = filters.item(i);
			
			if ((filterNode != null) && (filterNode.getNodeType() == Node.ELEMENT_NODE))
			{
				Filter filter = new Filter();
				// The name attribute is required; without it this line throws and loading fails.
				filter.setName(filterNode.getAttributes().getNamedItem("name").getNodeValue().toString());
				NodeList filterChildren = filterNode.getChildNodes();
				
				for (int j = 0; j < filterChildren.getLength(); j++)
				{
					Node node = filterChildren.item(j);

					if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE))
					{
						if (node.getNodeName().equalsIgnoreCase(NODE_PREDICATES))
						{
							NodeList predicates = node.getChildNodes();
							
							for (int k = 0; k < predicates.getLength(); k++)
							{
								// The text of each predicate element is lowercased but not
								// trimmed, so surrounding whitespace becomes part of the name and
								// will not match a tag key.
								NodeList values = predicates.item(k).getChildNodes();
								
								for (int l = 0; l < values.getLength(); l++)
								{
									Node value = values.item(l);
									
									if ((value != null) && (value.getNodeType() == Node.TEXT_NODE))
									{
										String predValue = value.getNodeValue();
										if (value.getNodeValue()!=null) filter.getPredicates().add(predValue.toLowerCase());
									}
								}
							}
						}
						else if (node.getNodeName().equalsIgnoreCase(NODE_PERIOD))
						{
							// The value is in seconds; non-numeric text throws
							// NumberFormatException and aborts loading.
							filter.setSuppressionPeriod(Long.parseLong(node.getFirstChild().getNodeValue()));
						}
						else if (node.getNodeName().equalsIgnoreCase(NODE_SIZE))
						{
							filter.setWindowSize(Long.parseLong(node.getFirstChild().getNodeValue()));
						}
					}
				}
				
				// A single invalid filter aborts loading of all filters.
				if (filter.validate() == false)
				{
					log("The filter specification for " + filter.getName() + " is not valid.");
					throw new RuntimeException("The filter specification for " + filter.getName() + " is not valid.");
				}
				
				// A later filter with the same name replaces an earlier one.
				getFilters().put(filter.getName(), filter);
			}
		}
	}
	
	//// Implementation Classes ////
	
	private static class Filter
	{
		private String			name;
		private List<String>	predicates;
		private long			suppressionPeriod;
		private long			windowSize;
		
		public Filter()
		{
			this.name = null;
			this.predicates = new ArrayList<String>();	// Must have at least 1 predicate for a filter
		}
		
		/**
		 * Returns null when no token key matches a predicate. Otherwise every filter predicate
		 * becomes a key, with absent ones mapped to null, so items from one filter always share
		 * the same key set. With predicates host and severity and only host=a present, the item
		 * holds host=a and severity=null.
		 */
		public HistoryItem makeHistoryItem(APXMLMessage message)
		{
			int matchCount = 0;
			
			// Create a new history item for this filter
			HistoryItem item = new HistoryItem();
			item.setFilterName(getName());
			
			// Extract predicate data from the APXML message (filter conditions)
			Iterator<APXMLToken> dataTags = message.getTokens();
			while (dataTags.hasNext())
			{
				APXMLToken token = dataTags.next();
				if (getPredicates().contains(token.getKey().toLowerCase()))
				{
					matchCount++;
					// Keys are lowercased; if a key appears twice, the value put last is kept.
					item.getPredicates().put(token.getKey().toLowerCase(), token.getValue());
				}	
			}			
			
			// Fetch delimiter list, if a custom delimiter(s) was defined
			if (matchCount > 0)
			{
				Set<String> keys = item.getPredicates().keySet();
				for (String predKey : keys)
				{
					Iterator<APXMLToken> tokenIterator = message.getTokens();
					while (tokenIterator.hasNext())
					{
						APXMLToken token = tokenIterator.next();
						String key = token.getKey().toLowerCase();
						// A delimiter token belongs to a predicate when its key is the predicate
						// name followed by the suffix, e.g. "host-list-item-delimiter"
						// for "host".
						if (key.equals(predKey + EventDeduplicator.LIST_DELIMITER_SUFFIX))
							item.getListDelimiters().put(predKey, token.getValue());
					}
				}
			}
			
			if (matchCount != 0)
			{
				// Predicates that the message does not contain are filled in with NULLs
				for (String key : getPredicates())
				{
					if (item.getPredicates().containsKey(key) == false) item.getPredicates().put(key, null);
				}
			}
			else item = null;	// The message predicates not match this filter (ignore it)
			
			return item;
		}
		
		/**
		 * A filter needs a non-empty name, at least one predicate, and a positive suppression
		 * period and window size.
		 */
		public boolean validate()
		{
			boolean isValid = true;
			
			if ((getName() == null) || (getName().length() == 0))
			{
				isValid = false;
			}
			else if (getPredicates().size() < 1)
			{
				isValid = false;
			}
			else if (getSuppressionPeriod() <= 0)
			{
				isValid = false;
			}
			else if (getWindowSize() <= 0)
			{
				isValid = false;
			}
			
			return isValid;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name.toLowerCase();
		}

		public List<String> getPredicates()
		{
			return predicates;
		}

		public long getSuppressionPeriod()
		{
			return suppressionPeriod;
		}

		public void setSuppressionPeriod(long suppressionPeriod)
		{
			// Configured in seconds and stored in milliseconds, so 60 becomes 60000.
			this.suppressionPeriod = (1000 * suppressionPeriod);	// Stored in MilliSeconds
		}

		public long getWindowSize()
		{
			return windowSize;
		}

		public void setWindowSize(long windowSize)
		{
			this.windowSize = windowSize;
		}
	}
	
	private static class HistoryItem
	{
		private String  filterName;
		private long	timestamp;
		private int occurrenceCount;
		private Map<String, String> predicates;
		private Map<String, String> listDelimiters;
		
		public HistoryItem()
		{
			this.predicates = new HashMap<String, String>();
			this.listDelimiters = new HashMap<String, String>();
			this.occurrenceCount = 1;
			// The timestamp is fixed at creation, and new items start with a count of 1.
			this.timestamp = System.currentTimeMillis();
		}
		
		/**
		 * Overloads rather than overrides Object.equals, so collections and HashMap lookups ignore
		 * it; it applies only where called directly.
		 */
		public boolean equals(HistoryItem item)
		{
			boolean isEqual = true;
			
			if ((item.getFilterName().equals(getFilterName()) == false) || (item.getPredicates().size() != getPredicates().size()))
			{
				isEqual = false;
			}
			else
			{
				Set<String> keys = item.getPredicates().keySet();
				for (String key : keys)
				{
					String itemPred = item.getPredicates().get(key);
					String thisPred = getPredicates().get(key);
					String itemDelim = item.getListDelimiters().get(key);
					String thisDelim = getListDelimiters().get(key);
					
					// Two missing values count as equal, so messages that both lack a predicate
					// can still match.
					if (itemPred == null && thisPred == null)
					{
						continue;
					}
					else if (itemPred == null || thisPred == null)
					{
						isEqual = false;
						break;
					}
					else if ((itemDelim != null) && (thisDelim != null) && itemDelim.equals(thisDelim))
					{
						if (!isListPredicateEqual(key, item))
						{
							isEqual = false;
							break;
						}
					}
					else if (!itemPred.equalsIgnoreCase(thisPred))
					{
						isEqual = false;
						break;
					}
				}
			}
			return isEqual;
		}
		
		private boolean isListPredicateEqual(String key, HistoryItem item)
		{
			boolean isEqual = true;
			String delimiter = Pattern.quote(getListDelimiters().get(key));
			
			// The delimiter is taken literally, so characters such as | or . split only where they
			// stand; trailing empty tokens are dropped.
			String itemTokens[] = item.getPredicates().get(key).split(delimiter);
			String thisTokens[] = getPredicates().get(key).split(delimiter);
			
			if (itemTokens.length != thisTokens.length)
			{
				isEqual = false;
			}
			else
			{
				// Tokens are trimmed of leading & trailing whitespace before comparing
				int matchCnt = 0;
				// Order is not significant: with delimiter "," the values "a,b" and "B, a" compare
				// equal.
				boolean used[] = new boolean[thisTokens.length];
				for (String itemToken : itemTokens)
				{
					for (int t = 0; t < thisTokens.length; t++)
					{
						if (!used[t] && thisTokens[t].trim().equalsIgnoreCase(itemToken.trim()))
						{
							used[t] = true;
							matchCnt++;
							break;
						}
					}
				}
				
				if (!(matchCnt == thisTokens.length))
				{
					isEqual = false;
				}
			}
			
			return isEqual;
		}

		public String getFilterName()
		{
			return this.filterName;
		}

		public void setFilterName(String filterName)
		{
			this.filterName = filterName.toLowerCase();
		}

		public long getTimestamp()
		{
			return timestamp;
		}

		public int getOccurrenceCount() {
            return occurrenceCount;
        }

        public void setOccurrenceCount(int occurrenceCount) {
            this.occurrenceCount = occurrenceCount;
        }

        public Map<String, String> getPredicates()
		{
			return predicates;
		}
		
		public Map<String, String> getListDelimiters()
		{
			return this.listDelimiters;
		}
	}
	
	//// Utility Methods ////

	private synchronized Map<String, Filter> getFilters()
	{
		return filters;
	}

	private synchronized Map<String, List<HistoryItem>> getHistory()
	{
		return history;
	}

	private void log(String message)
	{
		LOGGER.info(message);
	}
	
    private InputStream getResource(String resource)
    {
        ClassLoader classLoader = null;
        InputStream inputStream = null;

        try
        {
            // Use the context class loader
            classLoader = Thread.currentThread().getContextClassLoader();

            if (classLoader != null)
            {
                // getResourceAsStream returns null for a missing resource, so the lookup moves
                // on to the next class loader.
                inputStream = classLoader.getResourceAsStream(resource);
                if (inputStream != null) return inputStream;
            }

            // No luck, try using the EventDeduplicator class's classloader
            classLoader = getClass().getClassLoader();
            if (classLoader != null)
            {
                inputStream = classLoader.getResource(resource).openStream();
                if (inputStream != null) return inputStream;
            }
        }
        catch (Exception t)
        {
        }

        try
        {
            // Still no luck, try the System classloader
            inputStream = ClassLoader.getSystemResource(resource).openStream();
            if (inputStream != null) return inputStream;
        }
        catch (Exception t)
        {
        }

        try
        {
            // Last try
            return new FileInputStream(getDefaultConfigFile());
        }
        catch (Exception t)
        {
            return null;
        }
    }

    private String getDefaultConfigFile()
    {
        return System.getProperty(CONFIG_FILE_PROPERTY, DEFAULT_FILE_NAME);
    }
}
