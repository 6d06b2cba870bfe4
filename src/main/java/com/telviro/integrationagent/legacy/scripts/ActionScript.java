package com.telviro.integrationagent.legacy.scripts;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.exceptions.LegacyScriptExecutionException;

import org.dom4j.DocumentException;

/**
 * Common interface for script configuration objects.
 */
public interface ActionScript {
    /**
     * Gets the ID of the action.
     * 
     * @return the <code>id</code> property of this action.
     */
    String getId();

    /**
     * Gets the name of the action.
     * 
     * @return the <code>name</code> property of this action. This can be
     *         <code>null</code>.
     */
    String getName();

    /**
     * Gets the name of the Edge API method corresponding to this action.
     * 
     * @return the <code>method</code> property of this action. This can not be
     *         <code>null</code>.
     */
    String getMethod();

    /**
     * Gets the Edge API subclass property corresponding to this action.
     * 
     * @return the <code>subclass</code> property of this action. This can be
     *         <code>null</code>.
     */
    String getSubclass();

    /**
     * Gets the action script.
     * 
     * @return the <code>script</code> property of this action. This is never
     *         <code>null</code>.
     */
    String getScript();

    
    interface Output {
        APXMLMessage getResponse();

        String getLogMessage();
    }
    
    /**
     * Runs the script code for this APXML
     * @param apxml the message whose tokens are passed to the script
     * @return the response and log message exported by the script
     * @throws LegacyScriptExecutionException if the script fails
     * @throws DocumentException if the exported response can not be parsed
     */
    public ActionScript.Output run(APXMLMessage apxml) 
    	throws LegacyScriptExecutionException, DocumentException;
	
}
