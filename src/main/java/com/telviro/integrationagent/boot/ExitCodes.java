package com.telviro.integrationagent.boot;

/**
 * The exit codes the agent's start stops the wrapper with.
 */
public enum ExitCodes {

	UNEXPECTED(1),
	LOGGING_CONFIG_MISSING(2),
	LOGGING_CONFIG_MALFORMED(3),
	IA_CONFIG_MISSING(4),
	IA_CONFIG_UNREADABLE(5),
	IA_CONFIG_MALFORMED(6),
	ADMIN_PORT_UNAVAILABLE(7),
	APCLIENT_PORT_UNAVAILABLE(8),
	SERVICE_PORT_UNAVAILABLE(9),
	MULE_CONFIG_ERROR(10),
	MULE_STARTUP_ERROR(11),
	MULE_TIMEOUT_ERROR(12)

	;

	private ExitCodes(int exitCode) {
		this.exitCode = exitCode;
	} // ExitCodes

	public int getExitCode() {
		return exitCode;
	} // getExitCode

	private final int exitCode;
}
