package com.telviro.integrationagent.script.api;

import com.telviro.integrationagent.apxml.APXMLMessage;

import org.apache.log4j.Logger;

/**
 * Script API for service operations.
 */
public interface ServiceAPI {

    /**
     * @return the logger of this service.
     */
    Logger getLogger();

    /**
     * Name of the ServiceAPI entity in scripts.
     */
    static final String NAME = "ServiceAPI";

    /**
     * @return new instance of object for building APXML message contents.
     */
    APXMLMessage createAPXML();

    /**
     * Routes the specified APXML message to local TelviRo server.
     * @param message APXML message to be send to local TelviRo server.
     */
    void sendAPXML(APXMLMessage message) throws Exception;
    
    /**                                         
     * Routes the specified APXML message to Integration Service.    
     * <p>
     * During the operation, the id of the sending integration is placed into the "apia_source" token of the message.
     * </p>
     * 
     * @param message APXML message to be send to the Integration Service.
     * @param domain TelviRo server domain to which the integration service is attached.
     * @param serviceName Integration Service name.
     */
    void sendAPXML(APXMLMessage message, String domain, String serviceName) throws Exception;


    /**
     * @return new instance of IntegrationServiceRequest.
     */
    IntegrationServiceRequest createIntegrationServiceRequest();
    
}
