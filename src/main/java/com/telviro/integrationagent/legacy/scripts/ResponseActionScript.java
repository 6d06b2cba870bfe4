package com.telviro.integrationagent.legacy.scripts;

/**
 * An action script run on the APXML responses of a legacy service.
 */
public interface ResponseActionScript extends ActionScript {

	/**
	 * @return whether responses handled by this script are consumed
	 */
	public boolean isConsume();
}
