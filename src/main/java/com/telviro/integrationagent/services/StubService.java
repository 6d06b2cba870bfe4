package com.telviro.integrationagent.services;

/**
 * Service published in place of a service whose configuration is not valid.
 */
public interface StubService
{
    public String echo(String text);
}
