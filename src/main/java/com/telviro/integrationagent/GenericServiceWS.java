package com.telviro.integrationagent;

import org.w3c.dom.Document;

/**
 * The SOAP operations a generic service offers through its web service endpoint.
 */
public interface GenericServiceWS
{
    public Document SubmitAPXML(Document soapRequest) throws Exception;

    public Document IntegrationServiceRequest(Document request) throws Exception;

    public Document IntegrationServiceRequest2(Document request) throws Exception;
}
