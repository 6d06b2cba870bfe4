package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when the Telviro Java Client integration
 * plug-in configuration data is somehow faulted.
 * 
 * @see AgentException
 */
public class APJCIntegrationConfigException 
		extends AgentException {

	public APJCIntegrationConfigException(	String serviceName,
											String tmpDir,
											String configFileName,
											Exception except) {
		super(LogMessages.APJC_INTEGRATION_XML.getLogMessage(serviceName,
															  tmpDir),
			  except);	
	}

}
