package com.telviro.integrationagent.exceptions;

/**
 * AgentException thrown when an exception occurs invoking an
 * TelviRo legacy component.
 * 
 * @see AgentException
 */
public class LegacyScriptExecutionException extends AgentException {
    
    public LegacyScriptExecutionException(Exception e) {
        super(LogMessages.LEGACY_SCRIPT_EXECUTION.getLogMessage(), e);
    }
    
}
