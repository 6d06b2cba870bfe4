/*
 * Orders HeartbeatStats objects by comparing their getUrl() values with compareTo, and throws
 * NullArgumentException for a null argument instead of placing it in the order.
 * GetStatusResponseImpl creates one, passing itself as owner, to sort its server list.
 */
package com.telviro.integrationagent.xml;

import com.telviro.integrationagent.HeartbeatStats;
import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.util.Comparator;

class GetStatusResponseImpl$ServerComparator implements Comparator<HeartbeatStats> {

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        // toCharArray returns a fresh array, so changing chars in place leaves the argument string
        // untouched.
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Both entries are decoded once, when the class is initialised.
     */
    private static final String[] messages = {
        decode(""), 
        decode("")
    };

    GetStatusResponseImpl$ServerComparator(GetStatusResponseImpl owner) {
        this.owner = owner;
    }

    /**
     * The first argument is checked before the second, so when both are null the exception carries
     * messages[1].
     */
    public int compare(HeartbeatStats o1, HeartbeatStats o2) {
        if(o1 == null)
            throw new NullArgumentException(messages[1]);
        if(o2 == null)
            throw new NullArgumentException(messages[0]);
        else
            return o1.getUrl().compareTo(o2.getUrl());
    }

    final GetStatusResponseImpl owner;

}
