package com.telviro.integrationagent.legacy.scripts;

/**
 * An action script run on APXML messages going out to a legacy service.
 */
public interface InputActionScript extends ActionScript {
}
