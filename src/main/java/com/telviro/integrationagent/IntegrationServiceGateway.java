package com.telviro.integrationagent;

/**
 * The web service gateway at the base URL of the agent's services.
 */
public interface IntegrationServiceGateway extends Gateway {}
