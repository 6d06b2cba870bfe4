package com.telviro.integrationagent.legacy;

import com.telviro.integrationagent.legacy.scripts.InputActionScript;
import com.telviro.integrationagent.legacy.scripts.ResponseActionScript;

/**
 * A legacy APPJ integration configuration: a Mapped Input and the input and response action scripts
 * per method and subclass.
 */
public interface APJCIntegrationConfig {

	/**
	 * @return the data map of the Mapped Input, or <code>null</code> if none is defined
	 */
	public DataMap getDataMap();

	/**
	 * @param method APXML method
	 * @param subclass APXML subclass, may be <code>null</code>
	 * @return the input action script for the method and subclass
	 */
	public InputActionScript getInputActionScript(String method, String subclass);

	/**
	 * @param method APXML method
	 * @param subclass APXML subclass, may be <code>null</code>
	 * @return the response action script for the method and subclass
	 */
	public ResponseActionScript getResponseActionScript(String method, String subclass);
}
