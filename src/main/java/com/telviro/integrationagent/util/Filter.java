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
    
    Filter() {
        this.name = null;
        this.predicates = new ArrayList<String>();
    }

    public HistoryItem makeHistoryItem(final APXMLMessage apxmlMessage) {
        int b = 0;
        HistoryItem historyItem = new HistoryItem();
        historyItem.setFilterName(this.getName());
        final Iterator iterator = apxmlMessage.getTokens();
        while (iterator.hasNext()) {
            final APXMLToken apxmlToken = (APXMLToken) iterator.next();
            if (this.getPredicates().contains(apxmlToken.getKey().toLowerCase())) {
                ++b;
                historyItem.getPredicates().put(apxmlToken.getKey().toLowerCase(), apxmlToken.getValue());
            }
        }
        if (b > 0) {
            final Iterator<String> iterator2 = historyItem.getPredicates().keySet().iterator();
            while (iterator2.hasNext()) {
                final String complex = iterator2.next();
                final Iterator iterator3 = apxmlMessage.getTokens();
                while (iterator3.hasNext()) {
                    final APXMLToken apxmlToken2 = (APXMLToken) iterator3.next();
                    final String trim = apxmlToken2.getKey().toLowerCase();
                    if (trim.equals(complex + Filter.LIST_SUFFIX)) {
                        historyItem.getListDelimiters().put(complex, apxmlToken2.getValue());
                    }
                }
            }
        }
        if (b != 0) {
            for (final String s : this.getPredicates()) {
                if (historyItem.getPredicates().containsKey(s)) {
                    continue;
                }
                historyItem.getPredicates().put(s, null);
            }
        }
        else {
            historyItem = null;
        }
        return historyItem;
    }
    
    public boolean validate() {
        boolean b = true;
        if (this.getName() == null || this.getName().length() == 0) {
            b = false;
        }
        else if (this.getPredicates().size() < 1) {
            b = false;
        }
        else if (this.getSuppressionPeriod() <= 0L) {
            b = false;
        }
        else if (this.getWindowSize() <= 0L) {
            b = false;
        }
        return b;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String s) {
        this.name = s.toLowerCase();
    }
    
    public List<String> getPredicates() {
        return this.predicates;
    }
    
    public long getSuppressionPeriod() {
        return this.suppressionPeriod;
    }
    
    public void setSuppressionPeriod(final long n) {
        this.suppressionPeriod = 1000L * n;
    }
    
    public long getWindowSize() {
        return this.windowSize;
    }
    
    public void setWindowSize(final long windowSize) {
        this.windowSize = windowSize;
    }
}
