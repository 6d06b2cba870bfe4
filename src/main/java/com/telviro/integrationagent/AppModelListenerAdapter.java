/*
 * Gives initialize, stop and stopped empty bodies, so a subclass overrides only the callbacks it
 * needs.
 */
package com.telviro.integrationagent;

/**
 * Empty adapter class for {@link MuleHelper.AppModelListener}.
 */
public abstract class AppModelListenerAdapter implements MuleHelper.AppModelListener 
{
    @Override
    public void initialize() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void stopped() {
    }
}
