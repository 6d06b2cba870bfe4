/*
 * Base for agent components. It gives each instance a log4j logger named after its runtime class
 * unless set otherwise, plus one class-wide system logger. It also holds slots for a MuleHelper,
 * HealthMonitor and WebServiceAuth. Each slot's setter rejects null, and its getter throws
 * UnsetEntityException until it has been set, so subclasses fail fast when wiring was skipped.
 */
package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.soap.WebServiceAuth;

import org.apache.log4j.Logger;

public abstract class IntegrationAgentObject
{
    protected IntegrationAgentObject()
    {
        setLogger(null);
    }
    

    public void setLogger(String category)
    {
        // A null, empty or whitespace-only category falls back to the runtime class name. So a
        // LoggingExceptionListenerImpl instance logs under that subclass's fully qualified name,
        // not this base class's.
        if (category == null  || category.trim().length() == 0)
        {
            category = this.getClass().getName();
        }

        this.logger = Logger.getLogger(category);
    }
    
    
    public void setMuleHelper(MuleHelper muleHelper)
    {
        if (muleHelper == null) throw new NullArgumentException(MESSAGES[2]);
        this.muleHelper = muleHelper;
    }
    
    public void setHealthMonitor(HealthMonitor healthMonitor)
    {
        if (healthMonitor == null) throw new NullArgumentException(MESSAGES[0]);
        this.healthMonitor = healthMonitor;
    }
    
    public void setWsAuth(WebServiceAuth wsAuth)
    {
        if (wsAuth == null) throw new NullArgumentException(MESSAGES[1]);
        this.wsAuth = wsAuth;
    }
    
    
    protected Logger getLogger()
    {
        return logger;
    }
    
    /**
     * sysLogger is static, so every subclass instance shares the one logger chosen at class load.
     */
    protected Logger getSysLogger()
    {
        return sysLogger;
    }
    
    
    protected MuleHelper getMuleHelper()
    {
        if (muleHelper == null) throw new UnsetEntityException(MESSAGES[2]);
        return muleHelper;
    }
    
    protected HealthMonitor getHealthMonitor()
    {
        if (healthMonitor == null) throw new UnsetEntityException(MESSAGES[0]);
        return healthMonitor;
    }
    
    protected WebServiceAuth getWsAuth()
    {
        if (wsAuth == null) throw new UnsetEntityException(MESSAGES[1]);
        return wsAuth;
    }
    
    
    private Logger logger;
    private MuleHelper muleHelper;
    private HealthMonitor healthMonitor;
    private WebServiceAuth wsAuth;
    
    /**
     * Static fields initialize in order at class load, and the decoding methods are static, so
     * MESSAGES and sysLogger are ready before any constructor runs.
     */
    private static final String[] MESSAGES = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    private static Logger sysLogger = Logger.getLogger(decodeString(decodeChars("")));
    
    // First stage of the literal deobfuscation: single-character literals get an extra XOR
    private static char[] decodeChars(String enc)
    {
        // Only a one-character input gets the extra XOR with 0x29; longer inputs are passed on
        // unchanged to decodeString.
        char[] ca = enc.toCharArray();
        if (ca.length == 1)
        {
            ca[0] ^= 0x29;
        }
        return ca;
    }
    
    // Second stage: XOR each character with a five-step key and intern the result
    private static String decodeString(char[] ca)
    {
        // Position-keyed XOR with its own key cycle; for example, index 3 gives 3 % 5 = 3 and key
        // 112. The result is interned.
        for (int i = 0; i < ca.length; ++i)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 26; break;
                case 1: key = 10; break;
                case 2: key = 41; break;
                case 3: key = 112; break;
                default: key = 41; break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca).intern();
    }

    
    
    public static boolean debug = false;
}
