/*
 * Counts how often equivalent events have occurred recently, per named filter, so a caller can
 * suppress repeats. At class load the singleton reads an XML file of filter definitions, each with
 * a name, predicates, a suppression period and a window size, and gives every filter an empty
 * history list. recentOccurrenceCount drops items older than the filter's period, asks the filter
 * to build a HistoryItem from the message and then either bumps the count of an equal stored item
 * or appends the new one, evicting the oldest when the window is full. Every method that reads or
 * changes the filter and history maps is synchronized on the singleton.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.apxml.APXMLMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EventDeduplicator
{
    private static final Logger LOGGER = Logger.getLogger(EventDeduplicator.class);
    /**
     * Assigned last in the static block, because the constructor reads the node and file names
     * decoded above it; a configuration failure escapes class initialization, so the class cannot
     * be used at all.
     */
    private static final EventDeduplicator instance;
    /**
     * Message fragments for logs and exceptions: indexes 10 and 11 wrap an unknown filter name, 7
     * and 9 an invalid filter, and 8 names the filter element's name attribute.
     */
    private static final String[] strings = new String[12];
    private static final String LIST_DELIMITER_SUFFIX;
    private static final String NODE_FILTER;
    private static final String NODE_PREDICATES;
    private static final String NODE_PERIOD;
    private static final String NODE_SIZE;
    private static final String CONFIG_FILE_PROPERTY;
    private static final String DEFAULT_CONFIG_PATH;
    private static final String DEFAULT_CONFIG_FILE;
    private static final String DEFAULT_FILE_NAME;
    /**
     * Keyed by each filter name exactly as read from the XML attribute.
     */
    private Map<String, Filter> filters;
    /**
     * One list per filter name, ordered oldest first, because items are appended at the end and
     * evicted from index 0.
     */
    private Map<String, List<HistoryItem>> history;

    // String constants are stored XOR-encoded and decoded when the class is loaded.
    static {
        NODE_PREDICATES = decode("");
        NODE_SIZE = decode("");
        NODE_PERIOD = decode("");
        NODE_FILTER = decode("");
        DEFAULT_CONFIG_PATH = decode("");
        DEFAULT_CONFIG_FILE = decode("");
        LIST_DELIMITER_SUFFIX = decode("");
        CONFIG_FILE_PROPERTY = decode("");
        EventDeduplicator.strings[0] = decode("");
        EventDeduplicator.strings[1] = decode("");
        EventDeduplicator.strings[2] = decode("");
        EventDeduplicator.strings[3] = decode("");
        EventDeduplicator.strings[4] = decode("");
        EventDeduplicator.strings[5] = decode("");
        EventDeduplicator.strings[6] = decode("");
        EventDeduplicator.strings[7] = decode("");
        EventDeduplicator.strings[8] = decode("");
        EventDeduplicator.strings[9] = decode("");
        EventDeduplicator.strings[10] = decode("");
        EventDeduplicator.strings[11] = decode("");
        // Path used by getDefaultConfigFile when the override system property is unset.
        DEFAULT_FILE_NAME = new StringBuilder(EventDeduplicator.DEFAULT_CONFIG_PATH).append(File.separator).append(EventDeduplicator.DEFAULT_CONFIG_FILE).toString();
        instance = new EventDeduplicator();
    }

    /**
     * Running the key cycle again restores the input; the character at index 6, for example, is
     * XORed with 108 because 6 % 5 = 1.
     */
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            final int key;
            switch (i % 5) {
                case 0: {
                    key = 80;
                    break;
                }
                case 1: {
                    key = 108;
                    break;
                }
                case 2: {
                    key = 2;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 48;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private EventDeduplicator() {
        this.filters = new HashMap<String, Filter>();
        this.history = new HashMap<String, List<HistoryItem>>();
        // Filters must be loaded before the loop below gives each of them an empty history list;
        // later code fetches these lists without creating them.
        this.loadFilters(this.loadFilterDefinitions());
        for (final String s : this.getFilters().keySet()) {
            final ArrayList<HistoryItem> list = new ArrayList<HistoryItem>();
            this.getHistory().put(s, list);
        }
    }

    public static EventDeduplicator getInstance() {
        return EventDeduplicator.instance;
    }

    /**
     * Returns 0 when the filter builds no HistoryItem for the message, otherwise the count
     * recorded for this event. Expired items are removed before the lookup, so with a 60000 ms
     * period an event at 0 and an equal one at 30000 raise one stored count, while a third at
     * 61000 finds the first item gone and is stored as a new item.
     */
    public synchronized int recentOccurrenceCount(final APXMLMessage apxmlMessage, final String s) throws RuntimeException {
        int saveOrUpdate = 0;
        // The lower-cased argument is the lookup key; an unmatched name is logged and raised as a
        // RuntimeException.
        final Filter filter = this.getFilters().get(s.toLowerCase());
        if (filter == null) {
            this.log(String.valueOf(String.valueOf(EventDeduplicator.strings[10])) + s + EventDeduplicator.strings[11]);
            throw new RuntimeException(String.valueOf(String.valueOf(EventDeduplicator.strings[10])) + s + EventDeduplicator.strings[11]);
        }
        this.removeExpiredHistoryItems(filter);
        final HistoryItem historyItem = filter.makeHistoryItem(apxmlMessage);
        if (historyItem != null) {
            saveOrUpdate = this.saveOrUpdate(historyItem, filter);
        }
        return saveOrUpdate;
    }

    /**
     * Recreates an empty list for each filter instead of leaving the map empty, since
     * removeExpiredHistoryItems calls size() on the list without a null check.
     */
    protected synchronized void clearHistory() {
        this.getHistory().clear();
        for (final String s : this.getFilters().keySet()) {
            final ArrayList<HistoryItem> list = new ArrayList<HistoryItem>();
            this.getHistory().put(s, list);
        }
    }

    /**
     * strings[4] frames the dump; under each filter name, every item prints its filter name,
     * timestamp and predicate name-value pairs, each line ending in "\n".
     */
    protected synchronized String toPrintString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(EventDeduplicator.strings[4]);
        for (final String s : this.getHistory().keySet()) {
            sb.append(String.valueOf(s) + "\n");
            for (final HistoryItem historyItem : this.getHistory().get(s)) {
                sb.append(String.valueOf(EventDeduplicator.strings[3]) + historyItem.getFilterName() + "\n");
                sb.append(String.valueOf(EventDeduplicator.strings[5]) + historyItem.getTimestamp() + "\n");
                for (final String s2 : historyItem.getPredicates().keySet()) {
                    sb.append(String.valueOf(EventDeduplicator.strings[5]) + s2 + EventDeduplicator.strings[6] + historyItem.getPredicates().get(s2) + "\n");
                }
            }
        }
        sb.append(EventDeduplicator.strings[4]);
        return sb.toString();
    }

    /**
     * Matching uses HistoryItem.equals. On a match only the stored item's count changes, not its
     * timestamp, so expiry runs from the first occurrence. Without a match the new item is added
     * and its own count returned; without a list for the filter, 0 is returned.
     */
    private synchronized int saveOrUpdate(final HistoryItem item, final Filter filter) {
        int n = 0;
        final List<HistoryItem> list = this.getHistory().get(item.getFilterName());
        if (list != null) {
            Iterator<HistoryItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                final HistoryItem historyItem = iterator.next();
                if (item.equals(historyItem)) {
                    historyItem.setOccurrenceCount(historyItem.getOccurrenceCount() + 1);
                    n = historyItem.getOccurrenceCount();
                    break;
                }
            }
            if (n == 0) {
                this.addToHistory(item);
                n = item.getOccurrenceCount();
            }
        }
        return n;
    }

    private synchronized void addToHistory(final HistoryItem obj) {
        final List<HistoryItem> list = this.getHistory().get(obj.getFilterName());
        if (list != null) {
            // Evicts the oldest item when the list is full: with a window size of 3, [a, b, c]
            // plus d becomes [b, c, d].
            if (list.size() >= this.getFilters().get(obj.getFilterName()).getWindowSize()) {
                list.remove(0);
            }
            list.add(obj);
        }
    }

    private synchronized void removeExpiredHistoryItems(final Filter filter) {
        final List<HistoryItem> list = this.getHistory().get(filter.getName());
        if (list.size() > 0) {
            // Walking backwards means remove(i) shifts only entries already checked. An item
            // expires when its age against System.currentTimeMillis() is strictly greater than the
            // suppression period, so the period is read in milliseconds.
            for (int i = list.size() - 1; i >= 0; --i) {
                if (System.currentTimeMillis() - list.get(i).getTimestamp() > filter.getSuppressionPeriod()) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * Parses with comments ignored, no namespace awareness, no validation and external entities
     * disabled. Each failure is logged and rethrown as a RuntimeException, with strings[0]
     * prefixing I/O errors and strings[1] parser configuration and parse errors; the stream is
     * closed in finally and close errors are ignored.
     */
    private synchronized Document loadFilterDefinitions() {
        Object resource = null;
        Document document = null;
        try {
            final DocumentBuilderFactory instance = DocumentBuilderFactory.newInstance();
            instance.setIgnoringComments(true);
            instance.setNamespaceAware(false);
            instance.setValidating(false);
            instance.setFeature("http://xml.org/sax/features/external-general-entities", false);
            instance.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final DocumentBuilder documentBuilder = instance.newDocumentBuilder();
            // getResource searches the class loaders by this bare file name; the directory in
            // DEFAULT_FILE_NAME matters only for its final file-system fallback.
            resource = this.getResource(EventDeduplicator.DEFAULT_CONFIG_FILE);
            if (resource == null) {
                this.log(EventDeduplicator.strings[2]);
                throw new RuntimeException(EventDeduplicator.strings[2]);
            }
            document = documentBuilder.parse((InputStream)resource);
        }
        catch (ParserConfigurationException ex) {
            this.log(String.valueOf(EventDeduplicator.strings[1]) + ex.toString());
            throw new RuntimeException(String.valueOf(EventDeduplicator.strings[1]) + ex.toString());
        }
        catch (IOException ex2) {
            this.log(String.valueOf(EventDeduplicator.strings[0]) + ex2.toString());
            throw new RuntimeException(String.valueOf(EventDeduplicator.strings[0]) + ex2.toString());
        }
        catch (SAXException ex3) {
            this.log(String.valueOf(EventDeduplicator.strings[1]) + ex3.toString());
            throw new RuntimeException(String.valueOf(EventDeduplicator.strings[1]) + ex3.toString());
        }
        finally {
            if (resource != null) {
                try {
                    ((InputStream)resource).close();
                }
                catch (IOException ex4) {}
            }
        }
        return document;
    }

    private synchronized void loadFilters(final Document document) {
        // Node type 1 is the DOM ELEMENT_NODE and type 3, used below, is TEXT_NODE, so whitespace
        // text between elements is skipped.
        final NodeList elementsByTagName = document.getElementsByTagName(EventDeduplicator.NODE_FILTER);
        for (int i = 0; i < elementsByTagName.getLength(); ++i) {
            final Node item = elementsByTagName.item(i);
            if (item != null) {
                if (item.getNodeType() != 1) {
                    continue;
                }
                final Filter filter = new Filter();
                // A filter element without the name attribute makes getNamedItem return null, and
                // the chained call then throws.
                filter.setName(item.getAttributes().getNamedItem(EventDeduplicator.strings[8]).getNodeValue().toString());
                final NodeList childNodes = item.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); ++j) {
                    final Node item2 = childNodes.item(j);
                    if (item2 != null) {
                        if (item2.getNodeType() != 1) {
                            continue;
                        }
                        if (item2.getNodeName().equalsIgnoreCase(EventDeduplicator.NODE_PREDICATES)) {
                            // Each child of the predicates element adds its text, lower-cased but
                            // not trimmed, so a child holding Host yields the predicate host;
                            // whitespace text nodes among the children have no children and add
                            // nothing.
                            final NodeList childNodes2 = item2.getChildNodes();
                            for (int k = 0; k < childNodes2.getLength(); ++k) {
                                final NodeList childNodes3 = childNodes2.item(k).getChildNodes();
                                for (int l = 0; l < childNodes3.getLength(); ++l) {
                                    final Node item3 = childNodes3.item(l);
                                    if (item3 != null) {
                                        if (item3.getNodeType() != 3) {
                                            continue;
                                        }
                                        final String nodeValue = item3.getNodeValue();
                                        if (item3.getNodeValue() == null) {
                                            continue;
                                        }
                                        filter.getPredicates().add(nodeValue.toLowerCase());
                                    }
                                }
                            }
                        }
                        else if (item2.getNodeName().equalsIgnoreCase(EventDeduplicator.NODE_PERIOD)) {
                            // The period and the size take the first child's text as a long, so a
                            // non-numeric value throws NumberFormatException; element names match
                            // ignoring case.
                            filter.setSuppressionPeriod(Long.parseLong(item2.getFirstChild().getNodeValue()));
                        }
                        else {
                            if (!item2.getNodeName().equalsIgnoreCase(EventDeduplicator.NODE_SIZE)) {
                                continue;
                            }
                            filter.setWindowSize(Long.parseLong(item2.getFirstChild().getNodeValue()));
                        }
                    }
                }
                if (!filter.validate()) {
                    this.log(String.valueOf(String.valueOf(EventDeduplicator.strings[7])) + filter.getName() + EventDeduplicator.strings[9]);
                    throw new RuntimeException(String.valueOf(String.valueOf(EventDeduplicator.strings[7])) + filter.getName() + EventDeduplicator.strings[9]);
                }
                // A later filter with the same name replaces an earlier one.
                this.getFilters().put(filter.getName(), filter);
            }
        }
    }

    private void log(final String s) {
        EventDeduplicator.LOGGER.info((Object)s);
    }

    private synchronized Map<String, Filter> getFilters() {
        return this.filters;
    }

    private synchronized Map<String, List<HistoryItem>> getHistory() {
        return this.history;
    }

    /**
     * Tries, in order, the context class loader, this class's loader, the system class loader and
     * the file named by getDefaultConfigFile. getResource returns null for a missing resource, so
     * openStream then throws and the empty catch moves on to the next source; null comes back only
     * when all four fail.
     */
    private InputStream getResource(final String s) {
        try {
            final ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            if (contextClassLoader != null) {
                final InputStream inputStream = contextClassLoader.getResourceAsStream(s);
                if (inputStream != null) {
                    return inputStream;
                }
            }
            final ClassLoader classLoader = this.getClass().getClassLoader();
            if (classLoader != null) {
                final InputStream inputStream2 = classLoader.getResource(s).openStream();
                if (inputStream2 != null) {
                    return inputStream2;
                }
            }
        }
        catch (Exception ex) {}
        try {
            final InputStream inputStream3 = ClassLoader.getSystemResource(s).openStream();
            if (inputStream3 != null) {
                return inputStream3;
            }
        }
        catch (Exception ex2) {}
        try {
            return new FileInputStream(this.getDefaultConfigFile());
        }
        catch (Exception ex3) {
            return null;
        }
    }

    private String getDefaultConfigFile() {
        // The system property named by CONFIG_FILE_PROPERTY overrides DEFAULT_FILE_NAME.
        final String property = System.getProperty(EventDeduplicator.CONFIG_FILE_PROPERTY, EventDeduplicator.DEFAULT_FILE_NAME);
        return property;
    }

}
