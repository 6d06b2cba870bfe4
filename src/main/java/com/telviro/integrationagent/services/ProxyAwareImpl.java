/*
 * Base class that holds the ServiceProxy its subclasses work for. It routes all logging through
 * that proxy's logger, so setProxy must be called before any method that logs. Until then
 * getProxy, and therefore getLogger, throw UnsetEntityException.
 */
package com.telviro.integrationagent.services;

import com.telviro.integrationagent.IntegrationAgentObject;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;

import org.apache.log4j.Logger;

public abstract class ProxyAwareImpl extends IntegrationAgentObject
    implements ProxyAware
{
    public ProxyAwareImpl()
    {
    }

    @Override
    public void setProxy(ServiceProxy proxy)
    {
        // This null check is explicit, so it applies whether or not assertions are enabled.
        if(proxy == null)
            throw new NullArgumentException(messageText);
        this.proxy = proxy;
    }

    protected ServiceProxy getProxy()
    {
        // Throwing instead of returning null makes subclasses fail at the first use of an unset
        // proxy rather than later with a NullPointerException.
        if(proxy == null)
            throw new UnsetEntityException(messageText);
        else
            return proxy;
    }

    /**
     * The inherited logger is replaced by the proxy's, so messages from subclasses appear in that
     * proxy's log; this ties every log call to getProxy.
     */
    @Override
    protected Logger getLogger()
    {
        ServiceProxy proxy = getProxy();
        return proxy.getLogger();
    }

    private ServiceProxy proxy;
    public static int z;
    /**
     * The same text serves as the message for both the null-argument and the unset-proxy
     * exceptions.
     */
    private static final String messageText;

    // decode the obfuscated message text
    static 
    {
        char data[] = "".toCharArray();
        for(int i = 0; i < data.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 61;
                break;

            case 1:
                key = 55;
                break;

            case 2:
                key = 1;
                break;

            case 3:
                key = 53;
                break;

            default:
                key = 83;
                break;
            }
            data[i] = (char)(data[i] ^ key);
        }

        messageText = (new String(data)).intern();
    }
}
