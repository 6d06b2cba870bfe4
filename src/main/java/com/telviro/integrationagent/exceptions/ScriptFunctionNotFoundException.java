package com.telviro.integrationagent.exceptions;

/**
 * Signals that an invoked script doesn't contain the invoking piece of code.
 * 
 * 
 * 
 */
public class ScriptFunctionNotFoundException extends AgentException implements SOAPAware {

	/**
	 * Basic constructor.
	 * 
	 * @param scriptName
	 *            the name of the script in which the the function has been searched
	 * @param functionName
	 *            the function name to look for.
	 */
	public ScriptFunctionNotFoundException(String scriptName, String functionName) {
		super(LogMessages.SCRIPT_FUNCTION_NOT_FOUND.getLogMessage(scriptName, functionName));
	}

	/*
	 * (non-Javadoc)
	 * @see com.telviro.integrationagent.exceptions.SOAPAware#getFaultInfo()
	 */
	@Override
	public FaultInfo getFaultInfo() {
		return new FaultInfoImpl(this);
	}

}
