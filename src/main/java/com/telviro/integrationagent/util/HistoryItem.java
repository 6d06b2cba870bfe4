/*
 * Records one filter hit: the filter name, predicate values taken from a message, per-predicate
 * list delimiters, a creation time and an occurrence count that starts at 1. equals treats two
 * items as the same hit when the names and predicate counts match and every predicate value
 * matches. Each value is compared as a case-insensitive string, or as an unordered list of trimmed
 * items when both items carry the same delimiter for that key.
 */
package com.telviro.integrationagent.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

class HistoryItem
{
    private String filterName;
    private long timestamp;
    private int occurrenceCount;
    private Map<String, String> predicates;
    private Map<String, String> listDelimiters;

    public HistoryItem() {
        this.predicates = new HashMap<String, String>();
        this.listDelimiters = new HashMap<String, String>();
        this.occurrenceCount = 1;
        this.timestamp = System.currentTimeMillis();
    }

    public boolean equals(final HistoryItem historyItem) {
        boolean isEqual = true;
        if (historyItem.getFilterName().equals(this.getFilterName()) && historyItem.getPredicates().size() == this.getPredicates().size()) {
            // Keys come from the other item; a key this item lacks reads as null here.
            final Iterator<String> keys = historyItem.getPredicates().keySet().iterator();
            while (keys.hasNext()) {
                final String key = keys.next();
                final String itemPred = historyItem.getPredicates().get(key);
                final String thisPred = this.getPredicates().get(key);
                final String itemDelim = historyItem.getListDelimiters().get(key);
                final String thisDelim = this.getListDelimiters().get(key);
                if (itemPred == null && thisPred == null) {
                    continue;
                }
                if (itemPred == null || thisPred == null) {
                    return false;
                }
                // Differing or missing delimiters fall through to a whole-string comparison that
                // ignores case.
                if (itemDelim != null && thisDelim != null && itemDelim.equals(thisDelim)) {
                    if (this.isListPredicateEqual(key, historyItem)) {
                        continue;
                    }
                    return false;
                }
                if (!itemPred.equalsIgnoreCase(thisPred)) {
                    return false;
                }
            }
        }
        else {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * Pairs each of the other item's tokens with an unused token of this item, trimmed and
     * ignoring case, so order does not matter but duplicates must pair up. With delimiter ",", "a,
     * b" against "B,a" matches 2 of 2 and is equal, while "a,a" against "a,b" matches 1 of 2 and
     * is not.
     */
    private boolean isListPredicateEqual(final String key, final HistoryItem historyItem) {
        boolean isEqual = true;
        // Quoting makes the delimiter literal, so "|" splits on the pipe character instead of
        // acting as regex alternation.
        final String delimiter = Pattern.quote(this.getListDelimiters().get(key));
        final String[] itemTokens = historyItem.getPredicates().get(key).split(delimiter);
        final String[] thisTokens = this.getPredicates().get(key).split(delimiter);
        if (itemTokens.length != thisTokens.length) {
            isEqual = false;
        }
        int matchCount = 0;
        final boolean[] used = new boolean[thisTokens.length];
        for (final String itemToken : itemTokens) {
            for (int j = 0; j < thisTokens.length; ++j) {
                if (!used[j] && thisTokens[j].trim().equalsIgnoreCase(itemToken.trim())) {
                    used[j] = true;
                    ++matchCount;
                    break;
                }
            }
        }
        if (matchCount != thisTokens.length) {
            isEqual = false;
        }
        return isEqual;
    }

    public String getFilterName() {
        return this.filterName;
    }

    public void setFilterName(final String filterName) {
        this.filterName = filterName.toLowerCase();
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getOccurrenceCount() {
        return this.occurrenceCount;
    }

    public void setOccurrenceCount(final int occurrenceCount) {
        this.occurrenceCount = occurrenceCount;
    }

    public Map<String, String> getPredicates() {
        return this.predicates;
    }

    public Map<String, String> getListDelimiters() {
        return this.listDelimiters;
    }
}
