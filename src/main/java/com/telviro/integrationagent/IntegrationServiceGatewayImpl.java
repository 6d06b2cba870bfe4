package com.telviro.integrationagent;

/**
 * The Axis gateway at the base URL of the agent's services.
 */
public class IntegrationServiceGatewayImpl extends WebServiceGatewayImpl implements IntegrationServiceGateway {}
