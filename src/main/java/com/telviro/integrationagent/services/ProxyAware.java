package com.telviro.integrationagent.services;

/**
 * Implemented by objects that are handed the proxy of the service they serve.
 */
public interface ProxyAware
{
    public void setProxy(ServiceProxy proxy);
}
