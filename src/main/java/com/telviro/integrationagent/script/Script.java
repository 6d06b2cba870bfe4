package com.telviro.integrationagent.script;

import com.telviro.integrationagent.exceptions.ScriptFunctionNotFoundException;

/**
 * A loaded service script whose top-level functions can be called.
 */
public interface Script {

	/**
	 * Calls a top-level function of the script.
	 *
	 * @param name function name
	 * @param params arguments passed to the function
	 * @return the function's result as a Java value
	 * @throws ScriptFunctionNotFoundException if the script has no function of that name
	 * @throws Exception whatever the function throws
	 */
	public Object callFunction(String name, Object[] params) throws ScriptFunctionNotFoundException, Exception;

	/**
	 * Makes a Java object visible to the script as a global variable.
	 *
	 * @param name variable name
	 * @param val value
	 */
	public void setGlobalVar(String name, Object val);
}
