/*
 * Counts how often an equivalent message has been seen recently under a named filter, so callers
 * can suppress repeats. One shared instance loads filter definitions from an XML file when the
 * class initializes, then keeps a bounded, time-limited history list for each filter. Each call to
 * recentOccurrenceCount first drops expired entries, then builds a history item from the message
 * tokens that match the filter's predicates, and either increments a matching entry or appends a
 * new one. recentOccurrenceCount, clearHistory and the helpers they use are synchronized on the
 * single instance, so concurrent calls run one at a time.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLToken;

import java.io.File;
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

public class EventDeduplicator {

	private static final Logger LOGGER = Logger.getLogger(EventDeduplicator.class);
	/**
	 * Suffix added to a predicate name to form the token key that carries that predicate's list
	 * delimiter; for example, predicate "hosts" pairs with token "hosts-list-item-delimiter".
	 */
	private static final String LIST_DELIMITER_SUFFIX = "-list-item-delimiter";
	private static final String NODE_FILTER = "filter";
	private static final String NODE_PREDICATES = "predicates";
	private static final String NODE_PERIOD = "suppression_period";
	private static final String NODE_SIZE = "window_size";
	/**
	 * System property naming a file path; only the last, file-based lookup in getResource reads
	 * it, after the class path lookups for DEFAULT_CONFIG_FILE have failed.
	 */
	private static final String CONFIG_FILE_PROPERTY = "deduplicator.file";
	private static final String DEFAULT_CONFIG_PATH = "conf";
	private static final String DEFAULT_CONFIG_FILE = "deduplicator-filter.xml";
	/**
	 * A relative path, so it resolves against the process working directory, for example
	 * conf/deduplicator-filter.xml on Unix.
	 */
	private static final String DEFAULT_FILE_NAME = DEFAULT_CONFIG_PATH + File.separator + DEFAULT_CONFIG_FILE;

	/**
	 * Built eagerly when the class initializes; a RuntimeException thrown while loading
	 * definitions surfaces as an ExceptionInInitializerError and leaves the class unusable.
	 */
	private static final EventDeduplicator instance = new EventDeduplicator();

	/**
	 * Keyed by lowercased filter name; filled once in the constructor and not changed afterwards.
	 */
	private Map<String, Filter> filters;
	/**
	 * One list per filter name, in insertion order so index 0 is the oldest entry; addToHistory
	 * keeps each list at no more than window_size entries.
	 */
	private Map<String, List<HistoryItem>> history;

	private EventDeduplicator() {
		filters = new HashMap<String, Filter>();
		history = new HashMap<String, List<HistoryItem>>();

		// load the filter definitions
		loadFilters(loadFilterDefinitions());

		// create empty arrays for holding history (one per filter)
		for (String filterName : getFilters().keySet()) {
			// Each filter needs a list before its first call, because removeExpiredHistoryItems
			// reads the list without a null check.
			List<HistoryItem> filterHistory = new ArrayList<HistoryItem>();
			getHistory().put(filterName, filterHistory);
		}
	}

	public static EventDeduplicator getInstance() {
		return instance;
	}

	/**
	 * Returns 0 when the message carries none of the filter's predicates, 1 the first time an
	 * equivalent message is seen, and n for the nth sighting while the first entry is still within
	 * the suppression period. For example, with a 60 s period, the same host/alarm pair at t=0, 10
	 * and 70 s gives 1, 2, then 1 again, because the entry from t=0 is older than 60 s at t=70.
	 * The name is lowercased before lookup to match how Filter.setName stores it.
	 */
	public synchronized int recentOccurrenceCount(APXMLMessage message, String filterName) throws RuntimeException {
		int occurranceCount = 0;

		// load the filter to use
		Filter filter = getFilters().get(filterName.toLowerCase());
		// An unknown name is logged and thrown as an unchecked exception before any history is
		// touched.
		if (filter == null) {
			log("Requested filter '" + filterName + "' is not defined");
			throw new RuntimeException("Requested filter '" + filterName + "' is not defined");
		}

		// remove expired entries
		removeExpiredHistoryItems(filter);

		// save the item to be the current history item
		HistoryItem item = filter.makeHistoryItem(message);
		// A null item means the message matched no predicate, so nothing is recorded and the count
		// stays 0.
		if (item != null) {
			occurranceCount = saveOrUpdate(item, filter);
		}

		return occurranceCount;
	}

	/**
	 * Rebuilds an empty list for every filter instead of leaving the map empty, because later
	 * calls expect a list to exist for each filter name.
	 */
	protected synchronized void clearHistory() {
		getHistory().clear();
		for (String filterName : getFilters().keySet()) {
			List<HistoryItem> filterHistory = new ArrayList<HistoryItem>();
			getHistory().put(filterName, filterHistory);
		}
	}

	/**
	 * Lists each filter's entries with the item's filter name, its creation time in epoch
	 * milliseconds, and every predicate value, showing null for predicates the message lacked.
	 */
	protected synchronized String toPrintString() {
		StringBuffer buf = new StringBuffer();
		buf.append("==================================================\n");
		for (String key : getHistory().keySet()) {
			buf.append(key + "\n");
			List<HistoryItem> items = getHistory().get(key);
			for (HistoryItem item : items) {
				buf.append(" -" + item.getFilterName() + "\n");
				buf.append("  " + item.getTimestamp() + "\n");
				Set<String> keys = item.getPredicates().keySet();
				for (String predKey : keys) {
					buf.append("  " + predKey + " = " + item.getPredicates().get(predKey) + "\n");
				}
			}
		}
		buf.append("==================================================\n");
		return buf.toString();
	}

	/**
	 * The first existing entry equal to the new item has its count raised but keeps its original
	 * timestamp, so repeats do not extend its lifetime. An unmatched item is appended with its
	 * starting count of 1. If the filter name has no list, the result is 0.
	 */
	private synchronized int saveOrUpdate(HistoryItem newItem, Filter filter) {
		int occurrenceCount = 0;

		List<HistoryItem> historyItems = getHistory().get(newItem.getFilterName());
		if (historyItems != null) {

			for (HistoryItem historyItem : historyItems) {
				if (newItem.equals(historyItem)) {
					historyItem.setOccurrenceCount(historyItem.getOccurrenceCount() + 1);
					occurrenceCount = historyItem.getOccurrenceCount();
					break;
				}
			}

			// A matched entry has a count of at least 2 after the increment, so 0 here means no
			// match was found.
			if (occurrenceCount == 0) {
				addToHistory(newItem);
				occurrenceCount = newItem.getOccurrenceCount();
			}
		}

		return occurrenceCount;
	}

	private synchronized void addToHistory(HistoryItem newItem) {
		List<HistoryItem> historyItems = getHistory().get(newItem.getFilterName());
		if (historyItems != null) {
			// Evicts the oldest entry first; with window_size 3 and three live entries, a fourth
			// distinct item removes index 0 before it is appended, keeping the size at 3.
			if (historyItems.size() >= getFilters().get(newItem.getFilterName()).getWindowSize()) {
				historyItems.remove(0);
			}
			historyItems.add(newItem);
		}
	}

	private synchronized void removeExpiredHistoryItems(Filter filter) {
		List<HistoryItem> items = getHistory().get(filter.getName());
		if (items.size() > 0) {
			// Walks backwards so that removing index i does not shift entries still to be checked.
			// An entry expires only when its age is strictly greater than the period, so an entry
			// exactly 60000 ms old under a 60 s period is kept.
			for (int i = items.size() - 1; i >= 0; i--) {
				if ((System.currentTimeMillis() - items.get(i).getTimestamp()) > filter.getSuppressionPeriod()) {
					items.remove(i);
				}
			}
		}
	}

	/**
	 * Parses without comments, namespaces or DTD validation, so element names are matched by their
	 * literal tag text. Every failure, including a missing file, is logged and rethrown as a
	 * RuntimeException, which aborts construction.
	 */
	private synchronized Document loadFilterDefinitions() {

		Document doc = null;
		InputStream inputStream = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringComments(true);
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			// locate the filter definition file
			inputStream = getResource(DEFAULT_CONFIG_FILE);

			// parse input stream
			if (inputStream == null) {
				log("Failed to locate filter definition file.");
				throw new RuntimeException("Failed to locate filter definition file.");
			} else {
				doc = builder.parse(inputStream);
			}
		} catch (ParserConfigurationException ex) {
			log("Failed to pars filter definition file. " + ex.toString());
			throw new RuntimeException("Failed to pars filter definition file. " + ex.toString());
		} catch (IOException ex) {
			log("Failed to access filter definition file. " + ex.toString());
			throw new RuntimeException("Failed to access filter definition file. " + ex.toString());
		} catch (SAXException ex) {
			log("Failed to pars filter definition file. " + ex.toString());
			throw new RuntimeException("Failed to pars filter definition file. " + ex.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}
		return doc;
	}

	// Does not handle invalid documents
	private synchronized void loadFilters(Document doc) {

		// Finds filter elements at any depth, in document order; a later filter with the same name
		// replaces an earlier one in the map.
		NodeList filters = doc.getElementsByTagName(NODE_FILTER);
		for (int i = 0; i < filters.getLength(); i++) {
			Node filterNode = filters.item(i);
			if ((filterNode != null) && (filterNode.getNodeType() == Node.ELEMENT_NODE)) {
				Filter filter = new Filter();
				// The name attribute must be present here; setName lowercases it.
				filter.setName(filterNode.getAttributes().getNamedItem("name").getNodeValue().toString());

				NodeList filterChildren = filterNode.getChildNodes();
				for (int j = 0; j < filterChildren.getLength(); j++) {
					Node node = filterChildren.item(j);
					if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {

						// Child element names are compared ignoring case, while the outer tag must
						// be spelled exactly "filter".
						if (node.getNodeName().equalsIgnoreCase(NODE_PREDICATES)) {
							// load predicate children
							NodeList predicates = node.getChildNodes();
							// should only be one node
							for (int k = 0; k < predicates.getLength(); k++) {
								// get the value node
								NodeList values = predicates.item(k).getChildNodes();
								// again should only be one node
								for (int l = 0; l < values.getLength(); l++) {
									// Each child of the predicates element is expanded to its own
									// children, and whitespace text between elements has none, so
									// only the text inside each predicate element is collected.
									// That text is lowercased to match token keys but not trimmed,
									// so surrounding spaces would stay in the stored predicate.
									Node value = values.item(l);
									if ((value != null) && (value.getNodeType() == Node.TEXT_NODE)) {
										String predValue = value.getNodeValue();
										if (value.getNodeValue() != null) {
											filter.getPredicates().add(predValue.toLowerCase());
										}
									}
								}
							}
						} else if (node.getNodeName().equalsIgnoreCase(NODE_PERIOD)) {
							// Reads the first child's text as whole seconds. It must be a bare
							// integer, since Long.parseLong rejects surrounding whitespace, and
							// the setter multiplies it by 1000.
							filter.setSuppressionPeriod(Long.parseLong(node.getFirstChild().getNodeValue()));
						} else if (node.getNodeName().equalsIgnoreCase(NODE_SIZE)) {
							// Maximum number of distinct entries kept for this filter; parsed with
							// the same rule as suppression_period.
							filter.setWindowSize(Long.parseLong(node.getFirstChild().getNodeValue()));
						}
					}
				}

				// validate the newly created filter.
				if (filter.validate()) {
					// save the filter to the map
					getFilters().put(filter.getName(), filter);
				} else {
					// One invalid filter stops all loading instead of being skipped.
					log("The filter specification for " + filter.getName() + " is not valid.");
					throw new RuntimeException("The filter specification for " + filter.getName() + " is not valid.");
				}
			}
		}
	}

	/**
	 * All diagnostics go out at info level, including the errors logged just before exceptions are
	 * thrown.
	 */
	private void log(String message) {
		LOGGER.info(message);
	}

	// ========================================================================
	// private classes
	// ========================================================================

	private static class Filter {

		/**
		 * Holds one filter definition: a lowercased name, lowercased predicate token keys, a
		 * suppression period in milliseconds and a window size.
		 */
		private String name = null;
		private List<String> predicates = new ArrayList<String>();
		private long suppressionPeriod;
		private long windowSize;

		public Filter() {
		}

		/**
		 * Makes two passes over the message tokens. The first copies values whose lowercased key
		 * is a predicate, and the second records any delimiter token for each matched predicate.
		 * For example, predicates [host, alarm] with tokens Host=A, alarm=X and
		 * alarm-list-item-delimiter=";" give predicates {host=A, alarm=X} and delimiters
		 * {alarm=;}. The second pass relies on getTokens returning a fresh iterator on each call.
		 */
		public HistoryItem makeHistoryItem(APXMLMessage message) {
			int matchCount = 0;
			HistoryItem item = new HistoryItem();

			// Populate the filter name
			item.setFilterName(getName());

			// Populate the predicates
			Iterator<APXMLToken> dataTags = message.getTokens();
			while (dataTags.hasNext()) {
				APXMLToken token = dataTags.next();

				if (getPredicates().contains(token.getKey().toLowerCase())) {
					matchCount++;
					item.getPredicates().put(token.getKey().toLowerCase(), token.getValue());
				}
			}

			// Gather list delimiters for the list predicates
			if (matchCount > 0) {
				Set<String> keys = item.getPredicates().keySet();
				for (String predKey : keys) {
					for (Iterator<APXMLToken> tokenIterator = message.getTokens(); tokenIterator.hasNext();) {
						final APXMLToken token = tokenIterator.next();
						final String key = token.getKey().toLowerCase();
						if (key.equals(predKey + LIST_DELIMITER_SUFFIX)) {
							item.getListDelimiters().put(predKey, token.getValue());
						}
					}
				}
			}

			// Fill missing predicates with a null value to indicate the message
			// did
			// not contain that predicate. If no predicates were found set item
			// to
			// null, indicating that the filter is not applied to this message.
			if (matchCount != 0) {
				// Every filter predicate ends up as a key, with null for those the message lacked,
				// so two items from the same filter always have the same number of keys.
				for (String key : getPredicates()) {
					if (!item.getPredicates().containsKey(key)) {
						item.getPredicates().put(key, null);
					}
				}
			} else {
				item = null;
			}

			return item;
		}

		/**
		 * Rejects a missing or empty name, an empty predicate list, and a period or window size of
		 * zero or less; because the period is stored in milliseconds, a configured 0 seconds fails
		 * here.
		 */
		public boolean validate() {
			boolean isValid = true;

			if ((getName() == null) || (getName().length() == 0)) {
				isValid = false;
			} else if (getPredicates().size() < 1) {
				isValid = false;
			} else if (getSuppressionPeriod() <= 0) {
				isValid = false;
			} else if (getWindowSize() <= 0) {
				isValid = false;
			}
			return isValid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name.toLowerCase();
		}

		public List<String> getPredicates() {
			return predicates;
		}

		public long getSuppressionPeriod() {
			return suppressionPeriod;
		}

		/**
		 * @param suppressionPeriod
		 *            the suppressionPeriod to set (seconds converted to
		 *            milliseconds).
		 */
		public void setSuppressionPeriod(long suppressionPeriod) {
			// convert to milliseconds
			this.suppressionPeriod = 1000 * suppressionPeriod;
		}

		public long getWindowSize() {
			return windowSize;
		}

		public void setWindowSize(long windowSize) {
			this.windowSize = windowSize;
		}
	}

	/**
	 * One remembered message for a filter: its lowercased predicate keys with their values, any
	 * list delimiters, a count of equivalent sightings, and a creation time in epoch milliseconds
	 * that has no setter.
	 */
	private static class HistoryItem {

		private String filterName;
		private long timestamp;
		private int occurrenceCount;
		private Map<String, String> predicates = new HashMap<String, String>();
		private Map<String, String> listDelimiters = new HashMap<String, String>();

		public HistoryItem() {
			// new history items have occurrence count initialized to one
			this.occurrenceCount = 1;
			this.timestamp = System.currentTimeMillis();
		}

		/**
		 * This may need to be changed to have hard equality vs. approximate
		 * equality so that sorting algs and such work properly. This would need
		 * to compare timestamps but that would get ugly...
		 */
		public boolean equals(HistoryItem item) {

			// Takes a HistoryItem parameter, so it overloads equals(Object) and is reached only by
			// direct calls such as the one in saveOrUpdate. Two items match when their filter
			// names and predicate counts agree and every predicate matches: both null; list-equal
			// when both carry the same delimiter; otherwise equal ignoring case, so host=A matches
			// host=a.
			boolean isEqual = true;

			// check if filter names match. If they don't then this is not the
			// same item.
			if (!item.getFilterName().equals(this.getFilterName())) {
				isEqual = false;
			}
			// checks that both items have the same number of predicates.
			else if (item.getPredicates().size() != this.getPredicates().size()) {
				isEqual = false;

			} else {
				// loop through predicates and compare while the values match.
				for (String key : item.getPredicates().keySet()) {
					String itemPred = item.getPredicates().get(key);
					String thisPred = this.getPredicates().get(key);
					String itemDelim = item.getListDelimiters().get(key);
					String thisDelim = this.getListDelimiters().get(key);

					if ((itemPred == null) && (thisPred == null)) {
						// Two nulls are considered equal
					} else if ((itemPred == null) || (thisPred == null)) {
						// One null and one value means only one of the messages had this
						// predicate, so the items differ.
						isEqual = false;
						break;
					} else if ((itemDelim != null) && (thisDelim != null) && (itemDelim.equals(thisDelim))) {
						// This is a list predicate
						if (!isListPredicateEqual(key, item)) {
							isEqual = false;
							break;
						}
					} else if (!itemPred.equalsIgnoreCase(thisPred)) {
						// The values do not match
						isEqual = false;
						break;
					}
				}
			}

			return isEqual;
		}

		private boolean isListPredicateEqual(String key, HistoryItem item) {
			boolean isEqual = true;

			// Uses this item's delimiter, which is the same as the other item's because equals
			// calls this method only when both delimiters are non-null and equal.
			String delimiter = Pattern.quote(this.getListDelimiters().get(key));
			// The delimiter is taken literally, not as a regular expression.
			String[] itemTokens = item.getPredicates().get(key).split(delimiter);
			String[] thisTokens = this.getPredicates().get(key).split(delimiter);

			if (itemTokens.length != thisTokens.length) {
				isEqual = false;
			} else {
				int matchCnt = 0;
				// Compares the lists as multisets, ignoring order, case and surrounding spaces,
				// and each token here can pair with at most one token from the other list. With
				// delimiter ",", "a, b" and "B,a" split into ["a"," b"] and ["B","a"], both pair
				// up, matchCnt is 2, and the items are equal; "a,a" against "a,b" gives matchCnt
				// 1, so they differ. String.split drops trailing empty tokens, so "a,b," counts as
				// two tokens.
				boolean[] used = new boolean[thisTokens.length];

				for (String itemToken : itemTokens) {
					for (int i = 0; i < thisTokens.length; i++) {
						if (!used[i] && thisTokens[i].trim().equalsIgnoreCase(itemToken.trim())) {
							used[i] = true;
							matchCnt++;
							break;
						}
					}
				}

				if (matchCnt != thisTokens.length) {
					isEqual = false;
				}
			}

			return isEqual;
		}

		/**
		 * @return Returns the filterName.
		 */
		public String getFilterName() {
			return filterName;
		}

		/**
		 * @param filterName
		 *            The filterName to set.
		 */
		public void setFilterName(String filterName) {
			this.filterName = filterName.toLowerCase();
		}

		/**
		 * @return Returns the timestamp.
		 */
		public long getTimestamp() {
			return timestamp;
		}

		/**
		 * @return Returns the occurrenceCount.
		 */
		public int getOccurrenceCount() {
			return occurrenceCount;
		}

		/**
		 * @param occurrenceCount
		 *            The occurrenceCount to set.
		 */
		public void setOccurrenceCount(int occurrenceCount) {
			this.occurrenceCount = occurrenceCount;
		}

		public Map<String, String> getPredicates() {
			return predicates;
		}

		public Map<String, String> getListDelimiters() {
			return listDelimiters;
		}
	}

	private synchronized Map<String, Filter> getFilters() {
		return filters;
	}

	private synchronized Map<String, List<HistoryItem>> getHistory() {
		return history;
	}

	/**
	 * Looks up the bare file name through the thread's context class loader, then this class's
	 * loader, then the system class path, and finally opens the file path from
	 * getDefaultConfigFile; it returns null only when every lookup fails.
	 */
	private InputStream getResource(String resource) {
		ClassLoader classLoader = null;
		InputStream inputStream = null;

		try {
			classLoader = Thread.currentThread().getContextClassLoader();
			if (classLoader != null) {
				// A missing resource yields null here and falls through to the next lookup.
				inputStream = classLoader.getResourceAsStream(resource);
				if (inputStream != null) {
					return inputStream;
				}
			}

			classLoader = getClass().getClassLoader();
			if (classLoader != null) {
				// ClassLoader.getResource returns null for a missing resource, so openStream
				// throws and the catch moves on to the system class path lookup.
				inputStream = classLoader.getResource(resource).openStream();
				if (inputStream != null) {
					return inputStream;
				}
			}
		} catch (Exception t) {
			// Ignore
		}

		try {
			inputStream = ClassLoader.getSystemResource(resource).openStream();
			if (inputStream != null) {
				return inputStream;
			}
		} catch (Exception t2) {
			// Ignore
		}

		try {
			return new FileInputStream(getDefaultConfigFile());
		} catch (Exception t3) {
			return null;
		}
	}

	/**
	 * When set, the deduplicator.file property replaces conf/deduplicator-filter.xml as the file
	 * path.
	 */
	private String getDefaultConfigFile() {
		return System.getProperty(CONFIG_FILE_PROPERTY, DEFAULT_FILE_NAME);
	}
}
