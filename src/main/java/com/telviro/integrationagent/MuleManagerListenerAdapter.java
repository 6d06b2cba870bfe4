package com.telviro.integrationagent;

/**
 * Empty adapter class for {@link MuleHelper.MuleManagerListener}.
 */
public abstract class MuleManagerListenerAdapter implements MuleHelper.MuleManagerListener 
{
    @Override
    public void started() {
    }

    @Override
    public void stopping() {
    }
}
