package com.telviro.integrationagent.soap;

import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

/**
 * Reads an element whose xsi:type names another type than the one expected.
 * The schema is not at hand: its types are taken to be named as the beans
 * (ADB's rule); the namespace is not checked.
 */
public class RegisterIntegrationAgentWebServiceStub$ExtensionMapper {
    public static Object getTypeObject(String namespaceURI, String typeName, XMLStreamReader reader) throws Exception {
        if ("RegisterIntegrationAgentReturn".equals(typeName)) {
            return RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.parse(reader);
        }
        if ("SoapFullIntegrationService".equals(typeName)) {
            return RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService$Factory.parse(reader);
        }
        if ("SoapIntegrationDomain".equals(typeName)) {
            return RegisterIntegrationAgentWebServiceStub$SoapIntegrationDomain$Factory.parse(reader);
        }
        if ("SoapIntegrationService".equals(typeName)) {
            return RegisterIntegrationAgentWebServiceStub$SoapIntegrationService$Factory.parse(reader);
        }
        if ("SoapIntegrationServices".equals(typeName)) {
            return RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices$Factory.parse(reader);
        }
        if ("SoapService".equals(typeName)) {
            return RegisterIntegrationAgentWebServiceStub$SoapService$Factory.parse(reader);
        }
        if ("SoapServiceList".equals(typeName)) {
            return RegisterIntegrationAgentWebServiceStub$SoapServiceList$Factory.parse(reader);
        }
        throw new ADBException("Unsupported type " + namespaceURI + " " + typeName);
    }
}
