package com.telviro.integrationagent;

/**
 * A gateway that accepts <code>APXMLMessage</code> and sends it to an
 * TelviRo APClient instance. The <code>APXMLMessage</code> is extended
 * to have an <code>agent_client_id</code> that uniquely identifies the APClient.
 */

public interface APClientGateway extends Gateway {}
