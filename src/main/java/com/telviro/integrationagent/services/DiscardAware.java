package com.telviro.integrationagent.services;

import com.telviro.integrationagent.apxml.APXMLMessage;

/**
 * Interface aware of AP Deployers discard action.
 * 
 */
public interface DiscardAware {

    /**
     * Discards the APXML message initiated by the casue
     * @param xml The semantics of these parameters are 
     * the same as in {@link ServiceDiscardStrategy#discard(APXMLMessage, Throwable, Priority, long)}.
     * @param cause The semantics of these parameters are
     * the same as in {@link ServiceDiscardStrategy#discard(APXMLMessage, Throwable, Priority, long)}.
     * @param queueSize The semantics of these parameters are
     * the same as in {@link ServiceDiscardStrategy#discard(APXMLMessage, Throwable, Priority, long)}.
     * @param queueCapacity The semantics of these parameters are
     * the same as in {@link ServiceDiscardStrategy#discard(APXMLMessage, Throwable, Priority, long)}.
     * @throws Throwable
     */
    void discard(APXMLMessage xml, Throwable cause, int queueSize, long queueCapacity) throws Throwable;
	   
}
