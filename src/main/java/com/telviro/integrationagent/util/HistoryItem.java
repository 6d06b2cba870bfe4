package com.telviro.integrationagent.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
        boolean b = true;
        if (historyItem.getFilterName().equals(this.getFilterName()) && historyItem.getPredicates().size() == this.getPredicates().size()) {
            final Iterator<String> iterator = historyItem.getPredicates().keySet().iterator();
            while (iterator.hasNext()) {
                final String s = iterator.next();
                final String s2 = historyItem.getPredicates().get(s);
                final String s3 = this.getPredicates().get(s);
                final String s4 = historyItem.getListDelimiters().get(s);
                final String s5 = this.getListDelimiters().get(s);
                if (s2 == null && s3 == null) {
                    continue;
                }
                if (s2 == null || s3 == null) {
                    return false;
                }
                if (s4 != null && s5 != null && s4.equals(s5)) {
                    if (this.isListPredicateEqual(s, historyItem)) {
                        continue;
                    }
                    return false;
                }
                if (!s2.equalsIgnoreCase(s3)) {
                    return false;
                }
            }
        }
        else {
            b = false;
        }
        return b;
    }

    private boolean isListPredicateEqual(final String s, final HistoryItem historyItem) {
        boolean b = true;
        final String delimiter = this.getListDelimiters().get(s);
        final String[] split = historyItem.getPredicates().get(s).split(delimiter);
        final String[] split2 = this.getPredicates().get(s).split(delimiter);
        if (split.length != split2.length) {
            b = false;
        }
        int length = 0;
        final boolean[] used = new boolean[split2.length];
        for (final String s2 : split) {
            for (int i = split2.length, j = 0; j < i; ++j) {
                if (!used[j] && split2[j].trim().equalsIgnoreCase(s2.trim())) {
                    used[j] = true;
                    ++length;
                    break;
                }
            }
        }
        if (length != split2.length) {
            b = false;
        }
        return b;
    }

    public String getFilterName() {
        return this.filterName;
    }

    public void setFilterName(final String s) {
        this.filterName = s.toLowerCase();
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
