/*
 * Wraps each received String in an InboundPayloadImpl tagged with one fixed type constant; the
 * constructor registers String as the only accepted source type.
 */
package com.telviro.integrationagent;

import org.mule.transformers.AbstractTransformer;
import org.mule.umo.transformer.TransformerException;

/**
 * Transforms received String objects into InboundPayload instances.
 */
public class StringToInboundPayload extends AbstractTransformer 
{

    private static final String INBOUND_PAYLOAD_TYPE = "";

    public StringToInboundPayload() {
        registerSourceType(String.class);
    }

    public Object doTransform(Object obj, String encoding) throws TransformerException {
        // Input that is not a String fails this cast with ClassCastException.
        return new InboundPayloadImpl(StringToInboundPayload.INBOUND_PAYLOAD_TYPE, (String) obj);
    }
}
