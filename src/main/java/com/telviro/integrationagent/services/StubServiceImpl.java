package com.telviro.integrationagent.services;

/**
 * Stub service that echoes its input.
 */
public class StubServiceImpl
    implements StubService
{
    public String echo( String text )
    {
        return text;
    }
}
