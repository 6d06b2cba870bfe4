/*
 * Orders ServiceStats objects by domain and then by name, throwing NullArgumentException for a
 * null argument. GetStatusResponseImpl sorts each per-domain service list with it. Every list it
 * sorts holds a single domain, so in that use the order comes down to the name comparison.
 */
package com.telviro.integrationagent.xml;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.services.ServiceStats;

import java.util.Comparator;

class GetStatusResponseImpl$ServiceComparator implements Comparator<ServiceStats> {

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static final String[] messages = {
        decode(""), 
        decode("")
    };

    GetStatusResponseImpl$ServiceComparator(GetStatusResponseImpl owner) {
        this.owner = owner;
    }

    /**
     * A null first argument is reported before a null second one, with messages[0] and messages[1]
     * respectively.
     */
    public int compare(ServiceStats o1, ServiceStats o2) {
        if(o1 == null)
            throw new NullArgumentException(messages[0]);
        if(o2 == null)
            throw new NullArgumentException(messages[1]);
        int comparison = o1.getDomain().compareTo(o2.getDomain());
        // The name comparison is computed even when domains differ, but its result is used only as
        // a tie-breaker: for domain "a" with name "x" against domain "a" with name "y", the domain
        // result 0 is replaced by the negative name result, while domain "b" against "a" stays
        // positive whatever the names.
        int comparison2 = o1.getName().compareTo(o2.getName());
        if(comparison == 0)
            comparison = comparison2;
        return comparison;
    }

    final GetStatusResponseImpl owner;

}
