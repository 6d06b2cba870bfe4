/*
 * Turns an APXML message into a HistoryItem when any lowercased token key names one of this
 * filter's predicates, and checks that the filter's settings are usable. makeHistoryItem first
 * copies matching token values. It then records a list delimiter for each matched predicate, taken
 * from a token keyed by the predicate plus LIST_SUFFIX. Last, it pads unmatched predicates with
 * null.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.apxml.APXMLToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class Filter
{
    private String name;
    private List<String> predicates;
    private long suppressionPeriod;
    private long windowSize;
    private static final String LIST_SUFFIX;

    // The suffix constant is stored XOR-encoded and decoded when the class is loaded.
    static {
        LIST_SUFFIX = decode("");
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, then interns the
     * result.
     */
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            final int key;
            switch (i % 5) {
                case 0: {
                    key = 65;
                    break;
                }
                case 1: {
                    key = 97;
                    break;
                }
                case 2: {
                    key = 27;
                    break;
                }
                case 3: {
                    key = 112;
                    break;
                }
                default: {
                    key = 58;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Name starts null and both periods start at zero, so validate returns false until all of them
     * and at least one predicate are set.
     */
    Filter() {
        this.name = null;
        this.predicates = new ArrayList<String>();
    }

    /**
     * Returns null when no token key matches a predicate; otherwise the map holds one entry per
     * distinct predicate, with a matched value or null.
     */
    public HistoryItem makeHistoryItem(final APXMLMessage apxmlMessage) {
        int matchCount = 0;
        HistoryItem historyItem = new HistoryItem();
        historyItem.setFilterName(this.getName());
        final Iterator<APXMLToken> tokens = apxmlMessage.getTokens();
        while (tokens.hasNext()) {
            final APXMLToken token = tokens.next();
            // Only predicates stored in lower case can match, because the token key is lowercased
            // first; a repeated key overwrites the earlier value but still raises the count.
            if (this.getPredicates().contains(token.getKey().toLowerCase())) {
                ++matchCount;
                historyItem.getPredicates().put(token.getKey().toLowerCase(), token.getValue());
            }
        }
        if (matchCount > 0) {
            final Iterator<String> predicateKeys = historyItem.getPredicates().keySet().iterator();
            while (predicateKeys.hasNext()) {
                final String predicateKey = predicateKeys.next();
                // The token walk restarts for each matched predicate, and if several delimiter
                // tokens match, the last value wins.
                final Iterator<APXMLToken> delimiterTokens = apxmlMessage.getTokens();
                while (delimiterTokens.hasNext()) {
                    final APXMLToken delimiterToken = delimiterTokens.next();
                    final String key = delimiterToken.getKey().toLowerCase();
                    if (key.equals(predicateKey + Filter.LIST_SUFFIX)) {
                        historyItem.getListDelimiters().put(predicateKey, delimiterToken.getValue());
                    }
                }
            }
        }
        // Padding keeps the predicate maps of items from the same filter the same size, which
        // HistoryItem.equals checks first.
        if (matchCount != 0) {
            for (final String predicate : this.getPredicates()) {
                if (historyItem.getPredicates().containsKey(predicate)) {
                    continue;
                }
                historyItem.getPredicates().put(predicate, null);
            }
        }
        else {
            historyItem = null;
        }
        return historyItem;
    }
    
    public boolean validate() {
        boolean valid = true;
        if (this.getName() == null || this.getName().length() == 0) {
            valid = false;
        }
        else if (this.getPredicates().size() < 1) {
            valid = false;
        }
        else if (this.getSuppressionPeriod() <= 0L) {
            valid = false;
        }
        else if (this.getWindowSize() <= 0L) {
            valid = false;
        }
        return valid;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String name) {
        this.name = name.toLowerCase();
    }
    
    public List<String> getPredicates() {
        return this.predicates;
    }
    
    public long getSuppressionPeriod() {
        return this.suppressionPeriod;
    }
    
    public void setSuppressionPeriod(final long suppressionPeriod) {
        // Stores the argument times 1000, so 30 is kept and returned as 30000, while windowSize is
        // stored unscaled.
        this.suppressionPeriod = 1000L * suppressionPeriod;
    }
    
    public long getWindowSize() {
        return this.windowSize;
    }
    
    public void setWindowSize(final long windowSize) {
        this.windowSize = windowSize;
    }
}
