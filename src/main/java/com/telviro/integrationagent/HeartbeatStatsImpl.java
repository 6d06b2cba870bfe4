/*
 * Holds one heartbeat target's statistics, and its fields are set only from the constructors. Date
 * values are copied both on the way in and on the way out, so neither the caller's Date nor a
 * returned one can alter the stored state.
 */
package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.net.URI;
import java.util.Date;

public class HeartbeatStatsImpl implements HeartbeatStats
{
    /**
     * Only the URL is known, so status starts as UNKNOWN and both timestamp getters return null.
     */
    public HeartbeatStatsImpl(URI url)
    {
        if (url == null) throw new NullArgumentException(MESSAGES[3]);

        setUrl(url);
        setStatus(Status.UNKNOWN);
    }

    /**
     * All four values are required; each null is reported with its own MESSAGES entry before any
     * field is set.
     */
    public HeartbeatStatsImpl(URI url, Status status, Date lastChange, Date lastAttempt)
    {
        if (url == null) throw new NullArgumentException(MESSAGES[3]);
        if (status == null) throw new NullArgumentException(MESSAGES[2]);
        if (lastChange == null) throw new NullArgumentException(MESSAGES[0]);
        if (lastAttempt == null) throw new NullArgumentException(MESSAGES[1]);
        
        setUrl(url);
        setStatus(status);
        setLastChangeTimestamp(lastChange);
        setLastAttemptTimestamp(lastAttempt);
    }

    
    public URI getUrl()
    {
        return url;
    }

    
    public Status getStatus()
    {
        return status;
    }
    
    
    public Date getLastChangeTimestamp()
    {
        return lastChangeTimestamp != null ? (Date)lastChangeTimestamp.clone() : null;
    }
    
    
    public Date getLastAttemptTimestamp()
    {
        return lastAttemptTimestamp != null ? (Date)lastAttemptTimestamp.clone() : null;
    }
    
    
    private void setUrl(URI url)
    {
        assert (url != null);
        this.url = url;
    }
    
    private void setStatus(Status status)
    {
        assert (status != null);
        this.status = status;
    }

    private void setLastChangeTimestamp(Date timestamp)
    {
        assert (timestamp != null);
        this.lastChangeTimestamp = (Date)timestamp.clone();
    }

    private void setLastAttemptTimestamp(Date timestamp)
    {
        assert (timestamp != null);
        this.lastAttemptTimestamp = (Date)timestamp.clone();
    }

    // Reverses the XOR obfuscation applied to the message literals
    private static String decode(String encoded)
    {
        // Each character is XORed with a key chosen by its position modulo 5; for example, index 7
        // gives 7 % 5 = 2 and key 44. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 44; break;
                case 1: key = 12; break;
                case 2: key = 44; break;
                case 3: key = 7; break;
                default: key = 10; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    
    private URI url;
    private Status status;
    private Date lastChangeTimestamp;
    private Date lastAttemptTimestamp;
    
    
    /**
     * The indices map to the null checks: 0 last change, 1 last attempt, 2 status, 3 URL.
     */
    private static final String[] MESSAGES = new String[] { decode(""), decode(""), decode(""), decode("") };
}
